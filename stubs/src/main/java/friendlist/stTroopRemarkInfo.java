// Stands in for the server protocol's struct friendlist.stTroopRemarkInfo.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopRemarkInfo extends JceStruct {
	public long memberUin = 0L;
	public String nick = "";
	public String remark = "";

	public stTroopRemarkInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(memberUin, 0);
		os.write(nick, 1);
		os.write(remark, 2);
	}

	public void readFrom(JceInputStream is) {
		memberUin = is.read(memberUin, 0, false);
		nick = is.read(nick, 1, false);
		remark = is.read(remark, 2, false);
	}
}
