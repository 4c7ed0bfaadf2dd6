// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetGroupMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetGroupMsg extends JceStruct {
	static ArrayList<stGroupMsgRecord> cache_records;
	public int replyCode = 0;
	public String result = "";
	public long uin = 0L;
	public long groupUin = 0L;
	public ArrayList<stGroupMsgRecord> records = null;

	public SvcResponseGetGroupMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		if (result != null)
			os.write(result, 1);
		os.write(uin, 2);
		os.write(groupUin, 3);
		if (records != null)
			os.write(records, 4);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		result = is.readString(1, false);
		uin = is.read(uin, 2, false);
		groupUin = is.read(groupUin, 3, false);
		if (cache_records == null) {
			cache_records = new ArrayList<stGroupMsgRecord>();
			cache_records.add(new stGroupMsgRecord());
		}
		records = (ArrayList<stGroupMsgRecord>) is.read(cache_records, 4, false);
	}
}
