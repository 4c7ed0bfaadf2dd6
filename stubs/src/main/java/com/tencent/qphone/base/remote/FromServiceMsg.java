// Stand-in for the local-service SDK's reply message (com.tencent.qphone.base.remote.FromServiceMsg).
package com.tencent.qphone.base.remote;

import android.os.Bundle;

import java.util.HashMap;

public class FromServiceMsg {

	public static final int CODE_SUCCESS = 1000;
	public static final int CODE_FAIL = 1001;

	public String uin;
	public String serviceCmd;
	public int resultCode = CODE_FAIL;
	public Bundle extraData = new Bundle();
	private final HashMap<String, Object> attributes = new HashMap<String, Object>();
	private int appId;
	private int requestId;
	private int ssoSeq;
	private byte[] wupBuffer;
	private int businessFailCode;
	private String businessFailMsg;

	public FromServiceMsg(String uin, String serviceCmd) {
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}

	public FromServiceMsg(int appId, int requestId, String uin, String serviceCmd) {
		this(uin, serviceCmd);
		this.appId = appId;
		this.requestId = requestId;
	}

	public String getUin() {
		return uin;
	}

	public String getServiceCmd() {
		return serviceCmd;
	}

	public int getResultCode() {
		return resultCode;
	}

	public byte[] getWupBuffer() {
		return wupBuffer;
	}

	public void putWupBuffer(byte[] buffer) {
		wupBuffer = buffer;
	}

	public void setMsgSuccess() {
		resultCode = CODE_SUCCESS;
	}

	public void setMsgFail() {
		resultCode = CODE_FAIL;
	}

	public void setBusinessFail(int code) {
		setBusinessFail(code, null);
	}

	public void setBusinessFail(int code, String msg) {
		resultCode = CODE_FAIL;
		businessFailCode = code;
		businessFailMsg = msg;
	}

	public int getBusinessFailCode() {
		return businessFailCode;
	}

	public String getBusinessFailMsg() {
		return businessFailMsg;
	}

	public void addAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	public int getRequestSsoSeq() {
		return ssoSeq;
	}

	public void setRequestSsoSeq(int ssoSeq) {
		this.ssoSeq = ssoSeq;
	}
}
