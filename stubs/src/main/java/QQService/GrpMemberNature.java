// Stands in for the server protocol's struct QQService.GrpMemberNature.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GrpMemberNature extends JceStruct {
	public long memberUin = 0L;
	public String name = "";
	public byte nature = 0;

	public GrpMemberNature() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(memberUin, 0);
		os.write(name, 1);
		os.write(nature, 2);
	}

	public void readFrom(JceInputStream is) {
		memberUin = is.read(memberUin, 0, false);
		name = is.read(name, 1, false);
		nature = is.read(nature, 2, false);
	}
}
