// Stands in for the server protocol's struct KQQ.WeatherInfoRes.
package KQQ;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WeatherInfoRes extends JceStruct {
	public WeatherInfoRes() {
	}

	public void writeTo(JceOutputStream os) {
	}

	public void readFrom(JceInputStream is) {
	}
}
