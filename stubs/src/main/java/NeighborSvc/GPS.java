// Stands in for the server protocol's NeighborSvc struct GPS.
package NeighborSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GPS extends JceStruct {
	public int latitude = 0;
	public int longitude = 0;
	public int altitude = 0;

	public GPS() {
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public void setAltitude(int altitude) {
		this.altitude = altitude;
	}

	public void writeTo(JceOutputStream os) {
		os.write(latitude, 0);
		os.write(longitude, 1);
		os.write(altitude, 2);
	}

	public void readFrom(JceInputStream is) {
		latitude = is.read(latitude, 0, false);
		longitude = is.read(longitude, 1, false);
		altitude = is.read(altitude, 2, false);
	}
}
