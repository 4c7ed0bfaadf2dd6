// Stands in for the server protocol's struct KQQFS.UsrInfo.
package KQQFS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UsrInfo extends JceStruct {
	public long destUin = 0L;
	public long uin = 0L;
	public int destUinType = 0;
	public int subCmd = 0;
	public int appId = 0;
	public short platform = 0;
	public short version = 0;
	public short build = 0;
	public byte[] sig = null;
	public byte sigType = 0;
	public byte[] extInfo = null;
	public byte netType = 0;
	public byte reserved = 0;

	public UsrInfo() {
	}

	public UsrInfo(long destUin, long uin, int destUinType, int subCmd, int appId, short platform, short version, short build, byte[] sig, byte sigType, byte[] extInfo, byte netType, byte reserved) {
		this.destUin = destUin;
		this.uin = uin;
		this.destUinType = destUinType;
		this.subCmd = subCmd;
		this.appId = appId;
		this.platform = platform;
		this.version = version;
		this.build = build;
		this.sig = sig;
		this.sigType = sigType;
		this.extInfo = extInfo;
		this.netType = netType;
		this.reserved = reserved;
	}

	public void writeTo(JceOutputStream os) {
		os.write(destUin, 0);
		os.write(uin, 1);
		os.write(destUinType, 2);
		os.write(subCmd, 3);
		os.write(appId, 4);
		os.write(platform, 5);
		os.write(version, 6);
		os.write(build, 7);
		os.write(sig, 8);
		os.write(sigType, 9);
		os.write(extInfo, 10);
		os.write(netType, 11);
		os.write(reserved, 12);
	}

	public void readFrom(JceInputStream is) {
		destUin = is.read(destUin, 0, false);
		uin = is.read(uin, 1, false);
		destUinType = is.read(destUinType, 2, false);
		subCmd = is.read(subCmd, 3, false);
		appId = is.read(appId, 4, false);
		platform = is.read(platform, 5, false);
		version = is.read(version, 6, false);
		build = is.read(build, 7, false);
		sig = is.read(sig, 8, false);
		sigType = is.read(sigType, 9, false);
		extInfo = is.read(extInfo, 10, false);
		netType = is.read(netType, 11, false);
		reserved = is.read(reserved, 12, false);
	}
}
