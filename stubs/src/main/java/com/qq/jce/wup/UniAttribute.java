// Stand-in for the request/response attribute container of the tagged serialization library (com.qq.jce.wup.UniAttribute):
// named values, each kept encoded at tag 0; encode() writes the name -> bytes map at tag 0.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;

public class UniAttribute {

	protected HashMap<String, byte[]> data = new HashMap<String, byte[]>();
	protected String encodeName = "UTF-8";

	public void setEncodeName(String encodeName) {
		this.encodeName = encodeName;
	}

	public <T> void put(String name, T value) {
		JceOutputStream os = new JceOutputStream();
		os.setServerEncoding(encodeName);
		os.write(value, 0);
		data.put(name, os.toByteArray());
	}

	public <T> T getByClass(String name, T proto) {
		byte[] b = data.get(name);
		if (b == null) {
			return null;
		}
		JceInputStream is = new JceInputStream(b);
		is.setServerEncoding(encodeName);
		return (T) is.read(proto, 0, false);
	}

	public Object get(String name) {
		return getByClass(name, (Object) null);
	}

	public byte[] encode() {
		JceOutputStream os = new JceOutputStream();
		os.setServerEncoding(encodeName);
		os.write(data, 0);
		return os.toByteArray();
	}

	public void decode(byte[] buffer) {
		JceInputStream is = new JceInputStream(buffer);
		is.setServerEncoding(encodeName);
		HashMap<String, byte[]> sample = new HashMap<String, byte[]>();
		sample.put("", new byte[0]);
		data = (HashMap<String, byte[]>) is.read(sample, 0, true);
	}
}
