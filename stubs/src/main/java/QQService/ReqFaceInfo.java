// Stands in for the server protocol's struct QQService.ReqFaceInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqFaceInfo extends JceStruct {
	static ReqHead cache_head;

	public ReqHead head = null;
	public long uin = 0L;
	public int timestamp = 0;
	public byte uinType = 0;

	public ReqFaceInfo() {
	}

	public ReqFaceInfo(ReqHead head, long uin, int timestamp, byte uinType) {
		this.head = head;
		this.uin = uin;
		this.timestamp = timestamp;
		this.uinType = uinType;
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(uin, 1);
		os.write(timestamp, 2);
		os.write(uinType, 3);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new ReqHead();
		}
		head = (ReqHead) is.read(cache_head, 0, false);
		uin = is.read(uin, 1, false);
		timestamp = is.read(timestamp, 2, false);
		uinType = is.read(uinType, 3, false);
	}
}
