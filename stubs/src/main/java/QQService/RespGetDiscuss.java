// Stands in for the server protocol's struct QQService.RespGetDiscuss.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RespGetDiscuss extends JceStruct {
	static ArrayList<DiscussInfo> cache_discussList;

	public ArrayList<DiscussInfo> discussList = null;

	public RespGetDiscuss() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(discussList, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_discussList == null) {
			cache_discussList = new ArrayList<DiscussInfo>();
			cache_discussList.add(new DiscussInfo());
		}
		discussList = (ArrayList<DiscussInfo>) is.read(cache_discussList, 0, false);
	}
}
