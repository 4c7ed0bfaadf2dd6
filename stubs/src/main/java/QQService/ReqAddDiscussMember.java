// Stands in for the server protocol's struct QQService.ReqAddDiscussMember.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ReqAddDiscussMember extends JceStruct {
	static ArrayList<AddDiscussMemberInfo> cache_members;

	public long discussUin = 0L;
	public ArrayList<AddDiscussMemberInfo> members = null;

	public ReqAddDiscussMember() {
	}

	public ReqAddDiscussMember(long discussUin, ArrayList<AddDiscussMemberInfo> members) {
		this.discussUin = discussUin;
		this.members = members;
	}

	public void writeTo(JceOutputStream os) {
		os.write(discussUin, 0);
		os.write(members, 1);
	}

	public void readFrom(JceInputStream is) {
		discussUin = is.read(discussUin, 0, false);
		if (cache_members == null) {
			cache_members = new ArrayList<AddDiscussMemberInfo>();
			cache_members.add(new AddDiscussMemberInfo());
		}
		members = (ArrayList<AddDiscussMemberInfo>) is.read(cache_members, 1, false);
	}
}
