// Stands in for the server protocol's struct KQQ.ProfRecentRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ProfRecentRes extends JceStruct {
	static ArrayList<FriendUinInfo> cache_friendUinInfos;

	public int result = 0;
	public int startIndex = 0;
	public ArrayList<FriendUinInfo> friendUinInfos = null;

	public ProfRecentRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(startIndex, 1);
		os.write(friendUinInfos, 2);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		startIndex = is.read(startIndex, 1, false);
		if (cache_friendUinInfos == null) {
			cache_friendUinInfos = new ArrayList<FriendUinInfo>();
			cache_friendUinInfos.add(new FriendUinInfo());
		}
		friendUinInfos = (ArrayList<FriendUinInfo>) is.read(cache_friendUinInfos, 2, false);
	}
}
