// Stands in for the server protocol's struct QQService.RespHYMakeFriendsCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespHYMakeFriendsCard extends JceStruct {
	static RespHead cache_head;
	static MakeFriendsCard cache_card;

	public RespHead head = null;
	public MakeFriendsCard card = null;
	public byte weiboInfo = 0;
	public byte qzoneInfo = 0;

	public RespHYMakeFriendsCard() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(card, 1);
		os.write(weiboInfo, 2);
		os.write(qzoneInfo, 3);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new RespHead();
		}
		head = (RespHead) is.read(cache_head, 0, false);
		if (cache_card == null) {
			cache_card = new MakeFriendsCard();
		}
		card = (MakeFriendsCard) is.read(cache_card, 1, false);
		weiboInfo = is.read(weiboInfo, 2, false);
		qzoneInfo = is.read(qzoneInfo, 3, false);
	}
}
