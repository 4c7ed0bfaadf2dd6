// Stands in for the server protocol's struct KQQ.ProfUsrFullInfoRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class ProfUsrFullInfoRes extends JceStruct {
	static Map<Long, String> cache_comments;

	public Map<Long, String> comments = null;

	public ProfUsrFullInfoRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(comments, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_comments == null) {
			cache_comments = new HashMap<Long, String>();
			cache_comments.put(0L, "");
		}
		comments = (Map<Long, String>) is.read(cache_comments, 0, false);
	}
}
