// Stands in for the server protocol's struct friendlist.GetUserAddFriendSettingResp.
package friendlist;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetUserAddFriendSettingResp extends JceStruct {
	static ArrayList<String> cache_questions;

	public int result = 0;
	public long queryUin = 0L;
	public int setting = 0;
	public ArrayList<String> questions = null;

	public GetUserAddFriendSettingResp() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(result, 0);
		os.write(queryUin, 1);
		os.write(setting, 2);
		os.write(questions, 3);
	}

	public void readFrom(JceInputStream is) {
		result = is.read(result, 0, false);
		queryUin = is.read(queryUin, 1, false);
		setting = is.read(setting, 2, false);
		if (cache_questions == null) {
			cache_questions = new ArrayList<String>();
			cache_questions.add("");
		}
		questions = (ArrayList<String>) is.read(cache_questions, 3, false);
	}
}
