/*
 * Decides the running build's app id from the package signature, then uses it to pick the LC
 * string and to fill one field of the channel report. That report is a pipe-separated line built
 * from a channel.ini asset, the current time, the device id and the uin. Call initSetting first:
 * APP_ID starts at 0, so getLC returns DEBUG_LC and getChannelReports prints 0 until it has run.
 * The app id and the channel id are kept in static fields once set.
 */
package com.tencent.padqq.app.constants;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.tencent.padqq.utils.MD5;

import java.io.IOException;
import java.io.InputStream;

public class AppSetting {
    public final static boolean isDebugVersion = 
        true;
    public final static boolean isDebugServer = 
        true;
    
    public final static String buildNum = "0251";
    
    public final static String ProductID = "130";
    
    public final static int DEBUG_APP_ID     = 537035084;
    
    public final static int RELEASE_APP_ID   = 537035708;
    
    /**
     * A value of 0 means the id has not been decided yet; initSetting replaces it.
     */
    public static int APP_ID = 0;
    
    private static String mIsInRom = "N";
    private static String mChannelId = null;
    
    public static String DEBUG_LC = "DEBUG_LC_PLACEHOLDER";
    public static String RELEASE_LC = "RELEASE_LC_PLACEHOLDER";
    public final static String getLC() {
        // Any other APP_ID, including the initial 0, yields DEBUG_LC.
        if (APP_ID == AppSetting.RELEASE_APP_ID) {            
            return RELEASE_LC;
        }
        return DEBUG_LC;
    }
    
    public static int initSetting(Context context) {
        if (AppSetting.APP_ID == 0) {
            String androidMarketRev = context.getPackageName();
            PackageInfo packageInfo;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(androidMarketRev, PackageManager.GET_SIGNATURES);
                // Only a package with exactly one signature is classified. Otherwise APP_ID stays
                // 0 and the next call tries again.
                if (packageInfo.signatures.length == 1) {
                    Signature[] signatures = packageInfo.signatures;
                    String md5 = MD5.toMD5(signatures[0].toCharsString());
                    String md5Release = "83e689e5e0fe4ea3cf92ba624b81b8e7";
                    // The signature digest is lowercased and compared with a fixed lowercase
                    // digest. Any mismatch selects the debug id.
                    if (!md5.toLowerCase().equals(md5Release)) {
                        APP_ID = DEBUG_APP_ID;
                    } else {
                        APP_ID = RELEASE_APP_ID;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        
        return AppSetting.APP_ID;
    }
    
    public static String inputStreamToString(InputStream is) throws IOException{
        StringBuffer outputBuffer = new StringBuffer();
        byte[] b = new byte[64];
        int n;
        // Reads to the end of the stream in 64-byte chunks and decodes each chunk with the
        // platform default charset. The stream is not closed here; getChannelID closes it.
        while ((n = is.read(b)) != -1) {
            outputBuffer.append(new String(b, 0, n));
        }
        return outputBuffer.toString();
    }
    
    private static String getChannelID(Context context) {
        if (mChannelId == null) {
            try {
                String[] strFileNames = context.getAssets().list("");
                int i = 0;
                // A linear search that stops on a match or past the end, so i < length afterwards
                // means the file was found. An empty asset list makes the first lookup throw, and
                // the catch turns that into channel "0".
                while (!strFileNames[i].equals("channel.ini")) {
                    i++;
                    if (i >= strFileNames.length) {
                        break;
                    }
                }
                if (i < strFileNames.length) {
                    InputStream isUpdate = context.getAssets().open("channel.ini");
                    String version = inputStreamToString(isUpdate);
                    isUpdate.close();
                    if (version != null) {
                        version = version.trim();
                        // The first 8 characters of the trimmed text are dropped. For example, 12
                        // characters leave a 4-character id. Text of 8 characters or fewer leaves
                        // mChannelId null.
                        if (version.length() > 8) {
                            mChannelId = version.substring(8);
                        }
                    }
                }
            } catch (Exception e) {
                // The fallback "0" is cached, so later calls never retry the read.
                e.printStackTrace();
                mChannelId = "0";
            }
        }
        
        // Stays null when channel.ini is absent, so each call searches the assets again.
        return mChannelId;
    }
    
    public static String getChannelReports(Context context, String uin) {
        String strChannelID = AppSetting.getChannelID(context);
        String strHanddleID = "";
        // A report needs a channel id of at least 2 characters. The 1-character fallback "0"
        // therefore yields null.
        if (null != strChannelID && strChannelID.length() >= 2) {            
            // 拼凑统计信息
            StringBuffer channelInfo = new StringBuffer();
            // The line has 11 fields: time|QQHD|device|channel|||||uin|appId|mIsInRom, with four
            // empty fields after the channel.
            Time now = new Time();
            now.setToNow(); 
            channelInfo.append(now.format("%Y-%m-%d %H:%M:%S") + "|");
            channelInfo.append("QQHD|");
            try {
                TelephonyManager tMgr =(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // A failure here leaves the device field empty rather than aborting the report.
                strHanddleID = tMgr.getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
                strHanddleID = "";
            }
            channelInfo.append(strHanddleID + "|");
            channelInfo.append(mChannelId + "|");
            channelInfo.append("|");
            channelInfo.append("|");
            channelInfo.append("|");
            channelInfo.append("|");
            channelInfo.append((uin == null ? "" : uin) + "|");
            channelInfo.append(APP_ID + "|");
            // This is always "N", since the private field is never reassigned.
            channelInfo.append(mIsInRom);
            
            return channelInfo.toString();
        }
        
        return null;
    }
}
