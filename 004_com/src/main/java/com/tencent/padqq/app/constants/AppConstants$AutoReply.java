package com.tencent.padqq.app.constants;

public interface AppConstants$AutoReply {
        public static final String SHARED_PREFERENCES_AUTO_REPLY = "autoReply";
        /**
         * Both keys end in an underscore, ready for a suffix to be appended.
         */
        public static final String KEY_AUTO_REPLY_INDEX = "idx_";
        public static final String KEY_AUTO_REPLY_BODY = "body_";
        
        public final static int UNIQUE_CODE = 3000;
    }
