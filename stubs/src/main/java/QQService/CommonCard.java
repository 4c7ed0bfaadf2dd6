// Stands in for the server protocol's struct QQService.CommonCard.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CommonCard extends JceStruct {
	public String nick = "";
	public short gender = 0;
	public short age = 0;
	public int faceId = 0;
	public String country = "";
	public String province = "";
	public String city = "";
	public int sign = 0;

	public CommonCard() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(nick, 0);
		os.write(gender, 1);
		os.write(age, 2);
		os.write(faceId, 3);
		os.write(country, 4);
		os.write(province, 5);
		os.write(city, 6);
		os.write(sign, 7);
	}

	public void readFrom(JceInputStream is) {
		nick = is.read(nick, 0, false);
		gender = is.read(gender, 1, false);
		age = is.read(age, 2, false);
		faceId = is.read(faceId, 3, false);
		country = is.read(country, 4, false);
		province = is.read(province, 5, false);
		city = is.read(city, 6, false);
		sign = is.read(sign, 7, false);
	}
}
