// Stands in for the server protocol's struct QQService.AddDiscussMemberInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AddDiscussMemberInfo extends JceStruct {
	public long memberUin = 0L;
	public int type = 0;
	public long refUin = 0L;
	public String refStr = "";

	public AddDiscussMemberInfo() {
	}

	public AddDiscussMemberInfo(long memberUin, int type, long refUin, String refStr) {
		this.memberUin = memberUin;
		this.type = type;
		this.refUin = refUin;
		this.refStr = refStr;
	}

	public void writeTo(JceOutputStream os) {
		os.write(memberUin, 0);
		os.write(type, 1);
		os.write(refUin, 2);
		os.write(refStr, 3);
	}

	public void readFrom(JceInputStream is) {
		memberUin = is.read(memberUin, 0, false);
		type = is.read(type, 1, false);
		refUin = is.read(refUin, 2, false);
		refStr = is.read(refStr, 3, false);
	}
}
