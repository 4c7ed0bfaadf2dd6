// Stand-in for the local-service SDK's reply message (com.tencent.qphone.base.remote.FromServiceMsg).
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class FromServiceMsg implements Parcelable {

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

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uin);
		out.writeString(serviceCmd);
		out.writeInt(resultCode);
		out.writeBundle(extraData);
		out.writeMap(attributes);
		out.writeInt(appId);
		out.writeInt(requestId);
		out.writeInt(ssoSeq);
		out.writeByteArray(wupBuffer);
		out.writeInt(businessFailCode);
		out.writeString(businessFailMsg);
	}

	public static final Parcelable.Creator<FromServiceMsg> CREATOR = new Parcelable.Creator<FromServiceMsg>() {
		public FromServiceMsg createFromParcel(Parcel in) {
			FromServiceMsg msg = new FromServiceMsg(in.readString(), in.readString());
			msg.resultCode = in.readInt();
			msg.extraData = in.readBundle(FromServiceMsg.class.getClassLoader());
			in.readMap(msg.attributes, FromServiceMsg.class.getClassLoader());
			msg.appId = in.readInt();
			msg.requestId = in.readInt();
			msg.ssoSeq = in.readInt();
			msg.wupBuffer = in.createByteArray();
			msg.businessFailCode = in.readInt();
			msg.businessFailMsg = in.readString();
			return msg;
		}

		public FromServiceMsg[] newArray(int size) {
			return new FromServiceMsg[size];
		}
	};
}
