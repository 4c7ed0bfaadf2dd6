// Stands in for the server protocol's struct KQQFS.HttpUploadReq.
package KQQFS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class HttpUploadReq extends JceStruct {
	static DefineAvatarInfo cache_avatarInfo;

	public byte[] usrInfo = null;
	public int offset = 0;
	public byte[] fileKey = null;
	public int length = 0;
	public int reqType = 0;
	public byte[] busInfo = null;
	public byte flag = 0;
	public DefineAvatarInfo avatarInfo = null;
	public byte[] reserved = null;

	public HttpUploadReq() {
	}

	public HttpUploadReq(byte[] usrInfo, int offset, byte[] fileKey, int length, int reqType, byte[] busInfo, byte flag, DefineAvatarInfo avatarInfo, byte[] reserved) {
		this.usrInfo = usrInfo;
		this.offset = offset;
		this.fileKey = fileKey;
		this.length = length;
		this.reqType = reqType;
		this.busInfo = busInfo;
		this.flag = flag;
		this.avatarInfo = avatarInfo;
		this.reserved = reserved;
	}

	public void writeTo(JceOutputStream os) {
		os.write(usrInfo, 0);
		os.write(offset, 1);
		os.write(fileKey, 2);
		os.write(length, 3);
		os.write(reqType, 4);
		os.write(busInfo, 5);
		os.write(flag, 6);
		os.write(avatarInfo, 7);
		os.write(reserved, 8);
	}

	public void readFrom(JceInputStream is) {
		usrInfo = is.read(usrInfo, 0, false);
		offset = is.read(offset, 1, false);
		fileKey = is.read(fileKey, 2, false);
		length = is.read(length, 3, false);
		reqType = is.read(reqType, 4, false);
		busInfo = is.read(busInfo, 5, false);
		flag = is.read(flag, 6, false);
		if (cache_avatarInfo == null) {
			cache_avatarInfo = new DefineAvatarInfo();
		}
		avatarInfo = (DefineAvatarInfo) is.read(cache_avatarInfo, 7, false);
		reserved = is.read(reserved, 8, false);
	}
}
