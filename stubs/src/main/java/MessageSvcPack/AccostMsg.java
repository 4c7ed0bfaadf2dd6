// Stands in for the server protocol's MessageSvcPack struct AccostMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AccostMsg extends JceStruct {
	public long fromUin = 0L;
	public long toUin = 0L;
	public long msgSeq = 0L;
	public short msgType = 0;
	public byte[] body = null;
	public int time = 0;
	public byte anonymousFlag = 0;

	public AccostMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(fromUin, 0);
		os.write(toUin, 1);
		os.write(msgSeq, 2);
		os.write(msgType, 3);
		if (body != null)
			os.write(body, 4);
		os.write(time, 5);
		os.write(anonymousFlag, 6);
	}

	public void readFrom(JceInputStream is) {
		fromUin = is.read(fromUin, 0, false);
		toUin = is.read(toUin, 1, false);
		msgSeq = is.read(msgSeq, 2, false);
		msgType = is.read(msgType, 3, false);
		body = is.read(body, 4, false);
		time = is.read(time, 5, false);
		anonymousFlag = is.read(anonymousFlag, 6, false);
	}
}
