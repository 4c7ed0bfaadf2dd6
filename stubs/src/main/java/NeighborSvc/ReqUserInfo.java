// Stands in for the server protocol's NeighborSvc struct ReqUserInfo.
package NeighborSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ReqUserInfo extends JceStruct {
	static GPS cache_gps;
	static ArrayList<Cell> cache_cells;
	static ArrayList<Long> cache_wifis;
	public GPS gps = null;
	public ArrayList<Cell> cells = null;
	public ArrayList<Long> wifis = null;
	public String authName = "";
	public String authPassword = "";
	public int mode = 0;
	public int localInfoType = 0;
	public byte[] locationData = null;

	public ReqUserInfo() {
	}

	public void setGps(GPS gps) {
		this.gps = gps;
	}

	public void setCells(ArrayList<Cell> cells) {
		this.cells = cells;
	}

	public void setWifis(ArrayList<Long> wifis) {
		this.wifis = wifis;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public void setAuthPassword(String authPassword) {
		this.authPassword = authPassword;
	}

	public void setLocalInfoType(int localInfoType) {
		this.localInfoType = localInfoType;
	}

	public void setLocationData(byte[] locationData) {
		this.locationData = locationData;
	}

	public void writeTo(JceOutputStream os) {
		if (gps != null)
			os.write(gps, 0);
		if (cells != null)
			os.write(cells, 1);
		if (wifis != null)
			os.write(wifis, 2);
		if (authName != null)
			os.write(authName, 3);
		if (authPassword != null)
			os.write(authPassword, 4);
		os.write(mode, 5);
		os.write(localInfoType, 6);
		if (locationData != null)
			os.write(locationData, 7);
	}

	public void readFrom(JceInputStream is) {
		if (cache_gps == null)
			cache_gps = new GPS();
		gps = (GPS) is.read(cache_gps, 0, false);
		if (cache_cells == null) {
			cache_cells = new ArrayList<Cell>();
			cache_cells.add(new Cell());
		}
		cells = (ArrayList<Cell>) is.read(cache_cells, 1, false);
		if (cache_wifis == null) {
			cache_wifis = new ArrayList<Long>();
			cache_wifis.add(Long.valueOf(0L));
		}
		wifis = (ArrayList<Long>) is.read(cache_wifis, 2, false);
		authName = is.readString(3, false);
		authPassword = is.readString(4, false);
		mode = is.read(mode, 5, false);
		localInfoType = is.read(localInfoType, 6, false);
		locationData = is.read(locationData, 7, false);
	}
}
