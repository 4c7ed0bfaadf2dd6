// Stands in for the server protocol's struct friendlist.GetSimpleOnlineFriendInfoResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetSimpleOnlineFriendInfoResp extends JceStruct {
	static ArrayList<SimpleOnlineFriendInfo> cache_onlineFriendInfos;

	public int result = 0;
	public ArrayList<SimpleOnlineFriendInfo> onlineFriendInfos = null;

	public GetSimpleOnlineFriendInfoResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(onlineFriendInfos, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		if (cache_onlineFriendInfos == null) {
			cache_onlineFriendInfos = new ArrayList<SimpleOnlineFriendInfo>();
			cache_onlineFriendInfos.add(new SimpleOnlineFriendInfo());
		}
		onlineFriendInfos = (ArrayList<SimpleOnlineFriendInfo>) is.read(cache_onlineFriendInfos, 1, false);
	}
}
