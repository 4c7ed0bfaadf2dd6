// Stands in for the server protocol's AccostSvc struct ClientMsg.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClientMsg extends JceStruct {
	static ReqHeader cache_header;
	static Msg cache_msg;
	public ReqHeader header = null;
	public Msg msg = null;

	public ClientMsg() {
	}

	public ClientMsg(ReqHeader header, Msg msg) {
		this.header = header;
		this.msg = msg;
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		if (msg != null)
			os.write(msg, 1);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new ReqHeader();
		header = (ReqHeader) is.read(cache_header, 0, false);
		if (cache_msg == null)
			cache_msg = new Msg();
		msg = (Msg) is.read(cache_msg, 1, false);
	}
}
