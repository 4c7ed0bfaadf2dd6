// Stands in for the server protocol's struct KQQ.ProfGroupInfoReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfGroupInfoReq extends JceStruct {
	public long troopUin = 0L;

	public ProfGroupInfoReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(troopUin, 0);
	}

	public void readFrom(JceInputStream is) {
		troopUin = is.read(troopUin, 0, false);
	}
}
