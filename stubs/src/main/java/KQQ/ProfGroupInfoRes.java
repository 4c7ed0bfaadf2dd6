// Stands in for the server protocol's struct KQQ.ProfGroupInfoRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfGroupInfoRes extends JceStruct {
	public byte result = 0;
	public long groupUin = 0L;
	public long groupCode = 0L;
	public long ownerUin = 0L;
	public String groupName = "";
	public short groupFace = 0;
	public String groupMemo = "";
	public String fingerGroupMemo = "";

	public ProfGroupInfoRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(groupUin, 1);
		os.write(groupCode, 2);
		os.write(ownerUin, 3);
		os.write(groupName, 4);
		os.write(groupFace, 5);
		os.write(groupMemo, 6);
		os.write(fingerGroupMemo, 7);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		groupUin = is.read(groupUin, 1, false);
		groupCode = is.read(groupCode, 2, false);
		ownerUin = is.read(ownerUin, 3, false);
		groupName = is.read(groupName, 4, false);
		groupFace = is.read(groupFace, 5, false);
		groupMemo = is.read(groupMemo, 6, false);
		fingerGroupMemo = is.read(fingerGroupMemo, 7, false);
	}
}
