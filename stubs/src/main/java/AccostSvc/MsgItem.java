// Stands in for the server protocol's AccostSvc struct MsgItem.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class MsgItem extends JceStruct {
	public byte type = 0;
	public byte[] content = null;

	public MsgItem() {
	}

	public MsgItem(byte type, byte[] content) {
		this.type = type;
		this.content = content;
	}

	public void writeTo(JceOutputStream os) {
		os.write(type, 0);
		if (content != null)
			os.write(content, 1);
	}

	public void readFrom(JceInputStream is) {
		type = is.read(type, 0, false);
		content = is.read(content, 1, false);
	}
}
