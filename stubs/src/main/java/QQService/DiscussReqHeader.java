// Stands in for the server protocol's struct QQService.DiscussReqHeader.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DiscussReqHeader extends JceStruct {
	public DiscussReqHeader() {
	}

	public void writeTo(JceOutputStream os) {
	}

	public void readFrom(JceInputStream is) {
	}
}
