// Stands in for the server protocol's MessageSvcPack struct SvcRequestDelMsgV2.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestDelMsgV2 extends JceStruct {
	static ArrayList<SvcDelMsgInfo> cache_delInfos;
	static ArrayList<AccostMsg> cache_accostMsgs;
	public long uin = 0L;
	public ArrayList<SvcDelMsgInfo> delInfos = null;
	public ArrayList<AccostMsg> accostMsgs = null;

	public SvcRequestDelMsgV2() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		if (delInfos != null)
			os.write(delInfos, 1);
		if (accostMsgs != null)
			os.write(accostMsgs, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		if (cache_delInfos == null) {
			cache_delInfos = new ArrayList<SvcDelMsgInfo>();
			cache_delInfos.add(new SvcDelMsgInfo());
		}
		delInfos = (ArrayList<SvcDelMsgInfo>) is.read(cache_delInfos, 1, false);
		if (cache_accostMsgs == null) {
			cache_accostMsgs = new ArrayList<AccostMsg>();
			cache_accostMsgs.add(new AccostMsg());
		}
		accostMsgs = (ArrayList<AccostMsg>) is.read(cache_accostMsgs, 2, false);
	}
}
