// Stands in for the server protocol's struct QQService.protocol.SvcRespRegister.
package QQService.protocol;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRespRegister extends JceStruct {
	public int result = 0;
	public int interval = 0;

	public SvcRespRegister() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(interval, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		interval = is.read(interval, 1, false);
	}
}
