// Stands in for the server protocol's struct KQQFS.DefineAvatarInfo.
package KQQFS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class DefineAvatarInfo extends JceStruct {
	public byte avatarType = 0;
	public byte quality = 0;

	public DefineAvatarInfo() {
	}

	public DefineAvatarInfo(byte avatarType, byte quality) {
		this.avatarType = avatarType;
		this.quality = quality;
	}

	public void writeTo(JceOutputStream os) {
		os.write(avatarType, 0);
		os.write(quality, 1);
	}

	public void readFrom(JceInputStream is) {
		avatarType = is.read(avatarType, 0, false);
		quality = is.read(quality, 1, false);
	}
}
