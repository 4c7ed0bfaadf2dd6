// Stands in for the server protocol's struct KQQConfig.GetResourceRespInfo.
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetResourceRespInfo extends JceStruct {
	public int result = 0;
	public String url = "";
	public long version = 0L;

	public GetResourceRespInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(url, 1);
		os.write(version, 2);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		url = is.read(url, 1, false);
		version = is.read(version, 2, false);
	}
}
