// Stands in for the server protocol's struct KQQConfig.GetResourceReqInfo.
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetResourceReqInfo extends JceStruct {
	public long resId = 0L;
	public String pkgName = "";
	public long version = 0L;
	public int resType = 0;
	public int subType = 0;
	public int reqType = 0;

	public GetResourceReqInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(resId, 0);
		os.write(pkgName, 1);
		os.write(version, 2);
		os.write(resType, 3);
		os.write(subType, 4);
		os.write(reqType, 5);
	}

	public void readFrom(JceInputStream is) {
		resId = is.read(resId, 0, false);
		pkgName = is.read(pkgName, 1, false);
		version = is.read(version, 2, false);
		resType = is.read(resType, 3, false);
		subType = is.read(subType, 4, false);
		reqType = is.read(reqType, 5, false);
	}
}
