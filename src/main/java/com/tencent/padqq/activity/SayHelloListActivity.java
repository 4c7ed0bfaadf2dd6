/*
 * Lists greeting messages for one account, taken from the session for the uin built from 9999L
 * with type 1001, keeping one message per recipient uin. onCreate registers a UI listener and a
 * message dispatcher with GloabalUiMsgDispatcher, loads the session into sayHelloMessages and
 * hands that list to the adapter; onDestroy unregisters both. Each resume reloads the list and
 * queues an idle handler, and each pause starts a SayHelloLoadRunnable thread. isNeedSayHello is a
 * standalone static check on a uin.
 */
package com.tencent.padqq.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.widget.ListView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.chat.PadqqArrayList;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;

import java.util.Iterator;
import java.util.List;

public class SayHelloListActivity extends PadQQActivityBase {

   	/**
   	 * Backing list for the adapter; updateMessageList clears and refills this same object rather
   	 * than replacing it.
   	 */
   	PadqqArrayList sayHelloMessages = new PadqqArrayList();
	String account = "";
	ListView listView = null;
	SayHelloAdapter adapter = null;

	/**
	 * Each call starts a new thread that is neither kept nor joined.
	 */
	private void startLoadThread(int executeTimes) {
		Thread thread = new Thread(new SayHelloLoadRunnable(this, executeTimes));
		thread.start();
	}

	void loadSessionMessages(String uin, int uinType) {
		List msgList = SessionManager.getInstance().getOrCreateSession(
				this.account, uin, uinType).getMessages();
		updateMessageList(msgList);
	}

	/**
	 * Walks the messages from last to first and keeps the first one seen for each toUin, compared
	 * ignoring case, so each recipient keeps its highest-index message. Entries with a null toUin,
	 * selfUin or friendUin are skipped. Example: [A to 5, B to 7, C to 5] is visited as C, B, A
	 * and leaves [C, B].
	 */
	private void updateMessageList(List list) {
		sayHelloMessages.clear();
		for (int i = list.size() - 1; i >= 0; i--) {
			QQMessage msg = (QQMessage) list.get(i);
			String toUin = msg.getToUin();
			String selfUin = msg.getSelfUin();
			String friendUin = msg.getFriendUin();
			if (toUin == null || selfUin == null || friendUin == null) {
				continue;
			}
			boolean isExist = false;
			Iterator iterator = sayHelloMessages.iterator();
			while (iterator.hasNext()) {
				QQMessage message = (QQMessage) iterator.next();
				if (message.getToUin().equalsIgnoreCase(toUin)) {
					isExist = true;
					break;
				}
			}
			if (!isExist)
				sayHelloMessages.add(msg);
		}
	}

	private void applySkin() {
		Drawable dashedDrawable = SkinTheme.getInstance().getDrawable(getResources(),
				R.drawable.dashed_line);
		listView.setDivider(dashedDrawable);
	}

	private UIRequestActionListener uiRequestListener = new SayHelloUiRequestListener(
			this, (short) 2);

	private HandlerMsgDispatcher msgDispatcher = new SayHelloMsgDispatcher(this,
			(short) 2);

	private MessageQueue.IdleHandler idleHandler = new SayHelloIdleHandler(this);

	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	/**
	 * A NotRunInUIThreadException from registration is only printed, so the screen still loads.
	 * updateRefreshButton runs after the first load so the right icon reflects whether any
	 * messages were found, and one options action serves both left and right clicks.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		account = intent.getStringExtra("account");

		setContentView(ThemeInflater.inflate(R.layout.sayhello_list_fragment));
		setTitleText("附近的人");
		listView = (ListView) findViewById(R.id.sayhello_listview);
		adapter = new SayHelloAdapter(this);
		listView.setAdapter(adapter);
		String uin = String.valueOf(9999L);
		uiRequestListener.setAccount(this.account);
		GloabalUiMsgDispatcher.getInstance().registerListener(
				this.uiRequestListener);
		msgDispatcher.setName(this.account);
		try {
			GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(
					msgDispatcher);
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}
		loadSessionMessages(uin, 1001);
		adapter.setMessages(sayHelloMessages);
		listView.setOnItemClickListener(new SayHelloItemClickListener(this));
		SayHelloOptionsAction optionsAction = new SayHelloOptionsAction(this);
		setLeftIcon(0, R.drawable.red_rubbish_icon);
		setLeftClickListener(optionsAction);
		updateRefreshButton();
		setRightClickListener(optionsAction);
		applySkin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GloabalUiMsgDispatcher.getInstance().unregisterListener(
				uiRequestListener);
		try {
			GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(
					msgDispatcher);
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		startLoadThread(33);
	}

	/**
	 * Reloads on every resume so that messages added while the screen was hidden appear; the idle
	 * handler is added again each time.
	 */
	@Override
	protected void onResume() {
		String uin = String.valueOf(9999L);
		loadSessionMessages(uin, 1001);
		Looper.myQueue().addIdleHandler(idleHandler);
		super.onResume();
	}

	/**
	 * Returns false for a friend or for one listed uin. Otherwise it queries the account database
	 * for type 1001 rows for this uin with issend=0; if any exist, the answer stays false. With
	 * none, the session is scanned: a message to this uin whose isSend is false returns false, and
	 * reaching the end returns true.
	 */
	public static boolean isNeedSayHello(String account, String uin) {
		boolean result = false;
		if (PersonCacheManager.getInstance(account).getFriendDataCache().isFriend(uin))
			result = false;
		else if (uin.equals("2301644683"))
			result = false;
		else {
			List localList = QQAppProxy.QQCore.getDBData(account)
					.queryMessageList(1001, uin, 0, 1,
					"issend=?", new String[] { "0" }, "_id desc");
			if ((localList == null) || (localList.size() <= 0)) {
				String tmp = String.valueOf(9999L);
				Iterator iterator = SessionManager.getInstance()
						.getOrCreateSession(account, tmp, 1001).getMessages().iterator();
				do {
					if (!iterator.hasNext())
						return true;
					QQMessage msg = (QQMessage) iterator.next();
					if (!msg.getToUin().equalsIgnoreCase(uin))
						continue;
					if (msg.isSend())
						continue;
					break;
				} while (true);
			}
		}
		return result;
	}

	/**
	 * A null or empty list shows the select-state refresh icon and disables it; otherwise the
	 * default icon is shown and enabled.
	 */
	final void updateRefreshButton() {
		if ((this.sayHelloMessages == null)
				|| (this.sayHelloMessages.size() <= 0)) {
			setRightIcon(0, R.drawable.sayhello_list_button_refresh_select);
			getRightIcon().setEnabled(false);
		} else {
			setRightIcon(0, R.drawable.sayhello_list_button_refresh_default);
			getRightIcon().setEnabled(true);
		}
	}

}
