// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetConfMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetConfMsg extends JceStruct {
	public long confUin = 0L;
	public long beginSeq = 0L;
	public long endSeq = 0L;
	public byte reserved = 0;

	public SvcRequestGetConfMsg() {
	}

	public SvcRequestGetConfMsg(long confUin, long beginSeq, long endSeq, byte reserved) {
		this.confUin = confUin;
		this.beginSeq = beginSeq;
		this.endSeq = endSeq;
		this.reserved = reserved;
	}

	public void writeTo(JceOutputStream os) {
		os.write(confUin, 0);
		os.write(beginSeq, 1);
		os.write(endSeq, 2);
		os.write(reserved, 3);
	}

	public void readFrom(JceInputStream is) {
		confUin = is.read(confUin, 0, false);
		beginSeq = is.read(beginSeq, 1, false);
		endSeq = is.read(endSeq, 2, false);
		reserved = is.read(reserved, 3, false);
	}
}
