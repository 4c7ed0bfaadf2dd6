// Stands in for the server protocol's NeighborSvc struct ReqSetUserState.
package NeighborSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqSetUserState extends JceStruct {
	static ReqHeader cache_header;
	public ReqHeader header = null;
	public int state = 0;

	public ReqSetUserState() {
	}

	public ReqSetUserState(ReqHeader header, int state) {
		this.header = header;
		this.state = state;
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		os.write(state, 1);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new ReqHeader();
		header = (ReqHeader) is.read(cache_header, 0, false);
		state = is.read(state, 1, false);
	}
}
