// Stands in for the server protocol's struct KQQ.ChangeFriendNameRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ChangeFriendNameRes extends JceStruct {
	public int result = 0;

	public ChangeFriendNameRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
	}
}
