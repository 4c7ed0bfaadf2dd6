// Stands in for the server protocol's struct QQService.DiscussInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DiscussInfo extends JceStruct {
	public long discussUin = 0L;
	public long infoSeq = 0L;

	public DiscussInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(discussUin, 0);
		os.write(infoSeq, 1);
	}

	public void readFrom(JceInputStream is) {
		discussUin = is.read(discussUin, 0, false);
		infoSeq = is.read(infoSeq, 1, false);
	}
}
