// Stands in for the server protocol's struct friendlist.stTroopInfoV2.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopInfoV2 extends JceStruct {
	public long troopUin = 0L;
	public long troopCode = 0L;
	public String troopName = "";
	public String troopMemo = "";

	public stTroopInfoV2() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(troopUin, 0);
		os.write(troopCode, 1);
		os.write(troopName, 2);
		os.write(troopMemo, 3);
	}

	public void readFrom(JceInputStream is) {
		troopUin = is.read(troopUin, 0, false);
		troopCode = is.read(troopCode, 1, false);
		troopName = is.read(troopName, 2, false);
		troopMemo = is.read(troopMemo, 3, false);
	}
}
