// Stands in for the server protocol's struct QQService.DiscussMemberInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DiscussMemberInfo extends JceStruct {
	public long memberUin = 0L;

	public DiscussMemberInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(memberUin, 0);
	}

	public void readFrom(JceInputStream is) {
		memberUin = is.read(memberUin, 0, false);
	}
}
