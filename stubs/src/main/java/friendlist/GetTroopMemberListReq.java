// Stands in for the server protocol's struct friendlist.GetTroopMemberListReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTroopMemberListReq extends JceStruct {
	public long uin = 0L;
	public long troopUin = 0L;
	public long troopCode = 0L;
	public long nextUin = 0L;

	public GetTroopMemberListReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(troopUin, 1);
		os.write(troopCode, 2);
		os.write(nextUin, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		troopUin = is.read(troopUin, 1, false);
		troopCode = is.read(troopCode, 2, false);
		nextUin = is.read(nextUin, 3, false);
	}
}
