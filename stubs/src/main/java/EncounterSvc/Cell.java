// Stands in for the server protocol's EncounterSvc struct Cell.
package EncounterSvc;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Cell extends JceStruct {
	public short mcc = 0;
	public short mnc = 0;
	public int lac = 0;
	public int cellId = 0;

	public Cell() {
	}

	public Cell(short mcc, short mnc, int lac, int cellId) {
		this.mcc = mcc;
		this.mnc = mnc;
		this.lac = lac;
		this.cellId = cellId;
	}

	public void writeTo(JceOutputStream os) {
		os.write(mcc, 0);
		os.write(mnc, 1);
		os.write(lac, 2);
		os.write(cellId, 3);
	}

	public void readFrom(JceInputStream is) {
		mcc = is.read(mcc, 0, false);
		mnc = is.read(mnc, 1, false);
		lac = is.read(lac, 2, false);
		cellId = is.read(cellId, 3, false);
	}
}
