// Stands in for the server protocol's MessageSvcPack struct SvcResponseBatchGetGroupFilter.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class SvcResponseBatchGetGroupFilter extends JceStruct {
	static ArrayList<GroupFilterInfo> cache_filterList;
	public int result = 0;
	public ArrayList<GroupFilterInfo> filterList = null;

	public SvcResponseBatchGetGroupFilter() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		if (filterList != null)
			os.write(filterList, 1);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		if (cache_filterList == null) {
			cache_filterList = new ArrayList<GroupFilterInfo>();
			cache_filterList.add(new GroupFilterInfo());
		}
		filterList = (ArrayList<GroupFilterInfo>) is.read(cache_filterList, 1, false);
	}
}
