// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetMsgV2.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetMsgV2 extends JceStruct {
	static ArrayList<SvcGetMsgInfo> cache_msgInfos;
	static ArrayList<AccostMsg> cache_accostMsgs;
	public int replyCode = 0;
	public long uin = 0L;
	public ArrayList<SvcGetMsgInfo> msgInfos = null;
	public ArrayList<AccostMsg> accostMsgs = null;
	public byte moreFlag = 0;
	public long syncTime = 0L;

	public SvcResponseGetMsgV2() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(uin, 1);
		if (msgInfos != null)
			os.write(msgInfos, 2);
		if (accostMsgs != null)
			os.write(accostMsgs, 3);
		os.write(moreFlag, 4);
		os.write(syncTime, 5);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		uin = is.read(uin, 1, false);
		if (cache_msgInfos == null) {
			cache_msgInfos = new ArrayList<SvcGetMsgInfo>();
			cache_msgInfos.add(new SvcGetMsgInfo());
		}
		msgInfos = (ArrayList<SvcGetMsgInfo>) is.read(cache_msgInfos, 2, false);
		if (cache_accostMsgs == null) {
			cache_accostMsgs = new ArrayList<AccostMsg>();
			cache_accostMsgs.add(new AccostMsg());
		}
		accostMsgs = (ArrayList<AccostMsg>) is.read(cache_accostMsgs, 3, false);
		moreFlag = is.read(moreFlag, 4, false);
		syncTime = is.read(syncTime, 5, false);
	}
}
