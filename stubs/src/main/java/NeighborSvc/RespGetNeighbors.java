// Stands in for the server protocol's NeighborSvc struct RespGetNeighbors.
package NeighborSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class RespGetNeighbors extends JceStruct {
	static RespHeader cache_header;
	static UserData cache_userData;
	static ArrayList<RespNeighborInfo> cache_neighbors;
	public RespHeader header = null;
	public UserData userData = null;
	public ArrayList<RespNeighborInfo> neighbors = null;

	public RespGetNeighbors() {
	}

	public void writeTo(JceOutputStream os) {
		if (header != null)
			os.write(header, 0);
		if (userData != null)
			os.write(userData, 1);
		if (neighbors != null)
			os.write(neighbors, 2);
	}

	public void readFrom(JceInputStream is) {
		if (cache_header == null)
			cache_header = new RespHeader();
		header = (RespHeader) is.read(cache_header, 0, false);
		if (cache_userData == null)
			cache_userData = new UserData();
		userData = (UserData) is.read(cache_userData, 1, false);
		if (cache_neighbors == null) {
			cache_neighbors = new ArrayList<RespNeighborInfo>();
			cache_neighbors.add(new RespNeighborInfo());
		}
		neighbors = (ArrayList<RespNeighborInfo>) is.read(cache_neighbors, 2, false);
	}
}
