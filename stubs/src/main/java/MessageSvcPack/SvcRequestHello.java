// Stands in for the server protocol's MessageSvcPack struct SvcRequestHello.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestHello extends JceStruct {
	public long uin = 0L;

	public SvcRequestHello() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
	}
}
