/*
 * Builds and drives the home screen's recent-chat card: createView inflates the layout, wires a
 * RecentListView to a RecentListAdapter with a pull header, and starts background loaders. The
 * constructor registers a listener and a message dispatcher with GloabalUiMsgDispatcher, and
 * onDestroy removes them. Data work runs on new threads or through RecentAsyncTaskManager and
 * returns to the UI through uiHandler posts; updateRecentItem then finds a row by its
 * RecentItemTag and redraws its faces. The title bar swaps between an online layout and a status
 * picker with fade animations, and the picker closes itself after EXIT_STATUS_CHOICE_TIMEOUT.
 * Whether the empty-list visuals, the first-login picture and the reset-unread tip appear depends
 * on a shared preference, the scroll state and the current screen.
 */
package com.tencent.padqq.module.home.recentchat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.bean.RecentListItem;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.PadQQActivityBase;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.home.HomeCardBase;
import com.tencent.padqq.frame.home.MaskSlideController;
import com.tencent.padqq.global.EducationManager;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.UIThreadPool;
import com.tencent.padqq.widget.LoadingImage;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class RecentChatCard extends HomeCardBase implements
		View.OnClickListener, RecentDataInterface {

	public static final String TAG = "RecentChatCard";

	/**
	 * The three status choices inside statusLayout; onClick maps them to statuses 11, 31 and 41.
	 */
	private ImageView onlineStatusIcon, busyStatusIcon, invisibleStatusIcon;

	public static final int RECENT_ANIALLTIME = 60000;

	private View headerView;

	private View rootView;// 根视图

	private UIRequestActionListener netActionListener = null;

	// 标题栏相关的控件
	TextView titleView = null;// 用户名称层

	ImageView statusImage = null;

	RecentListView recentListView;// 聊天页面列表视图

	RecentListAdapter recentAdapter;

	RelativeLayout emptyLayout = null;

	TextView tipTextView = null;

	RelativeLayout onlineLayout = null;

	private LinearLayout statusLayout = null;

	private AlphaAnimation fadeOutAnimation;

	private AlphaAnimation fadeInAnimation;

	public static final int FADEOUT_DURATION = 300;

	public static final int FADEIN_DURATION = 500;

	public static final int WHAT_EXIT_STATUS_CHANGE = 1;

	public static final int RECOVER_STATUS_CHANGE = 2;

	public static final int REFRESH_FROM_CHAT = 999;

	/**
	 * Milliseconds the status picker stays open before showStatusLayout's delayed
	 * WHAT_EXIT_STATUS_CHANGE message fires.
	 */
	public static final long EXIT_STATUS_CHOICE_TIMEOUT = 5000;

	private Map tagCache = new HashMap();

	/**
	 * Pixel size passed to FaceCache for row faces, read from the theme's recentFaceSize attribute
	 * (100 if the theme lacks it).
	 */
	private int tagDimension;

	LoadingImage loadingImage = null;

	/**
	 * All delayed status messages and UI-thread tasks go through this handler, so removeMessages
	 * on it cancels a pending picker timeout.
	 */
	Handler uiHandler = new RecentChatHandler(this);

	Timer refreshTimer = null;

	/**
	 * Screen 1 is the only screen on which showResetUnreadEdu may show its tip; setPosition keeps
	 * this value current.
	 */
	private int currentScreen = 1;

	/**
	 * While true, the reset-unread tip is held back; showResetUnreadEdu sets it back to true once
	 * the tip is shown, so it appears at most once per card.
	 */
	boolean firstLoad = true;

	/**
	 * Cleared in onResume; while true, showResetUnreadEdu does nothing.
	 */
	private boolean touchDown = false;

	ImageView backgroundImage = null;

	private RelativeLayout guideLayout = null;

	RecentAsyncTaskManager asyncTaskManager = null;

	AnimationDrawable loadingAnimation = null;

	Timer hideTimer = null;

	private HandlerMsgDispatcher msgDispatcher;

	UIRequestActionListener netActionListener2 = new RecentRequestActionListener(
			this, (short) 2);

	RecentAsyncTaskManager.RecentTaskInterface taskCallback = new RecentTaskCallback(
			this);

	MaskSlideController slideController;

	public RecentChatCard(Context parent, String name,
			MaskSlideController slideController) {
		super(parent, name);
		this.slideController = slideController;
		// The theme attribute lookup runs before any view exists, so face sizes are known when
		// rows are first drawn.
		TypedArray a = ThemeInflater.getCurrentTheme()
				.obtainStyledAttributes(new int[] { R.attr.recentFaceSize });
		this.tagDimension = a.getDimensionPixelSize(0, 100);
		msgDispatcher = new RecentMsgDispatcher(this, currentUin, (short) 2);
		netActionListener = new RecentGlobalActionListener(this, (short) 2,
				currentUin);
		GloabalUiMsgDispatcher.getInstance().registerListener(
				netActionListener);
		// If registration runs off the UI thread, the exception is only printed and the card goes
		// on without receiving dispatched messages.
		try {
			GloabalUiMsgDispatcher.getInstance()
					.registerMsgDispatcher(msgDispatcher);
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}
		tagCache.clear();
		tagCache.put("start", 0);
		// One fade-out and one fade-in instance are shared by both title layouts; showStatusLayout
		// and showOnlineLayout clear animations before reusing them.
		fadeOutAnimation = new AlphaAnimation(1f, 0f);
		fadeInAnimation = new AlphaAnimation(0f, 1f);
		fadeOutAnimation.setDuration(FADEOUT_DURATION);
		fadeInAnimation.setDuration(FADEIN_DURATION);
	}

	/**
	 * Does nothing until initAdapter has created the adapter.
	 */
	final void updateItemTag(int type, Object data) {
		if (this.recentAdapter != null)
			this.recentAdapter.postTask(type, data, 0);
	}

	/**
	 * Redraws faces in the visible row matching the tag; with forceRefresh the row is looked up by
	 * hostUin and only its member faces showing targetUin are updated. Rows scrolled off screen
	 * are not found, and the call returns silently.
	 */
	final void updateRecentItem(int operation, String targetUin, int type,
			String hostUin, boolean forceRefresh) {
		if ((this.recentListView == null) || (targetUin == null))
			return;
		RecentItemTag tag = new RecentItemTag();
		if (forceRefresh)
			tag.uin = hostUin;
		else
			tag.uin = targetUin;
		tag.type = type;
		tag.itemType = 0;
		View item = this.recentListView.findViewWithTag(tag);
		if (item == null)
			return;
		// Operation 4 only redraws the head icon and always treats it as online; operation 5 works
		// out the offline flag first. Other operations are ignored.
		switch (operation) {
		case 4:
			ImageView head = (ImageView) item.findViewById(R.id.head_icon);
			if (head != null)
				this.refreshFace(head, targetUin, false, type);
			break;
		case 5:
			RecentListItem recentItem = this.recentAdapter.findItemByTag(tag);
			boolean isOffLine = false;
			if ((recentItem == null) || (recentItem.mFriends == null)) {
				isOffLine = false;
			} else {
				byte status = recentItem.mFriends.status;
				byte phoneStatus = recentItem.mFriends.sqqOnLineState;
				// Offline unless the status is 10 or 11, or 20 with phone state 1. For example,
				// status 20 with phone state 0 is offline, while status 11 is online only if the
				// adapter shows online status and the network is up.
				if ((status != 10) && (status != 11)
						&& ((status != 20) || (phoneStatus != 1)))
					isOffLine = true;
				else if (this.recentAdapter.isOnlineStatusEnabled()
						&& QQAppProxy.isnetSupport())
					isOffLine = false;
				else
					isOffLine = true;
			}

			if (forceRefresh) {
				// The six looked-up ids are recent_member_face0 plus 0, 2, 4, 6, 8 and 10. Hidden
				// slots are skipped, so unused member faces are not touched.
				for (int i = 0; i < 6; ++i) {
					// member face views sit on every second id
					ImageView friendHead = (ImageView) item
							.findViewById(i * 2 + R.id.recent_member_face0);
					if (friendHead.getVisibility() == View.VISIBLE)
						this.refreshFaceByTag(friendHead, targetUin, hostUin);
				}
			} else
				this.refreshFace((ImageView) item.findViewById(R.id.head_icon),
						targetUin, isOffLine, type);
			break;
		}
	}

	/**
	 * Without a network it only shows a toast and leaves the status unchanged. Choosing the
	 * current status again does nothing, so the icon changes only when a real change is sent.
	 */
	private void setOnlineStatus(long oldStatus, long status, int resId) {
		if (!BaseApplication.isNetSupport()) {
			PadQQToast.makeText(BaseApplication.getContext(), R.string.home_no_network_status,
					Toast.LENGTH_SHORT).showOnMainThread();
		} else if (oldStatus != status) {
			QQAppProxy.QQCore.setStatus(this.currentUin,
					status);
			QQAppProxy.QQCore.changeStatus(null, this.currentUin,
					(int) status, 1);
			this.statusImage.setImageResource(resId);
		}
	}

	/**
	 * A null message does nothing. For raw type 524, flag 1 writes a members-added line into
	 * recentMsg when hostUin is the sender, the option or an added member, and flag 2 writes a
	 * member-left line when hostUin is the sender. Any other type where hostUin is the sender
	 * rewrites recentTitle with the resolved name.
	 */
	private void refreshMessageView(View item, QQMessage message,
			String hostUin, int messageViewId) {
		if (message != null)
			if (message.getRawMsgType() == 524) {
				int extraFlag = message.getExtraFlag();
				if (extraFlag == 1) {
					if ((message.getSenderUin().equals(hostUin))
							|| (hostUin.equals(message.getOption()))
							|| (message.hasAddedMember(hostUin))) {
						LinearLayout msgLayout = (LinearLayout) item
								.findViewById(messageViewId);
						TextView tv = (TextView) msgLayout
								.findViewById(R.id.recentMsg);
						String nickName;

						// The current user's own additions read with the chat_you string rather
						// than a resolved nickname.
						if (!this.currentUin.equals(message.getSenderUin())) {
							nickName = PersonCacheManager
									.getInstance(this.currentUin)
									.resolveName(message.getSenderUin(),
											1004, null);
						} else
							nickName = this.context.getString(R.string.chat_you);

						String addedName = QQMessage
								.getDiscussionMemberAddedNameList(this.context,
										this.currentUin, message, null, null);
						tv.setText(context.getString(R.string.chat_discussion_members_added, nickName,
								addedName));
					}
				} else if ((extraFlag == 2)
						&& (message.getSenderUin().equals(hostUin))) {
					LinearLayout msgLayout = (LinearLayout) item
							.findViewById(messageViewId);
					TextView tv = (TextView) msgLayout
							.findViewById(R.id.recentMsg);
					String nickName = PersonCacheManager.getInstance(
							this.currentUin).resolveName(hostUin, 1004, null);
					tv.setText(this.context.getString(R.string.chat_discussion_member_left,
							new Object[] { nickName }));
				}
			} else if (message.getSenderUin().equals(hostUin)) {
				LinearLayout msgLayout = (LinearLayout) item
						.findViewById(messageViewId);
				TextView tv = (TextView) msgLayout
						.findViewById(R.id.recentTitle);
				tv.setText(PersonCacheManager.getInstance(this.currentUin)
						.resolveName(message.getSenderUin(), 1004, null));
			}
	}

	/**
	 * The view's tag is cast to String and compared with targetUin ignoring case, so a slot now
	 * holding a different member keeps its image.
	 */
	private void refreshFaceByTag(ImageView view, String targetUin,
			String hostUin) {
		if ((view.getTag() != null)
				&& (((String) view.getTag()).equalsIgnoreCase(targetUin))) {
			Bitmap bitmap = FaceCache.getInstance(this.currentUin)
					.getCachedHead(this.currentUin, 0, false, hostUin,
							targetUin, 0, false, true);
			view.setImageBitmap(bitmap);
		}
	}

	/**
	 * Type 1 rows get the shared group head image; other rows get a per-uin face drawn offline or
	 * online. A null bitmap leaves the previous image in place.
	 */
	private void refreshFace(ImageView view, String targetUin,
			boolean isOffline, int type) {
		Bitmap bitmap = null;
		short sex = PersonCacheManager.getInstance(this.currentUin)
				.getFriendDataCache().getFaceId(targetUin);
		if (type == 1)
			bitmap = FaceCache.getInstance(this.currentUin).getGroupHead(
					this.tagDimension);
		else
			bitmap = FaceCache.getInstance(this.currentUin).getFaceBitmap(
					this.currentUin, sex, targetUin, isOffline, 1, 0, false,
					this.tagDimension);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			view.invalidate();
		}
	}

	private void loadNickAsync(TextView tv) {
		if (tv == null)
			return;
		new Thread(new LoadNickTask(this, tv)).start();
	}

	/**
	 * Cards missing a uin or nickname are dropped. Otherwise the card is cached under the given
	 * uin's LBS friends cache, and the nickname refresh is posted to the UI thread.
	 */
	private void cacheCard(String uin, Card card) {
		if (card == null)
			return;
		String fUin = card.uin;
		String fName = card.strNick;
		if ((fUin == null) || (fUin.length() == 0) || (fName == null)
				|| (fName.length() == 0))
			return;
		PersonCacheManager.getInstance(uin).getLBSFriendsCache()
				.putCard(fUin, card);
		uiHandler.post(new CardNickRefreshTask(this, fUin, fName));
	}

	/**
	 * Entries without a uin or name are ignored. The stranger is cached first, and the row update
	 * runs later on the UI thread through uiHandler.
	 */
	private void cacheStranger(String uin, Stranger stranger) {
		if ((stranger == null) || (stranger.uin == null)
				|| (stranger.uin.length() == 0) || (stranger.name == null)
				|| (stranger.name.length() == 0))
			return;
		String fUin = stranger.uin;
		final String card = stranger.extra;
		final String name = stranger.name;
		PersonCacheManager.getInstance(uin).getStrangerCache()
				.putStranger(fUin, stranger);
		uiHandler.post(new StrangerUpdateTask(this, stranger, card, fUin, name));
	}

	private void initViewState(View rootView) {
	}

	/**
	 * Same checks as cacheCard, but nothing is cached; only the UI-thread notify task is posted.
	 */
	private void notifyCardUpdate(String uin, Card card) {
		if (card == null)
			return;
		String fUin = card.uin;
		String nickName = card.strNick;
		if ((fUin == null) || (fUin.length() == 0) || (nickName == null)
				|| (nickName.length() == 0))
			return;
		uiHandler.post(new CardNotifyTask(this, fUin, nickName, uin, card));
	}

	/**
	 * Looper.myQueue belongs to the calling thread, so this must be called on a thread with a
	 * Looper; the handler runs when that queue goes idle.
	 */
	private void addIdleRefresh(final View view) {
		if (view != null)
			Looper.myQueue().addIdleHandler(new RecentIdleHandler(this));
	}

	/**
	 * Turning loading off resets the header before pulling is disabled; turning it on keeps the
	 * header and enables pulling.
	 */
	private void setListLoading(boolean loading) {
		if (this.recentListView != null) {
			if (!loading)
				this.recentListView.resetHeader();
			this.recentListView.setPullEnabled(loading);
		}
	}

	/**
	 * recentListView must already be set. The adapter is created and attached only once, but each
	 * call starts a new load thread and posts task 1 for the given uin.
	 */
	final void initAdapter(String uin) {
		if (this.recentAdapter == null) {
			this.recentAdapter = new RecentListAdapter(this.context,
					this.currentUin);
			this.recentListView.setAdapter(this.recentAdapter);
			this.recentAdapter.setDataListener(this);
		}
		new Thread(new RecentLoadTask(this)).start();
		this.recentAdapter.postTask(1, uin, 0);
	}

	/**
	 * The 5-second auto-close is restarted on each call; removeMessages first ensures only one
	 * timeout is pending.
	 */
	final void showStatusLayout() {
		this.onlineLayout.clearAnimation();
		this.statusLayout.clearAnimation();
		this.onlineLayout.setVisibility(View.INVISIBLE);
		this.onlineLayout.startAnimation(this.fadeOutAnimation);
		this.statusLayout.setVisibility(View.VISIBLE);
		this.statusLayout.startAnimation(this.fadeInAnimation);
		uiHandler.removeMessages(WHAT_EXIT_STATUS_CHANGE);
		uiHandler.sendEmptyMessageDelayed(WHAT_EXIT_STATUS_CHANGE,
				EXIT_STATUS_CHOICE_TIMEOUT);
	}

	/**
	 * Cancels the pending auto-close so it cannot fire after the user has already picked a status.
	 */
	final void showOnlineLayout() {
		uiHandler.removeMessages(WHAT_EXIT_STATUS_CHANGE);
		this.onlineLayout.clearAnimation();
		this.statusLayout.clearAnimation();
		this.onlineLayout.setVisibility(View.VISIBLE);
		this.onlineLayout.startAnimation(this.fadeInAnimation);
		this.statusLayout.setVisibility(View.INVISIBLE);
		this.statusLayout.startAnimation(this.fadeOutAnimation);
	}

	/**
	 * Needs rootView, headerView and guideLayout, so it may only run once createView has assigned
	 * them; onSkinChanged calls it again.
	 */
	private void applySkin() {
		PadQQActivityBase.setTileBackgroundXY(this.rootView
				.findViewById(R.id.recent_layout), R.drawable.shell_content_bg_start);
		PadQQActivityBase.setTileBackgroundXY(this.guideLayout, R.drawable.shell_bg_start);

		View topLayout = this.rootView.findViewById(R.id.recent_list_layout);
		SkinTheme.getInstance().setSkinBackground(topLayout, R.drawable.shell_title_bg_start);

		TextView timeTextView = (TextView) this.headerView
				.findViewById(R.id.timeTextView);
		SkinTheme.getInstance().setSkinTextColor(timeTextView, R.color.home_recent_time);
		ImageView seperatorLine = (ImageView) this.headerView
				.findViewById(R.id.recentLastTimeSeperatorLine);
		SkinTheme.getInstance().setSkinBackground(seperatorLine, R.drawable.list_divider_home);

		SkinTheme.getInstance().setSkinTextColor(this.titleView, R.color.home_recent_title);

		TextView emptyListTextView = (TextView) this.rootView
				.findViewById(R.id.emptyListTextView);
		SkinTheme.getInstance().setSkinTextColor(emptyListTextView,
				R.color.home_recent_empty);

		ImageView conImageView = (ImageView) this.rootView
				.findViewById(R.id.con_imageview);
		SkinTheme.getInstance().setSkinBackground(conImageView, R.drawable.recent_left_btn_home);

		ImageView recoverImageView = (ImageView) this.rootView
				.findViewById(R.id.recover_imageview);
		SkinTheme.getInstance().setSkinBackground(recoverImageView,
				R.drawable.recent_right_btn_home);

		ImageView statusImageView = (ImageView) this.rootView
				.findViewById(R.id.top_status_imageview);
		PadQQActivityBase.setTileBackgroundX(statusImageView, R.drawable.shell_title_shadow_start);
	}

	/**
	 * checkFirstLoginEdu must run before the preference is saved as 1, because it only queues the
	 * education task while the preference is still 0.
	 */
	final void showFirstLoginPic() {
		checkFirstLoginEdu();
		new MsfQQSharedPre(this.currentUin).saveSharePreInt(
				"first_login_show_pic", 1);
		uiHandler.post(new FirstLoginPicTask(this));

	}

	private void initHeader() {
		// The header's offset is its dimension height plus 3 pixels.
		int align = this.context.getResources().getDimensionPixelSize(
				R.dimen.recent_header_height) + 3;
		this.headerView = ThemeInflater.inflate(R.layout.recent_list_header_home);
		this.loadingImage = (LoadingImage) this.headerView
				.findViewById(R.id.loadingImage);
		if (this.recentListView != null) {
			this.recentListView.addHeader(this.headerView, align);
			this.recentListView.resetHeader();
			this.recentListView
					.setTopHeadShowListener(new RecentTopHeadShowListener(this));
		}
	}

	/**
	 * Queues the education task only while the first-login picture has never been shown and the
	 * reset-unread first-login flag is not set.
	 */
	final void checkFirstLoginEdu() {
		if ((new MsfQQSharedPre(this.currentUin).getSharePreInt(
				"first_login_show_pic", 0) == 0)
				&& (!EducationManager.isFirstLoginResetUnread(this.currentUin)))
			UIThreadPool.excuteTask(new FirstLoginEduTask(this));
	}

	final void showResetUnreadEdu() {
		// The tip needs an untouched, idle (scroll state 0) card on screen 1 with scrollScreen 0,
		// and firstLoad false.
		if ((!this.touchDown) && (this.scrollScreen == 0)
				&& (this.currentScreen == 1)
				&& (this.scrollState == 0)
				&& (!this.firstLoad)
				&& (EducationManager.isNowCanShowResetUnread(this.currentUin))) {
			// Only positions 0 and 1 qualify. In both cases getChildAt(2 - beginPosition) returns
			// the view at list position 2; for example, with first position 1 that is child 1.
			int beginPosition = this.recentListView.getFirstVisiblePosition();
			if ((beginPosition != 1) && (beginPosition != 0))
				return;
			ViewGroup itemView = (ViewGroup) this.recentListView
					.getChildAt(2 - beginPosition);
			if (itemView == null)
				return;
			final View tipView = itemView.findViewById(R.id.recent_signature);
			// The anchor must be visible, laid out with a height and attached to a window, or the
			// tip is not shown.
			if ((tipView == null) || (tipView.getVisibility() != View.VISIBLE)
					|| (tipView.getHeight() <= 0)
					|| (tipView.getWindowToken() == null))
				return;
			this.firstLoad = true;
			this.slideController.onSlideBegin();
			ResetUnreadEduDismissListener listener = new ResetUnreadEduDismissListener(
					this);
			// The timeout task is posted 10 seconds out alongside the dismiss listener, so the tip
			// has a second way to end besides the listener.
			this.recentListView.postDelayed(
					new ResetUnreadEduTimeoutTask(this), 10000L);
			EducationManager.showResetUnreadEdu(this.currentUin, tipView,
					listener);
		}
	}

	@Override
	public void onHomeTouchUp() {
		this.touchDown = true;
	}

	@Override
	public void setState(int state) {
		// State 0 clears any selected row and then falls through, so onScrollStateChanged records
		// every state. recentAdapter must already exist.
		switch (state) {
		case 0:
			if (this.recentAdapter.hasSelectedItem())
				this.recentAdapter.setSelectedItem(null);
		default:
			onScrollStateChanged(state);
		}
	}

	@Override
	public void setPosition(int screen, int preScreen) {
		QQLog.i(TAG, "onDisplayScreenChange:curScreen:" + screen
				+ "preScreen:" + preScreen);
		this.currentScreen = screen;
		if (this.currentScreen == 1) {
			showResetUnreadEdu();
		}
		// Always closes an open status picker when the screen changes, whichever screen is shown.
		refreshRecoverLayout();
	}

	@Override
	public void setHomeView(View view) {
		addIdleRefresh(view);
	}

	@Override
	public void loadRecentFace(String uin) {
		if ((uin == null) || (uin.length() == 0))
			return;
		new Thread(new LoadRecentFaceTask(this, uin)).start();
	}

	@Override
	public void updateRecentTag(String uin, int operation, int type,
			Object data, boolean forceRefresh) {
		// itemType 0 matches the tags built in updateRecentItem. asyncTaskManager is created in
		// createView, so this must not be called before it.
		RecentItemTag tag = new RecentItemTag();
		tag.type = type;
		tag.uin = uin;
		tag.itemType = 0;
		if (forceRefresh)
			this.asyncTaskManager.executeTaskOnce(tag, operation, data,
					new Object[] { null });
		else
			this.asyncTaskManager.executeTask(tag, operation, data,
					new Object[] { null });
	}

	@Override
	public void loadRecentSignature(String friendUin, String hostUin) {
		if ((friendUin == null) || (friendUin.length() == 0)
				|| (hostUin == null) || (hostUin.length() == 0))
			return;
		new Thread(new LoadRecentSignatureTask(this, friendUin, hostUin))
				.start();
	}

	@Override
	public void onSwitchVisible(boolean isVisible) {

		// Before createView has run, emptyLayout is null and both branches are skipped.
		if (this.emptyLayout != null) {
			if (isVisible) {
				int showFirstLoginPic = new MsfQQSharedPre(this.currentUin)
						.getSharePreInt("first_login_show_pic", 0);
				// Acts only when the empty layout is not already showing. A saved preference of 1
				// means the first-login picture has been shown before, so it is shown again
				// instead of the plain empty layout.
				if (this.emptyLayout.getVisibility() != View.VISIBLE)
					if (showFirstLoginPic == 0) {
						uiHandler.post(new EmptyLayoutShowTask(this));
					} else {
						showFirstLoginPic();
					}
			} else {
				// Going hidden releases the timer, the loading animation and the empty image
				// bitmap, and hides both the background and empty views.
				if (this.hideTimer != null) {
					this.hideTimer.cancel();
					this.hideTimer.purge();
					this.hideTimer = null;
				}

				if (this.loadingAnimation != null) {
					this.loadingAnimation.stop();
					this.loadingAnimation = null;
					this.backgroundImage.setBackgroundDrawable(null);
				}

				if (this.backgroundImage.getVisibility() != View.GONE) {
					this.backgroundImage.setVisibility(View.GONE);
				}

				if (this.emptyLayout.getVisibility() != View.GONE) {
					ImageView backImageView = (ImageView) this.emptyLayout
							.findViewById(R.id.recent_empty_image);
					backImageView.setImageBitmap(null);
					backImageView.setVisibility(View.GONE);
					backImageView.setVisibility(View.GONE);
					this.emptyLayout.setVisibility(View.GONE);
				}

			}
		}

	}

	@Override
	public void onResume() {
		this.touchDown = false;
		if (this.recentAdapter != null)
			this.recentAdapter.clearSuppressed();
	}

	int scrollScreen;
	private int scrollState;

	public void onScrollStateChanged(int state) {
		// The stored value is read by showResetUnreadEdu, which requires 0; the switch below only
		// logs.
		this.scrollState = state;
		switch (state) {
		case 0:
			QQLog.i(TAG, "recentscrollstate: + SCROLL_STATE_IDLE");
			break;

		case 3:
			QQLog.i(TAG, "recentscrollstate: + SCROLL_STATE_FLYING");

			break;

		case 1:
			QQLog.i(TAG, "recentscrollstate: + SCROLL_STATE_PAUSE_IDLE");

			break;
		case 2:
			QQLog.i(TAG, "recentscrollstate: + SCROLL_STATE_SCROLL");

			break;
		default:
			QQLog.i(TAG, "recentscrollstate: + null");
			break;

		}

	}

	@Override
	public void setOffset(int offsetX, int offsetY) {
		QQLog.i(TAG, "onHomeTouchDown:" +offsetX+","+offsetY);
		
	}

	@Override
	public void loadRecentStatus(String uin) {
		if ((uin == null) || (uin.length() == 0))
			return;
		new Thread(new LoadRecentStatusTask(this, uin)).start();
	}

	@Override
	public void onHomeTouchUp(boolean openCard) {
	}

	/**
	 * Undoes the constructor's registrations and stops the timers and animation that createView
	 * and onSwitchVisible may have started.
	 */
	@Override
	public void onDestroy() {
		GloabalUiMsgDispatcher.getInstance().unregisterListener(
				this.netActionListener);
		try {
			GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(
					this.msgDispatcher);
		} catch (NotRunInUIThreadException e) {
			e.printStackTrace();
		}
		if (this.refreshTimer != null) {
			this.refreshTimer.cancel();
			this.refreshTimer.purge();
			this.refreshTimer = null;
		}
		if (this.hideTimer != null) {

			this.hideTimer.cancel();
			this.hideTimer.purge();
			this.hideTimer = null;

		}
		if (this.loadingAnimation != null) {

			this.loadingAnimation.stop();
			this.loadingAnimation = null;

		}
	}

	@Override
	public void loadRecentTask(String uin) {
		new Thread(new RecentTaskLoader(this, uin)).start();
	}

	@Override
	public void onPause() {
	}

	@Override
	protected View createView() {
		this.rootView = ThemeInflater.inflate(R.layout.recent_chat_card_home);
		// firstLoad starts false, allowing the tip, only when the reset-unread first-login flag is
		// already set.
		this.firstLoad = !EducationManager
				.isFirstLoginResetUnread(this.currentUin);
		this.asyncTaskManager = new RecentAsyncTaskManager();
		this.asyncTaskManager.setTaskInterface(this.taskCallback);
		// The manager is given its callback before the first task (-999) is queued.
		this.asyncTaskManager.executeTask(null, -999,
				null, new Object[] { null });

		initViewState(this.rootView);

		this.tipTextView = (TextView) this.rootView
				.findViewById(R.id.emptyListTextView);
		if (!QQAppProxy.isnetSupport()) {
			setListLoading(true);
			this.tipTextView.setText(BaseApplication.getContext()
					.getResources().getString(R.string.home_no_network));
		}

		this.titleView = ((TextView) this.rootView
				.findViewById(R.id.titleTextView));
		// The uin is shown until loadNickAsync replaces it with the nickname.
		this.titleView.setText(this.currentUin);

		loadNickAsync(this.titleView);

		this.recentListView = ((RecentListView) this.rootView
				.findViewById(R.id.recentListView));
		this.emptyLayout = ((RelativeLayout) this.rootView
				.findViewById(R.id.emptiesRelativeLayout));
		this.backgroundImage = (ImageView) this.rootView
				.findViewById(R.id.backgroundImage);
		// initHeader runs after recentListView is found and before initAdapter, so the header is
		// attached before the adapter is set.
		initHeader();
		initAdapter(null);
		this.guideLayout = ((RelativeLayout) this.rootView
				.findViewById(R.id.guide_layout));
		this.guideLayout.setOnClickListener(this);
		this.recentListView
				.setOnItemLongClickListener(new RecentItemLongClickListener(
						this));
		this.recentListView
				.setOnItemClickListener(new RecentItemClickListener(this));
		ImageView conImageView = (ImageView) this.rootView
				.findViewById(R.id.con_imageview);
		conImageView.setOnClickListener(this);
		ImageView recoverImageView = (ImageView) this.rootView
				.findViewById(R.id.recover_imageview);
		recoverImageView.setOnClickListener(this);
		this.recentListView
				.setOnScrollListener(new RecentScrollListener(this));
		this.statusImage = (ImageView) this.rootView
				.findViewById(R.id.titleImageView);
		this.statusImage.setVisibility(View.GONE);
		this.onlineLayout = ((RelativeLayout) this.rootView
				.findViewById(R.id.title_status_layout));
		// The online layout starts disabled; taps on it reach OnlineLayoutTouchListener.
		this.onlineLayout.setEnabled(false);
		this.onlineLayout
				.setOnTouchListener(new OnlineLayoutTouchListener(this));
		this.statusLayout = ((LinearLayout) this.rootView
				.findViewById(R.id.status_layout_imageviews));
		this.onlineStatusIcon = (ImageView) this.statusLayout
				.findViewById(R.id.onlineStatusImageView);
		this.busyStatusIcon = (ImageView) this.statusLayout
				.findViewById(R.id.busyStatusImageView);
		this.invisibleStatusIcon = (ImageView) this.statusLayout
				.findViewById(R.id.invisibleStatusImageView);
		this.onlineStatusIcon.setOnClickListener(this);
		this.busyStatusIcon.setOnClickListener(this);
		this.invisibleStatusIcon.setOnClickListener(this);
		this.refreshTimer = new Timer();
		// A one-shot refresh fires 30 seconds after the view is built; onDestroy cancels it if it
		// is still pending.
		this.refreshTimer.schedule(new RecentRefreshTimerTask(this), 30000);
		// 换肤
		applySkin();

		return this.rootView;
	}

	@Override
	public void onSkinChanged() {
		applySkin();
		if (this.recentAdapter != null) {
			this.recentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public int getListTopY() {
		// Returns the list's top in window coordinates, or 0 before the list exists.
		int value = 0;
		if (this.recentListView != null) {
			int[] coordinate = new int[2];
			this.recentListView.getLocationInWindow(coordinate);
			value = coordinate[1];
		}
		return value;
	}

	@Override
	public boolean canShowResetUnread() {
		// Reduces to !firstLoad && isNowCanShowResetUnread: with firstLoad true the result is
		// false, and with firstLoad false the EducationManager check decides.
		return (!this.firstLoad)
				&& ((this.firstLoad) || (EducationManager
						.isNowCanShowResetUnread(this.currentUin)));
	}

	public void refreshRecoverLayout() {
		QQLog.out(this,
				"checkRecoverOnlineLayout"
						+ "   statusIcon.visiable="
						+ this.statusLayout.getVisibility());
		// Sending the exit message at once, with any delayed copy removed, closes the picker right
		// away instead of after the timeout.
		if (this.statusLayout.getVisibility() == View.VISIBLE) {
			uiHandler.removeMessages(WHAT_EXIT_STATUS_CHANGE);
			uiHandler.sendEmptyMessage(WHAT_EXIT_STATUS_CHANGE);
		}

	}

	@Override
	public void onClick(View v) {
		// The current status is read first so setOnlineStatus can skip choices equal to it.
		long status = QQAppProxy.QQCore.getStatus(
				this.currentUin);
		switch (v.getId()) {
		case R.id.guide_layout: {
			if (this.recentAdapter.hasSelectedItem())
				this.recentAdapter.setSelectedItem(null);
			break;
		}
		// Both slide buttons close any open status picker before asking the slide controller for
		// progress 2 or 3.
		case R.id.con_imageview: {
			refreshRecoverLayout();
			this.slideController.onSlideProgress(2);
			break;
		}

		case R.id.recover_imageview: {
			refreshRecoverLayout();

			this.slideController.onSlideProgress(3);
		}
			break;
		case R.id.onlineStatusImageView:
			// After any status choice the title swaps back to the online layout, even when the
			// network check stopped the change.
			setOnlineStatus(status, 11L, R.drawable.status_online_home);

			showOnlineLayout();
			break;
		case R.id.busyStatusImageView:
			setOnlineStatus(status, 31L, R.drawable.status_busy_home);
			showOnlineLayout();
			break;
		case R.id.invisibleStatusImageView:
			setOnlineStatus(status, 41L, R.drawable.status_invisible_home);
			showOnlineLayout();
			break;

		default:
			break;

		}
	}
}
