/*
 * Routes two kinds of traffic to UI-side receivers. Service replies (FromServiceMsg) enter through
 * dispatchServiceMsg and reach UIRequestActionListener objects: first the global ones, then those
 * registered for the reply's uin, each group called in ascending priority order. Handler messages
 * sent with sendUiMessage or sendSecondaryMessage carry an account string in their Bundle under
 * GLOBAL_HANDLER_MSG_ACCOUNT_TAG and come back on the main thread. There the first kind reaches
 * HandlerMsgDispatcher objects (global, then per account) and the second reaches the
 * FileTransMsgDispatcher objects registered under that name. Listener collections are guarded by
 * lock; dispatcher collections are not, and their register and unregister methods throw
 * NotRunInUIThreadException off the main thread, where both handlers also run.
 */
package com.tencent.padqq.global;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.padqq.app.FileTransMsgDispatcher;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GloabalUiMsgDispatcher {

	/**
	 * Listeners with dispatch type 1, told of every service reply whatever its uin; guarded by
	 * lock like accountListeners.
	 */
	private ArrayList globalListeners = new ArrayList();
	/**
	 * Account (uin) to an ArrayList of the listeners registered for that account.
	 */
	private HashMap accountListeners = new HashMap();
	private ArrayList globalDispatchers = new ArrayList();
	/**
	 * Dispatcher name to an ArrayList of HandlerMsgDispatcher; the name is matched against the
	 * account stored in each message's Bundle.
	 */
	private HashMap accountDispatchers = new HashMap();

	private static GloabalUiMsgDispatcher instance;

	public static final String GLOBAL_HANDLER_MSG_ACCOUNT_TAG = "global_msg_account_info";
	private Handler uiHandler;
	private Handler secondaryHandler;

	private Object lock = new Object();

	/**
	 * Largest accepted listener priority, the last entry of UIRequestActionListener.priorityArray;
	 * a listener reporting a higher priority is dropped during dispatch.
	 */
	private short listenerPriorityLevel;
	private short dispatcherPriorityLevel;
	private HashMap fileTransDispatchers = new HashMap();

	/**
	 * One reusable list per HandlerMsgDispatcher priority level, at index priority - 1.
	 * dispatchToDispatchers fills and empties these lists on each call without locking, which
	 * works because it only runs from the main-thread handler.
	 */
	private ArrayList priorityBuckets = new ArrayList();

	/**
	 * Bound to the main looper, so every HandlerMsgDispatcher callback runs on the UI thread.
	 */
	private class UiHandler extends Handler{

		public UiHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			dispatchHandlerMessage(msg);
		}
	}

	/**
	 * Also on the main looper; it only keeps file-transfer messages apart from ordinary UI
	 * messages.
	 */
	private class SecondaryHandler extends Handler{

		public SecondaryHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			dispatchFileTransMessage(msg);
		}
	}
	
	public static GloabalUiMsgDispatcher getInstance(){
		if(instance == null){
			instance = new GloabalUiMsgDispatcher();
		}
		return instance;
	}

	/**
	 * Listener buckets are rebuilt on every dispatch, while dispatcher buckets are allocated once
	 * here, one per entry of HandlerMsgDispatcher.priorityLevels. For example, with three levels,
	 * indexes 0..2 hold priorities 1..3.
	 */
	public GloabalUiMsgDispatcher() {
		Looper looper1 = Looper.getMainLooper();
		uiHandler = new UiHandler(looper1);
		Looper looper2 = Looper.getMainLooper();
		secondaryHandler = new SecondaryHandler(looper2);
		int priorityLevelCount = UIRequestActionListener.priorityArray.length;
		this.listenerPriorityLevel = UIRequestActionListener.priorityArray[priorityLevelCount - 1];

		priorityLevelCount = HandlerMsgDispatcher.priorityLevels.length;
		for(int i = 0;i < priorityLevelCount;i ++){
			priorityBuckets.add(new ArrayList());
		}
		dispatcherPriorityLevel = HandlerMsgDispatcher.priorityLevels[priorityLevelCount - 1];
	}

	/**
	 * The message targets uiHandler, but it still needs sendUiMessage to attach the account; sent
	 * without it, the message reaches only the global dispatchers.
	 */
	public Message obtainUiMessage(int what){
		return uiHandler.obtainMessage(what);
	}

	/**
	 * Listeners are cleared under lock; the dispatcher collections are cleared without it and
	 * without a thread check. File-transfer dispatchers are kept.
	 */
	public void clearAllListeners(){
		synchronized(lock){
			globalListeners.clear();
			accountListeners.clear();
		}
		accountDispatchers.clear();
		globalDispatchers.clear();
	}

	/**
	 * Must run on the main thread. A dispatcher with a null or empty name is ignored, and the same
	 * instance is added at most once per name.
	 */
	public void registerFileTransDispatcher(FileTransMsgDispatcher fileTranser)
			throws NotRunInUIThreadException {
		String name = fileTranser.getName();
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new NotRunInUIThreadException(
					"registerMsgDispatcher: not run in UiThread");
		}
		if (name != null && name.length() > 0) {
			if (!fileTransDispatchers.containsKey(name)) {
				ArrayList dispatchers = new ArrayList();
				fileTransDispatchers.put(name, dispatchers);
				dispatchers.add(fileTranser);
			} else {
				ArrayList dispatchers = (ArrayList) fileTransDispatchers
						.get(name);
				if (!dispatchers.contains(fileTranser)) {
					dispatchers.add(fileTranser);
				}
			}
		}
	}

	/**
	 * Dispatch type 1 adds the dispatcher to the global list whatever its name. Otherwise the name
	 * keys the per-account list, and a null or empty name is silently ignored.
	 */
	public void registerMsgDispatcher(HandlerMsgDispatcher dispatcher)
			throws NotRunInUIThreadException {
		String name = dispatcher.getName();
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new NotRunInUIThreadException(
					"registerMsgDispatcher: not run in UiThread");
		}
		if (dispatcher.getDispatchType() == 1) {
			if (!globalDispatchers.contains(dispatcher)) {
				globalDispatchers.add(dispatcher);
			}
		} else if (name != null && name.length() > 0) {
			if (!accountDispatchers.containsKey(name)) {
				ArrayList dispatchers = new ArrayList();
				accountDispatchers.put(name, dispatchers);
				dispatchers.add(dispatcher);
			} else {
				ArrayList dispatchers = (ArrayList) accountDispatchers
						.get(name);
				if (!dispatchers.contains(dispatcher)) {
					dispatchers.add(dispatcher);
				}
			}
		}
	}

	/**
	 * Both collections are touched only under lock. A type 1 listener goes to globalListeners; any
	 * other listener needs a non-empty account or is ignored. Duplicate registrations are skipped.
	 */
	public void registerListener(UIRequestActionListener listener){
		if(listener.getDispatchType() == 1){
			synchronized(lock){
				if(!globalListeners.contains(listener)){
					globalListeners.add(listener);
				}
			}
		}else{
			String account = listener.getAccount();
			if(account == null || account.length() <= 0){
				return;
			}
			synchronized(lock){
				if(accountListeners.containsKey(account)){
					ArrayList accountListeners = (ArrayList)this.accountListeners.get(account);
					if(!accountListeners.contains(listener)){
						accountListeners.add(listener);
					}
				}else{
					ArrayList accountListeners = new ArrayList();
					this.accountListeners.put(account, accountListeners);
					accountListeners.add(listener);
				}
			}
		}
	}

	/**
	 * Sorts the listeners into fresh per-priority buckets keyed by the string passed as account
	 * (dispatchServiceMsg passes the service command), then calls onActionResult bucket by bucket
	 * from priority 1 upward. A priority below 1 has no bucket, so the get call throws. A
	 * RemoteException ends the whole dispatch.
	 */
	private void dispatchActionResult(String account,FromServiceMsg msg, ArrayList toDisptch) {
		Iterator iterator = null;
		UIRequestActionListener listener = null;
		ArrayList bucket = null;

		if (toDisptch != null) {
			try {
				bucket = new ArrayList();
				for (int i = 0, n = UIRequestActionListener.priorityArray.length; i < n; i++) {
					bucket.add(new ArrayList());
				}

				iterator = toDisptch.iterator();
				while (iterator.hasNext()) {
					listener = (UIRequestActionListener) iterator.next();
					int priority = listener.getPriority(account);
					// Example: if the last priorityArray entry is 3, priority 2 lands at index 1
					// and priority 4 is dropped.
					if (priority <= listenerPriorityLevel) {
						((ArrayList) (bucket.get(priority - 1)))
								.add(listener);
					}
				}

				iterator = bucket.iterator();
				while (iterator.hasNext()) {
					ArrayList priorityList = (ArrayList) iterator.next();
					Iterator ite = priorityList.iterator();
					while (ite.hasNext()) {
						listener = (UIRequestActionListener) ite.next();
						listener.onActionResult(msg);
						// Only the inner loop breaks. Once a priority 1 listener has run, the rest
						// of bucket 1 is skipped, but buckets 2 and up are still delivered.
						if (listener.getPriority(account) == 1) {
							// 最高优先级，跳出循环
							break;
						}
					}
					priorityList.clear();
				}
				bucket.clear();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Global dispatchers always see the message first; account dispatchers see it only when the
	 * Bundle carries a non-empty account. Any exception is printed and swallowed, so a failure
	 * stops delivery of this message without affecting later ones.
	 */
	private void dispatchHandlerMessage(Message msg){
		try{
			String account = "";
			Bundle bundle = msg.getData();
			if(bundle != null){
				account = bundle.getString(GLOBAL_HANDLER_MSG_ACCOUNT_TAG);
			}
			int what = msg.what;

			dispatchToDispatchers(what, msg, globalDispatchers);
			if (account != null && account.length() > 0){
				dispatchToDispatchers(what, msg, (ArrayList)accountDispatchers.get(account));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Delivers to each FileTransMsgDispatcher registered under the Bundle's name, in registration
	 * order, with no priority or early stop. A message with no name is dropped.
	 */
	private void dispatchFileTransMessage(Message msg) {
		try {
			String name = "";
			Bundle bundle = msg.getData();
			if (bundle != null) {
				name = bundle.getString(GLOBAL_HANDLER_MSG_ACCOUNT_TAG);
			}
			if (name != null && name.length() > 0) {
				ArrayList dispatchers = (ArrayList) fileTransDispatchers
						.get(name);
				Iterator iterator = dispatchers.iterator();
				FileTransMsgDispatcher dispatcher = null;
				while (iterator.hasNext()) {
					dispatcher = (FileTransMsgDispatcher) iterator.next();
					dispatcher.handleMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: dispatchers A (priority 2) and B (priority 1) for the same what go to indexes 1 and
	 * 0. B runs first, and because its priority is 1, any later priority 1 dispatchers are
	 * skipped; then A runs.
	 */
	private void dispatchToDispatchers(int what, Message msg,ArrayList toDisptch) {
		Iterator iterator = null;
		HandlerMsgDispatcher dispatcher = null;
		ArrayList bucket = null;


		if (toDisptch != null) {
			iterator = toDisptch.iterator();

			while (iterator.hasNext()) {
				dispatcher = (HandlerMsgDispatcher) iterator.next();
				int priority = dispatcher.getPriority(what);
				if (priority <= dispatcherPriorityLevel) {
					((ArrayList) (priorityBuckets.get(priority - 1)))
							.add(dispatcher);
				}
			}

			for (Iterator itr = priorityBuckets.iterator(); itr.hasNext();) {
				bucket = (ArrayList) itr.next();
				iterator = bucket.iterator();
				while (iterator.hasNext()) {
					dispatcher = (HandlerMsgDispatcher) iterator.next();
					dispatcher.handleMessage(msg);
					if (dispatcher.getPriority(what) == 1) {
						// 最高优先级，跳出循环
						break;
					}
				}
				// Clearing after every bucket, including one left early by the break, keeps the
				// shared buckets empty for the next message.
				bucket.clear();
			}
		}
	}

	/**
	 * A message with a null or empty account is not sent at all. The account is written into the
	 * message's own Bundle, overwriting any value under the same key.
	 */
	public void sendUiMessage(String account, Message msg){
		if(account == null || account.length() <= 0){
			return;
		}
		Bundle bundle = msg.getData();
		if(bundle == null){
			bundle = new Bundle();
			msg.setData(bundle);
		}
		bundle.putString(GLOBAL_HANDLER_MSG_ACCOUNT_TAG, account);
		uiHandler.sendMessage(msg);
	}

	public Message obtainSecondaryMessage(int what){
		return secondaryHandler.obtainMessage(what);
	}

	/**
	 * Same as sendUiMessage but delivered to file-transfer dispatchers; the account string must
	 * equal the name those dispatchers were registered under.
	 */
	public void sendSecondaryMessage(String account, Message msg){
		if(account == null || account.length() <= 0){
			return;
		}
		Bundle bundle = msg.getData();
		if(bundle == null){
			bundle = new Bundle();
			msg.setData(bundle);
		}
		bundle.putString(GLOBAL_HANDLER_MSG_ACCOUNT_TAG, account);
		secondaryHandler.sendMessage(msg);
	}

	/**
	 * Global and account listeners are copied under lock and called outside it, so a callback can
	 * register or unregister listeners without holding the lock or changing this delivery. The
	 * global batch runs before the account batch.
	 */
	public void dispatchServiceMsg(FromServiceMsg msg) {
		ArrayList tmpContainer1 = new ArrayList();
		ArrayList tmpContainer2 = new ArrayList();
		ArrayList accountListenerList = null;

		String account = msg.getUin();
		String serviceCmd = msg.getServiceCmd();

		synchronized (lock) {
			Iterator iterator = globalListeners.iterator();
			while (iterator.hasNext()) {
				tmpContainer1.add(iterator.next());
			}
			if (account != null && account.length() > 0) {
				accountListenerList =(ArrayList) accountListeners.get(account);
				if (accountListenerList != null) {
					iterator = accountListenerList.iterator();
					while (iterator.hasNext()) {
						tmpContainer2.add(iterator.next());
					}
				}
			}
		}
		dispatchActionResult(serviceCmd, msg, tmpContainer1);
		tmpContainer1.clear();

		dispatchActionResult(serviceCmd, msg, tmpContainer2);
		tmpContainer2.clear();
	}

	/**
	 * Drops the account's listener list and its HandlerMsgDispatcher list; file-transfer
	 * dispatchers under that name stay.
	 */
	public void removeAccountListeners(String account) {
		if (account != null && account.length() > 0) {
			synchronized (lock) {
				globalListeners.remove(account);
				accountListeners.remove(account);
			}
			accountDispatchers.remove(account);
		}
	}

	/**
	 * Must run on the main thread. The list stays in the map, possibly empty, after its last
	 * dispatcher is removed.
	 */
	public void unregisterFileTransDispatcher(FileTransMsgDispatcher dispatcher)
			throws NotRunInUIThreadException {
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new NotRunInUIThreadException(
					"registerMsgDispatcher: not run in UiThread");
		}
		String name = dispatcher.getName();
		if (name != null && name.length() > 0) {
			ArrayList dispatchers = (ArrayList) fileTransDispatchers.get(name);
			if (dispatchers != null) {
				dispatchers.remove(dispatcher);
			}
		}
	}

	/**
	 * Type 1 removes the dispatcher from the global list; otherwise it is removed from the list
	 * under its name.
	 */
	public void unregisterMsgDispatcher(HandlerMsgDispatcher dispatcher)
			throws NotRunInUIThreadException {
		if (Thread.currentThread().getId() != Looper.getMainLooper()
				.getThread().getId()) {
			throw new NotRunInUIThreadException(
					"registerMsgDispatcher: not run in UiThread");
		}
		String account = dispatcher.getName();
		if (dispatcher.getDispatchType() == 1) {
			globalDispatchers.remove(dispatcher);
		} else if (account != null && account.length() > 0) {
			ArrayList dispatchers = (ArrayList) accountDispatchers.get(account);
			if (dispatchers != null) {
				dispatchers.remove(dispatcher);
			}
		}
	}

	/**
	 * The listener's current dispatch type and account pick the collection, so they must match
	 * their values at registration or the listener stays registered.
	 */
	public void unregisterListener(UIRequestActionListener listener) {
		if(listener.getDispatchType() == 1){
			synchronized(lock){
				globalListeners.remove(listener);
			}
		}else{
			synchronized(lock){
				String account = listener.getAccount();
				if(account != null && account.length() > 0){
					ArrayList accountListenerList = (ArrayList)accountListeners.get(account);
					if(accountListenerList != null){
						accountListenerList.remove(listener);
					}
				}
			}
		}
	}
}
