// Stands in for the server protocol's MessageSvcPack struct SvcRequestGroupInfo.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGroupInfo extends JceStruct {
	public long groupUin = 0L;
	public long lastSeq = 0L;

	public SvcRequestGroupInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(groupUin, 0);
		os.write(lastSeq, 1);
	}

	public void readFrom(JceInputStream is) {
		groupUin = is.read(groupUin, 0, false);
		lastSeq = is.read(lastSeq, 1, false);
	}
}
