package com.tencent.padqq.app.constants;

public interface AppConstants {
    public static final String APP_NAME = "QQ HD";
    public static final String APP_CONFIG = "HD_CONFIG";
    public static final String CONFIG_UPLOAD_DEVICE_INFO = "uploadDeviceInfo";
    
    /**
     * Fixed account number and display name of the official account; both are used as plain
     * strings, not parsed.
     */
    public static final String OFFICIAL_ACCOUNT = "2301644683";
    public static final String OFFICIAL_NAME = "QQ团队";
    
    /**
     * Fixed UINs for built-in entries; the three values are consecutive and must stay distinct
     * from each other.
     */
    public static final long ADD_FRIENDS_UIN = 9998;
    public static final long LBS_HELLO_UIN = 9999;
    public static final long SYSTEM_MSG_UIN = 10000;
    
    public static final int LBS_MAX_MSG_SIZE = 500;
    
    public static final String ACCOUNT_TAG = "_ID_";
    public static final String SERVICE_ID = "qqhd.service";
    /**
     * Negative ids for the built-in groups; each must stay distinct.
     */
    public static final int GROUP_ONLINE_ID = -1000;
    public static final int GROUP_STRANGER_ID = -1001;
    public static final int GROUP_BLACK_LIST_ID = -1002;
    
    public static final String FLOW_TYPE = "request_flow_type";
}
