// Stands in for the server protocol's struct QQService.ReqHYCommonCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHYCommonCard extends JceStruct {
	static ReqHead cache_head;

	public ReqHead head = null;
	public long friendUin = 0L;
	public byte reqType = 0;

	public ReqHYCommonCard() {
	}

	public ReqHYCommonCard(ReqHead head, long friendUin, byte reqType) {
		this.head = head;
		this.friendUin = friendUin;
		this.reqType = reqType;
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(friendUin, 1);
		os.write(reqType, 2);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new ReqHead();
		}
		head = (ReqHead) is.read(cache_head, 0, false);
		friendUin = is.read(friendUin, 1, false);
		reqType = is.read(reqType, 2, false);
	}
}
