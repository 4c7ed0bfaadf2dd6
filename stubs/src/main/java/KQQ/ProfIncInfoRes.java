// Stands in for the server protocol's struct KQQ.ProfIncInfoRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfIncInfoRes extends JceStruct {
	public short level = 0;
	public int onlineTime = 0;
	public int remainTime = 0;

	public ProfIncInfoRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(level, 0);
		os.write(onlineTime, 1);
		os.write(remainTime, 2);
	}

	public void readFrom(JceInputStream is) {
		level = is.read(level, 0, false);
		onlineTime = is.read(onlineTime, 1, false);
		remainTime = is.read(remainTime, 2, false);
	}
}
