/*
 * Catches uncaught exceptions and writes each one to a timestamped text file in the app's log
 * folder. The file holds app and device details, the stack trace and the tail of logcat. Control
 * then passes to the handler that was the default when the class loaded. Construction reads
 * version and device details, starts a background thread that deletes log files older than five
 * days, and registers for account changes. Account callbacks keep currentAccount up to date for
 * use at crash time.
 */
package com.tencent.padqq.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.format.Time;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.global.AccountManager;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ExceptionHandler implements AccountManager.AccountChangeObserver,Thread.UncaughtExceptionHandler {
	public static String TAG = "QQ_HD";
	  private static final String LINE_SEPARATOR = System  
	            .getProperty("line.separator");
	    private static final String SD_PATH = Environment  
	            .getExternalStorageDirectory().getAbsolutePath();  
	    private static final SimpleDateFormat FILENAME_FORMAT = new SimpleDateFormat(  
	            "yyyyMMdd-HHmmss", Locale.CHINESE); 
	    /**
	     * Maximum age of a log file in milliseconds: 432,000,000 / 86,400,000 = 5 days.
	     */
	    private static final long LOG_OUT_TIME = 432000000l;
	    /**
	     * Upper limit on the number of logcat characters copied into one crash file.
	     */
	    private static final int MAX_LOG_MESSAGE_LENGTH = 200000;
	    
	    // System default UncaughtException handler
	    private static final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
	    
	    private String versionName;
	    private int versionCode ;
	    private String model ;
	    private String sdkVersion ;
	    private String currentAccount;
		
		/**
		 * If getPackageInfo throws, the version fields stay null and 0 and the cleanup thread
		 * never starts. Observer registration runs either way, so the account manager must be
		 * ready before construction.
		 */
		public ExceptionHandler(Context c) {
			  PackageManager pm = c.getPackageManager();   
	          
		        try {   
		            PackageInfo pi = pm.getPackageInfo(c.getPackageName(), 0);   
		            versionName = pi.versionName;  
		            versionCode = pi.versionCode ;
		            model = android.os.Build.MODEL;  
		            sdkVersion = android.os.Build.VERSION.SDK;  
		            new Thread(){

						@Override
						public void run() {
							deleteOldLogs();
						}
		            	
		            }.start();
		        } catch (Exception e) {   
		            e.printStackTrace();
		        }  
		        AccountManager accountManager = GlobalFrameManager.getInstance().getAccountManager();
		        accountManager.addObserver(this);
		    }
		
		/**
		 * Runs on its own thread. It deletes plain files in the log folder that were last modified
		 * before the cutoff and leaves subfolders alone. If the folder is missing, listFiles
		 * returns null and nothing happens.
		 */
		final void deleteOldLogs() {  	  	
    	File logDir = new File(AppFilePaths.LOG_DIR);
        try {
        	long currentTime = System.currentTimeMillis();
            File[] logFiles = logDir.listFiles(new FileFilter() {
            	// The cutoff is fixed once per scan. For example, a file last modified six days
            	// ago is deleted, and one modified four days ago is kept.
            	long keepTime =  currentTime - LOG_OUT_TIME;
            	@Override
            	public boolean accept(File pathname) {
            		if(pathname.isFile() && pathname.lastModified() < keepTime )
            			return true;
            		return false;
            	}
            });
            if(logFiles != null)
	            for(File f:logFiles)
	            {
	            	f.delete();
	            }
        } catch (Exception e) {   
            e.printStackTrace();
        }  
       
    }
		
	/**
	 * "logcat -d" dumps the current log buffer and exits, so reading stops at end of stream. On an
	 * IOException, the lines read so far are returned.
	 */
	public StringBuilder readLogcat() {
		StringBuilder log = new StringBuilder();
	        try {
	            ArrayList<String> commandLine = new ArrayList<String>();
	            commandLine.add("logcat");
	            commandLine.add("-d");
	            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
	            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
	            String line;
	            while ((line = bufferedReader.readLine()) != null) {
	                log.append(line);
	                log.append(LINE_SEPARATOR);
	            }
	        } catch (IOException e) {
	        	QLog.e("TAG getLog failed", e.toString());
	        }
	        return log;
	}
	
		@Override
		public void onAccountSet(String account) {
			currentAccount = account;
		}

		@Override
		public void onAccountChanged(String account) {
			currentAccount = account;
		}
	    
	    @Override  
	    public void uncaughtException(Thread thread, Throwable ex) { 
	    	StringWriter info = new StringWriter();  
	        PrintWriter printWriter = new PrintWriter(info);  
	        ex.printStackTrace(printWriter);  
	        QQLog.i("", "uncaughtException");
	        try {   
	            

	            File dir = new File(AppFilePaths.LOG_DIR); 
	            // Creates the log folder if it is missing, in case the cleanup thread or earlier
	            // runs never made it.
	            if (!dir.isDirectory() && !dir.exists()) {
	                dir.mkdirs();  
	            } 
	            Time mtime = new Time(); 
	            mtime.setToNow(); 
	            String time = mtime.format("%Y-%m-%d %H:%M:%S");
	            // Named from the crash time down to the second. FileWriter truncates, so a second
	            // crash within the same second overwrites that file.
	            File logFile = new File(AppFilePaths.LOG_DIR + "/" + FILENAME_FORMAT.format(new Date(System.currentTimeMillis())) + ".txt");
	            logFile.createNewFile();
	            BufferedWriter buw = new BufferedWriter(new FileWriter(logFile));  
	            buw.write("\t\r\n==================LOG=================\t\r\n");
	            buw.write("APP_VERSION:"+ versionName + "|" + versionCode+"\t\r\n");
	            buw.write("PHONE_MODEL:"+ model+"\t\r\n");
	            buw.write("ANDROID_SDK:"+sdkVersion+"\t\r\n");
	            buw.write(time+"\t\r\n");
	            buw.write(info.toString());
	            buw.write("\t\r\n--------------------------------------\t\r\n");
	            buw.flush();
	            
	            // Keep only the last MAX_LOG_MESSAGE_LENGTH characters of logcat
	            StringBuilder logcat = readLogcat();
	            final int sz = logcat.length();
	            // Trims from the front to keep the newest output. For example, 250,000 characters
	            // gives an overflow of 50,000, leaving the last 200,000.
	            final int overflow =  sz - MAX_LOG_MESSAGE_LENGTH;
	            if (overflow > 0) {
	            	logcat.delete(0, overflow);
	            }
	            buw.write(logcat.toString());
	            buw.flush();
	            buw.close();
	            
	            if(currentAccount != null) {
	            }
	            
	            QQLog.i("", "uncaughtException finish");      
	        } catch (Exception e) { 
	            e.printStackTrace();
	        }  
	        // Hands the exception on so the platform's usual crash handling still runs after the
	        // file is written.
	        if (defaultHandler != null) {
	            defaultHandler.uncaughtException(thread, ex);
	        }
	    }  
	}
