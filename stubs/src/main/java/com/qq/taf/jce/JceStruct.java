// Stand-in for the tagged serialization library's struct base (com.qq.taf.jce.JceStruct).
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {

	public abstract void writeTo(JceOutputStream os);

	public abstract void readFrom(JceInputStream is);

	public byte[] toByteArray() {
		JceOutputStream os = new JceOutputStream();
		writeTo(os);
		return os.toByteArray();
	}
}
