// Stands in for the server protocol's struct KQQ.ProfFriendInfoReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ProfFriendInfoReq extends JceStruct {
	static ArrayList<Short> cache_fieldIds;

	public int reqType = 0;
	public long friendUin = 0L;
	public ArrayList<Short> fieldIds = null;

	public ProfFriendInfoReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(reqType, 0);
		os.write(friendUin, 1);
		os.write(fieldIds, 2);
	}

	public void readFrom(JceInputStream is) {
		reqType = is.read(reqType, 0, false);
		friendUin = is.read(friendUin, 1, false);
		if (cache_fieldIds == null) {
			cache_fieldIds = new ArrayList<Short>();
			cache_fieldIds.add((short) 0);
		}
		fieldIds = (ArrayList<Short>) is.read(cache_fieldIds, 2, false);
	}
}
