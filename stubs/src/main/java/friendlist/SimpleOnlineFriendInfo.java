// Stands in for the server protocol's struct friendlist.SimpleOnlineFriendInfo.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SimpleOnlineFriendInfo extends JceStruct {
	public long friendUin = 0L;
	public byte status = 0;
	public byte isMqqOnLine = 0;
	public byte sqqOnLineState = 0;
	public byte detalStatusFlag = 0;

	public SimpleOnlineFriendInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(friendUin, 0);
		os.write(status, 1);
		os.write(isMqqOnLine, 2);
		os.write(sqqOnLineState, 3);
		os.write(detalStatusFlag, 4);
	}

	public void readFrom(JceInputStream is) {
		friendUin = is.read(friendUin, 0, false);
		status = is.read(status, 1, false);
		isMqqOnLine = is.read(isMqqOnLine, 2, false);
		sqqOnLineState = is.read(sqqOnLineState, 3, false);
		detalStatusFlag = is.read(detalStatusFlag, 4, false);
	}
}
