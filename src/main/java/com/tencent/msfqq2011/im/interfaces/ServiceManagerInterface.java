/*
 * Single getter that returns the MsfQQ instance behind the implementer.
 */
package com.tencent.msfqq2011.im.interfaces;

import com.tencent.msfqq2011.im.MsfQQ;

/**
 * What the services and flows reach the core through.
 */
public interface ServiceManagerInterface {

	public MsfQQ getServiceController();
}
