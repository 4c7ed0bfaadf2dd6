// Stands in for the server protocol's AccostSvc struct RespSvrMsg.
package AccostSvc;

import MessageSvcPack.AccostMsg;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespSvrMsg extends JceStruct {
	static RespHeader cache_header;
	static AccostMsg cache_accostMsg;
	public RespHeader header = null;
	public AccostMsg accostMsg = null;

	public RespSvrMsg() {
	}

	public RespSvrMsg(RespHeader header, AccostMsg accostMsg) {
		this.header = header;
		this.accostMsg = accostMsg;
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		if (accostMsg != null)
			os.write(accostMsg, 1);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new RespHeader();
		header = (RespHeader) is.read(cache_header, 0, false);
		if (cache_accostMsg == null)
			cache_accostMsg = new AccostMsg();
		accostMsg = (AccostMsg) is.read(cache_accostMsg, 1, false);
	}
}
