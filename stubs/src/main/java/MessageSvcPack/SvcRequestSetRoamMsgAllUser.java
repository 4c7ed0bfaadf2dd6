// Stands in for the server protocol's MessageSvcPack struct SvcRequestSetRoamMsgAllUser.
package MessageSvcPack;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SvcRequestSetRoamMsgAllUser extends JceStruct {
	public long uin = 0L;
	public short settingType = 0;
	public byte settingValue = 0;
	public byte reserved = 0;

	public SvcRequestSetRoamMsgAllUser() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(settingType, 1);
		os.write(settingValue, 2);
		os.write(reserved, 3);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		settingType = is.read(settingType, 1, false);
		settingValue = is.read(settingValue, 2, false);
		reserved = is.read(reserved, 3, false);
	}
}
