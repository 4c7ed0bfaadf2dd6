// Stands in for the server protocol's MessageSvcPack struct SvcRequestDelRoamMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestDelRoamMsg extends JceStruct {
	public long uin = 0L;
	public long peerUin = 0L;
	public byte reserved = 0;

	public SvcRequestDelRoamMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(peerUin, 1);
		os.write(reserved, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		peerUin = is.read(peerUin, 1, false);
		reserved = is.read(reserved, 2, false);
	}
}
