// Stands in for the server protocol's OnlinePushPack struct SvcRespPushMsg.
package OnlinePushPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRespPushMsg extends JceStruct {
	static ArrayList<DelMsgInfo> cache_delMsgInfoList;
	public long uin = 0L;
	public ArrayList<DelMsgInfo> delMsgInfoList = null;
	public int serverIp = 0;

	public SvcRespPushMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		if (delMsgInfoList != null)
			os.write(delMsgInfoList, 1);
		os.write(serverIp, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		if (cache_delMsgInfoList == null) {
			cache_delMsgInfoList = new ArrayList<DelMsgInfo>();
			cache_delMsgInfoList.add(new DelMsgInfo());
		}
		delMsgInfoList = (ArrayList<DelMsgInfo>) is.read(cache_delMsgInfoList, 1, false);
		serverIp = is.read(serverIp, 2, false);
	}
}
