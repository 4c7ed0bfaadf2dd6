// Stands in for the server protocol's struct friendlist.GetTroopListResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetTroopListResp extends JceStruct {
	static ArrayList<stTroopNum> cache_troopList;

	public int result = 0;
	public ArrayList<stTroopNum> troopList = null;

	public GetTroopListResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(troopList, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		if (cache_troopList == null) {
			cache_troopList = new ArrayList<stTroopNum>();
			cache_troopList.add(new stTroopNum());
		}
		troopList = (ArrayList<stTroopNum>) is.read(cache_troopList, 1, false);
	}
}
