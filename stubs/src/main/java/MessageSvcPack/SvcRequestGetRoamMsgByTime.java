// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetRoamMsgByTime.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetRoamMsgByTime extends JceStruct {
	public long uin = 0L;
	public long peerUin = 0L;
	public long beginTime = 0L;
	public long endTime = 0L;
	public short maxCount = 0;
	public byte reserved = 0;
	public byte flag = 0;

	public SvcRequestGetRoamMsgByTime() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(peerUin, 1);
		os.write(beginTime, 2);
		os.write(endTime, 3);
		os.write(maxCount, 4);
		os.write(reserved, 5);
		os.write(flag, 6);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		peerUin = is.read(peerUin, 1, false);
		beginTime = is.read(beginTime, 2, false);
		endTime = is.read(endTime, 3, false);
		maxCount = is.read(maxCount, 4, false);
		reserved = is.read(reserved, 5, false);
		flag = is.read(flag, 6, false);
	}
}
