// Stands in for the server protocol's struct QQService.ReqAddFace.
package QQService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ReqAddFace extends JceStruct {
	static ReqHead cache_head;
	static ArrayList<FaceInfo> cache_faces;

	public ReqHead head = null;
	public int timestamp = 0;
	public ArrayList<FaceInfo> faces = null;

	public ReqAddFace() {
	}

	public ReqAddFace(ReqHead head, int timestamp, ArrayList<FaceInfo> faces) {
		this.head = head;
		this.timestamp = timestamp;
		this.faces = faces;
	}

	public void writeTo(JceOutputStream os) {
		os.write(head, 0);
		os.write(timestamp, 1);
		os.write(faces, 2);
	}

	public void readFrom(JceInputStream is) {
		if (cache_head == null) {
			cache_head = new ReqHead();
		}
		head = (ReqHead) is.read(cache_head, 0, false);
		timestamp = is.read(timestamp, 1, false);
		if (cache_faces == null) {
			cache_faces = new ArrayList<FaceInfo>();
			cache_faces.add(new FaceInfo());
		}
		faces = (ArrayList<FaceInfo>) is.read(cache_faces, 2, false);
	}
}
