// Stands in for the server protocol's MessageSvcPack struct SvcResponseSetConfMsgRead.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseSetConfMsgRead extends JceStruct {
	public int replyCode = 0;
	public String result = "";
	public long confUin = 0L;
	public long memberMsgSeq = 0L;
	public long confMsgSeq = 0L;

	public SvcResponseSetConfMsgRead() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		if (result != null)
			os.write(result, 1);
		os.write(confUin, 2);
		os.write(memberMsgSeq, 3);
		os.write(confMsgSeq, 4);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		result = is.readString(1, false);
		confUin = is.read(confUin, 2, false);
		memberMsgSeq = is.read(memberMsgSeq, 3, false);
		confMsgSeq = is.read(confMsgSeq, 4, false);
	}
}
