/*
 * Holds the table and column names for stored custom emoticons, plus public fields carrying one
 * row's values.
 */
package com.tencent.padqq.module.chat;

public class CustomEmoItem {
	public static final String TABLENAME = "qq_diy_emo_table";
	public static final String _ID = "_ID";
	public static final String MD5 = "diy_emo_md5";
	public static final String EMO_PATH = "diy_emo_file_path";
	public static final String SELF_UIN = "diy_emo_selfuin";
	public static final String SEQ = "diy_emo_seq";

	public long rowId;
	public String md5;
	public String filePath;
	public long seq;
	private long selfUin;
}
