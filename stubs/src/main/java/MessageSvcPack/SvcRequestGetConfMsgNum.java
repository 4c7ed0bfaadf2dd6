// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetConfMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestGetConfMsgNum extends JceStruct {
	static ArrayList<Long> cache_confUinList;
	public ArrayList<Long> confUinList = null;
	public byte reserved = 0;

	public SvcRequestGetConfMsgNum() {
	}

	public SvcRequestGetConfMsgNum(ArrayList<Long> confUinList, byte reserved) {
		this.confUinList = confUinList;
		this.reserved = reserved;
	}

	public void writeTo(JceOutputStream os) {
		if (confUinList != null)
			os.write(confUinList, 0);
		os.write(reserved, 1);
	}

	public void readFrom(JceInputStream is) {
		if (cache_confUinList == null) {
			cache_confUinList = new ArrayList<Long>();
			cache_confUinList.add(Long.valueOf(0L));
		}
		confUinList = (ArrayList<Long>) is.read(cache_confUinList, 0, false);
		reserved = is.read(reserved, 1, false);
	}
}
