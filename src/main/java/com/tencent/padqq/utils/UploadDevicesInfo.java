/*
 * Reports device details to a statistics server. uploadStat joins a fixed header with the device
 * brand, uin, Wi-Fi MAC address, model, an LC value from AppSetting and the screen size into one
 * pipe-separated line. It encrypts that line with Cryptor, appends the text form to the report URL
 * and queues one POST on the shared HttpCommunicator. Results come back through this object's
 * IProcessor callbacks: a body of "0" ends the upload, while an error on the request or any other
 * body calls retry. Each accepted retry starts a fresh UploadThread and resends at once, and that
 * thread calls retry again after a short sleep while isFinished is false. uploading, uploadDone,
 * uploadAttempts and uploadThread are read and written by the caller's thread, the HTTP callbacks
 * and the upload thread.
 */
package com.tencent.padqq.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.utils.httputils.HttpCommunicator;
import com.tencent.padqq.utils.httputils.HttpMsg;
import com.tencent.padqq.utils.httputils.IProcessor;
import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.util.Cryptor;

public class UploadDevicesInfo implements IProcessor {
    private final static String TAG = "UploadDevicesInfo";
    public final static String DEVICE_MODEL_STAT_SERVER_URL_DEBUG = "http://report-test.example/active/report/login/?LOG=";
    public final static String DEVICE_MODEL_STAT_SERVER_URL = "http://report.example/active/report/login/?LOG=";
    /**
     * retry() returns early once retryCount is above this, so it runs for retryCount 0 through 10,
     * eleven times in all, and after that it does nothing.
     */
    public final static int MAX_RETRY_TIMES = 10;
    /**
     * Upper bound for uploadAttempts in UploadThread. retry() sets uploadAttempts back to 0, so
     * the count only climbs while retry() is refusing calls; three more rounds then end in
     * stopUpload.
     */
    public final static int MAX_UPLOAD_TIMEOUT = 3;
    /**
     * Passed to Thread.sleep, so it is in milliseconds: the upload thread checks isFinished about
     * every 180 ms.
     */
    public final static int TRY_UPLOAD_PEROID = 180;
    public final static String EXIT_CONTROLLER = "exit";

    /**
     * Counts accepted retry() calls. startUpload and stopUpload leave it unchanged, so the
     * MAX_RETRY_TIMES cap spans the whole life of this object.
     */
    int retryCount = 0;

    /**
     * Attempt counter for the running UploadThread; retry() and stopUpload() reset it to 0.
     */
    int uploadAttempts;
    private Thread uploadThread;

    /**
     * isFinished reports this flag; it becomes true on a "0" response or in stopUpload, and
     * startUpload clears it.
     */
    boolean uploadDone = false;
    /**
     * Keeps UploadThread looping; only retry() sets it to true.
     */
    boolean uploading;

    private Context context = null;

    private String uin = "0000";

    /**
     * Screen size as sent in the report: pixels, dpi rounded to two decimals, and the diagonal in
     * inches; filled by getScreenInfo.
     */
    private class ScreenInfo {
        public int width;
        public int height;
        public float xDpi;
        public float yDpi;
        public float inch;
    }

    /**
     * Diagonal in inches from pixel size and dots per inch, or 0 if any input is zero or negative.
     * For example, 1280x800 at 160 dpi on both axes gives 8 and 5 inches, and sqrt(64 + 25) ≈
     * 9.43.
     */
    private float computeDiagonal(int width, int height, float xInch, float yInch) {
        float diagonal = 0.0f;
        
        if (width > 0 && height > 0 && xInch > 0 && yInch > 0) {
            float x = width / xInch;
            float y = height / yInch;
            diagonal = (float) Math.sqrt(y * y + x * x);
        }
        
        return diagonal;
    }
    
    /**
     * Static form of the same diagonal math. It uses only the DisplayMetrics pixel sizes, applies
     * no rounding, and, like getScreenInfo, replaces dpi values outside 100 to 450 with
     * densityDpi.
     */
    public static float getScreenInch(Context that) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = that.getResources().getDisplayMetrics();
        float x = 0;
        float y = 0;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        float xInch = dm.xdpi;
        float yInch = dm.ydpi;
        
