// Stands in for the server protocol's struct KQQConfig.GetResourceResp.
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetResourceResp extends JceStruct {
	static ArrayList<GetResourceRespInfo> cache_infoList;

	public ArrayList<GetResourceRespInfo> infoList = null;

	public GetResourceResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(infoList, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_infoList == null) {
			cache_infoList = new ArrayList<GetResourceRespInfo>();
			cache_infoList.add(new GetResourceRespInfo());
		}
		infoList = (ArrayList<GetResourceRespInfo>) is.read(cache_infoList, 0, false);
	}
}
