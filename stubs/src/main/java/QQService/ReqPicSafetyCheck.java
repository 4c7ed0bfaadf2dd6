// Stands in for the server protocol's struct QQService.ReqPicSafetyCheck.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqPicSafetyCheck extends JceStruct {
	static ReqHead cache_head;

	public ReqHead head = null;
	public long uin = 0L;
	public int scene = 0;

	public ReqPicSafetyCheck() {
	}

	public ReqPicSafetyCheck(ReqHead head, long uin, int scene) {
		this.head = head;
		this.uin = uin;
		this.scene = scene;
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(uin, 1);
		os.write(scene, 2);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new ReqHead();
		}
		head = (ReqHead) is.read(cache_head, 0, false);
		uin = is.read(uin, 1, false);
		scene = is.read(scene, 2, false);
	}
}
