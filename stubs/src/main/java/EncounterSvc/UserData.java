// Stands in for the server protocol's EncounterSvc struct UserData.
package EncounterSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class UserData extends JceStruct {
	public UserData() {
	}

	public void writeTo(JceOutputStream os) {
	}

	public void readFrom(JceInputStream is) {
	}
}
