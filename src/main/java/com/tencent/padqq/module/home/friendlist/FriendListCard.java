/*
 * Home-screen card that holds three lists sharing one listContainer: friends in an expandable
 * tree, and troops and discussions in flat lists. It also has a search bar that opens a local
 * search view. createView finds the lists, attaches a pull-down header to each through initTab and
 * detaches the troop and discussion lists. It then creates the three adapters, starts their loads,
 * registers a message dispatcher and UI request listener with the global dispatcher and starts a
 * three-minute repeating timer. startTabLoading and finishTabLoading drive each header's spinner,
 * indexed 0 friends, 1 troops, 2 discussions. release undoes the registrations and cancels the
 * timer, so it must run after createView.
 */
package com.tencent.padqq.module.home.friendlist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.padqq.R;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.home.HomeCardBase;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.localsearch.LocalSearchBuddy;
import com.tencent.padqq.module.localsearch.LocalSearchBuddy.OnLocalSearchBuddyStatusListener;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.IphoneTreeView;
import com.tencent.padqq.widget.LoadingImage;
import com.tencent.padqq.widget.PadQQTabWidget;

import java.util.Timer;

public class FriendListCard extends HomeCardBase implements
		OnLocalSearchBuddyStatusListener
{
	private static final String TAG = "FriendListCard";

	/**
	 * Created lazily by loadFriendList, and also read by refreshFriendFace to match the adapter's
	 * gray rule.
	 */
	FriendListAdapter friendListAdapter;
	UIRequestActionListener uiRequestListener;
	private HandlerMsgDispatcher uiMsgDispatcher;

	public static final int LIST_TYPE_FRIEND = 1;
	public static final int LIST_TYPE_TROOP = 2;

	TroopListAdapter troopListAdapter;
	DiscussionListAdapter discussionListAdapter;
	private PadQQTabWidget tabWidget;
	ImageView friendTabIcon;
	ImageView troopTabIcon;
	ImageView discussionTabIcon;
	LoadingImage friendLoading;
	private TextView friendLoadingText;

	private LoadingImage troopLoading;
	private TextView troopLoadingText;

	private LoadingImage discussionLoading;
	private TextView discussionLoadingText;

	FrameLayout listContainer;
	IphoneTreeView friendTreeView;
	TroopListView troopListView;
	TroopListView discussionListView;

	private ImageView searchIcon;
	EditText searchEdit;
	ImageView clearSearchButton;
	View focusTarget;
	InputMethodManager inputMethodManager;
	ImageView searchBackButton;
	View discussionLoadingContainer;
	View friendLoadingContainer;
	View troopLoadingContainer;

	private View searchBar;
	LocalSearchBuddy localSearchView;
	private View localSearchBarView;
	/**
	 * Set to true whenever onBackClicked closes the search view.
	 */
	boolean searchClosed = false;
	long refreshTimestamp;
	private View rootView;

	/**
	 * 3 * 60 * 1000 = 180000 ms, used as both the first delay and the repeat period of
	 * onlineRefreshTimer.
	 */
	private static final int REFRESH_ONLINE_INTERVAL = 3 * 60 * 1000;// 3分钟
	private Timer onlineRefreshTimer;

	public FriendListCard(Context context, String identifier)
	{
		super(context, identifier);
	}

	final void ensureTroopAdapter()
	{
		initTroopAdapter();
	}

	@Override
	public void setState(int state)
	{
		// State 3 closes search the same way the back button does.
		if (state == 3)
		{
			QQLog.i(TAG, "onFlyingStart:");
			onBackClicked();
		}
	}

	@Override
	public void setOffset(int x, int y)
	{
		QQLog.i(TAG, "onHomeTouchDown:" + x + "," + y);
		Rect rcEdit = new Rect();
		searchBar.getHitRect(rcEdit);
		QQLog.i(TAG, "rcEdit:" + rcEdit.left + "," + rcEdit.top + ","
				+ rcEdit.right + "," + rcEdit.bottom);
		Rect listRect = new Rect();
		listContainer.getHitRect(listRect);
		QQLog.i(TAG, "listRect:" + listRect.left + "," + listRect.top + ","
				+ listRect.right + "," + listRect.bottom);

		if (!rcEdit.contains(x, y) && !listRect.contains(x, y)
				&& searchEdit.hasFocus())
		{
			onBackClicked();
		}
	}

	@Override
	public void setPosition(int curScreen, int preScreen)
	{
		QQLog.i(TAG, "onDisplayScreenChange:curScreen:" + curScreen
				+ "preScreen:" + preScreen);
		// On screen 2 the list takes focus and the friend and troop header spinners start; other
		// screens change nothing.
		if(curScreen == 2){
			listContainer.requestFocus();
			friendLoading.startSpin();
			troopLoading.startSpin();
		}
	}

	/**
	 * Redraws one friend's avatar in place without notifying the adapter. A null uin or a row not
	 * currently on screen does nothing.
	 */
	final void refreshFriendFace(String uin)
	{
		if (uin == null)
			return;
		ViewHolder holder = new ViewHolder();
		holder.uin = uin;
		// findViewWithTag compares tags with equals against this probe holder, which carries only
		// the uin. getChildView re-sets each row's holder uin on every bind.
		View itemView = friendTreeView.findViewWithTag(holder);
		if (itemView != null)
		{
			QQLog.d(TAG, "refeshFriendsFace ...uin = " + uin);
			ImageView badgeView = (ImageView) itemView
					.findViewById(R.id.fi_head);
			final short faceID = (short) PersonCacheManager
					.getInstance(identifier).getFriendDataCache().getFaceId(uin);

			boolean gray = false;
			FriendListItem friendInfo = PersonCacheManager
					.getInstance(this.identifier).getFriendDataCache()
					.findFriend(uin);
			if(friendInfo != null && friendInfo.mFriends != null){
				byte status = friendInfo.mFriends.status;
				byte sqqOnlineState = friendInfo.mFriends.sqqOnLineState;
				// Mirrors getChildView: colour needs status 10, status 11, or status 20 with
				// sqqOnLineState 1, plus status display on and network support. For example,
				// status 20 with sqqOnLineState 0 gives gray. A friend missing from the cache
				// stays non-gray.
				if (!(status == 10 || status == 11 || ( status == 20 && sqqOnlineState ==1 ) ) || !friendListAdapter.getShowOnlineStatus() || !QQAppProxy.isnetSupport())
					gray = true;
			}

			Bitmap bmp = FaceCache.getInstance(identifier).getFaceBitmapDefault(
					identifier, faceID, uin, gray, 1, -1L,false);
			badgeView.setImageBitmap(bmp);

		}
	}

	final void finishTabLoading(int tabType, boolean succeded)
	{
		switch (tabType)
		{
			case 0 :
				friendLoading.stopSpin();
				friendLoading.setVisibility(View.GONE);

				// On success the header text goes back to the pull prompt and the header
				// collapses. On failure the spinner still stops, but the loading text and open
				// header remain.
				if (succeded)
				{
					friendLoadingText.setText(R.string.home_pull_friends);
					friendTreeView.collapseHeader();
				}

				break;
			case 1 :
				troopLoading.stopSpin();
				troopLoading.setVisibility(View.GONE);
				if (succeded)
				{
					troopLoadingText.setText(R.string.home_pull_troops);
					troopListView.collapseHeader();

				}
				break;
			case 2 :
				discussionLoading.stopSpin();
				discussionLoading.setVisibility(View.GONE);
				if (succeded)
				{
					discussionLoadingText.setText(R.string.home_pull_discussions);
					discussionListView.collapseHeader();

				}
				break;
			default :
				break;
		}

	}

	final void startTabLoading(int tabType)
	{
		switch (tabType)
		{
			case 0 :
				friendLoadingText.setText(R.string.home_loading);
				friendLoading.setVisibility(View.VISIBLE);
				// The friend spinner is started through a FriendLoadingStarter posted to the
				// view's message queue. The troop and discussion spinners start directly.
				friendLoading.post(new FriendLoadingStarter(this));
				break;
			case 1 :
				troopLoadingText
						.setText(R.string.home_loading);
				troopLoading.setVisibility(View.VISIBLE);
				troopLoading.startSpin();
				break;
			case 2 :
				discussionLoadingText
					.setText(R.string.home_loading);
				discussionLoading.setVisibility(View.VISIBLE);
				discussionLoading.startSpin();
				break;
			default :
				break;
		}
	}

	/**
	 * Creates and attaches the adapter on first use, then always posts a full reload.
	 */
	final void loadFriendList()
	{
		if (friendListAdapter == null)
		{
			friendListAdapter = new FriendListAdapter(context,
					this.identifier);
			friendTreeView.setAdapter(friendListAdapter);

			friendListAdapter.setCallBack(new FriendListCallback(this));
		}
		friendListAdapter
				.postTask(FriendListAdapter.REFRESH_FRIENDLIST, null, 0);
		// Group 0 is always expanded, and the rest only when there are at most four groups. For
		// example, 3 groups expands 0, 1 and 2, while 5 groups expands only 0.
		int groupCount = friendListAdapter.getGroupCount();
		friendTreeView.expandGroup(0);
		if (groupCount <= 4)
		{
			// 默认展开所有group
			for (int i = 1; i < groupCount; i++)
			{
				friendTreeView.expandGroup(i);
			}
		}
	}

	private void initTroopAdapter()
	{
		// Built only once; later calls just reuse the adapter already attached to troopListView.
		if (troopListAdapter == null)
		{
			troopListAdapter = new TroopListAdapter(context, identifier);

			troopListView.setAdapter(troopListAdapter);
			troopListAdapter.setCallBack(new TroopListCallback(this));
		}
	}

	final void initDiscussionAdapter()
	{
		if (discussionListAdapter == null)
		{
			discussionListAdapter = new DiscussionListAdapter(context,
					identifier);
			discussionListView.setAdapter(discussionListAdapter);
			discussionListAdapter.setCallBack(new DiscussionListCallback(this));
			// A first load is posted only when the adapter is created. refreshDiscussions posts
			// its own reload after calling this.
			discussionListAdapter.postTask(
					1, null, 0);
		}
	}

	final void refreshTroops()
	{
		initTroopAdapter();
		troopListAdapter
				.postTask(1, null, 0);
	}

	final void refreshTroopsAll()
	{
		initTroopAdapter();
		troopListAdapter
				.postTask(2,
						null, 0);
	}

	final void refreshDiscussions()
	{
		initDiscussionAdapter();
		discussionListAdapter
				.postTask(1, null, 0);
	}

	/**
	 * Re-skins every themed view, so it is safe to call again after a theme change, as refreshData
	 * does.
	 */
	final void applySkin()
	{
		// A list attached to a parent is the one shown in listContainer, so its tab icon gets the
		// selected drawable.
		if (friendTreeView.getParent() != null)
		{
			SkinTheme.getInstance().applySkinRes(friendTabIcon,R.drawable.tab_friend_selected_home);
		}
		else
		{
			SkinTheme.getInstance().applySkinRes(friendTabIcon,R.drawable.tab_friend_home);
		}
		if (troopListView.getParent() != null)
		{

			SkinTheme.getInstance().applySkinRes(troopTabIcon,R.drawable.tab_troop_selected_home);

		}
		else
		{

			SkinTheme.getInstance().applySkinRes(troopTabIcon,R.drawable.tab_troop_home);


		}

		if (discussionListView.getParent() != null)
		{
			SkinTheme.getInstance().applySkinRes(discussionTabIcon,R.drawable.tab_discussion_selected_home);
		}
		else
		{
			SkinTheme.getInstance().applySkinRes(discussionTabIcon,R.drawable.tab_discussion_home);
		}

		friendTreeView.setDivider(SkinTheme.getInstance().getSkinDrawable(context.getResources(),R.drawable.friend_list_divider_home));
		friendTreeView.setChildDivider(SkinTheme.getInstance().getSkinDrawable(
				context.getResources(), R.drawable.friend_list_divider_home));

		troopListView.setDivider(SkinTheme.getInstance().getSkinDrawable(context.getResources(),R.drawable.friend_list_divider_home));
		discussionListView.setDivider(SkinTheme.getInstance().getSkinDrawable(context.getResources(),R.drawable.friend_list_divider_home));

		SkinTheme.getInstance().applySkinRes(friendLoadingContainer,R.drawable.friend_list_divider_home);

		{
			View editText = searchBar.findViewById(R.id.tv_keyword);
			// Setting a background drawable can replace a view's padding, so the padding is saved
			// before applySkinRes and restored after it.
			Rect padding = ToolUtils.getViewPadding(editText);
			SkinTheme.getInstance().applySkinRes(editText,R.drawable.search_edit_bg_home);
			ToolUtils.setViewPadding(editText, padding);
		}
		{
			Rect padding = ToolUtils.getViewPadding(localSearchBarView);
			SkinTheme.getInstance().applySkinRes(localSearchBarView,R.drawable.search_bar_bg_home);
			ToolUtils.setViewPadding(localSearchBarView, padding);
		}
		SkinTheme.getInstance().applySkinRes(searchBackButton,R.drawable.search_back_home);

		// Needs rootView, which createView sets just before its own applySkin call.
		View v = rootView.findViewById(R.id.home_child1_zhezhao1);
		SkinTheme.getInstance().applySkinRes(v,R.drawable.friend_list_divider_home);
		v = rootView.findViewById(R.id.home_child1_zhezhao2);
		SkinTheme.getInstance().applySkinRes(v,R.drawable.friend_list_divider_home);

		SkinTheme.getInstance().applySkinRes(searchEdit,R.color.home_search_text);
		SkinTheme.getInstance().applySkinRes(searchIcon,R.drawable.search_icon_home);
	}

	/**
	 * Finds the search widgets and wires each search listener to this card. localSearchView is
	 * inflated and initialised here, but stays detached from listContainer.
	 */
	private void initViews(View convertView)
	{


		listContainer = (FrameLayout) convertView
				.findViewById(R.id.childFragLayout);

		clearSearchButton = (ImageView) convertView
				.findViewById(R.id.searchClearBtn);
		searchIcon = (ImageView) convertView
				.findViewById(R.id.searchIcon);
		searchEdit = (EditText) convertView
				.findViewById(R.id.search_src_text);
		focusTarget = convertView.findViewById(R.id.autoFocusView);
		searchBar = convertView.findViewById(R.id.searchBar);
		localSearchView = (LocalSearchBuddy) ThemeInflater
				.inflate(R.layout.local_search_buddy_home);

		localSearchBarView = localSearchView.findViewById(R.id.local_search_bar);

		localSearchView.init(((Activity) context), identifier);

		// The clear button starts hidden; onBackClicked hides it again when the field is blank.
		clearSearchButton.setVisibility(View.GONE);
		localSearchView.setStatusListener(this);
		searchBackButton = (ImageView) convertView
				.findViewById(R.id.searchBackBtn);
		searchBackButton.setOnClickListener(new SearchBackClickListener(this));
		searchEdit.setOnTouchListener(new SearchEditTouchListener(this));

		searchEdit.setOnClickListener(new SearchEditClickListener(this));

		TextWatcher watcher = new SearchTextWatcher(this);
		searchEdit.addTextChangedListener(watcher);
		searchEdit.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		clearSearchButton.setOnClickListener(new ClearSearchClickListener(this));
	}

	private void initTab(int tabType)
	{
		// Each tab gets its own inflated header, sized by the theme's listHeaderHeight attribute
		// with a fallback of 52 px. The header starts collapsed.
		View tabLoadingView = ThemeInflater.inflate(R.layout.friend_list_tab_header_home);
		int height = ThemeInflater.getCurrentTheme()
				.obtainStyledAttributes(new int[] { R.attr.listHeaderHeight })
				.getDimensionPixelSize(0, 52);
		switch (tabType)
		{
			case 0 :
				friendLoadingText = (TextView) tabLoadingView
						.findViewById(R.id.T4);
				friendLoadingText.setText(R.string.home_pull_friends);
				friendLoading = (LoadingImage) tabLoadingView
						.findViewById(R.id.loadImg);
				friendLoadingContainer = tabLoadingView
						.findViewById(R.id.iconLoadDivContainer);
				friendTreeView.attachHeader(tabLoadingView,
						height);
				friendTreeView.collapseHeader();
				break;
			case 1 :
				troopLoadingText = (TextView) tabLoadingView
						.findViewById(R.id.T4);
				troopLoadingText
						.setText(R.string.home_pull_troops);
				troopLoading = (LoadingImage) tabLoadingView
						.findViewById(R.id.loadImg);
				troopLoadingContainer = tabLoadingView
						.findViewById(R.id.iconLoadDivContainer);
				troopListView.attachHeader(tabLoadingView,
						height);
				troopListView.collapseHeader();
				break;
			case 2 :
				discussionLoadingText = (TextView) tabLoadingView
						.findViewById(R.id.T4);
				discussionLoadingText
						.setText(R.string.home_pull_discussions);
				discussionLoading = (LoadingImage) tabLoadingView
						.findViewById(R.id.loadImg);
				discussionLoadingContainer = tabLoadingView
						.findViewById(R.id.iconLoadDivContainer);
				discussionListView.attachHeader(tabLoadingView,
						height);
				discussionListView.collapseHeader();
				break;
			default :
				break;
		}

		// One TabHeadListener per tab, carrying the same tabType index used by startTabLoading and
		// finishTabLoading.
		TabHeadListener headListener = new TabHeadListener(this, tabType);
		switch (tabType)
		{
			case 0 :
				friendTreeView.setTopHeadListener(headListener);
				break;
			case 1 :
				troopListView.setTopHeadListener(headListener);
				break;
			case 2 :
				discussionListView.setTopHeadListener(headListener);
				break;
			default :
				break;
		}
	}

	@Override
	public void onShow()
	{
	}

	@Override
	public void onHide()
	{

	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void release()
	{
		// Unregisters in the opposite roles to createView's registrations. A
		// NotRunInUIThreadException is only printed, and the timer is still cancelled.
		GloabalUiMsgDispatcher.getInstance().unregisterListener(
				uiRequestListener);
		try
		{
			GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(
					uiMsgDispatcher);
		}
		catch (NotRunInUIThreadException e)
		{
			e.printStackTrace();
		}
		onlineRefreshTimer.cancel();
	}

	@Override
	protected View createView()
	{
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View convertView = ThemeInflater.inflate(R.layout.friend_list_card_home);

		HeadLoadingFinisher r = new HeadLoadingFinisher(this, null,
				-999, null);
		android.os.Bundle d = null;
		if(r.equals(d)){
		}

		// The friend tree must be found before initTab(0), which attaches a header to it. The same
		// holds for the troop and discussion lists before initTab(1) and initTab(2).
		friendTreeView = (IphoneTreeView) convertView
				.findViewById(R.id.home_tree_view);
		friendTreeView.setOnChildClickListener(new FriendChildClickListener(this));

		friendTreeView.setOnScrollListener(new FriendListScrollListener(this));
		initTab(0);

		troopListView = (TroopListView) convertView
				.findViewById(R.id.home_child0);
		troopListView.setOnItemClickListener(new TroopItemClickListener(this));

		initTab(1);

		discussionListView = (TroopListView) convertView.findViewById(R.id.home_child2);
		discussionListView.setOnItemClickListener(new DiscussionItemClickListener(this));
		initTab(2);

		friendTabIcon = (ImageView) convertView.findViewById(R.id.ivFriendListTabIcon_Child1);
		troopTabIcon = (ImageView) convertView.findViewById(R.id.ivFriendListTabIcon_Child0);
		discussionTabIcon = (ImageView) convertView.findViewById(R.id.ivFriendListTabIcon_Child2);

		tabWidget = (PadQQTabWidget) convertView.findViewById(R.id.home_tabs);
		tabWidget.setOnTabItemSelectedListener(new TabItemSelectedListener(this));

		initViews(convertView);

		// After this only the friend tree is in listContainer, which also makes applySkin mark the
		// friend tab as selected.
		friendTreeView.setVisibility(View.VISIBLE);
		listContainer.removeView(troopListView);
		listContainer.removeView(discussionListView);
		// All three adapters are created here: friends and troops with a reload posted, and
		// discussions with its first load.
		loadFriendList();

		refreshTroops();
		initDiscussionAdapter();

		// Both objects are built with the value 2 and the account identifier, and handed to the
		// global dispatcher.
		uiMsgDispatcher = new FriendListMsgDispatcher(this, identifier,
						(short) 2);

		uiRequestListener = new FriendListUIRequestListener(this,
				(short) 2, identifier);
		GloabalUiMsgDispatcher.getInstance().registerListener(
				uiRequestListener);
		try
		{
			GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(
					uiMsgDispatcher);
		}
		catch (NotRunInUIThreadException e)
		{
			e.printStackTrace();
		}

		// The first run comes one interval after creation, not immediately.
		onlineRefreshTimer = new Timer("Onlinerefresh");
		onlineRefreshTimer.schedule(new OnlineRefreshTask(this),
				REFRESH_ONLINE_INTERVAL, REFRESH_ONLINE_INTERVAL);
		// Set before applySkin, which looks up views under rootView.
		this.rootView = convertView;
		applySkin();
		return convertView;
	}

	@Override
	public void refreshData()
	{
		applySkin();
		// Null checks cover calls made before the matching adapter exists.
		if (friendListAdapter != null)
			friendListAdapter.notifyDataSetChanged();
		if (troopListAdapter != null)
			troopListAdapter.notifyDataSetChanged();
		if (discussionListAdapter != null)
			discussionListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackClicked()
	{
		searchClosed = true;
		// Focus moves to focusTarget only when the field holds nothing but whitespace.
		if (searchEdit.getText().toString().trim().length() == 0)
		{
			clearSearchButton.setVisibility(View.GONE);
			clearSearchButton.clearFocus();
			focusTarget.requestFocus();
		}
		// Clearing the text also notifies the SearchTextWatcher added in initViews.
		searchEdit.setText("");
		localSearchView.setVisibility(View.GONE);
		// Detached only if attached, so repeated back presses are harmless.
		if (localSearchView.getParent() != null)
		{

			listContainer.removeView(localSearchView);
		}
	}

	@Override
	public void onKeywordSubmit(String strKeyword)
	{
		// Copies the keyword into the search field, which also notifies its text watcher.
		searchEdit.setText(strKeyword);
	}

	@Override
	public void onClearClicked()
	{
		// Hides the soft keyboard tied to the search field's window.
		inputMethodManager.hideSoftInputFromWindow(
				searchEdit.getWindowToken(), 0);
	}

}
