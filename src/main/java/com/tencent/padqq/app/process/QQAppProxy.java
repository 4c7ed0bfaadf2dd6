/*
 * Sets up the main process. onCreate starts the native voice engine, binds the video service on
 * supported devices, starts MobileQQService, passes one CoreGlobalProcessor to GlobalFrameManager
 * and the static QQCore, and starts the static auto-run controller. switchAccount,
 * getEnabledTroopIds and exitApp rely on those statics being set. Music and ringtone use separate
 * MediaPlayer instances, created lazily and reset before each new sound. Background work goes to a
 * two-thread pool, and exitApp stops the services and ends the process.
 */
package com.tencent.padqq.app.process;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.tencent.feedback.eup.ExceptionUpload;
import com.tencent.msfqq2011.im.MobileQQService;
import com.tencent.msfqq2011.im.MsfQQ;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.msfqq2011.msf.BaseStateObserver;
import com.tencent.padqq.app.ApplicationProxyInterface;
import com.tencent.padqq.app.EUPHandler;
import com.tencent.padqq.app.ExceptionHandler;
import com.tencent.padqq.app.QQAutomaticRun;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.global.CoreGlobalProcessor;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.video.VideoController;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.sync.AccountSyncHelper;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qq.video.NativeGipsVoiceEngine;
import com.tencent.qq.video.VcController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import com.tencent.padqq.R;

public class QQAppProxy implements ApplicationProxyInterface {

	public static final String LOG_TAG = "QQlite";
	public static final long[] VIBRATOR_PATTERN = new long[] { 100, 200, 200,200, 100 };

	public static final String TAG = "QQApplication";

	/**
	 * Static and assigned only in onCreate, so it is null until then and shared by every instance.
	 */
	public static QQAutomaticRun mQQAutoRunController = null;
	public static MsfQQ QQCore;
	private ServiceConnection serviceConnection;
	private boolean isBound;
	/**
	 * This class never assigns it; getVideoService returns whatever it holds after asking for a
	 * bind.
	 */
	static VcController mBoundService = null;

	private MediaPlayer ringPlayer;
	private MediaPlayer musicPlayer;
	BaseStateObserver stateObserver;
	private Handler handler;
	private Message message;
	private BaseApplication application;

	private String appName = "";

	/**
	 * executeTask and getExecutor both use this pool, so at most two tasks run at once and the
	 * rest wait in its queue.
	 */
	private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(2,new PoolThreadFactory(this));

	private boolean isReady = false;
	private VideoController videoController = null;

	/**
	 * Created during field initialisation, before the constructor sets application, so the
	 * callbacker gets a proxy whose application is still null at that moment.
	 */
	HelperCallbacker callbacker = new QQCallbacker(this);

	public QQAppProxy(BaseApplication application, String appName) {
		this.application = application;
		this.appName = appName;
	}

