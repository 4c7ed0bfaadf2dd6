// Stands in for the server protocol's EncounterSvc struct ReqGetEncounterV2.
package EncounterSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ReqGetEncounterV2 extends JceStruct {
	static ReqUserInfo cache_userInfo;
	static UserData cache_userData;
	public ReqUserInfo userInfo = null;
	public UserData userData = null;
	public int gender = 0;
	public int maxCount = 0;

	public ReqGetEncounterV2() {
	}

	public void setUserInfo(ReqUserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void writeTo(JceOutputStream os) {
		if (userInfo != null)
			os.write(userInfo, 0);
		if (userData != null)
			os.write(userData, 1);
		os.write(gender, 2);
		os.write(maxCount, 3);
	}

	public void readFrom(JceInputStream is) {
		if (cache_userInfo == null)
			cache_userInfo = new ReqUserInfo();
		userInfo = (ReqUserInfo) is.read(cache_userInfo, 0, false);
		if (cache_userData == null)
			cache_userData = new UserData();
		userData = (UserData) is.read(cache_userData, 1, false);
		gender = is.read(gender, 2, false);
		maxCount = is.read(maxCount, 3, false);
	}
}
