// Stands in for the server protocol's struct KQQFS.HttpDownloadReq.
package KQQFS;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class HttpDownloadReq extends JceStruct {
	public byte[] usrInfo = null;
	public byte[] fileKey = null;
	public int offset = 0;
	public int length = 0;
	public short type = 0;

	public HttpDownloadReq() {
	}

	public HttpDownloadReq(byte[] usrInfo, byte[] fileKey, int offset, int length, short type) {
		this.usrInfo = usrInfo;
		this.fileKey = fileKey;
		this.offset = offset;
		this.length = length;
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public int getOffset() {
		return offset;
	}

	public void writeTo(JceOutputStream os) {
		os.write(usrInfo, 0);
		os.write(fileKey, 1);
		os.write(offset, 2);
		os.write(length, 3);
		os.write(type, 4);
	}

	public void readFrom(JceInputStream is) {
		usrInfo = is.read(usrInfo, 0, false);
		fileKey = is.read(fileKey, 1, false);
		offset = is.read(offset, 2, false);
		length = is.read(length, 3, false);
		type = is.read(type, 4, false);
	}
}
