// Stands in for the server protocol's struct friendlist.MovGroupMemResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MovGroupMemResp extends JceStruct {
	public int result = 0;

	public MovGroupMemResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
	}
}
