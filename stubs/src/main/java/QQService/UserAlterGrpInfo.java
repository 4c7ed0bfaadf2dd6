// Stands in for the server protocol's struct QQService.UserAlterGrpInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class UserAlterGrpInfo extends JceStruct {
	static ArrayList<GrpAlterInfo> cache_alterInfoList;

	public long grpListStamp = 0L;
	public long grpDataStamp = 0L;
	public long grpArchStamp = 0L;
	public ArrayList<GrpAlterInfo> alterInfoList = null;

	public UserAlterGrpInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(grpListStamp, 0);
		os.write(grpDataStamp, 1);
		os.write(grpArchStamp, 2);
		os.write(alterInfoList, 3);
	}

	public void readFrom(JceInputStream is) {
		grpListStamp = is.read(grpListStamp, 0, false);
		grpDataStamp = is.read(grpDataStamp, 1, false);
		grpArchStamp = is.read(grpArchStamp, 2, false);
		if (cache_alterInfoList == null) {
			cache_alterInfoList = new ArrayList<GrpAlterInfo>();
			cache_alterInfoList.add(new GrpAlterInfo());
		}
		alterInfoList = (ArrayList<GrpAlterInfo>) is.read(cache_alterInfoList, 3, false);
	}
}
