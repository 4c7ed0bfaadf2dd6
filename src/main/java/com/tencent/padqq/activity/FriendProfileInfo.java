/*
 * Plain holder filled once from the reply's fields. The boxed arguments are unboxed here, so a
 * null one throws NullPointerException. The activity argument is not kept.
 */
package com.tencent.padqq.activity;

/**
 * A nearby person's card as the make-friends card reply carries it; the signature is the rich
 * info when its type is 1 (text).
 */
class FriendProfileInfo {
	String uin;
	String nick;
	String sign;
	int faceId;
	short gender;
	short age;
	byte weiboInfo;
	byte qzoneInfo;

	FriendProfileInfo(ProfileActivity activity, String uin, String nick, int faceId, Short gender, Short age,
			Short type, String content, Byte weiboInfo, Byte qzoneInfo) {
		this.uin = uin;
		this.nick = nick;
		this.faceId = faceId;
		this.gender = gender.shortValue();
		this.age = age.shortValue();
		// Any other type leaves sign as "" rather than null.
		this.sign = type.shortValue() == 1 ? content : "";
		this.weiboInfo = weiboInfo.byteValue();
		this.qzoneInfo = qzoneInfo.byteValue();
	}
}
