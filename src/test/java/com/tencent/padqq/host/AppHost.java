/*
 * Runs the app under Robolectric as device and user. start() prepares the device and launches the
 * manifest's launcher activity. The stack list holds activity controllers, and requests holds, at
 * the same index, the request each one was started for (null when none), so the two lists are
 * always pushed and removed together. After each user action, settle() runs the main looper,
 * draws, and routes pending service starts, activity starts and finishes until nothing moves.
 * inBackground records that home() has already stopped the top screen, and services maps class
 * names to service controllers so each service is created once.
 */
package com.tencent.padqq.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host under Robolectric: starts the manifest's launcher screen, starts the activities
 * and services the app asks for, and drives the screen on top (tap, long tap, type, keys, menu).
 */
public class AppHost {
	/**
	 * Back stack, oldest first; top() returns the last entry.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Entry i is the request that started stack[i] for a result, or null. routeFinishes uses it to
	 * hand stack[i]'s result to stack[i-1].
	 */
	private final List<ShadowActivity.IntentForResult> requests = new ArrayList<ShadowActivity.IntentForResult>();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by home() and cleared by the next launch. While it is set the top screen is already
	 * stopped, so launch does not pause it again, and a single-top reuse restarts it first.
	 */
	private boolean inBackground;
	/**
	 * Keyed by class name. device() fills it with manifest services and startService adds the
	 * rest, so a service started twice reuses one instance.
	 */
	private final java.util.Map<String, ServiceController<? extends Service>> services = new java.util.HashMap<String, ServiceController<? extends Service>>();