        if (!isXYDpiAvailable(xInch, yInch)) {
            xInch = dm.densityDpi;
            yInch = dm.densityDpi;
        }
        
        x = (screenWidth / xInch);
        y = (screenHeight / yInch);
        Double screenInchDouble = Math.sqrt(x * x + y * y);
        return screenInchDouble.floatValue();
    }
    
    /**
     * Returns null when no context is set, which uploadStat turns into zero size fields.
     */
    private ScreenInfo getScreenInfo() {
        ScreenInfo info = null;
        
        if (context != null) {
            info = new ScreenInfo();
            int screenWidth = -1;
            int screenHeight = -1;
            int vWPixels = 0;
            int vHPixels = 0;
            WindowManager winMgr = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = winMgr.getDefaultDisplay();

            try {
                // Any exception from looking up or calling these methods leaves both sizes at -1,
                // and the check below then falls back to DisplayMetrics.
                vWPixels = (Integer) display.getClass()
                        .getMethod("getRawWidth").invoke(display,
                                (Object[]) null);
                vHPixels = (Integer) display.getClass()
                        .getMethod("getRawHeight").invoke(display,
                                (Object[]) null);
                screenWidth = vWPixels;
                screenHeight = vHPixels;
            } catch (Exception ex) {
                // raw size not available, the display metrics are used below
            }

            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            if (screenWidth > 0 && screenHeight > 0) {
                info.width = screenWidth;
                info.height = screenHeight;
            } else {
                info.width = dm.widthPixels;
                info.height = dm.heightPixels;
            }

            float xInch = dm.xdpi;
            float yInch = dm.ydpi;

            // If either axis reports an xdpi/ydpi outside 100 to 450, both axes take densityDpi
            // instead.
            if (!isXYDpiAvailable(xInch, yInch)) {
                xInch = dm.densityDpi;
                yInch = dm.densityDpi;
            }

            // Rounds to two decimals: 149.826 becomes round(14982.6) = 14983, then 149.83.
            xInch = (float) Math.round(xInch * 100) / 100;
            yInch = (float) Math.round(yInch * 100) / 100;

            info.xDpi = xInch;
            info.yDpi = xInch;

            float screenInch = computeDiagonal(info.width, info.height, xInch, yInch);
            // Same two-decimal rounding, so 9.4340 becomes 9.43.
            screenInch = (float) Math.round(screenInch * 100) / 100;
            info.inch = screenInch;
        }
        
        return info;
    }
    
    /**
     * True only when both axes lie within 100 to 450 inclusive.
     */
    private static boolean isXYDpiAvailable(float xDpi, float yDpi) {
        return xDpi <= 450 && xDpi >= 100 && yDpi <= 450 && yDpi >= 100;
    }
    
    public String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }
    
    // placeholder for the 16-byte encryption key
    Short[] cryptKey = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * Keeps the low 8 bits of each Short, so 0xFF (255) becomes -1 as a byte; an empty array gives
     * null, not an empty byte array.
     */
    private static byte[] unsignedChars2ByteArray(Short[] shortArray) {
        byte[] bytes = null;

        if (shortArray.length > 0) {
            bytes = new byte[shortArray.length];

            for (int i = 0; i < shortArray.length; i++) {
                bytes[i] = shortArray[i].byteValue();
            }
        }

        return bytes;
    }

    private static UploadDevicesInfo instance = null;
    private final boolean verbose = false;
    private final String successResult = "result=0";
    private final String failureResult = "result=1";

    private HttpMsg requestMsg = null;
    private HttpCommunicator communicator = null;
    
    /**
     * Guards only the check-and-interrupt of the old thread in retry; the new thread is assigned
     * outside it.
     */
    private Object threadLock = new Object();

    /**
     * Takes the communicator from QQAppProxy.QQCore and builds one HttpMsg with an empty URL and
     * this object as its processor. Every later send reuses that message, and the callbacks match
     * results to it with equals.
     */
    public UploadDevicesInfo(Context context, String uin) {
        communicator = QQAppProxy.QQCore.getHttpCommunicator();

        if (requestMsg == null) {
            requestMsg = new HttpMsg("", new byte[] {}, this, true);
        }
        this.context = context;
        this.uin = uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    /**
     * Only errors for this object's own request trigger a retry; other errors are logged and
     * ignored.
     */
    @Override
    public void onError(HttpMsg arg0, HttpMsg arg1) {
        QLog.v(TAG, " handleError");
        
        if (requestMsg != null && requestMsg.equals(arg0)) {
            retry();
        }
    }

    @Override
    public void onInfo(String arg0) {
    }

    /**
     * Handles the reply to the report request and tells the UI whether it succeeded.
     */
    @Override
    public void onResponse(HttpMsg arg0, HttpMsg arg1) {
        QLog.v(TAG, " decode msg");

        if (requestMsg != null && requestMsg.equals(arg0)) {
            byte bs[] = arg1.getResponseData();

            if (bs != null) {
                // The body is decoded as UTF-8 and trimmed; only the exact text "0" counts as
                // success, and anything else, including an empty body, sets result to false.
                String ss = PkgTools.utf8Byte2String(bs, 0, bs.length);
                ss.toLowerCase();
                ss = ss.trim();

                boolean result = true;

                if (ss.equals("0")) {
                    // stopUpload sets uploadDone, which also stops the retry check at the end of
                    // this method from firing.
                    stopUpload();
                    uploadDone = true;
                    instance = null;
                } else {
                    result = false;
                }
                
                // The outcome goes to the UI as message what 54, with a boolean "result" in its
                // Bundle, addressed by uin.
                Message uiMessage = Message.obtain();
                
                uiMessage.what = 54;
                
                Bundle bundle = new Bundle();
                
                bundle.putBoolean("result", result);
                
                uiMessage.setData(bundle);
                
                GloabalUiMsgDispatcher.getInstance().sendUiMessage(
                        uin, uiMessage);
                
                QLog.v(TAG, "[fetch response msg]" + ss);
            }
        }
        
        // Reached for any response that did not succeed, including one for another HttpMsg or one
        // with no body, so those cases also cause a retry.
        if (!uploadDone) {
            if (requestMsg != null) {
                retry();
            }
        }
    }

    /**
     * Only logs the status and always returns true.
     */
    @Override
    public boolean onStatusChanged(HttpMsg arg0, HttpMsg arg1, int arg2) {
        QLog.v(TAG, "statusChanged status:" + arg2);
        return true;
    }

    /**
     * Watchdog started by each retry(): every TRY_UPLOAD_PEROID ms it checks the processor and
     * calls retry() again while the upload is unfinished.
     */
    private class UploadThread extends Thread {
        private IProcessor processor;
        private String threadName;

        public UploadThread(IProcessor proer, String tn) {
            processor = proer;
            threadName = tn;
        }

        public void run() {
            if (verbose) {
                QLog.v(TAG, " UploadThread Start! " + threadName);
            }

            while (uploading && uploadAttempts < MAX_UPLOAD_TIMEOUT) {
                try {
                    sleep(TRY_UPLOAD_PEROID);
                    if (processor == null) {
                        break;
                    }
                    if (!processor.isFinished()) {
                        uploadAttempts++;
                        // retry() normally interrupts this thread and starts another, so the next
                        // sleep throws and this thread exits. When retry() refuses the call, this
                        // thread keeps running and uploadAttempts keeps rising.
                        processor.retry();

                        if (verbose) {
                            QLog.v(TAG, "Try Retry " + uploadAttempts);
                        }
                    }

                } catch (InterruptedException e) {
                    QLog.printStackTrace(TAG, e);
                    break;
                }
            }

            if (verbose) {
                QLog.v(TAG, " UploadThread Stopped! ");
            }

            if (uploadThread != null)
                uploadThread = null;

            // Gives up only when the loop ran out of attempts while still marked uploading, for
            // example after three refused retries.
            if (uploading && uploadAttempts >= MAX_UPLOAD_TIMEOUT) {
                if (processor != null) {
                    processor.stopUpload();
                }
            }
        }
    }

    /**
     * Clears both flags and sends once. No UploadThread starts here, so resends begin only when an
     * error or an unsuccessful response calls retry.
     */
    @Override
    public void startUpload() {
        uploadDone = false;
        uploading = false;
        uploadStat();
    }

    /**
     * uploadAttempts is reset only when a live thread that is not yet interrupted is found and
     * interrupted.
     */
    @Override
    public void stopUpload() {
        uploadDone = true;
        uploading = false;

        // interrupt thread
        if (uploadThread != null
                && uploadThread.isAlive()
                && !uploadThread.isInterrupted()) {
            uploadThread.interrupt();
            uploadThread = null;
            uploadAttempts = 0;
        }
    }

    @Override
    public boolean isFinished() {
        return uploadDone;
    }

    /**
     * Each accepted call resets the attempt counter, interrupts any running UploadThread, starts a
     * new one and sends the request again right away.
     */
    @Override
    public void retry() {
        if (retryCount > MAX_RETRY_TIMES)
            return;

        retryCount++;
        uploadAttempts = 0;
        
        synchronized (threadLock) {

            if (uploadThread != null)
                if (uploadThread.isAlive() && !uploadThread.isInterrupted()) {
                    uploadThread.interrupt();
                   
                }
        }

        uploadThread = new UploadThread(this, TAG);
        uploadThread.start();
        uploading = true;
        uploadStat();
    }

    /**
     * Builds and queues the report; with no request message or no context it calls stopUpload
     * instead.
     */
    protected void uploadStat() {
        QLog.v(TAG, " uploadStat");
        
        if (requestMsg != null && context != null) {
            String versionName = "QQHD";

            PackageManager pm = this.context
                    .getPackageManager();

            try {
                PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);

                versionName = packInfo.versionName + "."
                        + packInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            versionName = versionName.replace(' ', '_');

            // LC takes the release value only when AppSetting.APP_ID equals the constant checked
            // here; any other app id gets the debug value.
            String LC = AppSetting.APP_ID == 537035708 ? String
                    .valueOf(AppSetting.RELEASE_LC)
                    : String.valueOf(AppSetting.DEBUG_LC);
            
            // Spaces in brand and model become underscores, and '|' separates the fields of the
            // report line.
            String doeviceModel = getDeviceModel().replace(' ', '_');
            
            // Field order: fixed header, brand, uin, MAC address, model, '0', "2.0", LC; the
            // screen fields are appended next.
            String oriData = "10004,statis||QQHD|" + getDeviceBrand().replace(' ', '_') + "|" + uin + "|" + 
                             getMacAddress() + "|" + doeviceModel + "|" + '0' + "|" + "2.0" + "|" + LC;
            
            QLog.v(TAG, oriData);
            
            ScreenInfo info = getScreenInfo();
            
            if (info != null) {
                // Appends width, height and diagonal inches, each followed by '|'; without screen
                // info all three are 0.
                oriData += "|" + info.width + "|" + info.height + "|" + info.inch + "|";
            } else {
                oriData += "|" + 0 + "|" + 0 + "|" + 0 + "|";
            }
            
            // String.getBytes() with no argument uses the platform default charset.
            byte[] btStream = oriData.getBytes();

            Cryptor qqCryptor = new Cryptor();
            // The bytes are encrypted with Cryptor under cryptKey, and PkgTools.toHexStr turns the
            // ciphertext into text for the URL query after LOG=.
            byte en_btStream[] = qqCryptor.encrypt(btStream, UploadDevicesInfo
                    .unsignedChars2ByteArray(cryptKey));
            
            String base64 = PkgTools.toHexStr(en_btStream);
            
            String url = DEVICE_MODEL_STAT_SERVER_URL + base64;
            requestMsg.setUrl(url);
            requestMsg.setContentType("application/x-www-form-urlencoded");
            requestMsg.setRequestMethod("POST");
            requestMsg.setPriority(5);
            
            // The same HttpMsg instance is queued on every send, which lets the callbacks match
            // results with equals.
            communicator.addMessage(requestMsg);
        } else {
            stopUpload();
        }
    }
    
    /**
     * MAC address of the current Wi-Fi connection, read through the WIFI_SERVICE system service;
     * needs a non-null context.
     */
    public String getMacAddress() {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

}
