// Stands in for the server protocol's struct friendlist.GetFriendsVideoAbiResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetFriendsVideoAbiResp extends JceStruct {
	static ArrayList<UserVideoAbi> cache_abilityList;

	public int result = 0;
	public ArrayList<UserVideoAbi> abilityList = null;

	public GetFriendsVideoAbiResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(abilityList, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		if (cache_abilityList == null) {
			cache_abilityList = new ArrayList<UserVideoAbi>();
			cache_abilityList.add(new UserVideoAbi());
		}
		abilityList = (ArrayList<UserVideoAbi>) is.read(cache_abilityList, 1, false);
	}
}
