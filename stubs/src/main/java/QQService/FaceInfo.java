// Stands in for the server protocol's struct QQService.FaceInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FaceInfo extends JceStruct {
	public byte[] fileKey = null;

	public FaceInfo() {
	}

	public FaceInfo(byte[] fileKey) {
		this.fileKey = fileKey;
	}

	public void writeTo(JceOutputStream os) {
		os.write(fileKey, 0);
	}

	public void readFrom(JceInputStream is) {
		fileKey = is.read(fileKey, 0, false);
	}
}
