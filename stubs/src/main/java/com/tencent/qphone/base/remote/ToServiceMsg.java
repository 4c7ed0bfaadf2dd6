// Stand-in for the local-service SDK's request message (com.tencent.qphone.base.remote.ToServiceMsg).
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicInteger;

public class ToServiceMsg implements Parcelable {

	private static final AtomicInteger nextRequestId = new AtomicInteger(1);

	public String serviceName;
	public String uin;
	public String serviceCmd;
	public Bundle extraData = new Bundle();
	public IBaseActionListener actionListener;
	private int requestId = nextRequestId.getAndIncrement();
	private int appId;
	private long timeout;
	private byte[] wupBuffer;

	public ToServiceMsg(String serviceName, String uin, String serviceCmd) {
		this.serviceName = serviceName;
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}

	public String getUin() {
		return uin;
	}

	public String getServiceCmd() {
		return serviceCmd;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getRequestId() {
		return requestId;
	}

	public Bundle getExtraData() {
		return extraData;
	}

	public void putWupBuffer(byte[] buffer) {
		wupBuffer = buffer;
	}

	public byte[] getWupBuffer() {
		return wupBuffer;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public int describeContents() {
		return 0;
	}

	// The action listener is not written: it stays with the process that holds it.
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(serviceName);
		out.writeString(uin);
		out.writeString(serviceCmd);
		out.writeBundle(extraData);
		out.writeInt(requestId);
		out.writeInt(appId);
		out.writeLong(timeout);
		out.writeByteArray(wupBuffer);
	}

	public static final Parcelable.Creator<ToServiceMsg> CREATOR = new Parcelable.Creator<ToServiceMsg>() {
		public ToServiceMsg createFromParcel(Parcel in) {
			ToServiceMsg msg = new ToServiceMsg(in.readString(), in.readString(), in.readString());
			msg.extraData = in.readBundle(ToServiceMsg.class.getClassLoader());
			msg.requestId = in.readInt();
			msg.appId = in.readInt();
			msg.timeout = in.readLong();
			msg.wupBuffer = in.createByteArray();
			return msg;
		}

		public ToServiceMsg[] newArray(int size) {
			return new ToServiceMsg[size];
		}
	};
}
