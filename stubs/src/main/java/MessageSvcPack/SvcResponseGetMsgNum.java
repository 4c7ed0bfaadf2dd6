// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetMsgNum extends JceStruct {
	static ArrayList<SvcGetMsgNumInfo> cache_numInfos;
	public int replyCode = 0;
	public long uin = 0L;
	public ArrayList<SvcGetMsgNumInfo> numInfos = null;
	public byte moreFlag = 0;

	public SvcResponseGetMsgNum() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		os.write(uin, 1);
		if (numInfos != null)
			os.write(numInfos, 2);
		os.write(moreFlag, 3);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		uin = is.read(uin, 1, false);
		if (cache_numInfos == null) {
			cache_numInfos = new ArrayList<SvcGetMsgNumInfo>();
			cache_numInfos.add(new SvcGetMsgNumInfo());
		}
		numInfos = (ArrayList<SvcGetMsgNumInfo>) is.read(cache_numInfos, 2, false);
		moreFlag = is.read(moreFlag, 3, false);
	}
}
