// Stands in for the server protocol's MessageSvcPack struct SvcResponseGetConfMsgNum.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseGetConfMsgNum extends JceStruct {
	static ArrayList<stConfNumInfo> cache_numInfos;
	public ArrayList<stConfNumInfo> numInfos = null;

	public SvcResponseGetConfMsgNum() {
	}

	public void writeTo(JceOutputStream os) {
		if (numInfos != null)
			os.write(numInfos, 0);
	}

	public void readFrom(JceInputStream is) {
		if (cache_numInfos == null) {
			cache_numInfos = new ArrayList<stConfNumInfo>();
			cache_numInfos.add(new stConfNumInfo());
		}
		numInfos = (ArrayList<stConfNumInfo>) is.read(cache_numInfos, 0, false);
	}
}
