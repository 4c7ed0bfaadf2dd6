// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetGroupMsg.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetGroupMsg extends JceStruct {
	public long uin = 0L;
	public long groupUin = 0L;
	public long beginSeq = 0L;
	public long endSeq = 0L;
	public byte option = 0;
	public byte recordFlag = 0;
	public byte requestType = 0;
	public byte roamFlag = 0;

	public SvcRequestGetGroupMsg() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(groupUin, 1);
		os.write(beginSeq, 2);
		os.write(endSeq, 3);
		os.write(option, 4);
		os.write(recordFlag, 5);
		os.write(requestType, 6);
		os.write(roamFlag, 7);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		groupUin = is.read(groupUin, 1, false);
		beginSeq = is.read(beginSeq, 2, false);
		endSeq = is.read(endSeq, 3, false);
		option = is.read(option, 4, false);
		recordFlag = is.read(recordFlag, 5, false);
		requestType = is.read(requestType, 6, false);
		roamFlag = is.read(roamFlag, 7, false);
	}
}
