// Stands in for the server protocol's MessageSvcPack struct GroupFilterInfo.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GroupFilterInfo extends JceStruct {
	public long groupUin = 0L;
	public byte filterType = 0;

	public GroupFilterInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(groupUin, 0);
		os.write(filterType, 1);
	}

	public void readFrom(JceInputStream is) {
		groupUin = is.read(groupUin, 0, false);
		filterType = is.read(filterType, 1, false);
	}
}
