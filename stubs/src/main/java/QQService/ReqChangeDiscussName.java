// Stands in for the server protocol's struct QQService.ReqChangeDiscussName.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqChangeDiscussName extends JceStruct {
	public long discussUin = 0L;
	public String name = "";

	public ReqChangeDiscussName() {
	}

	public ReqChangeDiscussName(long discussUin, String name) {
		this.discussUin = discussUin;
		this.name = name;
	}

	public void writeTo(JceOutputStream os) {
		os.write(discussUin, 0);
		os.write(name, 1);
	}

	public void readFrom(JceInputStream is) {
		discussUin = is.read(discussUin, 0, false);
		name = is.read(name, 1, false);
	}
}
