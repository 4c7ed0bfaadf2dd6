// Stands in for the server protocol's struct QQService.DiscussRespHeader.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DiscussRespHeader extends JceStruct {
	public int result = 0;
	public String message = "";

	public DiscussRespHeader() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(message, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		message = is.read(message, 1, false);
	}
}
