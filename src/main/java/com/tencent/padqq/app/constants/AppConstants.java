/*
 * Holds only compile-time constants, grouped into nested interfaces by area: preference names and
 * keys, fixed account numbers, negative group ids and integer type codes. There is no behaviour
 * here, so each value's meaning rests on the classes that read it. Changing a value changes every
 * place that stores or compares it.
 */
package com.tencent.padqq.app.constants;

public interface AppConstants {
    public static final String APP_NAME = "QQ HD";
    public static final String APP_CONFIG = "HD_CONFIG";
    public static final String CONFIG_UPLOAD_DEVICE_INFO = "uploadDeviceInfo";
    
    public static final String OFFICIAL_ACCOUNT = "2301644683";
    public static final String OFFICIAL_NAME = "QQ团队";
    
    /**
     * These are three consecutive values from 9998 to 10000. They are typed long, unlike the int
     * codes further down.
     */
    public static final long ADD_FRIENDS_UIN = 9998;
    public static final long LBS_HELLO_UIN = 9999;
    public static final long SYSTEM_MSG_UIN = 10000;
    
    public static final int LBS_MAX_MSG_SIZE = 500;
    
    public static final String ACCOUNT_TAG = "_ID_";
    public static final String SERVICE_ID = "qqhd.service";
    /**
     * The three group ids are negative (-1000, -1001 and -1002), which keeps them apart from any
     * zero or positive id.
     */
    public static final int GROUP_ONLINE_ID = -1000;
    public static final int GROUP_STRANGER_ID = -1001;
    public static final int GROUP_BLACK_LIST_ID = -1002;
    
    public static final String FLOW_TYPE = "request_flow_type";

	public interface AutoReply {
	        public static final String SHARED_PREFERENCES_AUTO_REPLY = "autoReply";
	        public static final String KEY_AUTO_REPLY_INDEX = "idx_";
	        public static final String KEY_AUTO_REPLY_BODY = "body_";
        
	        public final static int UNIQUE_CODE = 3000;
	    }

	public interface ChatBackground {
	        public static final String SHARED_PREFERENCES_ALBUM_NAME = "chat_bg_album";
	        public static final String SHARED_PREFERENCES_SETTING_NAME = "chat_bg_";
	        public static final String KEY_UNIFORM_BG = "uniform";
	        public static final String VALUE_DEFAULT_BG = "defBg";
	        /**
	         * The two package names differ only by the "_ldpi" suffix on the low-density one.
	         */
	        public static final String STR_PKG_NAME_LDPI = "HDMiniChatPic_ldpi";
	        public static final String STR_PKG_NAME_HDPI = "HDMiniChatPic";
	        public static final String PIC_SUFFIX = ".bg";
	    }

	/**
	 * Each key's text differs from its constant name, for example SELF_UIN is "account" and
	 * TROOP_CODE is "tmp_talk_troop_uin". Search by the string value when tracing where a key is
	 * read.
	 */
	public interface ChatWindow {
	        public static final String SELF_UIN = "account";
	        public static final String FRIEND_UIN = "chatuin";
	        public static final String FRIEND_TYPE = "chattype";
	        public static final String FRIEND_TITLE = "chattitle";
	        public static final String TROOP_CODE = "tmp_talk_troop_uin";
	    }

	/**
	 * The codes are not contiguous: 0, 1, a block from 1000 to 1004, and 2000. A new code has to
	 * avoid all of these.
	 */
	public interface VALUE {
	        //好友
	        public static final int UIN_TYPE_FRIEND = 0;
	        //群
	        public static final int UIN_TYPE_TROOP = 1;
	        //讨论组
	        public final static int UIN_TYPE_DISCUSSION = 2000;
	        public static final int UIN_TYPE_GROUP_FRIEND    = 1000;
	        public static final int UIN_TYPE_LBS_FRIEND      = 1001;
	        //我可能知道的人(好友界面)
	        public static final int UIN_TYPE_RECOMMEND_FRIEND= 1002;
	        //没加我好友的人(好友界面)
	        public static final int UIN_TYPE_STRANGER_FRIEND = 1003;
	        public final static int UIN_TYPE_DISCUSSION_MEMBER = 1004;
	    }
}
