// Stand-in for the tagged serialization library's decode error (com.qq.taf.jce.JceDecodeException).
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {

	public JceDecodeException(String msg) {
		super(msg);
	}
}
