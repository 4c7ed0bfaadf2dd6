// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetGroupMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetGroupMsgNum extends JceStruct {
	static ArrayList<SvcResponseGroupInfo> cache_groupInfos;
	public long uin = 0L;
	public ArrayList<SvcResponseGroupInfo> groupInfos = null;

	public SvcResponseGetGroupMsgNum() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		if (groupInfos != null)
			os.write(groupInfos, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		if (cache_groupInfos == null) {
			cache_groupInfos = new ArrayList<SvcResponseGroupInfo>();
			cache_groupInfos.add(new SvcResponseGroupInfo());
		}
		groupInfos = (ArrayList<SvcResponseGroupInfo>) is.read(cache_groupInfos, 1, false);
	}
}
