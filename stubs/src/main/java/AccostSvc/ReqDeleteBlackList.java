// Stands in for the server protocol's AccostSvc struct ReqDeleteBlackList.
package AccostSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ReqDeleteBlackList extends JceStruct {
	static ReqHeader cache_header;
	static ArrayList<Long> cache_uinList;
	public ReqHeader header = null;
	public ArrayList<Long> uinList = null;

	public ReqDeleteBlackList() {
	}

	public ReqDeleteBlackList(ReqHeader header, ArrayList<Long> uinList) {
		this.header = header;
		this.uinList = uinList;
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		if (uinList != null)
			os.write(uinList, 1);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new ReqHeader();
		header = (ReqHeader) is.read(cache_header, 0, false);
		if (cache_uinList == null) {
			cache_uinList = new ArrayList<Long>();
			cache_uinList.add(Long.valueOf(0L));
		}
		uinList = (ArrayList<Long>) is.read(cache_uinList, 1, false);
	}
}
