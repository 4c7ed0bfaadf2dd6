package com.tencent.padqq.app.constants;

public interface AppConstants$ChatBackground {
        public static final String SHARED_PREFERENCES_ALBUM_NAME = "chat_bg_album";
        /**
         * Prefix ending in an underscore, so a per-chat name can be appended; "defBg" selects the
         * default background.
         */
        public static final String SHARED_PREFERENCES_SETTING_NAME = "chat_bg_";
        public static final String KEY_UNIFORM_BG = "uniform";
        public static final String VALUE_DEFAULT_BG = "defBg";
        /**
         * Package names for the low-density and high-density background image sets.
         */
        public static final String STR_PKG_NAME_LDPI = "HDMiniChatPic_ldpi";
        public static final String STR_PKG_NAME_HDPI = "HDMiniChatPic";
        public static final String PIC_SUFFIX = ".bg";
    }
