// Stand-in for the local-service SDK's stored-account record (com.tencent.qphone.base.remote.SimpleAccount).
package com.tencent.qphone.base.remote;

public class SimpleAccount {

	private final String uin;
	private final String nickName;
	private final String sid;

	public SimpleAccount(String uin, String nickName, String sid) {
		this.uin = uin;
		this.nickName = nickName;
		this.sid = sid;
	}

	public String getUin() {
		return uin;
	}

	public String getNickName() {
		return nickName;
	}

	public String getSid() {
		return sid;
	}
}
