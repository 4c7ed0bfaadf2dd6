// Stands in for the server protocol's struct friendlist.GetMultiTroopInfoResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetMultiTroopInfoResp extends JceStruct {
	static ArrayList<stTroopInfoV2> cache_troopInfoList;

	public int result = 0;
	public ArrayList<stTroopInfoV2> troopInfoList = null;

	public GetMultiTroopInfoResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(troopInfoList, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		if (cache_troopInfoList == null) {
			cache_troopInfoList = new ArrayList<stTroopInfoV2>();
			cache_troopInfoList.add(new stTroopInfoV2());
		}
		troopInfoList = (ArrayList<stTroopInfoV2>) is.read(cache_troopInfoList, 1, false);
	}
}
