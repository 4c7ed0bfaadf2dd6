// Stands in for the server protocol's AccostSvc struct RespDeleteBlackList.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespDeleteBlackList extends JceStruct {
	static RespHeader cache_header;
	public RespHeader header = null;

	public RespDeleteBlackList() {
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new RespHeader();
		header = (RespHeader) is.read(cache_header, 0, false);
	}
}
