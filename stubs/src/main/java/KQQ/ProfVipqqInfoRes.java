// Stands in for the server protocol's struct KQQ.ProfVipqqInfoRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfVipqqInfoRes extends JceStruct {
	public short level = 0;

	public ProfVipqqInfoRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(level, 0);
	}

	public void readFrom(JceInputStream is) {
		level = is.read(level, 0, false);
	}
}
