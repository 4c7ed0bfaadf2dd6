// Stands in for the server protocol's struct friendlist.GetTroopRemarkResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetTroopRemarkResp extends JceStruct {
	static ArrayList<stTroopRemarkInfo> cache_troopRemarks;

	public int result = 0;
	public long troopUin = 0L;
	public long troopCode = 0L;
	public long nextUin = 0L;
	public ArrayList<stTroopRemarkInfo> troopRemarks = null;

	public GetTroopRemarkResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(troopUin, 1);
		os.write(troopCode, 2);
		os.write(nextUin, 3);
		os.write(troopRemarks, 4);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		troopUin = is.read(troopUin, 1, false);
		troopCode = is.read(troopCode, 2, false);
		nextUin = is.read(nextUin, 3, false);
		if (cache_troopRemarks == null) {
			cache_troopRemarks = new ArrayList<stTroopRemarkInfo>();
			cache_troopRemarks.add(new stTroopRemarkInfo());
		}
		troopRemarks = (ArrayList<stTroopRemarkInfo>) is.read(cache_troopRemarks, 4, false);
	}
}
