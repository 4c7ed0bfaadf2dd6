// Stands in for the server protocol's struct friendlist.GetSimpleOnlineFriendInfoReq.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetSimpleOnlineFriendInfoReq extends JceStruct {
	static ArrayList<Long> cache_uinList;

	public long uin = 0L;
	public byte ifGetVideoAbi = 0;
	public byte reserved = 0;
	public ArrayList<Long> uinList = null;

	public GetSimpleOnlineFriendInfoReq() {
	}

	public GetSimpleOnlineFriendInfoReq(long uin, byte ifGetVideoAbi, byte reserved, ArrayList<Long> uinList) {
		this.uin = uin;
		this.ifGetVideoAbi = ifGetVideoAbi;
		this.reserved = reserved;
		this.uinList = uinList;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(ifGetVideoAbi, 1);
		os.write(reserved, 2);
		os.write(uinList, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		ifGetVideoAbi = is.read(ifGetVideoAbi, 1, false);
		reserved = is.read(reserved, 2, false);
		if (cache_uinList == null) {
			cache_uinList = new ArrayList<Long>();
			cache_uinList.add(0L);
		}
		uinList = (ArrayList<Long>) is.read(cache_uinList, 3, false);
	}
}
