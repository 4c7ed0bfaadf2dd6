// Stands in for the server protocol's MessageSvcPack struct SvcResponseBatchGetGroupOfflineMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseBatchGetGroupOfflineMsgNum extends JceStruct {
	static ArrayList<GroupInfo> cache_groupInfos;
	public int replyCode = 0;
	public String result = "";
	public ArrayList<GroupInfo> groupInfos = null;

	public SvcResponseBatchGetGroupOfflineMsgNum() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		if (result != null)
			os.write(result, 1);
		if (groupInfos != null)
			os.write(groupInfos, 2);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		result = is.readString(1, false);
		if (cache_groupInfos == null) {
			cache_groupInfos = new ArrayList<GroupInfo>();
			cache_groupInfos.add(new GroupInfo());
		}
		groupInfos = (ArrayList<GroupInfo>) is.read(cache_groupInfos, 2, false);
	}
}
