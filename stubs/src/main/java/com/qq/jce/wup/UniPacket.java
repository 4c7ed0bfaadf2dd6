// Stand-in for the request/response packet of the tagged serialization library (com.qq.jce.wup.UniPacket):
// version (0), request id (1), servant (2), function (3) and the attributes (4) as one tagged record.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class UniPacket extends UniAttribute {

	private short version;
	private int requestId;
	private String servantName = "";
	private String funcName = "";

	public UniPacket() {
		this(false);
	}

	public UniPacket(boolean useVersion3) {
		version = (short) (useVersion3 ? 3 : 2);
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public int getRequestId() {
		return requestId;
	}

	public void setServantName(String servantName) {
		this.servantName = servantName;
	}

	public String getServantName() {
		return servantName;
	}

	public void setFuncName(String funcName) {
		this.funcName = funcName;
	}

	public String getFuncName() {
		return funcName;
	}

	public byte[] encode() {
		JceOutputStream os = new JceOutputStream();
		os.setServerEncoding(encodeName);
		os.write(version, 0);
		os.write(requestId, 1);
		os.write(servantName, 2);
		os.write(funcName, 3);
		os.write(super.encode(), 4);
		return os.toByteArray();
	}

	public void decode(byte[] buffer) {
		JceInputStream is = new JceInputStream(buffer);
		is.setServerEncoding(encodeName);
		version = is.read(version, 0, true);
		requestId = is.read(requestId, 1, false);
		servantName = is.read(servantName, 2, false);
		funcName = is.read(funcName, 3, false);
		super.decode(is.read(new byte[0], 4, true));
	}
}
