/*
 * Holds one static reference, set by the MsfQQ constructor and read by ServiceRequestTask.
 */
package com.tencent.msfqq2011.im;

import com.tencent.msfqq2011.im.interfaces.ServiceManagerInterface;

/**
 * Where the local service finds the core that holds the four services.
 */
public class MsfQQBox {

	public static ServiceManagerInterface serviceManager;
}
