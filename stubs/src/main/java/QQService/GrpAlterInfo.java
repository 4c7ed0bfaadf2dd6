// Stands in for the server protocol's struct QQService.GrpAlterInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GrpAlterInfo extends JceStruct {
	static ArrayList<GrpInfoItem> cache_itemList;

	public long grpId = 0L;
	public ArrayList<GrpInfoItem> itemList = null;

	public GrpAlterInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(grpId, 0);
		os.write(itemList, 1);
	}

	public void readFrom(JceInputStream is) {
		grpId = is.read(grpId, 0, false);
		if (cache_itemList == null) {
			cache_itemList = new ArrayList<GrpInfoItem>();
			cache_itemList.add(new GrpInfoItem());
		}
		itemList = (ArrayList<GrpInfoItem>) is.read(cache_itemList, 1, false);
	}
}
