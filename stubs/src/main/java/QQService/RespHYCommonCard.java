// Stands in for the server protocol's struct QQService.RespHYCommonCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespHYCommonCard extends JceStruct {
	static RespHead cache_head;
	static CommonCard cache_card;

	public RespHead head = null;
	public CommonCard card = null;
	public String extInfo = "";
	public byte weiboInfo = 0;
	public byte qzoneInfo = 0;

	public RespHYCommonCard() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(card, 1);
		os.write(extInfo, 2);
		os.write(weiboInfo, 3);
		os.write(qzoneInfo, 4);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new RespHead();
		}
		head = (RespHead) is.read(cache_head, 0, false);
		if (cache_card == null) {
			cache_card = new CommonCard();
		}
		card = (CommonCard) is.read(cache_card, 1, false);
		extInfo = is.read(extInfo, 2, false);
		weiboInfo = is.read(weiboInfo, 3, false);
		qzoneInfo = is.read(qzoneInfo, 4, false);
	}
}
