// Stands in for the server protocol's struct QQService.RespChangeDiscussName.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespChangeDiscussName extends JceStruct {
	public long discussUin = 0L;

	public RespChangeDiscussName() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(discussUin, 0);
	}

	public void readFrom(JceInputStream is) {
		discussUin = is.read(discussUin, 0, false);
	}
}
