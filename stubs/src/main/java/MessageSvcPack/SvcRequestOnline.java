// Stands in for the server protocol's MessageSvcPack struct SvcRequestOnline.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestOnline extends JceStruct {
	public long uin = 0L;
	public int mode = 0;
	public short status = 0;
	public byte reserved = 0;

	public SvcRequestOnline() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(mode, 1);
		os.write(status, 2);
		os.write(reserved, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		mode = is.read(mode, 1, false);
		status = is.read(status, 2, false);
		reserved = is.read(reserved, 3, false);
	}
}
