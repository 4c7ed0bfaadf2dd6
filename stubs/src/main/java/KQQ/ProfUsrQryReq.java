// Stands in for the server protocol's struct KQQ.ProfUsrQryReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ProfUsrQryReq extends JceStruct {
	static ArrayList<Long> cache_uins;

	public int seq = 0;
	public String session = "";
	public ArrayList<Long> uins = null;
	public int reqType = 0;
	public int reqVersion = 0;

	public ProfUsrQryReq() {
	}

	public ProfUsrQryReq(int seq, String session, ArrayList<Long> uins, int reqType, int reqVersion) {
		this.seq = seq;
		this.session = session;
		this.uins = uins;
		this.reqType = reqType;
		this.reqVersion = reqVersion;
	}

	public void writeTo(JceOutputStream os) {
		os.write(seq, 0);
		os.write(session, 1);
		os.write(uins, 2);
		os.write(reqType, 3);
		os.write(reqVersion, 4);
	}

	public void readFrom(JceInputStream is) {
		seq = is.read(seq, 0, false);
		session = is.read(session, 1, false);
		if (cache_uins == null) {
			cache_uins = new ArrayList<Long>();
			cache_uins.add(0L);
		}
		uins = (ArrayList<Long>) is.read(cache_uins, 2, false);
		reqType = is.read(reqType, 3, false);
		reqVersion = is.read(reqVersion, 4, false);
	}
}
