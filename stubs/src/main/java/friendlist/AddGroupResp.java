// Stands in for the server protocol's struct friendlist.AddGroupResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AddGroupResp extends JceStruct {
	public long uin = 0L;
	public int seq = 0;
	public byte groupId = 0;
	public byte sortId = 0;

	public AddGroupResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(seq, 1);
		os.write(groupId, 2);
		os.write(sortId, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		seq = is.read(seq, 1, false);
		groupId = is.read(groupId, 2, false);
		sortId = is.read(sortId, 3, false);
	}
}
