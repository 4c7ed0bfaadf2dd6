// Stands in for the server protocol's struct QQService.ReqCreateDiscuss.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ReqCreateDiscuss extends JceStruct {
	static ArrayList<AddDiscussMemberInfo> cache_members;

	public String name = "";
	public ArrayList<AddDiscussMemberInfo> members = null;

	public ReqCreateDiscuss() {
	}

	public ReqCreateDiscuss(String name, ArrayList<AddDiscussMemberInfo> members) {
		this.name = name;
		this.members = members;
	}

	public void writeTo(JceOutputStream os) {
		os.write(name, 0);
		os.write(members, 1);
	}

	public void readFrom(JceInputStream is) {
		name = is.read(name, 0, false);
		if (cache_members == null) {
			cache_members = new ArrayList<AddDiscussMemberInfo>();
			cache_members.add(new AddDiscussMemberInfo());
		}
		members = (ArrayList<AddDiscussMemberInfo>) is.read(cache_members, 1, false);
	}
}
