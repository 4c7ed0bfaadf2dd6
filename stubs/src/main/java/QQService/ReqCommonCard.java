// Stands in for the server protocol's struct QQService.ReqCommonCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqCommonCard extends JceStruct {
	static ReqHead cache_head;

	public ReqHead head = null;

	public ReqCommonCard() {
	}

	public ReqCommonCard(ReqHead head) {
		this.head = head;
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new ReqHead();
		}
		head = (ReqHead) is.read(cache_head, 0, false);
	}
}
