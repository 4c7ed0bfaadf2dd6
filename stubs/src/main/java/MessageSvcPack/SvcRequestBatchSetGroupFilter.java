// Stands in for the server protocol's MessageSvcPack struct SvcRequestBatchSetGroupFilter.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcRequestBatchSetGroupFilter extends JceStruct {
	static ArrayList<GroupFilterInfo> cache_filterList;
	public long uin = 0L;
	public byte reserved = 0;
	public ArrayList<GroupFilterInfo> filterList = null;

	public SvcRequestBatchSetGroupFilter() {
	}

	public SvcRequestBatchSetGroupFilter(long uin, byte reserved, ArrayList<GroupFilterInfo> filterList) {
		this.uin = uin;
		this.reserved = reserved;
		this.filterList = filterList;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(reserved, 1);
		if (filterList != null)
			os.write(filterList, 2);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		reserved = is.read(reserved, 1, false);
		if (cache_filterList == null) {
			cache_filterList = new ArrayList<GroupFilterInfo>();
			cache_filterList.add(new GroupFilterInfo());
		}
		filterList = (ArrayList<GroupFilterInfo>) is.read(cache_filterList, 2, false);
	}
}
