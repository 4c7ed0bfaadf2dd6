// Stands in for the server protocol's struct KQQ.ProfSigSetResp.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class ProfSigSetResp extends JceStruct {
	static Map<Long, Integer> cache_resultMap;

	public Map<Long, Integer> resultMap = null;

	public ProfSigSetResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(resultMap, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_resultMap == null) {
			cache_resultMap = new HashMap<Long, Integer>();
			cache_resultMap.put(0L, 0);
		}
		resultMap = (Map<Long, Integer>) is.read(cache_resultMap, 0, false);
	}
}
