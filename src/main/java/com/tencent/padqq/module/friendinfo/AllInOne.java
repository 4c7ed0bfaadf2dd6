/*
 * A Parcelable holder of card data. Callers set the constructor fields, then assign nick, faceId,
 * signature and the other fields directly, and the card screens read it back after it crosses the
 * Intent.
 */
package com.tencent.padqq.module.friendinfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Who a profile, friend or troop card shows, passed to those screens as the "AllInOne" extra.
 * profileType is the card kind (ProfileActivity.PA_*, TroopInfoActivity.PA_*), or -1 to derive it
 * from sourceType, the chat type the card was opened from.
 */
public class AllInOne implements Parcelable {

	public String selfUin;
	public String uin;
	public int profileType;
	public int sourceType;
	public String memberUin;
	public String troopUin;
	public String nick;
	public int faceId;
	public String signature;
	public String memo;

	/**
	 * This form leaves sourceType at 0 and every other String field null.
	 */
	public AllInOne(String selfUin, String uin, int profileType) {
		this.selfUin = selfUin;
		this.uin = uin;
		this.profileType = profileType;
	}

	public AllInOne(String selfUin, String uin, int profileType, int sourceType, String memberUin) {
		this(selfUin, uin, profileType);
		this.sourceType = sourceType;
		this.memberUin = memberUin;
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are written in a fixed order that createFromParcel reads back in the same order; a
	 * new field must go in the same position in both.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(selfUin);
		out.writeString(uin);
		out.writeInt(profileType);
		out.writeInt(sourceType);
		out.writeString(memberUin);
		out.writeString(troopUin);
		out.writeString(nick);
		out.writeInt(faceId);
		out.writeString(signature);
		out.writeString(memo);
	}

	public static final Parcelable.Creator<AllInOne> CREATOR = new Parcelable.Creator<AllInOne>() {
		public AllInOne createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so these reads take selfUin, uin,
			// profileType, sourceType and memberUin in the order they were written.
			AllInOne info = new AllInOne(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString());
			info.troopUin = in.readString();
			info.nick = in.readString();
			info.faceId = in.readInt();
			info.signature = in.readString();
			info.memo = in.readString();
			return info;
		}

		public AllInOne[] newArray(int size) {
			return new AllInOne[size];
		}
	};
}
