// Stands in for the server protocol's struct KQQConfig.GetResourceReq.
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetResourceReq extends JceStruct {
	static ArrayList<GetResourceReqInfo> cache_infoList;

	public ArrayList<GetResourceReqInfo> infoList = null;
	public int reqType = 0;

	public GetResourceReq() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(infoList, 0);
		os.write(reqType, 1);
	}

	public void readFrom(JceInputStream is) {
		if (cache_infoList == null) {
			cache_infoList = new ArrayList<GetResourceReqInfo>();
			cache_infoList.add(new GetResourceReqInfo());
		}
		infoList = (ArrayList<GetResourceReqInfo>) is.read(cache_infoList, 0, false);
		reqType = is.read(reqType, 1, false);
	}
}
