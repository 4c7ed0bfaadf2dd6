// Stands in for the server protocol's struct KQQ.GroupMngRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupMngRes extends JceStruct {
	public int reqType = 0;
	public byte result = 0;
	public String resultMsg = "";
	public byte[] body = null;

	public GroupMngRes() {
	}

	public byte[] getBody() {
		return body;
	}

	public void writeTo(JceOutputStream os) {
		os.write(reqType, 0);
		os.write(result, 1);
		os.write(resultMsg, 2);
		os.write(body, 3);
	}

	public void readFrom(JceInputStream is) {
		reqType = is.read(reqType, 0, false);
		result = is.read(result, 1, false);
		resultMsg = is.read(resultMsg, 2, false);
		body = is.read(body, 3, false);
	}
}
