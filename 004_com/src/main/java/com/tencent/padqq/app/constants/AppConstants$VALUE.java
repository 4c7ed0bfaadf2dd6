package com.tencent.padqq.app.constants;

/**
 * Conversation type codes, compared by value: 0 and 1, then 1000 to 1004, then 2000. Each code
 * must stay unique.
 */
public interface AppConstants$VALUE {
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
