/*
 * Lists int codes named mostly MSG_WHAT_ plus DOODLE_, and two String constants. The ints cover 0
 * to 62 and each is used once, except 9, which no constant takes. The file does not order them by
 * value, so check any new code against the whole list; only 9 or 63 upward are free.
 */
package com.tencent.padqq.app.constants;

public class MsgConstants {
    /** 测试信息 */
    public static final int MSG_WHAT_TEST = 0;
    
    /** 从聊天窗口来的信息 */
    public static final int MSG_WHAT_REFRESH_FROM_CHAT = 1;
    
    /** 获得好友的头像 */
    public static final int MSG_WHAT_GET_FACE = 5;
    
    /** 更新获得漫游聊天室信息 */
    public static final int MSG_WHAT_UPDATE_GET_CHATROOM_MSG = 7;
    
    
    /** 更新添加好友结果 */
    public static final int MSG_WHAT_ADD_FRIEND = 11;
    
    /** 摄像头停止的通知 */
    public static final int MSG_WHAT_VIDEO_CLOSE_NOTIFICATION = 15;
    
    /**
     * This is 13, declared between 15 and 16. Position in the file does not follow the value.
     */
    public static final int MSG_WHAT_ADD_TROOP = 13;
    
    public static final int MSG_WHAT_SEND_DOODLE = 16;
    
    /**
     * The DOODLE_ codes 17 to 22 lack the MSG_WHAT_ prefix but share the same number range, so
     * they never equal any MSG_WHAT_ value.
     */
    public static final int DOODLE_ABLE_TO_SEND_DOODLE = 17;
    public static final int DOODLE_UNABLE_TO_SEND_DOODLE = 18;
    public static final int DOODLE_INVALIDATE = 19;
    public static final int DOODLE_ADD_TEXT = 20;
    public static final int DOODLE_UNABLE_INPUT_TEXT = 21;
    public static final int DOODLE_TWINKLE = 22;
    
    /**修改个性签名 */
    public static final int MSG_WHAT_MODIFY_SIG = 23;
    
    public static final int MSG_WHAT_TROOP_MASK = 24;
    
    /**
     * This is 53, far from MSG_WHAT_TROOP_MASK at 24.
     */
    public static final int MSG_WHAT_TROOP_MASK_ALL = 53;
    
    public static final int MSG_WHAT_SETTING_DELETE_ALL_TAG = 25;
    public static final int MSG_WHAT_SETTING_DELETE_ALL_NOTIFY = 26;
    public static final int MSG_WHAT_NET_STATE_CHANGE = 27;
    public static final int MSG_WHAT_CONNECTION_CHANGE = 28;
    public static final int MSG_WHAT_SESSION_MANAGER_SEND_MESSAGE = 29;
    public static final int MSG_WHAT_REFRESH_SYSMSG_LIST = 30;
    public static final int MSG_WHAT_SESSION_MANAGER_SEND_FRIEND  = 31;
    /** 通知好友cache变化 */
    public static final int MSG_WHAT_FRIEND_CACHE_UPDATE          = 32;
    public static final int MSG_WHAT_DEL_FRIEND_MESSAGE           = 34;
    public static final int MSG_WHAT_DEL_TROOP_MESSAGE            = 35;
    public static final int MSG_WHAT_UPDATE_FRIENDS_DETAILS       = 36;
    public static final int MSG_WHAT_UPDATE_SELF_INFO             = 37;
    /**
     * The friend-cache codes form one contiguous block from 38 to 44.
     */
    public static final int MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA              =38;
    public static final int MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_ONLINE       =39;
    public static final int MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_NAME_NICK    =40;
    public static final int MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_SIGNATURE    =41;
    public static final int MSG_WHAT_FRIENDCACHE_SETFRIENDS_DATA_NAME_FACEID  =42;
    public static final int MSG_WHAT_FRIENDCACHE_SETTROOP_DATA                =43;
    public static final int MSG_WHAT_FRIENDCACHE_SETTROOP_DATA_TROOPNOTIFY    =44;
    /**
     * The codes here run 48, 47, 46 and then 45 on the next constant, in descending order.
     */
    public static final int MSG_WHAT_MESSAGE_NEED_TO_UPDATE_UNREAD_NUM        =48;
    public static final int MSG_WHAT_TROOP_MEMBER_VIDEO_MESSAGE_NOTIFICATION  =47;
    public static final int MSG_WHAT_DELETE_FRIEND_IN_LIST        = 46;
    /** 切换类型  */
    public static final int MSG_WHAT_SWITCH_SESSION_TYPE          = 45;
    public static final int MSG_WHAT_NEARPEOPLE_FINISH            = 50;
    /** 重置未读消息，看到聊天界面清除未读信息需要提示  */
    public static final int MSG_WHAT_SHOW_RESET_UNREAD_EDU        = 51;
    public static final int MSG_WHAT_SHOW_CHANGE_STATE_EDU        = 52;

    
    /**
     * These two are Strings whose text is the lowercased constant name. They cannot be mixed with
     * the int codes in one switch.
     */
    public static final String MSG_WHAT_GET_TROOP_FACE_FROM_CONVA = "msg_what_get_troop_face_from_conva";
    