	// 设置测试服务器列表
	public static void initServer(String[] servers) {
		// The test helper is reached by reflection, so this compiles and runs without it. A
		// missing class prints a stack trace; a missing method or a failed call is ignored.
		// isUseDebugSso is set before the invoke, so it stays true even if the invoke then throws.
		try {
			Class myClass = Class.forName("com.tencent.qphone.base.util.TestHelper");// 获取Class对象
			if (myClass != null) {
				Method myMethod = myClass.getMethod("changeServiceList",new Class[] { String[].class });// 获取方法
				BaseConstants.isUseDebugSso = true;// 设置使用测试策略
				// The receiver is null because changeServiceList is static, and the array is
				// wrapped in an Object[] so it goes in as one argument.
				myMethod.invoke(null, new Object[] { servers });
				QLog.v(TAG, "TEST Server List Succ!");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException ex) {
		} catch (Exception e1) {
		}
	}

	public static boolean isnetSupport() {

		return BaseApplication.isNetSupport();
	}

	/**
	 * The completion and error listeners receive this proxy so they can act on its players.
	 */
	private void initMusicPlayer() {
		musicPlayer = new MediaPlayer();
		musicPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		musicPlayer.setOnCompletionListener(new MusicCompletionListener(this));
		musicPlayer.setOnErrorListener(new MusicErrorListener(this));
	}

	private void initRingPlayer() {
		ringPlayer = new MediaPlayer();
		ringPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		ringPlayer.setOnCompletionListener(new RingCompletionListener(this));
		ringPlayer.setOnErrorListener(new RingErrorListener(this));
	}

	private void initServiceConnection() {
		serviceConnection = new VideoServiceConnection(this);
	}

	@Override
	public void onCreate() {
		// The native voice engine is initialised first; onDestroy terminates it.
		NativeGipsVoiceEngine.NativeInit(application);
		// The controller is created once; the video service is bound only when it reports the
		// device as supported.
		if(videoController==null){
			videoController = new VideoController(QQAppProxy.this);
		}
		if(videoController!=null && videoController.isDeviceSupported()) {
			bindVideoService();
		}
		application.startService(new Intent(application, com.tencent.msfqq2011.im.MobileQQService.class));
		CoreGlobalProcessor processor = new CoreGlobalProcessor(this);
		GlobalFrameManager.getInstance().setApplication(application);
		GlobalFrameManager.getInstance().setCoreProcessor(processor);
		QQCore = new MsfQQ(this, processor);
		initRingPlayer();
		AccountSyncHelper.registerAccountSyncReceiver();
		mQQAutoRunController = new QQAutomaticRun(this);
		mQQAutoRunController.start();
		// A failure to refresh the upload service list is only logged, and startup continues.
		try {
			QQCore.getServiceHelper().referUploadServiceList(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// If installing the crash-upload handler or initialising it throws, the plain default
		// uncaught-exception handler is used instead.
		try {
			ExceptionUpload.setYourUncaughtExceptionHandler(new ExceptionHandler(application));
			EUPHandler.initEup(application);
		} catch (Exception e) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(application));
			e.printStackTrace();
		}

		// The user id is tagged only when an account is stored under "currentAccount" in
		// HD_CONFIG.
		SharedPreferences settings = application.getSharedPreferences("HD_CONFIG", Context.MODE_PRIVATE);
		String uin = settings.getString("currentAccount", null);
		if (uin != null)
			EUPHandler.setUserId(uin);	
	}

	public void playMusic(int posId, boolean loop) {
		QQLog.v(LOG_TAG, "mediaPalyerStart");

		// A request made while music is already playing is ignored, not restarted.
		if (!(musicPlayer != null && musicPlayer.isPlaying())) {
			try {
				if (musicPlayer == null) {
					initMusicPlayer();
				} else {
					if (musicPlayer.isPlaying()) {

						musicPlayer.stop();
					}
					// reset returns an existing player to its idle state, which MediaPlayer
					// requires before setDataSource can be called again.
					musicPlayer.reset();
				}
				AssetFileDescriptor descriptor = application.getApplicationContext().getResources().openRawResourceFd(posId);

				if (descriptor != null) {
					try {
						musicPlayer.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(), descriptor.getLength());
					} finally {
						// The descriptor is closed right after setDataSource, whether or not that
						// call succeeds.
						descriptor.close();
					}
					// prepare blocks until ready; looping is set after start, using the caller's
					// flag.
					musicPlayer.prepare();
					musicPlayer.start();
					musicPlayer.setLooping(loop);

				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the handler and message only; nothing in this class reads them.
	 */
	public void setCallbackHandler(Handler h, Message m) {
		handler = h;
		message = m;
	}

	public void setStateObserver(BaseStateObserver oserver) {
		stateObserver = oserver;
	}

	public void executeTask(Runnable runnable) {
		threadPool.execute(runnable);
	}

	public void startThread(Thread thread) {
		// Starts the caller's thread directly, outside the pool.
		thread.start();
	}

	/**
	 * Does nothing unless initAccount is true. When isSwitchActivity is also true, the
	 * notification and all UI listeners are cleared and exitApp ends the process, so the
	 * onAccountSwitched call below is reached only on the other branch.
	 */
	public void switchAccount(String uid, boolean initAccount,boolean isSwitchActivity) {
		if (initAccount) {
			FaceCache.getInstance(uid).clearCache();
			if (isSwitchActivity) {
				cancelNotification();
				GloabalUiMsgDispatcher.getInstance().clearAllListeners();
				exitApp();
				
			} else {
				GloabalUiMsgDispatcher.getInstance().removeAccountListeners(uid);

			}
			// Needs onCreate to have set mQQAutoRunController.
			mQQAutoRunController.onAccountSwitched(uid);
		}

	}

	/**
	 * Can only switch validate mode on; passing false leaves it unchanged.
	 */
	public void setValidateMode(boolean isValidate) {

		if (isValidate) {

			application.setValidateMode(true);
		}

	}

	/**
	 * A troop counts as enabled unless the account's preferences hold a value other than 1 under
	 * the key account plus troop uin; a missing key defaults to 1. Example: account "100" with
	 * troops 11 and 22, where "10022" is 0, gives ["11"]. It returns null when there are no
	 * troops, none are enabled, or anything throws, including a null QQCore.
	 */
	public String[] getEnabledTroopIds(String account) {

		String[] enableTroops = null;
		List<TroopSelfInfo> list = null;

		try {
			list = QQCore.getDBData(account).getTroopSelfInfos();
			if(list == null || list.size() <= 0)
				return enableTroops;
			
			SharedPreferences sp = application.getSharedPreferences(account,Context.MODE_PRIVATE);
			// Enabled ids are packed at the front and counted in size, then copied into an array
			// of exactly that length.
			enableTroops = new String[list.size()];
			int size = 0;
			for (int index = 0; index < enableTroops.length; index++) {
				String troopid_sv = String.valueOf(list.get(index).troopuin);
				if (sp.getLong(account + troopid_sv, 1) == 1) {
					enableTroops[size] = troopid_sv;
					size++;
				}
			}

			if (size > 0) {
				String[] returns = new String[size];
				for (int index = 0; index < size; index++) {

					returns[index] = enableTroops[index];

				}

				return returns;

			}
			return null;
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	public int getProcessId() {
		
		// AppSetting is initialised on every call before APP_ID is read.
		AppSetting.initSetting(application);
		return AppSetting.APP_ID;
	}

	/**
	 * Scans the nested classes of the platform's internal R for the one named "id" and reads the
	 * named static int field from it. It returns 0 when that class or field is absent, or when
	 * reflection throws.
	 */
	public int getResourceId(String name) {
		int value = 0;
		try {
			Class localClass = Class.forName("com.android.internal.R");
			Class[] arrayOfClass = localClass.getDeclaredClasses();
			int i = arrayOfClass.length;
			for (int j = 0; j < i; j++) {
				Class c = arrayOfClass[j];
				if (!"id".equals(c.getSimpleName()))
					continue;
				Field localField = c.getDeclaredField(name);
				value = localField.getInt(null);
				return value;
			}
		}

		catch (Exception e) {
		}
		return value;
	}

	public void playRingtone(int posId, boolean loop) {
		QQLog.v(LOG_TAG, "mediaPalyerStart");

		// Plays only when neither player is playing, so running music blocks a ringtone.
		if ((!(ringPlayer != null && ringPlayer.isPlaying()))&& (!(musicPlayer != null && musicPlayer.isPlaying()))) {
			try {
				if (ringPlayer == null) {
					initRingPlayer();
				} else {
					if (ringPlayer.isPlaying()) {

						ringPlayer.stop();
					}
					ringPlayer.reset();
				}
				AssetFileDescriptor descriptor = application.getApplicationContext().getResources().openRawResourceFd(posId);

				if (descriptor != null) {
					try {
						ringPlayer.setDataSource(descriptor.getFileDescriptor(),descriptor.getStartOffset(), descriptor.getLength());
					} finally {
						descriptor.close();
					}
					ringPlayer.prepare();
					ringPlayer.start();
					ringPlayer.setLooping(loop);

				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public HelperCallbacker getHelperCallbacker() {
		return callbacker;
	}

	@Override
	public ArrayList getListeners() {

		// A new list on each call, holding the same sub-service name that exitApp stops.
		ArrayList listeners = new ArrayList();
		listeners.add("qqhd.service");
		return listeners;
	}

	@Override
	public synchronized ExecutorService getExecutor() {
		return threadPool;
	}

	@Override
	public BaseApplication getApplication() {

		return this.application;
	}

	@Override
	public void onDestroy() {
		NativeGipsVoiceEngine.NativeTerminate();
		// Clears the notification through GlobalFrameManager after the voice engine is terminated.
		GlobalFrameManager.getInstance().cancelNotification(
				);
		QQLog.i("System.out", "QQApplication onTerminate");

	}

	public int getRingerMode() {
		AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getRingerMode();

	}

	public void cancelNotification() {
		if (application != null) {
			NotificationManager nm = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
			// The resource id of the upgrade layout serves as the notification id; nothing is
			// cancelled when application is null.
			nm.cancel(
					R.layout.notify_upgrade);
		}
	}

	public void exitApp() {

		// Failures while stopping the services are only logged; System.exit(0) runs either way, so
		// this method never returns to its caller.
		ArrayList subListeners = new ArrayList();
		try {
			application.stopService(new Intent(application,
					com.tencent.msfqq2011.im.MobileQQService.class));
			application.stopService(new Intent(application,VcController.class));
			subListeners.add("qqhd.service");
			BaseApplication.StopSubService(subListeners);

		} catch (Exception e) {
			e.printStackTrace();
		}

		System.exit(0);

	}

	public void releaseMusicPlayer() {
		if (musicPlayer != null) {
			musicPlayer.stop();
			// The field is nulled so the next playMusic builds a fresh player through
			// initMusicPlayer.
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	public void stopRingPlayer() {
		if (ringPlayer != null && ringPlayer.isPlaying()) {
			// The player is stopped but kept; playRingtone resets it before reuse.
			ringPlayer.stop();
		}
	}

	/**
	 * Chooses the list for the current connection type and returns a random entry. With "a,b,c",
	 * Math.random() lies in [0,1), so times 3 and truncated it gives index 0, 1 or 2. It returns
	 * null when no list is stored.
	 */
	public String pickServerAddress() {
		SharedPreferences settings = application.getSharedPreferences("HD_CONFIG", Context.MODE_PRIVATE);
		String addService = null;
		// 1 表示 Wi-Fi 连接
		if (BaseApplication.getConnInfo() == 1) {
			addService = settings.getString("serverlist_wifi",null);
		}else{
			addService = settings.getString("serverlist_2g3g", null);
		}
		if (addService != null) {
			String[] items = addService.split(",");
			if (items != null)
				return items[(int) (Math.random() * items.length)];
		}
		return null;
	}

	
	public VcController getVideoService() {
		// Binding is asynchronous, so this can still return null right after bindVideoService.
		if(mBoundService == null) {
			bindVideoService();
		}
		return mBoundService;
	}
	
	/**
	 * Each call creates a new connection, starts the service in an explicitly set package, then
	 * binds with BIND_AUTO_CREATE. isBound records whether bindService accepted the request.
	 */
	void bindVideoService()
	{
		initServiceConnection();
		
		Intent it = new Intent("com.tencent.qq.video.VcController");
		it.setPackage("com.tencent.minihd.qq");
		application.startService(it);
		isBound = application.bindService(it, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	void unbindVideoService() 
	{
		// Unbinds the connection stored by the last bind, stops the service and clears the flag;
		// nothing happens if no bind was accepted.
		if (isBound) {
			
			application.unbindService(serviceConnection);
			
			Intent it = new Intent("com.tencent.qq.video.VcController");
			it.setPackage("com.tencent.minihd.qq");
			application.stopService(it);
			isBound = false;
		}
	}
	
	public VideoController getVideoController()
	{
		// Null until onCreate creates it.
		return videoController;
	}
	

}