	/**
	 * The device: a signed package, a mounted storage card, a media player that plays any sound, a position (system property host.location, "lat,lng"), and the
	 * manifest's services created so that the app can start and bind them.
	 */
	@SuppressWarnings("unchecked")
	private void device() {
		// getPackageInfo can throw NameNotFoundException, which is rethrown as an
		// IllegalStateException because the app cannot be hosted without its own package.
		try {
			ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
			// Registers 1048576 blocks of which 524288 are free and available, so free-space
			// checks on the card find room.
			org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
			// an AMR clip plays as long as its 20 ms frames (32 bytes each) last, a sound of the app's own a minute
			ShadowMediaPlayer.setMediaInfoProvider(source -> {
				// The player's data source path is read by reflection from its dataSource field.
				java.io.File f = new java.io.File(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource")));
				// A 3206-byte file gives (3206 - 6) / 32 * 20 = 2000 ms. A very short file still
				// plays 20 ms, and a source that is not a file plays 60000 ms.
				return new ShadowMediaPlayer.MediaInfo(f.isFile() ? (int) Math.max(20, (f.length() - 6) / 32 * 20) : 60000, 0);
			});
			// Gives the package one signature, so code that reads the package's signatures finds
			// one.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature("00") };
			// Uses a fixed default when the property is unset. A value without a comma fails on
			// at[1].
			String[] at = System.getProperty("host.location", "22.54,114.06").split(",");
			LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
			// Both providers get the same fix with the current time, so whichever provider the app
			// asks for returns a recent position.
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location loc = new Location(provider);
				loc.setLatitude(Double.parseDouble(at[0]));
				loc.setLongitude(Double.parseDouble(at[1]));
				loc.setTime(System.currentTimeMillis());
				shadowOf(lm).setLastKnownLocation(provider, loc);
			}
			// a tablet without a SIM card
			shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
			// its location providers are on (the app reads the setting)
			android.provider.Settings.System.putString(app.getContentResolver(), android.provider.Settings.System.LOCATION_PROVIDERS_ALLOWED, "gps,network");
			for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
				Class<? extends Service> cls;
				try {
					// Manifest services whose class is not on the test classpath are skipped.
					cls = (Class<? extends Service>) Class.forName(info.name);
				} catch (ClassNotFoundException e) {
					continue;
				}
				ComponentName cn = new ComponentName(info.packageName, info.name);
				Intent intent = new Intent().setComponent(cn);
				// Created before the app's first screen and kept in services, so startService
				// later reaches this same instance.
				ServiceController<? extends Service> c = Robolectric.buildService(cls, intent).create();
				services.put(info.name, c);
				// onBind is called directly to get the binder to register for bindService. A null
				// binder leaves the service started only.
				IBinder binder = c.get().onBind(intent);
				if (binder != null) {
					shadowOf(app).setComponentNameAndServiceForBindService(cn, binder);
					// the app bound it while starting, before the service was there
					for (android.content.ServiceConnection bound : shadowOf(app).getBoundServiceConnections())
						bound.onServiceConnected(cn, binder);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public void start() {
		// The device has to be prepared before the launcher activity is created, because that
		// activity's setup may already read the state device() sets up.
		device();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, info.activityInfo.name);
		// -1 means a plain start with no request code, so no result is routed back when this
		// screen finishes.
		launch(main, -1);
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				// With no activity to resolve to, a picture request is answered in place. Any
				// other intent is only printed and dropped.
				if (pictureFor(intent, requestCode))
					return;
				System.out.println("! no screen for " + intent);
				return;
			}
			cn = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			System.out.println("! screen not built: " + cn.getClassName());
			return;
		}
		int flags = intent.getFlags();
		// Searches from the top down for a live instance of the same class; instances that are
		// finishing are ignored.
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().getClass() != cls || stack.get(i).get().isFinishing())
				continue;
			// CLEAR_TOP closes every screen above the match. For example, with the stack [A, B, C]
			// and an intent for B, C is closed.
			if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				while (stack.size() > i + 1)
					close(stack.remove(stack.size() - 1));
			}
			// The match is reused only if it is now on top and the intent asks for single top or
			// clear top. It then gets onNewIntent and resumes instead of a second instance being
			// built.
			if (i == stack.size() - 1 && (flags & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
				if (inBackground)
					stack.get(i).restart();
				inBackground = false;
				stack.get(i).newIntent(intent).resume();
				return;
			}
			// Any other match still gets a new instance on top.
			break;
		}
		// The old top is paused and stopped before the new screen's setup, unless home() already
		// stopped it.
		if (!stack.isEmpty() && !inBackground)
			stack.get(stack.size() - 1).pause().stop();
		inBackground = false;
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		stack.add(c);
		// Pushed in step with the controller so both lists keep the same indexes. A negative
		// request code is stored as null.
		requests.add(requestCode >= 0 ? new ShadowActivity.IntentForResult(intent, requestCode) : null);
		c.setup();
	}

	/** The device's gallery and camera: the picture picked or shot is a small image file written here. */
	private boolean pictureFor(Intent intent, int requestCode) {
		String action = intent.getAction();
		boolean pick = Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action);
		// Only pick, get-content and image-capture intents are answered, and only while a screen
		// is there to take the result.
		if (!pick && !android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || top() == null)
			return false;
		android.net.Uri out = intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// A capture writes to the EXTRA_OUTPUT path when one is given. Otherwise the picture goes
		// to a time-stamped file under DCIM/Camera on the card.
		java.io.File file = out != null ? new java.io.File(out.getPath())
				: new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + System.currentTimeMillis() + ".png");
		file.getParentFile().mkdirs();
		// A 160x120 gradient image: red grows left to right, green grows top to bottom, and blue
		// stays at 0x80.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(160, 120, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 120; y++)
			for (int x = 0; x < 160; x++)
				image.setRGB(x, y, (x * 255 / 160) << 16 | (y * 255 / 120) << 8 | 0x80);
		try {
			javax.imageio.ImageIO.write(image, "png", file);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		// The result is delivered at once and no screen is pushed. A pick returns the file's URI
		// as data; a capture returns no data, because the picture is already at the output path.
		deliver(top(), new ShadowActivity.IntentForResult(intent, requestCode), Activity.RESULT_OK,
				pick ? new Intent().setData(android.net.Uri.fromFile(file)) : null);
		return true;
	}

	/** A result goes to the screen that asked for it: in a roof (an ActivityGroup) that is the screen shown inside. */
	private void deliver(Activity caller, ShadowActivity.IntentForResult request, int resultCode, Intent data) {
		// In an ActivityGroup, the last local record whose activity is set becomes the target.
		Activity child = null;
		if (caller instanceof android.app.ActivityGroup) {
			java.util.List<?> inner = org.robolectric.util.ReflectionHelpers.getField(((android.app.ActivityGroup) caller).getLocalActivityManager(), "mActivityArray");
			for (Object record : inner)
				if (org.robolectric.util.ReflectionHelpers.getField(record, "activity") != null)
					child = org.robolectric.util.ReflectionHelpers.getField(record, "activity");
		}
		if (child == null) {
			// Robolectric's own route delivers the result to the caller's onActivityResult.
			shadowOf(caller).receiveResult(request.intent, resultCode, data);
			return;
		}
		// onActivityResult is protected, so it is called by reflection, declared on
		// Activity.class.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, child, "onActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, resultCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data));
	}

	private void close(ActivityController<? extends Activity> c) {
		// Removes the controller from both lists at the same index. A controller that is not on
		// the stack is still torn down.
		int i = stack.indexOf(c);
		if (i >= 0) {
			stack.remove(i);
			requests.remove(i);
		}
		try {
			// a screen under another one has been paused and stopped already
			if (org.robolectric.util.ReflectionHelpers.<Boolean>getField(c.get(), "mResumed"))
				c.pause();
			if (!org.robolectric.util.ReflectionHelpers.<Boolean>getField(c.get(), "mStopped"))
				c.stop();
			c.destroy();
		} catch (RuntimeException e) {
			System.out.println("! " + e);
		}
	}

	/** The process ends: its process-wide frame, dispatcher, sessions, skin and open databases go with it. */
	public static void endProcess() {
		// Nulling these static instances, and giving DBData an empty helper map, makes the next
		// getInstance build fresh objects, as a restarted process would.
		org.robolectric.util.ReflectionHelpers.setStaticField(com.tencent.padqq.global.GlobalFrameManager.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.tencent.padqq.global.GloabalUiMsgDispatcher.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.tencent.padqq.global.SessionManager.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.tencent.padqq.skin.SkinTheme.class, "instance", null);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.tencent.msfqq2011.im.DBData.class, "dbHelpMap", new java.util.HashMap());
	}

	/** Runs the main looper and waits for the app's worker threads until nothing moves. */
	public void settle() {
		// quiet counts rounds in a row in which nothing happened.
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		int quiet = 0;
		// a screen that never stops moving (a waiting animation) gets ten seconds, not the time of its timers
		long begin = android.os.SystemClock.uptimeMillis();
		// Ends after four quiet rounds in a row or after 400 rounds, whichever comes first.
		for (int round = 0; round < 400 && quiet < 4; round++) {
			looper.idle();
			draw();
			// The non-short-circuit | makes sure finishes are routed even in a round where starts
			// moved something.
			boolean moved = routeStarts() | routeFinishes();
			if (moved || !looper.isIdle()) {
				quiet = 0;
				continue;
			}
			// Worker threads are still running: the round does not count as quiet, and settle
			// waits 50 ms. An interrupt ends settle at once.
			if (busy()) {
				quiet = 0;
				if (!sleep())
					return;
				continue;
			}
			// A delayed main-looper task is reached by advancing the clock only if it is due
			// within 5 s and no more than 10 s after settle began. For example, with begin=1000,
			// now=1200 and next=3000, the looper idles 1800 ms.
			Duration next = looper.getNextScheduledTaskTime();
			long now = android.os.SystemClock.uptimeMillis();
			if (next.toMillis() > 0 && next.toMillis() - now < 5000 && next.toMillis() - begin <= 10000) {
				looper.idleFor(Duration.ofMillis(Math.max(1, next.toMillis() - now)));
				quiet = 0;
				continue;
			}
			// Nothing is pending, so the round is quiet. The 50 ms pause gives other threads time
			// to post work.
			quiet++;
			if (!sleep())
				return;
		}
	}

	/** The display: draws the screen on view whenever part of it was invalidated. */
	private void draw() {
		View root = root();
		// Draws only when the view is dirty and laid out, because a zero width or height would
		// make createBitmap throw.
		if (root != null && root.isDirty() && root.getWidth() > 0 && root.getHeight() > 0)
			root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Returns false when interrupted, which makes settle return.
	 */
	private static boolean sleep() {
		try {
			Thread.sleep(50);
			return true;
		} catch (InterruptedException e) {
			return false;
		}
	}

	/** True while another thread runs Java code or waits for a lock (a worker still answering). */
	private static boolean busy() {
		// Every thread but this one is checked. BLOCKED counts as busy, and RUNNABLE counts only
		// when the top frame is Java code, because a thread waiting in a native call also shows
		// RUNNABLE.
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = e.getKey().getState();
			StackTraceElement[] at = e.getValue();
			if (e.getKey() != Thread.currentThread() && (state == Thread.State.BLOCKED
					|| state == Thread.State.RUNNABLE && at.length > 0 && !at[0].isNativeMethod()))
				return true;
		}
		return false;
	}

	private boolean routeStarts() {
		boolean moved = false;
		Intent service;
		// Services started by the app are drained first, then the activities the top screen
		// started. Every start counts as movement.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			startService(service);
			moved = true;
		}
		Activity top = top();
		if (top == null)
			return moved;
		ShadowActivity.IntentForResult next;
		// Only the shadow of the screen that was on top when this began is drained, even if a
		// launch here pushes a new top.
		while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
			launch(next.intent, next.requestCode);
			moved = true;
		}
		return moved;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			ComponentName cn = intent.getComponent();
			if (cn == null) {
				ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
				if (info == null)
					return;
				cn = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
			}
			// Reuses the controller from device() when there is one, so onStartCommand reaches the
			// instance the app is bound to.
			ServiceController<? extends Service> c = services.get(cn.getClassName());
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(cn.getClassName()), intent).create();
				services.put(cn.getClassName(), c);
			}
			// Every start passes flags 0 and start id 1.
			c.withIntent(intent).startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			System.out.println("! service not built: " + intent);
		}
	}

	private boolean routeFinishes() {
		boolean moved = false;
		// Walks from the top down, so removing entry i leaves the lower indexes valid.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (!c.get().isFinishing())
				continue;
			// Read before close, because close removes the entry from requests.
			ShadowActivity.IntentForResult request = requests.get(i);
			close(c);
			moved = true;
			// A result is routed only if the screen was started for one and a screen is below it
			// to receive it.
			if (request != null && i > 0) {
				Activity caller = stack.get(i - 1).get();
				// a screen hosted in an ActivityGroup asked (Robolectric keeps no target for it): the result goes to it
				Activity child = null;
				if (caller instanceof android.app.ActivityGroup) {
					List<?> hosted = org.robolectric.util.ReflectionHelpers.getField(((android.app.ActivityGroup) caller).getLocalActivityManager(), "mActivityArray");
					child = hosted.isEmpty() ? null : (Activity) org.robolectric.util.ReflectionHelpers.getField(hosted.get(hosted.size() - 1), "activity");
				}
				// The hosted child gets the finished screen's result code and intent directly;
				// otherwise deliver picks the target.
				if (child != null)
					shadowOf(child).callOnActivityResult(request.requestCode, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
				else
					deliver(caller, request, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
			}
			// If i now equals the stack's size, the closed screen was the top, so the screen
			// beneath is started and resumed. Closing a lower screen leaves the top as it was.
			if (i == stack.size() && !stack.isEmpty())
				stack.get(stack.size() - 1).start().resume();
		}
		return moved;
	}

	private View root() {
		// A showing dialog sits above the activity, so finding, printing and drawing use the
		// dialog's window.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			return dialog.getWindow().getDecorView();
		return top() == null ? null : top().getWindow().getDecorView();
	}

	/** Finds the visible view with the id name (or, for a view without one, its text), "NAME#N" for the N-th one (from 1). */
	public View find(String name) {
		// For example, "send#2" gives nth 2 and the name "send". A '#' at index 0 stays part of
		// the name, and a non-number after '#' throws.
		int nth = 1;
		int at = name.lastIndexOf('#');
		if (at > 0) {
			nth = Integer.parseInt(name.substring(at + 1));
			name = name.substring(0, at);
		}
		final String wanted = name;
		List<View> found = new ArrayList<View>();
		// A view matches by its id name; only a view without a named id can match by its exact
		// text.
		collect(root(), v -> wanted.equals(idName(v))
				|| (idName(v) == null && v instanceof TextView && wanted.equals(String.valueOf(((TextView) v).getText()))), found);
		// Matches are numbered in depth-first tree order. Null when there are fewer than nth.
		return found.size() >= nth ? found.get(nth - 1) : null;
	}

	private void collect(View v, java.util.function.Predicate<View> match, List<View> found) {
		// Hidden views and everything under them are skipped, so only what is on view can be
		// found.
		if (v == null || !v.isShown())
			return;
		if (match.test(v))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), match, found);
	}

	private String idName(View v) {
		// Only ids whose top byte is 0x7f are looked up. Other ids, and lookups that throw, give
		// null, which lets the caller fall back to the view's text.
		if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f)
			return null;
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	public boolean tap(String id) {
		View v = find(id);
		if (v == null)
			return false;
		if (!v.hasOnClickListeners()) {
			// as a finger's tap: the nearest view above that handles clicks, in a list row the row when none in it does
			boolean own = v.isClickable() || shadowOf(v).getOnTouchListener() != null;
			for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
				if (child.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) child.getParent();
					// The list's item click gets the row's position and its item id, as a tap on
					// that row would.
					int pos = list.getPositionForView(child);
					list.performItemClick(child, pos, list.getItemIdAtPosition(pos));
					settle();
					return true;
				}
				if (!own && ((View) child.getParent()).hasOnClickListeners()) {
					((View) child.getParent()).performClick();
					settle();
					return true;
				}
			}
			// With no handler found anywhere up the tree, a down and an up are sent at the view's
			// centre, 50 ms apart, for views that react to touch events.
			long t = android.os.SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			settle();
			return true;
		}
		v.performClick();
		settle();
		return true;
	}

	public boolean longTap(String id) {
		View v = find(id);
		if (v == null)
			return false;
		// A view that is not long-clickable and sits directly in a list gets the list's item
		// long-click listener instead.
		if (!v.isLongClickable() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
		} else if (!v.performLongClick()) {
			// no long-click handler: the finger stays down two seconds, then lifts
			long t = android.os.SystemClock.uptimeMillis();
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
			// The main looper's clock advances 2 s between down and up, so long-press timers fire.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
		}
		settle();
		return true;
	}

	/** A tap on the n-th cell (from 1) of the emoticon panel's page on view, where the panel's grid takes it. */
	public boolean tapEmoticon(int n) {
		List<View> grids = new ArrayList<View>();
		// Only grids with a visible area on screen count, which is the panel page on view; the
		// first one found is used.
		collect(root(), v -> v instanceof com.tencent.padqq.module.chat.EmoGridView && v.getGlobalVisibleRect(new android.graphics.Rect()), grids);
		View cell = grids.isEmpty() ? null : ((ViewGroup) grids.get(0)).getChildAt(n - 1);
		if (cell == null)
			return false;
		long t = android.os.SystemClock.uptimeMillis();
		// The coordinates are in the grid's own space, the cell's left and top plus half its size,
		// because the grid receives the event and picks the cell.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grids.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		grids.get(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
		return true;
	}

	/** A finger put on the view's centre, moved dy pixels down (up when negative) and lifted. */
	public boolean drag(String id, int dy) {
		View v = find(id);
		if (v == null)
			return false;
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves, 10 ms apart, each a tenth of dy further. For example, dy=-200 from y=50 steps
		// to 30, 10 and on to -150, then the finger lifts there at 110 ms.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		settle();
		return true;
	}

	public boolean type(String id, String text) {
		View v = find(id);
		// A missing view, or one that is not a TextView, returns false and nothing is settled.
		if (!(v instanceof TextView))
			return false;
		// Focus lets a later key(KEYCODE_ENTER) reach this field through getCurrentFocus.
		v.requestFocus();
		((TextView) v).setText(text);
		// typed text leaves the cursor after it
		if (v instanceof android.widget.EditText)
			((android.widget.EditText) v).setSelection(text.length());
		settle();
		return true;
	}

	public void key(int keyCode) {
		View root = root();
		Activity top = top();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog gets the down and up pair. Otherwise Enter goes to the focused view and
		// every other key, such as Back, goes to the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else if (top != null) {
			View focus = top.getCurrentFocus();
			if (keyCode == KeyEvent.KEYCODE_ENTER && focus != null) {
				focus.dispatchKeyEvent(down);
				focus.dispatchKeyEvent(up);
			} else {
				top.dispatchKeyEvent(down);
				top.dispatchKeyEvent(up);
			}
		} else if (root != null) {
			root.dispatchKeyEvent(down);
		}
		settle();
	}

	public boolean menu(String id) {
		Activity top = top();
		if (top == null)
			return false;
		// The name is looked up among the app's id resources. An unknown name gives 0, so nothing
		// is clicked, but settle still runs.
		int res = top.getResources().getIdentifier(id, "id", top.getPackageName());
		boolean done = res != 0 && shadowOf(top).clickMenuItem(res);
		settle();
		return done;
	}

	/** The user goes to the device's home screen: the screen on top hears it (leave hint) and stops. */
	public void home() {
		// userLeaving comes before pause, so the top screen gets onUserLeaveHint. A second home()
		// does not stop the screen again.
		if (!stack.isEmpty() && !inBackground)
			stack.get(stack.size() - 1).userLeaving().pause().stop();
		inBackground = true;
		settle();
	}

	/** The status bar's notifications. */
	public List<android.app.Notification> notifications() {
		return shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Taps the N-th notification (from 1): its content intent is sent. */
	public boolean tapNotification(int n) {
		List<android.app.Notification> all = notifications();
		// Out-of-range numbers and notifications without a content intent return false.
		if (n < 1 || n > all.size() || all.get(n - 1).contentIntent == null)
			return false;
		try {
			// Sending the intent does not route anything by itself; the settle that follows
			// handles whatever the intent started.
			all.get(n - 1).contentIntent.send();
		} catch (android.app.PendingIntent.CanceledException e) {
			return false;
		}
		settle();
		return true;
	}

	/** The screen on view: the activity, then each visible view's id name and text. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		// The header names the top activity and marks when home() has sent the app to the
		// background.
		out.append("== ").append(top == null ? "(no screen)" : top.getClass().getName()).append(inBackground ? " (in the background)" : "").append('\n');
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			out.append("-- dialog\n");
		print(root(), out, "  ");
		if (top != null) {
			Menu menu = shadowOf(top).getOptionsMenu();
			if (menu != null && menu.size() > 0) {
				out.append("-- menu:");
				for (int i = 0; i < menu.size(); i++) {
					int mid = menu.getItem(i).getItemId();
					// Items without a positive id are printed as ?.
					out.append(' ').append(mid > 0 ? top.getResources().getResourceEntryName(mid) : "?").append("=").append(menu.getItem(i).getTitle());
				}
				out.append('\n');
			}
		}
		CharSequence toast = ShadowToast.getTextOfLatestToast();
		// A toast with a custom view has no text of its own, so the texts in its view are joined
		// instead.
		if (toast == null && ShadowToast.getLatestToast() != null)
			toast = texts(ShadowToast.getLatestToast().getView());
		if (toast != null && toast.length() > 0)
			out.append("-- toast: ").append(toast).append('\n');
		List<android.app.Notification> all = notifications();
		for (int i = 0; i < all.size(); i++)
			out.append("-- notification ").append(i + 1).append(": ").append(all.get(i).extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
					.append(" / ").append(all.get(i).extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
		return out.toString();
	}

	public void clearToast() {
		// Forgets the toasts shown so far, so screen() stops reporting an old one.
		ShadowToast.reset();
	}

	private String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append(' ');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(texts(((ViewGroup) v).getChildAt(i)));
		// Depth-first: each TextView's text is followed by a space, and the result is trimmed at
		// every level.
		return b.toString().trim();
	}

	private void print(View v, StringBuilder out, String indent) {
		if (v == null || !v.isShown())
			return;
		String id = idName(v);
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		// Views with neither a named id nor text print nothing, but their children are still
		// printed at the same indent, so the listing stays flat.
		if (id != null || (text != null && text.length() > 0)) {
			out.append(indent).append(id == null ? "-" : id);
			if (text != null && text.length() > 0)
				out.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
			out.append('\n');
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), out, indent);
	}
}
