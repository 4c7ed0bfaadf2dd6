// Stands in for the server protocol's struct KQQ.ProfRecentReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfRecentReq extends JceStruct {
	public long timeStamp = 0L;

	public ProfRecentReq() {
	}

	public ProfRecentReq(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void writeTo(JceOutputStream os) {
		os.write(timeStamp, 0);
	}

	public void readFrom(JceInputStream is) {
		timeStamp = is.read(timeStamp, 0, false);
	}
}
