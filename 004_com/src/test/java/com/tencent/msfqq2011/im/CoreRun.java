package com.tencent.msfqq2011.im;

import static org.junit.Assert.assertTrue;

import com.tencent.padqq.app.process.QQAppProxy;

import java.security.MessageDigest;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The client core as the app builds it (QQAppProxy.QQCore) with its local service running, against a fresh server
 * stand-in loaded from its data file.
 */
final class CoreRun {

	static MsfQQ start() {
		StubServer.reset();
		Robolectric.setupService(MobileQQService.class);
		return QQAppProxy.QQCore;
	}

	static void logIn(MsfQQ core, String uin, String password) throws Exception {
		core.getServiceHelper().changeUinAndLogin(uin, MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")), 15000, false, 0);
	}

	/** Runs the main looper while the core's and the server's threads work, until done holds (or fails after 20 s). */
	static void await(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!Boolean.TRUE.equals(done.call())) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}
}
