// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetRoamMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetRoamMsg extends JceStruct {
	static ArrayList<MsgRecord> cache_msgList;
	public int replyCode = 0;
	public long uin = 0L;
	public long peerUin = 0L;
	public ArrayList<MsgRecord> msgList = null;

	public SvcResponseGetRoamMsg() {
	}

	public ArrayList<MsgRecord> getMsgList() {
		return msgList;
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(uin, 1);
		os.write(peerUin, 2);
		if (msgList != null)
			os.write(msgList, 3);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		uin = is.read(uin, 1, false);
		peerUin = is.read(peerUin, 2, false);
		if (cache_msgList == null) {
			cache_msgList = new ArrayList<MsgRecord>();
			cache_msgList.add(new MsgRecord());
		}
		msgList = (ArrayList<MsgRecord>) is.read(cache_msgList, 3, false);
	}
}
