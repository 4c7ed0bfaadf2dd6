// Stands in for the server protocol's MessageSvcPack struct SvcRequestBatchGetGroupOfflineMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestBatchGetGroupOfflineMsgNum extends JceStruct {
	static ArrayList<Long> cache_groupUinList;
	public long uin = 0L;
	public ArrayList<Long> groupUinList = null;

	public SvcRequestBatchGetGroupOfflineMsgNum() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		if (groupUinList != null)
			os.write(groupUinList, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		if (cache_groupUinList == null) {
			cache_groupUinList = new ArrayList<Long>();
			cache_groupUinList.add(Long.valueOf(0L));
		}
		groupUinList = (ArrayList<Long>) is.read(cache_groupUinList, 1, false);
	}
}
