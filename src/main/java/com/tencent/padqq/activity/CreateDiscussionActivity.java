/*
 * Lets the user pick friends either to start a new discussion (type 0) or to add members to an
 * existing one (type 1), with the mode, account and uins read from the launching intent's extras.
 * onCreate builds a filtered copy of the cached friend tree, wires it into an expandable list and
 * a search overlay, and registers a UI request listener that onDestroy unregisters. The list and
 * search views share one pickedUins list and a PickObserver; updateConfirmButton and updateTitle
 * read that list to enforce the member limit and show the head count. The confirm button sends a
 * create or add-members request through QQAppProxy.QQCore and shows a loading dialog.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.msfqq2011.im.bean.DiscussionFriendListItem;
import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.padqq.R;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.adapter.TreeNode;
import com.tencent.padqq.global.EducationManager;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.module.home.cache.FriendDataCache;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.localsearch.DiscussionSearchBuddy;
import com.tencent.padqq.module.localsearch.DiscussionSearchBuddy.OnLocalSearchBuddyStatusListener;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.LinearLayoutDetectsSoftKeyboard;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.padqq.widget.SoftKeyboardShowStateListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CreateDiscussionActivity extends PadQQActivityBase
        implements View.OnClickListener, OnLocalSearchBuddyStatusListener, SoftKeyboardShowStateListener {
    /**
     * Values of the "type" extra; the filtering, confirm limits, title text and request sent all
     * branch on it.
     */
    public static final int TYPE_CREATE_DISCUSSION = 0;
    public static final int TYPE_ADD_DISCUSSION_MEMBER = 1;
    String account;
    /**
     * Original FriendListItem objects that passed the filter in loadFriendList; these are handed
     * to the search view as its searchable set.
     */
    List allFriends;
    BaseExpandableListAdapter listAdapter;
    private FriendDataCache friendDataCache;
    private ExpandableListView friendListView;
    /**
     * Group nodes (level 0) holding only pickable friends (level 1), rebuilt on every
     * loadFriendList call.
     */
    List treeNodes;

    InputMethodManager inputMethodManager;

    /**
     * Title bar height in pixels from the current theme, or 53 when the attribute is absent.
     */
    int dimensionSize;
    private LinearLayoutDetectsSoftKeyboard keyboardLayout;

    private FrameLayout searchContainer;
    ImageView searchIcon;
    EditText searchEditText;
    DiscussionSearchBuddy searchBuddyView;
    View focusView;

    /**
     * Uins picked so far, shared with the search view through setSource so picks made in either
     * place land in the same list.
     */
    ArrayList pickedUins = new ArrayList();
    LinearLayout pickedContainer;
    HorizontalScrollView pickedScrollView;

    /**
     * Built during field initialisation, while account is still null, which is why onCreate passes
     * the real account through setAccount before registering it.
     */
    private UIRequestActionListener uiRequestListener = new UiRequestListener(this, (short) 2, account);

    private LoadingDialog loadingDialog;
    /**
     * Read when the soft keyboard closes; when true, a KeyboardHideIdleHandler is queued.
     */
    boolean pendingIdleHide;
    private int type;
    /**
     * Uins already in the discussion, from the "memberUins" extra; add mode reads its size without
     * a null check, so that mode needs the extra.
     */
    private ArrayList memberUins;
    boolean searchExited = false;

    private String ownerUin;
    private String discussUin;

    Button confirmButton;
    BaseAdapter searchAdapter = new SearchResultAdapter(this);

    /**
     * Runs the first-time tutorial only in portrait (orientation 1 is
     * Configuration.ORIENTATION_PORTRAIT) and only while EducationManager reports this account has
     * not seen it, anchored to the picked strip.
     */
    final void showEducationIfNeeded() {
        if (getResources().getConfiguration().orientation == 1 && EducationManager.isFirstCreateDiscussion(account))
            EducationManager.showCreateDiscussionEdu(account, pickedScrollView, new CreateDiscussionEduCallback(this));
    }

    /**
     * Copies the cache's display tree instead of reusing it, so pick state lives in fresh
     * DiscussionFriendListItem wrappers that start unpicked. Must run before initSearchView, which
     * passes allFriends to the search view. Groups are kept even when every friend in them is
     * filtered out.
     */
    private void loadFriendList() {
        List list = friendDataCache.getDisplayList();
        treeNodes = new ArrayList();
        allFriends = new ArrayList();

        for (int i = 0; i < list.size(); i++) {
            TreeNode node = new TreeNode(0, ((TreeNode) list.get(i)).data);
            treeNodes.add(node);
            List children = ((TreeNode) list.get(i)).children;
            node.children = new ArrayList();
            for (int j = 0; j < children.size(); j++) {
                FriendListItem item = (FriendListItem) ((TreeNode) children.get(j)).data;
                String uin = item.mFriends.uin;
                boolean add = true;

                // Skip the own account, the discussion's initial friend, or existing members
                if (uin.equals(this.account))
                    add = false;
                else if (this.type == CreateDiscussionActivity.TYPE_CREATE_DISCUSSION) {
                    // In create mode the starting friend is left out because onClick always puts
                    // ownerUin first in the request; in add mode current members are left out. For
                    // example, a group of 4 holding the own account and one member yields 2
                    // children in add mode.
                    if (uin.equals(this.ownerUin))
                        add = false;
                } else if (this.memberUins != null && this.memberUins.contains(uin))
                    add = false;
                if (add) {
                    DiscussionFriendListItem dfli = new DiscussionFriendListItem();
                    dfli.mFriends = item.mFriends;
                    dfli.isPicked = false;
                    TreeNode childNode = new TreeNode(1, dfli);
                    node.children.add(childNode);
                    allFriends.add(item);
                }
            }
        }
        // The adapter is replaced after every rebuild so the list shows the new treeNodes.
        listAdapter = new FriendTreeAdapter(this);
        friendListView.setAdapter(listAdapter);
    }

    /**
     * The edit text, search view and picked list are linked here: typing goes through
     * SearchTextWatcher, and the search view starts hidden inside the search container until it is
     * needed.
     */
    private void initSearchView() {
        searchContainer = (FrameLayout) findViewById(R.id.search_container);
        focusView = findViewById(R.id.focus_view);
        focusView.requestFocus();
        searchBuddyView.setSource(pickedUins, pickObserver);
        searchBuddyView.setup(this, this.account);
        searchBuddyView.setFriends(allFriends);
        searchBuddyView.setVisibility(View.GONE);
        searchIcon = (ImageView) findViewById(R.id.search_start_image);
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchContainer.addView(searchBuddyView);
        searchBuddyView.setStatusListener(this);
        SearchTextWatcher watcher = new SearchTextWatcher(this);
        searchEditText.addTextChangedListener(watcher);
        searchIcon.setOnClickListener(new SearchClearClickListener(this));
    }

    /**
     * Reuses a dialog that is already showing and only swaps its message, so repeated calls never
     * stack dialogs.
     */
    public void showLoading(int messageId) {
        if (this.loadingDialog != null && this.loadingDialog.isShowing())
            this.loadingDialog.setMessageRes(messageId);
        else {
            this.loadingDialog = new LoadingDialog(this);
            this.loadingDialog.setMessageRes(messageId);
            this.loadingDialog.show();
        }
    }

    @Override
    public void onSearchChanged(String keyword) {
        // Mirrors a keyword chosen inside the search view back into the edit text, which also
        // fires the text watcher.
        this.searchEditText.setText(keyword);
    }

    @Override
    public boolean usesSlideTransition() {
        return true;
    }

    boolean keyboardShown;

    @Override
    public void onSoftKeyboardStateChanged(boolean shown) {
        if (shown) {
            keyboardShown = true;
        } else {
            keyboardShown = false;
            if (pendingIdleHide)
                Looper.myQueue().addIdleHandler(new KeyboardHideIdleHandler(this));
        }
    }

    @Override
    public boolean isMainContentEnabled() {
        return true;
    }

    /**
     * Callback handed to the search view together with pickedUins, so a pick made while searching
     * reaches this activity.
     */
    public static abstract interface PickObserver {
        public abstract void onPicked(boolean flag, String s);
    }

    /**
     * Created at field initialisation so it already exists when initSearchView passes it to the
     * search view.
     */
    PickObserver pickObserver = new SearchPickObserver(this);

    /**
     * Create mode allows at most 48 picks, which together with ownerUin and the account matches
     * the title's count of picks plus two, so 50 people. Add mode caps members plus picks at 50:
     * 45 members and 6 picks give 51, which disables the button. A toast is shown on every call
     * made while over the limit, and zero picks always disables the button.
     */
    public void updateConfirmButton() {
        switch (this.type) {
            case 0:
                if (this.pickedUins.size() <= 0) {
                    this.confirmButton.setEnabled(false);
                } else if (this.pickedUins.size() > 48) {
                    this.confirmButton.setEnabled(false);
                    PadQQToast.makeText(this, R.string.at_all_limit, Toast.LENGTH_SHORT).showOnMainThread();
                } else {
                    this.confirmButton.setEnabled(true);
                }
                break;
            case 1:
                if (this.pickedUins.size() <= 0) {
                    this.confirmButton.setEnabled(false);
                } else if (this.memberUins.size() + this.pickedUins.size() > 50) {
                    this.confirmButton.setEnabled(false);
                    PadQQToast.makeText(this, R.string.at_all_limit, Toast.LENGTH_SHORT).showOnMainThread();
                } else {
                    this.confirmButton.setEnabled(true);
                }
                break;
        }

    }

    /**
     * Create mode shows picks plus two for ownerUin and the account, so 3 picks read as 5; add
     * mode shows picks plus existing members, so 3 picks and 10 members read as 13.
     */
    public void updateTitle() {
        int people = this.pickedUins.size();
        String title = null;
        if (this.type == 0) {
            title = MessageFormat.format(
                    getResources().getString(R.string.create_discussion_title_create),
                    people + 2);
        } else if (this.type == 1) {
            people += this.memberUins.size();
            title = MessageFormat.format(
                    getResources().getString(R.string.create_discussion_title_add),
                    people);
        }
        setTitleText(title);
    }

    /**
     * Drops the reference after dismissing, so the next showLoading builds a new dialog.
     */
    public void dismissLoading() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    @Override
    public void exitSearch() {
        this.searchExited = true;
        if (this.searchEditText.getText().toString().trim().length() == 0) {
            this.searchIcon.clearFocus();
            this.focusView.requestFocus();
        }
        this.searchEditText.setText("");
        this.searchBuddyView.setVisibility(View.GONE);
    }

    @Override
    public GlobalNotifyListener createNotifyListener() {
        // Returns null, so this screen supplies no global notify listener.
        return null;
    }

    @Override
    public void onHide() {
        // Uses the search field's window token, so the keyboard opened for searching is the one
        // that gets hidden.
        this.inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View view) {
        // Only the confirm button is handled; clicks on any other view that reach here do nothing.
        switch (view.getId()) {
            case R.id.create_discussion_ok:
                // Checks the network before building the request, so nothing is sent and no
                // loading dialog appears while offline.
                if (!QQAppProxy.isnetSupport()) {
                    PadQQToast.makeText(this, R.string.network_disable, Toast.LENGTH_SHORT).showOnMainThread();
                    return;
                }
                if (this.type == 0) {
                    // Create request: ownerUin at index 0, then every pick in order, under the
                    // default discussion name; 2 picks give a 3-element array.
                    String uins[] = new String[pickedUins.size() + 1];
                    uins[0] = ownerUin;
                    for (int i = 1; i < uins.length; i++)
                        uins[i] = (String) pickedUins.get(i - 1);
                    String uinName = getResources().getString(R.string.create_discussion_default_name);
                    QQAppProxy.QQCore.createDiscussion(null, account, uinName, uins);
                    showLoading(R.string.create_discussion_loading);
                } else if (this.type == 1) {
                    // Add request: only the picks, sent with the target discussUin.
                    String uins[] = new String[pickedUins.size()];
                    for (int i = 0; i < uins.length; i++)
                        uins[i] = (String) pickedUins.get(i);
                    QQAppProxy.QQCore.addDiscussionMembers(null, account, discussUin, uins);
                    showLoading(R.string.add_discussion_loading);
                }
                return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme is applied before setContentView so the inflated layout picks up the app's current
        // theme.
        setTheme(MultiProcessApp.getAppThemeResId());
        TypedArray array = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[]{R.attr.title_bar_height});
        dimensionSize = array.getDimensionPixelSize(0, 53);
        Bundle bundle = getIntent().getExtras();
        memberUins = bundle.getStringArrayList("memberUins");
        account = bundle.getString("mAccount");
        this.ownerUin = bundle.getString("uin");
        // Create mode takes the starting friend from "uin"; add mode takes the target discussion
        // from "discuss_uin".
        type = getIntent().getExtras().getInt("type");
        account = getIntent().getExtras().getString("mAccount");
        if (type == TYPE_CREATE_DISCUSSION)
            ownerUin = getIntent().getExtras().getString("uin");
        else if (type == TYPE_ADD_DISCUSSION_MEMBER)
            discussUin = getIntent().getExtras().getString("discuss_uin");
        this.inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        this.setContentView(R.layout.discussion_layout);
        // If the container is not the keyboard-detecting layout, the cast failure is ignored and
        // no keyboard callbacks are registered.
        try {
            keyboardLayout = (LinearLayoutDetectsSoftKeyboard) findViewById(R.id.discussion_layout_container);
            keyboardLayout.setSoftKeyboardShowStateListener((SoftKeyboardShowStateListener) this);
        } catch (ClassCastException e) {
        }
        // The friend cache must be fetched before loadFriendList, and the list view found before
        // it, since loadFriendList sets the adapter on it.
        this.friendDataCache = PersonCacheManager.getInstance(this.account).getFriendDataCache();
        friendListView = (ExpandableListView) findViewById(R.id.discussion_member);
        loadFriendList();
        friendListView.setOnChildClickListener(new FriendChildClickListener(this));
        // The search view is inflated before initSearchView, which configures it and adds it to
        // the container.
        searchBuddyView = (DiscussionSearchBuddy) ThemeInflater.inflate(R.layout.discussion_search_buddy);
        initSearchView();
        pickedScrollView = (HorizontalScrollView) findViewById(R.id.create_discussion_pick_scroll);
        pickedContainer = (LinearLayout) findViewById(R.id.create_discussion_pick_container);
        // The first item in the picked strip is a fixed discussion icon with its cover foreground
        // removed, so picked friends appear after it.
        View iconView = LayoutInflater.from(this).inflate(R.layout.discussion_pick_item, null);
        ((FrameLayout) iconView.findViewById(R.id.create_discusstion_item_cover)).setForeground(null);
        ((ImageView) iconView.findViewById(R.id.create_discusstion_item_avator))
                .setImageResource(R.drawable.discuss_bdy_icon);
        pickedContainer.addView(iconView);
        confirmButton = (Button) findViewById(R.id.create_discussion_ok);
        confirmButton.setOnClickListener(this);
        // Stays disabled until updateConfirmButton sees at least one pick within the limit.
        confirmButton.setEnabled(false);
        this.uiRequestListener.setAccount(this.account);
        GloabalUiMsgDispatcher.getInstance().registerListener(this.uiRequestListener);
        // The title starts as a prompt; updateTitle later replaces it with a head count.
        if (type == TYPE_CREATE_DISCUSSION)
            setTitleText(getResources().getString(R.string.create_discussion_title_create_prompt));
        else if (type == TYPE_ADD_DISCUSSION_MEMBER)
            setTitleText(getResources().getString(R.string.create_discussion_title_add_prompt));
        applySkin();
    }

    private void applySkin() {
        // For each skinned view, the padding is read before the background changes and set back
        // afterwards, since a new background drawable can reset a view's padding.
        friendListView.setDivider(SkinTheme.getInstance().getDrawable(getResources(), R.drawable.dashed_line));
        friendListView.setChildDivider(SkinTheme.getInstance().getDrawable(getResources(), R.drawable.dashed_line));

        View searchContainer = findViewById(R.id.discussion_search_container);
        final Rect SearchContainer = ToolUtils.getViewPadding(searchContainer);
        SkinTheme.getInstance().setViewBackground(searchContainer, R.drawable.root_title_bg);
        ToolUtils.setViewPadding(searchContainer, SearchContainer);

        View groupTitle = findViewById(R.id.discussion_search_edittext);
        Rect GroupTitle = ToolUtils.getViewPadding(groupTitle);
        SkinTheme.getInstance().setViewBackground(groupTitle, R.drawable.login_input_background);
        ToolUtils.setViewPadding(groupTitle, GroupTitle);

        SkinTheme.getInstance().setViewBackground(searchIcon, R.drawable.news_search_icon);

        // The clear-search control belongs to the search view, not the activity layout, so it is
        // looked up there.
        View clearSearch = searchBuddyView.findViewById(R.id.clear_search);
        SkinTheme.getInstance().setViewBackground(clearSearch, R.drawable.search_background);

        View bottom = findViewById(R.id.bottom_container);
        final Rect Bottom = ToolUtils.getViewPadding(bottom);
        SkinTheme.getInstance().setViewBackground(bottom, R.drawable.root_title_bg);
        ToolUtils.setViewPadding(bottom, Bottom);

        View bottomLayout = findViewById(R.id.discussion_bottom_layout);
        SkinTheme.getInstance().setViewBackground(bottomLayout, R.drawable.dashed_line);

        View confirmPanel = findViewById(R.id.discussion_confirm_layout);
        SkinTheme.getInstance().setViewBackground(confirmPanel, R.drawable.dashed_line);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener registered in onCreate so the global dispatcher stops calling
        // back into a destroyed activity.
        GloabalUiMsgDispatcher.getInstance().unregisterListener(this.uiRequestListener);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard layout holds this activity only between onResume and onPause.
        keyboardLayout.setActivity((Activity) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        keyboardLayout.setActivity(this);
    }
}
