// Stands in for the server protocol's struct KQQ.ProfFriendInfoRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.HashMap;
import java.util.Map;

public final class ProfFriendInfoRes extends JceStruct {
	static Map<Short, byte[]> cache_profileFields;

	public int result = 0;
	public long uin = 0L;
	public Map<Short, byte[]> profileFields = null;

	public ProfFriendInfoRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(uin, 1);
		os.write(profileFields, 2);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		uin = is.read(uin, 1, false);
		if (cache_profileFields == null) {
			cache_profileFields = new HashMap<Short, byte[]>();
			cache_profileFields.put((short) 0, new byte[0]);
		}
		profileFields = (Map<Short, byte[]>) is.read(cache_profileFields, 2, false);
	}
}
