// Stands in for the server protocol's struct KQQ.WeatherInfoReq.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WeatherInfoReq extends JceStruct {
	public int seq = 0;
	public String session = "";
	public String city = "";

	public WeatherInfoReq() {
	}

	public WeatherInfoReq(int seq, String session, String city) {
		this.seq = seq;
		this.session = session;
		this.city = city;
	}

	public void writeTo(JceOutputStream os) {
		os.write(seq, 0);
		os.write(session, 1);
		os.write(city, 2);
	}

	public void readFrom(JceInputStream is) {
		seq = is.read(seq, 0, false);
		session = is.read(session, 1, false);
		city = is.read(city, 2, false);
	}
}
