// Stands in for the server protocol's struct friendlist.GetMultiTroopInfoReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetMultiTroopInfoReq extends JceStruct {
	static ArrayList<Long> cache_troopUinList;

	public long uin = 0L;
	public ArrayList<Long> troopUinList = null;

	public GetMultiTroopInfoReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(troopUinList, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		if (cache_troopUinList == null) {
			cache_troopUinList = new ArrayList<Long>();
			cache_troopUinList.add(0L);
		}
		troopUinList = (ArrayList<Long>) is.read(cache_troopUinList, 1, false);
	}
}
