// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetMsgV2.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetMsgV2 extends JceStruct {
	public long uin = 0L;
	public long lastSeq = 0L;
	public byte syncFlag = 0;
	public byte requestType = 0;
	public int pageSize = 0;
	public int maxCount = 0;

	public SvcRequestGetMsgV2() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(lastSeq, 1);
		os.write(syncFlag, 2);
		os.write(requestType, 3);
		os.write(pageSize, 4);
		os.write(maxCount, 5);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		lastSeq = is.read(lastSeq, 1, false);
		syncFlag = is.read(syncFlag, 2, false);
		requestType = is.read(requestType, 3, false);
		pageSize = is.read(pageSize, 4, false);
		maxCount = is.read(maxCount, 5, false);
	}
}