    public static final String MSG_WHAT_GET_TROOP_FACE_FROM_GROUP = "msg_what_get_troop_face_from_group";
    
    /** 显示未读条数  */
    public static final int MSG_WHAT_SHOW_NOTIFICATION_COUNT = 2;
    
    public static final int MSG_WHAT_TROOP_CACHE_UPDATE = 3;
    
    public static final int MSG_WHAT_TROOP_FACE_MAKE_SUC = 4;
    
    /** 设置记录信息的状态 */
    public static final int MSG_WHAT_SET_MESSAGERECORD_STATUS = 6;
    
    /** 文本聊天室完全获取后的信息  */
    public static final int MSG_WHAT_UPDATE_GROUP_CHATROOM_DONE_MSG = 8;

    /** 接受系统通知中清除加好友请求信息  */
    public static final int MSG_WHAT_CLEAR_ADD_FRIEND_SYSMSG      = 49;
    
    /**
     * The codes 10, 12 and 14 fill the remaining odd gaps below 15, leaving 9 unused.
     */
    public static final int MSG_WHAT_DELETE_FRIEND                = 10;
    public static final int MSG_WHAT_ANSWER_ADD_FRIEND            = 12;
    
    /** 清除LBS HELLO消息 */
    public static final int MSG_WHAT_CLEAR_LBS_HELLO              = 14;
    
    public static final int MSG_WHAT_SET_FRIEND_READED            = 33;
    
    /** 讨论组名称改变 */
    public static final int MSG_WHAT_DISCUSSION_CHANGE_NAME       = 55;
    /** 退出讨论组 */
    public static final int MSG_WHAT_DISCUSSION_QUIT              = 56;
    /** 讨论组cache变化 */
    public static final int MSG_WHAT_DISCUSSION_CACHE_UPDATE      = 57;
    /** 讨论组详情更新 */
    public static final int MSG_WHAT_UPDATE_DISCUSSION_DETAILS    = 58;
    
    /**创建讨论组成功*/
    public static final int MSG_WHAT_CREATE_DISCUSS_SUCCESS       = 60;
    
    /**讨论组删除人成功*/
    public static final int MSG_WHAT_DELETE_DISCUSS_MEMBER        = 61;
    
    /**讨论组获取人成功*/
    public static final int MSG_WHAT_UPDATE_DISCUSS_MEMBER        = 62;
    
    /**
     * The codes 59 and 54 close the last gaps, so every value from 10 to 62 is taken.
     */
    public static final int MSG_WHAT_UPDATE_STRANGER              = 59;
    /** 上传设备信息结果的通知  */
    public static final int MSG_WHAT_UPLOAD_DEVICE_INFO_RESULT    = 54;
}
