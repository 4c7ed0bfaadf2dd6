// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetGroupMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestGetGroupMsgNum extends JceStruct {
	static ArrayList<SvcRequestGroupInfo> cache_groupInfoList;
	public long uin = 0L;
	public ArrayList<SvcRequestGroupInfo> groupInfoList = null;

	public SvcRequestGetGroupMsgNum() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		if (groupInfoList != null)
			os.write(groupInfoList, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		if (cache_groupInfoList == null) {
			cache_groupInfoList = new ArrayList<SvcRequestGroupInfo>();
			cache_groupInfoList.add(new SvcRequestGroupInfo());
		}
		groupInfoList = (ArrayList<SvcRequestGroupInfo>) is.read(cache_groupInfoList, 1, false);
	}
}
