// Stands in for the server protocol's struct QQService.GrpData.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GrpData extends JceStruct {
	public long grpId = 0L;
	public String grpName = "";
	public long dataStamp = 0L;
	public int memberNum = 0;

	public GrpData() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(grpId, 0);
		os.write(grpName, 1);
		os.write(dataStamp, 2);
		os.write(memberNum, 3);
	}

	public void readFrom(JceInputStream is) {
		grpId = is.read(grpId, 0, false);
		grpName = is.read(grpName, 1, false);
		dataStamp = is.read(dataStamp, 2, false);
		memberNum = is.read(memberNum, 3, false);
	}
}
