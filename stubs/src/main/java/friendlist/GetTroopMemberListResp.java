// Stands in for the server protocol's struct friendlist.GetTroopMemberListResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetTroopMemberListResp extends JceStruct {
	static ArrayList<stTroopMemberInfo> cache_troopMembers;

	public int result = 0;
	public long troopUin = 0L;
	public long troopCode = 0L;
	public long nextUin = 0L;
	public ArrayList<stTroopMemberInfo> troopMembers = null;

	public GetTroopMemberListResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(troopUin, 1);
		os.write(troopCode, 2);
		os.write(nextUin, 3);
		os.write(troopMembers, 4);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		troopUin = is.read(troopUin, 1, false);
		troopCode = is.read(troopCode, 2, false);
		nextUin = is.read(nextUin, 3, false);
		if (cache_troopMembers == null) {
			cache_troopMembers = new ArrayList<stTroopMemberInfo>();
			cache_troopMembers.add(new stTroopMemberInfo());
		}
		troopMembers = (ArrayList<stTroopMemberInfo>) is.read(cache_troopMembers, 4, false);
	}
}
