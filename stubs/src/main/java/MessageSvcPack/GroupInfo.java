// Stands in for the server protocol's MessageSvcPack struct GroupInfo.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupInfo extends JceStruct {
	public long groupCode = 0L;
	public long maxSeq = 0L;
	public long userSeq = 0L;

	public GroupInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(groupCode, 0);
		os.write(maxSeq, 1);
		os.write(userSeq, 2);
	}

	public void readFrom(JceInputStream is) {
		groupCode = is.read(groupCode, 0, false);
		maxSeq = is.read(maxSeq, 1, false);
		userSeq = is.read(userSeq, 2, false);
	}
}
