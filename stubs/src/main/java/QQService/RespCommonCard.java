// Stands in for the server protocol's struct QQService.RespCommonCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespCommonCard extends JceStruct {
	static RespHead cache_head;
	static CommonCard cache_card;

	public RespHead head = null;
	public CommonCard card = null;
	public byte[] extInfo = null;

	public RespCommonCard() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(card, 1);
		os.write(extInfo, 2);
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
	}
}
