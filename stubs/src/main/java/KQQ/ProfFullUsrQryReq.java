// Stands in for the server protocol's struct KQQ.ProfFullUsrQryReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ProfFullUsrQryReq extends JceStruct {
	static ArrayList<Long> cache_uins;

	public int seq = 0;
	public String session = "";
	public long uin = 0L;
	public ArrayList<Long> uins = null;
	public int reqType = 0;
	public int reqVersion = 0;

	public ProfFullUsrQryReq() {
	}

	public ProfFullUsrQryReq(int seq, String session, long uin, ArrayList<Long> uins, int reqType, int reqVersion) {
		this.seq = seq;
		this.session = session;
		this.uin = uin;
		this.uins = uins;
		this.reqType = reqType;
		this.reqVersion = reqVersion;
	}

	public void writeTo(JceOutputStream os) {
		os.write(seq, 0);
		os.write(session, 1);
		os.write(uin, 2);
		os.write(uins, 3);
		os.write(reqType, 4);
		os.write(reqVersion, 5);
	}

	public void readFrom(JceInputStream is) {
		seq = is.read(seq, 0, false);
		session = is.read(session, 1, false);
		uin = is.read(uin, 2, false);
		if (cache_uins == null) {
			cache_uins = new ArrayList<Long>();
			cache_uins.add(0L);
		}
		uins = (ArrayList<Long>) is.read(cache_uins, 3, false);
		reqType = is.read(reqType, 4, false);
		reqVersion = is.read(reqVersion, 5, false);
	}
}
