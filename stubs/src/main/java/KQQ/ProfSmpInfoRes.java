// Stands in for the server protocol's struct KQQ.ProfSmpInfoRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ProfSmpInfoRes extends JceStruct {
	public long uin = 0L;
	public String name = "";
	public short faceId = 0;
	public byte sex = 0;
	public byte age = 0;
	public byte exist = 0;

	public ProfSmpInfoRes() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		os.write(name, 1);
		os.write(faceId, 2);
		os.write(sex, 3);
		os.write(age, 4);
		os.write(exist, 5);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		name = is.read(name, 1, false);
		faceId = is.read(faceId, 2, false);
		sex = is.read(sex, 3, false);
		age = is.read(age, 4, false);
		exist = is.read(exist, 5, false);
	}
}
