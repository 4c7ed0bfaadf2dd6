// Stands in for the server protocol's MessageSvcPack struct SvcRequestGetGroupFilter.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestGetGroupFilter extends JceStruct {
	public long uin = 0L;
	public long groupUin = 0L;

	public SvcRequestGetGroupFilter() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(groupUin, 1);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		groupUin = is.read(groupUin, 1, false);
	}
}
