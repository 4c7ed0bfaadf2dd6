// Stands in for the server protocol's struct friendlist.SetGroupResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SetGroupResp extends JceStruct {
	public int result = 0;
	public byte reqType = 0;
	public byte[] data = null;

	public SetGroupResp() {
	}

	public byte[] getData() {
		return data;
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(reqType, 1);
		os.write(data, 2);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		reqType = is.read(reqType, 1, false);
		data = is.read(data, 2, false);
	}
}
