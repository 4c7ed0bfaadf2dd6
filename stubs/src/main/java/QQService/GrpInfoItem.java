// Stands in for the server protocol's struct QQService.GrpInfoItem.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GrpInfoItem extends JceStruct {
	public byte itemType = 0;
	public long value = 0L;

	public GrpInfoItem() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(itemType, 0);
		os.write(value, 1);
	}

	public void readFrom(JceInputStream is) {
		itemType = is.read(itemType, 0, false);
		value = is.read(value, 1, false);
	}
}
