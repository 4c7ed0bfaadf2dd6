// Stands in for the server protocol's MessageSvcPack struct SvcResponseHello.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseHello extends JceStruct {
	public int replyCode = 0;
	public String result = "";

	public SvcResponseHello() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		if (result != null)
			os.write(result, 1);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		result = is.readString(1, false);
	}
}
