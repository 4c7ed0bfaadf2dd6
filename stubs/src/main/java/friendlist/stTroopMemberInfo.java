// Stands in for the server protocol's struct friendlist.stTroopMemberInfo.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class stTroopMemberInfo extends JceStruct {
	public long memberUin = 0L;
	public short faceId = 0;
	public byte age = 0;
	public byte gender = 0;
	public String nick = "";
	public byte status = 0;

	public stTroopMemberInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(memberUin, 0);
		os.write(faceId, 1);
		os.write(age, 2);
		os.write(gender, 3);
		os.write(nick, 4);
		os.write(status, 5);
	}

	public void readFrom(JceInputStream is) {
		memberUin = is.read(memberUin, 0, false);
		faceId = is.read(faceId, 1, false);
		age = is.read(age, 2, false);
		gender = is.read(gender, 3, false);
		nick = is.read(nick, 4, false);
		status = is.read(status, 5, false);
	}
}
