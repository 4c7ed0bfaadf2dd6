// Stands in for the server protocol's EncounterSvc struct RespEncounterInfo.
package EncounterSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class RespEncounterInfo extends JceStruct {
	public long uin = 0L;
	public String nick = "";
	public int faceId = 0;
	public byte sex = 0;
	public byte age = 0;
	public int distance = 0;
	public String summary = "";
	public byte[] signature = null;
	public int latitude = 0;
	public int longitude = 0;

	public RespEncounterInfo() {
	}

	public byte getAge() {
		return age;
	}

	public int getDistance() {
		return distance;
	}

	public int getFaceId() {
		return faceId;
	}

	public byte getSex() {
		return sex;
	}

	public String getSummary() {
		return summary;
	}

	public void writeTo(JceOutputStream os) {
		os.write(uin, 0);
		if (nick != null)
			os.write(nick, 1);
		os.write(faceId, 2);
		os.write(sex, 3);
		os.write(age, 4);
		os.write(distance, 5);
		if (summary != null)
			os.write(summary, 6);
		if (signature != null)
			os.write(signature, 7);
		os.write(latitude, 8);
		os.write(longitude, 9);
	}

	public void readFrom(JceInputStream is) {
		uin = is.read(uin, 0, false);
		nick = is.readString(1, false);
		faceId = is.read(faceId, 2, false);
		sex = is.read(sex, 3, false);
		age = is.read(age, 4, false);
		distance = is.read(distance, 5, false);
		summary = is.readString(6, false);
		signature = is.read(signature, 7, false);
		latitude = is.read(latitude, 8, false);
		longitude = is.read(longitude, 9, false);
	}
}
