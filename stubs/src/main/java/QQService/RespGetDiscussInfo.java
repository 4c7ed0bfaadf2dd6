// Stands in for the server protocol's struct QQService.RespGetDiscussInfo.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RespGetDiscussInfo extends JceStruct {
	static ArrayList<DiscussMemberInfo> cache_members;

	public long discussUin = 0L;
	public long ownerUin = 0L;
	public long infoSeq = 0L;
	public long discussFlag = 0L;
	public String name = "";
	public long createTime = 0L;
	public ArrayList<DiscussMemberInfo> members = null;

	public RespGetDiscussInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(discussUin, 0);
		os.write(ownerUin, 1);
		os.write(infoSeq, 2);
		os.write(discussFlag, 3);
		os.write(name, 4);
		os.write(createTime, 5);
		os.write(members, 6);
	}

	public void readFrom(JceInputStream is) {
		discussUin = is.read(discussUin, 0, false);
		ownerUin = is.read(ownerUin, 1, false);
		infoSeq = is.read(infoSeq, 2, false);
		discussFlag = is.read(discussFlag, 3, false);
		name = is.read(name, 4, false);
		createTime = is.read(createTime, 5, false);
		if (cache_members == null) {
			cache_members = new ArrayList<DiscussMemberInfo>();
			cache_members.add(new DiscussMemberInfo());
		}
		members = (ArrayList<DiscussMemberInfo>) is.read(cache_members, 6, false);
	}
}
