// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetGroupFilter.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcResponseGetGroupFilter extends JceStruct {
	public int replyCode = 0;
	public String result = "";
	public long groupUin = 0L;
	public byte filterType = 0;

	public SvcResponseGetGroupFilter() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(replyCode, 0);
		if (result != null)
			os.write(result, 1);
		os.write(groupUin, 2);
		os.write(filterType, 3);
	}

	public void readFrom(JceInputStream is) {
		replyCode = is.read(replyCode, 0, false);
		result = is.readString(1, false);
		groupUin = is.read(groupUin, 2, false);
		filterType = is.read(filterType, 3, false);
	}
}
