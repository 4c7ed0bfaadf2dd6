// Stands in for the server protocol's MessageSvcPack struct SvcRequestSetConfMsgRead.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSetConfMsgRead extends JceStruct {
	public long confUin = 0L;
	public long lastReadSeq = 0L;
	public byte reserved = 0;

	public SvcRequestSetConfMsgRead() {
	}

	public SvcRequestSetConfMsgRead(long confUin, long lastReadSeq, byte reserved) {
		this.confUin = confUin;
		this.lastReadSeq = lastReadSeq;
		this.reserved = reserved;
	}

	public void writeTo(JceOutputStream os) {
		os.write(confUin, 0);
		os.write(lastReadSeq, 1);
		os.write(reserved, 2);
	}

	public void readFrom(JceInputStream is) {
		confUin = is.read(confUin, 0, false);
		lastReadSeq = is.read(lastReadSeq, 1, false);
		reserved = is.read(reserved, 2, false);
	}
}
