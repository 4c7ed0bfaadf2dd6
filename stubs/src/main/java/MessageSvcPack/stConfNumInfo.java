// Stands in for the server protocol's MessageSvcPack struct stConfNumInfo.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stConfNumInfo extends JceStruct {
	public long confUin = 0L;
	public long confSeq = 0L;
	public long memberSeq = 0L;

	public stConfNumInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(confUin, 0);
		os.write(confSeq, 1);
		os.write(memberSeq, 2);
	}

	public void readFrom(JceInputStream is) {
		confUin = is.read(confUin, 0, false);
		confSeq = is.read(confSeq, 1, false);
		memberSeq = is.read(memberSeq, 2, false);
	}
}
