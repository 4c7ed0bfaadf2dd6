// Stands in for the server protocol's struct AvatarInfo.DestUserInfo.
package AvatarInfo;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DestUserInfo extends JceStruct {
	public byte userType = 0;
	public long uin = 0L;
	public byte imageType = 0;
	public byte getSystemAvatar = 0;
	public byte sysHeadType = 0;
	public short systemHeadId = 0;

	public DestUserInfo() {
	}

	public DestUserInfo(byte userType, long uin, byte imageType, byte getSystemAvatar, byte sysHeadType, short systemHeadId) {
		this.userType = userType;
		this.uin = uin;
		this.imageType = imageType;
		this.getSystemAvatar = getSystemAvatar;
		this.sysHeadType = sysHeadType;
		this.systemHeadId = systemHeadId;
	}

	public void writeTo(JceOutputStream os) {
		os.write(userType, 0);
		os.write(uin, 1);
		os.write(imageType, 2);
		os.write(getSystemAvatar, 3);
		os.write(sysHeadType, 4);
		os.write(systemHeadId, 5);
	}

	public void readFrom(JceInputStream is) {
		userType = is.read(userType, 0, false);
		uin = is.read(uin, 1, false);
		imageType = is.read(imageType, 2, false);
		getSystemAvatar = is.read(getSystemAvatar, 3, false);
		sysHeadType = is.read(sysHeadType, 4, false);
		systemHeadId = is.read(systemHeadId, 5, false);
	}
}
