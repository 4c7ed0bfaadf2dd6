// Stands in for the server protocol's struct QQService.RespPicSafetyCheck.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespPicSafetyCheck extends JceStruct {
	public RespPicSafetyCheck() {
	}

	public void writeTo(JceOutputStream os) {
	}

	public void readFrom(JceInputStream is) {
	}
}
