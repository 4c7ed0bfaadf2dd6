// Stands in for the server protocol's AccostSvc struct Msg.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Msg extends JceStruct {
	public short msgType = 0;
	public long msgSeq = 0L;
	public long fromUin = 0L;
	public long toUin = 0L;
	public int sendTime = 0;
	public int flags = 0;
	public byte[] body = null;

	public Msg() {
	}

	public Msg(short msgType, long msgSeq, long fromUin, long toUin, int sendTime, int flags, byte[] body) {
		this.msgType = msgType;
		this.msgSeq = msgSeq;
		this.fromUin = fromUin;
		this.toUin = toUin;
		this.sendTime = sendTime;
		this.flags = flags;
		this.body = body;
	}

	public void writeTo(JceOutputStream os) {
		os.write(msgType, 0);
		os.write(msgSeq, 1);
		os.write(fromUin, 2);
		os.write(toUin, 3);
		os.write(sendTime, 4);
		os.write(flags, 5);
		if (body != null)
			os.write(body, 6);
	}

	public void readFrom(JceInputStream is) {
		msgType = is.read(msgType, 0, false);
		msgSeq = is.read(msgSeq, 1, false);
		fromUin = is.read(fromUin, 2, false);
		toUin = is.read(toUin, 3, false);
		sendTime = is.read(sendTime, 4, false);
		flags = is.read(flags, 5, false);
		body = is.read(body, 6, false);
	}
}
