// Stands in for the server protocol's struct friendlist.stTroopNum.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopNum extends JceStruct {
	public long troopUin = 0L;
	public long troopCode = 0L;

	public stTroopNum() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(troopUin, 0);
		os.write(troopCode, 1);
	}

	public void readFrom(JceInputStream is) {
		troopUin = is.read(troopUin, 0, false);
		troopCode = is.read(troopCode, 1, false);
	}
}
