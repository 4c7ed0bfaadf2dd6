// Stands in for the server protocol's struct friendlist.AnswerAddedFriendResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AnswerAddedFriendResp extends JceStruct {
	public int result = 0;
	public long addUin = 0L;
	public byte groupId = 0;

	public AnswerAddedFriendResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(addUin, 1);
		os.write(groupId, 2);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		addUin = is.read(addUin, 1, false);
		groupId = is.read(groupId, 2, false);
	}
}
