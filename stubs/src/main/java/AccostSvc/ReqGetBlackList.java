// Stands in for the server protocol's AccostSvc struct ReqGetBlackList.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetBlackList extends JceStruct {
	static ReqHeader cache_header;
	public ReqHeader header = null;
	public long nextMid = 0L;
	public int maxMid = 0;

	public ReqGetBlackList() {
	}

	public ReqGetBlackList(ReqHeader header, long nextMid, int maxMid) {
		this.header = header;
		this.nextMid = nextMid;
		this.maxMid = maxMid;
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		os.write(nextMid, 1);
		os.write(maxMid, 2);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new ReqHeader();
		header = (ReqHeader) is.read(cache_header, 0, false);
		nextMid = is.read(nextMid, 1, false);
		maxMid = is.read(maxMid, 2, false);
	}
}
