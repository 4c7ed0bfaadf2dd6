// Stands in for the server protocol's AccostSvc struct RichMsg.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RichMsg extends JceStruct {
	static ArrayList<MsgItem> cache_items;
	static UserInfo cache_userInfo;
	public ArrayList<MsgItem> items = null;
	public byte[] extInfo = null;
	public UserInfo userInfo = null;

	public RichMsg() {
	}

	public RichMsg(ArrayList<MsgItem> items, byte[] extInfo, UserInfo userInfo) {
		this.items = items;
		this.extInfo = extInfo;
		this.userInfo = userInfo;
	}

	public void writeTo(JceOutputStream os) {
		if (items != null)
			os.write(items, 0);
		if (extInfo != null)
			os.write(extInfo, 1);
		if (userInfo != null)
			os.write(userInfo, 2);
	}

	public void readFrom(JceInputStream is) {
		if (cache_items == null) {
			cache_items = new ArrayList<MsgItem>();
			cache_items.add(new MsgItem());
		}
		items = (ArrayList<MsgItem>) is.read(cache_items, 0, false);
		extInfo = is.read(extInfo, 1, false);
		if (cache_userInfo == null)
			cache_userInfo = new UserInfo();
		userInfo = (UserInfo) is.read(cache_userInfo, 2, false);
	}
}
