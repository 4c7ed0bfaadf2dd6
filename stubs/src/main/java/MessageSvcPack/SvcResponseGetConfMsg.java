// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetConfMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetConfMsg extends JceStruct {
	static ArrayList<stConfMsgRecord> cache_records;
	public int replyCode = 0;
	public long confUin = 0L;
	public long beginSeq = 0L;
	public long endSeq = 0L;
	public int msgNum = 0;
	public ArrayList<stConfMsgRecord> records = null;

	public SvcResponseGetConfMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(confUin, 1);
		os.write(beginSeq, 2);
		os.write(endSeq, 3);
		os.write(msgNum, 4);
		if (records != null)
			os.write(records, 5);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		confUin = is.read(confUin, 1, false);
		beginSeq = is.read(beginSeq, 2, false);
		endSeq = is.read(endSeq, 3, false);
		msgNum = is.read(msgNum, 4, false);
		if (cache_records == null) {
			cache_records = new ArrayList<stConfMsgRecord>();
			cache_records.add(new stConfMsgRecord());
		}
		records = (ArrayList<stConfMsgRecord>) is.read(cache_records, 5, false);
	}
}
