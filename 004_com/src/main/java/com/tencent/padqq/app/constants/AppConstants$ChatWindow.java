package com.tencent.padqq.app.constants;

public interface AppConstants$ChatWindow {
        /**
         * Key strings for the chat window's arguments. The values differ from the field names, so
         * use these constants rather than literals.
         */
        public static final String SELF_UIN = "account";
        public static final String FRIEND_UIN = "chatuin";
        public static final String FRIEND_TYPE = "chattype";
        public static final String FRIEND_TITLE = "chattitle";
        public static final String TROOP_CODE = "tmp_talk_troop_uin";
    }
