/*
 * Holds the Type enum naming the three curves BackInterpolator accepts.
 */
package com.tencent.padqq.frame.home;

public class EasingType {

	public static enum Type {
		IN, OUT, INOUT
	}

}
