// Stands in for the server protocol's struct QQService.ReqHYMakeFriendsCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqHYMakeFriendsCard extends JceStruct {
	static ReqHead cache_head;

	public ReqHead head = null;
	public long friendUin = 0L;
	public byte reqType = 0;
	public int faceTimeStamp = 0;

	public ReqHYMakeFriendsCard() {
	}

	public ReqHYMakeFriendsCard(ReqHead head, long friendUin, byte reqType, int faceTimeStamp) {
		this.head = head;
		this.friendUin = friendUin;
		this.reqType = reqType;
		this.faceTimeStamp = faceTimeStamp;
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(friendUin, 1);
		os.write(reqType, 2);
		os.write(faceTimeStamp, 3);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new ReqHead();
		}
		head = (ReqHead) is.read(cache_head, 0, false);
		friendUin = is.read(friendUin, 1, false);
		reqType = is.read(reqType, 2, false);
		faceTimeStamp = is.read(faceTimeStamp, 3, false);
	}
}
