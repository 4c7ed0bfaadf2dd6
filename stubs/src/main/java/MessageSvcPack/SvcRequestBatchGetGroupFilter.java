// Stands in for the server protocol's MessageSvcPack struct SvcRequestBatchGetGroupFilter.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestBatchGetGroupFilter extends JceStruct {
	static ArrayList<Long> cache_groupUinList;
	public long uin = 0L;
	public byte reserved = 0;
	public ArrayList<Long> groupUinList = null;

	public SvcRequestBatchGetGroupFilter() {
	}

	public SvcRequestBatchGetGroupFilter(long uin, byte reserved, ArrayList<Long> groupUinList) {
		this.uin = uin;
		this.reserved = reserved;
		this.groupUinList = groupUinList;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(reserved, 1);
		if (groupUinList != null)
			os.write(groupUinList, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		reserved = is.read(reserved, 1, false);
		if (cache_groupUinList == null) {
			cache_groupUinList = new ArrayList<Long>();
			cache_groupUinList.add(Long.valueOf(0L));
		}
		groupUinList = (ArrayList<Long>) is.read(cache_groupUinList, 2, false);
	}
}
