// Stands in for the server protocol's struct QQService.RespAddDiscussMember.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class RespAddDiscussMember extends JceStruct {
	static Map<Long, Integer> cache_memberResults;

	public long discussUin = 0L;
	public Map<Long, Integer> memberResults = null;

	public RespAddDiscussMember() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(discussUin, 0);
		os.write(memberResults, 1);
	}

	public void readFrom(JceInputStream is) {
		discussUin = is.read(discussUin, 0, false);
		if (cache_memberResults == null) {
			cache_memberResults = new HashMap<Long, Integer>();
			cache_memberResults.put(0L, 0);
		}
		memberResults = (Map<Long, Integer>) is.read(cache_memberResults, 1, false);
	}
}
