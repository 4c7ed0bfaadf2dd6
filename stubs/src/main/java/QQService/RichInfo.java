// Stands in for the server protocol's struct QQService.RichInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RichInfo extends JceStruct {
	public short type = 0;
	public byte[] content = null;

	public RichInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(type, 0);
		os.write(content, 1);
	}

	public void readFrom(JceInputStream is) {
		type = is.read(type, 0, false);
		content = is.read(content, 1, false);
	}
}
