/*
 * Shows and edits one discussion group's settings: its member grid, the notify switch, renaming,
 * chat background, clearing history and quitting. onCreate reads the account and discussion ids
 * from the intent and fills the screen from the friend data cache of PersonCacheManager. It then
 * registers a UI request listener and a message dispatcher with GloabalUiMsgDispatcher and asks
 * QQCore to fetch fresh discussion info. Replies and cache-update messages lead back to
 * refreshDiscussionInfo or to row updates, always run on the UI thread, and onDestroy unregisters
 * both handlers. The onlySelfInDiscussion flag, set during a refresh, routes quit, rename and
 * background clicks to a prompt instead.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.DiscussionMemberInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.constants.MsgConstants;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.chat.background.ChatBackgroundCache;
import com.tencent.padqq.module.chat.session.Session;
import com.tencent.padqq.module.discussion.DiscussionMemberAdapter;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.widget.LimitCharEditText;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.NoScrollBarGridView;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.qphone.base.remote.FromServiceMsg;

import java.text.MessageFormat;
import java.util.List;

public class DiscussionInfoActivity extends PadQQActivityBase implements
        View.OnClickListener {

    private static final String TAG = "DiscussionInfoActivity";
    /**
     * Filled in onCreate from the intent extras "account", "chatuin" and "chattitle".
     * discussionName is set to "" when the title is missing, and later only takes non-null cache
     * names, so the equals call in refreshDiscussionInfo always has a receiver.
     */
    String accountUin;
    String discussionUin;
    String discussionName;

    /**
     * Mirrors discussionInfo.enableNotifyMessage: 0 shows unchecked and any other value shows
     * checked.
     */
    private CheckBox notifyCheckBox;
    /**
     * Pixel size read from the theme's overlay_avatar_size attribute, with 53 as the fallback. It
     * is used as both the width and the height of the member head bitmaps in refreshMemberFace.
     */
    private int avatarSize;

    /**
     * Used only to pop up the soft keyboard for the rename field in showModifyNameDialog.
     */
    InputMethodManager inputMethodManager;

    /** 讨论组的Name编辑框的最大byte(最大字符也差不多了) */
    public static final int MAX_DISCUSSION_NAME_BYTE_LENGTH = 48;

    /** 清空聊天记录按钮 */
    private View clearHistoryView;

    /** 修改讨论组名字按钮 */
    private View addMemberView;

    /** 讨论信息 */
    private DiscussionInfo discussionInfo;

    /**
     * Clicks on this row are forwarded to notifyCheckBox, so the whole row toggles notifications.
     */
    private View notifyRowView;

    /** 退出讨论组 */
    private View quitView;

    /**
     * Holds the formatted discussion name. applySkin finds the same view id again, so it gets both
     * the arrow drawable and the text color.
     */
    TextView titleView;

    /** 讨论组名字 */
    LimitCharEditText nameEditText;

    /** 讨论成员为空是显示 */
    private View emptyView;

    /** 成员列表 */
    private NoScrollBarGridView memberGridView;

    /** 讨论组成员adapter */
    DiscussionMemberAdapter memberAdapter;

    // 正在Loading...的对话框
    private LoadingDialog loadingDialog;

    /** 讨论组里只剩自己 */
    boolean onlySelfInDiscussion = false;

    /**
     * Registered with GloabalUiMsgDispatcher in onCreate after setAccount, and removed in
     * onDestroy. onUIRequestAction picks its branch by service command string. The other callbacks
     * hop to the UI thread before touching views.
     */
    private UIRequestActionListener uiRequestListener = new UIRequestActionListener((short) 2) {

                @Override
                public void onUIRequestAction(int actionId, int resultCode, String serviceCmd, Object data) {
                    // The cast to FromServiceMsg happens before either command is matched, so
                    // every action delivered here is expected to carry one.
                    Bundle extra = ((FromServiceMsg) data).extraData;
                    // A rename reply closes the loading dialog opened by showModifyNameDialog,
                    // then refreshes through onGetDiscussionNameOk. That callback ignores the name
                    // it is given and re-reads the cache.
                    if ("QQServiceDiscussSvc.ReqChangeDiscussName".equals(serviceCmd)) {
                        dismissLoadingDialog();
                        onGetDiscussionNameOk(extra.getString("discuss_uin"), extra.getString("discuss_name"));
                    } else if ("ProfileService.GetSimpleInfo".equals(serviceCmd)
                            && discussionUin.equals(extra.getString("discussuin"))) {
                        // Name replies count only when their discussuin matches this screen's
                        // group, so replies for other groups are ignored. The adapter's copy is
                        // updated first, so rows bound later show the new name. The visible cell
                        // is then patched directly.
                        memberAdapter.setMemberName(extra.getString("uin"), extra.getString("name"));
                        onGetDiscussionMemberNameOk(extra.getString("uin"), extra.getString("name"), 0);
                    }
                }

                @Override
                public void onGetMemberFaceOk(final String key) {
                    // Posted to the UI thread so the grid lookup and image change happen where
                    // views may be touched.
                    runOnUiThread(new Runnable() {
                                public void run() {
                                    refreshMemberFace(key);
                                }
                            });
                }

                @Override
                public void onGetDiscussionNameOk(final String discussUin,
                        final String discussName) {
                    // The passed uin and name are not used; refreshDiscussionInfo takes its name
                    // from the cache instead.
                    runOnUiThread(new Runnable() {
                                public void run() {
                                    refreshDiscussionInfo();
                                }
                            });
                }

                @Override
                public void onRemoveDiscussionOk(final String discussUin) {
                    // Removal is handled the same way, by re-reading the cached info and members.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            refreshDiscussionInfo();
                        }
                    });
                }

                @Override
                public void onGetDiscussionMemberNameOk(final String memberUin,
                        final String memberName, final int flag) {
                    runOnUiThread(new Runnable() {
                                public void run() {
                                    updateMemberName(memberUin, memberName);
                                }
                            });
                }
            };
    /**
     * Re-reads the cache whenever a discussion cache update message arrives. Its register and
     * unregister calls can throw NotRunInUIThreadException, so they sit in onCreate and onDestroy.
     */
    private HandlerMsgDispatcher handlerMsgDispatcher = new HandlerMsgDispatcher((short) 2) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MsgConstants.MSG_WHAT_DISCUSSION_CACHE_UPDATE:
                            refreshDiscussionInfo();
                            break;
                    }
                }
            };

    @Override
    public boolean usesSlideTransition() {
        return true;
    }

    @Override
    public boolean isMainContentEnabled() {
        return true;
    }

    /**
     * No notify listener is supplied for this screen.
     */
    @Override
    public GlobalNotifyListener createNotifyListener() {
        return null;
    }

    /**
     * One handler for every clickable row, chosen by view id. Quit, rename and background first
     * check onlySelfInDiscussion. Quit and rename also require network support and show a toast
     * without it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 清空讨论组信息
            case R.id.discussion_info_clear_history_container:
                QQLog.d("DiscussionInfoActivity",
                        "clear all discussion's history");
                showClearHistoryDialog();
                break;
            // 退出讨论组
            case R.id.discussion_info_quit_btn:
                // When the user is the only member left, a prompt is shown and no quit request is
                // made.
                if (onlySelfInDiscussion) {
                    showOwnerOnlyDialog();
                } else {
                    if (QQAppProxy.isnetSupport()) {
                        showQuitDialog();
                    } else {
                        PadQQToast.makeText(this, R.string.not_support_net_tips,
                                Toast.LENGTH_SHORT).showOnMainThread();
                    }
                }
                break;
            // 讨论组通知按钮
            case R.id.discussion_notify_row:
                // performClick toggles the checkbox and then calls its click listener. That
                // listener is this method, so the row ends up in the checkbox case below.
                notifyCheckBox.performClick();
                break;
            // 是否开启讨论组通知
            case R.id.is_discussion_notify_checkbox:
                // By the time the click is handled, isChecked already holds the new state. The
                // value is written to both the in-memory friend cache and the account's DB, so the
                // two agree; only the order of the two writes differs between branches.
                if (((CheckBox) v).isChecked()) {
                    PersonCacheManager.getInstance(accountUin)
                            .getFriendDataCache()
                            .setDiscussionNotify(discussionUin, true);
                    QQAppProxy.QQCore.getDBData(accountUin)
                            .setDiscussionNotify(discussionUin, true);
                } else {
                    QQAppProxy.QQCore.getDBData(accountUin)
                            .setDiscussionNotify(discussionUin, false);
                    PersonCacheManager.getInstance(accountUin)
                            .getFriendDataCache()
                            .setDiscussionNotify(discussionUin, false);
                }
                break;
            // 换背景
            case R.id.discussion_info_chagne_bg_container: {
                if (onlySelfInDiscussion) {
                    showOwnerOnlyDialog();
                    break;
                }

                // CLEAR_TOP with SINGLE_TOP reuses an existing background screen instead of
                // stacking another. Chat type 2000 is the same value used below for the session,
                // the background key and message deletion.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("account", accountUin);
                intent.putExtra("chatuin", discussionUin);
                intent.putExtra("chattype", 2000);

                GlobalFrameManager.getInstance().startActivityWithRoof(this,
                        intent, ChatBackgroundActivity.class);
            }
                break;
            // 修改讨论组名字
            case R.id.modify_discussion_name_container:

                if (onlySelfInDiscussion) {
                    showOwnerOnlyDialog();
                    break;
                }
                if (QQAppProxy.isnetSupport()) {
                    showModifyNameDialog();
                } else {
                    PadQQToast.makeText(this, R.string.not_support_net_tips,
                            Toast.LENGTH_SHORT).showOnMainThread();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = ThemeInflater
                .inflate(R.layout.discussion_info_activity);
        setContentView(contentView);
        setTitleText(getString(R.string.discussion_info_title));
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Activity.INPUT_METHOD_SERVICE);

        // getExtras() is dereferenced directly, so this screen must be started with an extras
        // bundle. Only "chattitle" may be absent.
        accountUin = getIntent().getExtras().getString("account");
        discussionUin = getIntent().getExtras().getString("chatuin");
        discussionName = getIntent().getExtras().getString("chattitle");

        if (discussionName == null) {
            discussionName = "";
        }

        // Reads one attribute from the current theme; index 0 in getDimensionPixelSize refers to
        // that single entry.
        final TypedArray a = ThemeInflater.getCurrentTheme()
                .obtainStyledAttributes(new int[] { R.attr.overlay_avatar_size });
        avatarSize = a.getDimensionPixelSize(0, 53);

        // 讨论成员显示Grid
        emptyView = findViewById(R.id.empty_discussion_member);
        memberGridView = (NoScrollBarGridView) findViewById(R.id.discussion_member_gridview);
        // The adapter shares uiRequestListener, so name and face replies the adapter triggers come
        // back through the callbacks above.
        memberAdapter = new DiscussionMemberAdapter(this, uiRequestListener,
                accountUin);
        memberGridView.setAdapter(memberAdapter);

        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DiscussionMemberAdapter.DiscussMemberGridItem member = (DiscussionMemberAdapter.DiscussMemberGridItem) memberAdapter.getItem(position);
                // A null item means there is nothing at that position, and the tap is ignored.
                if(member == null) return;
                // The placeholder cell is the add-member cell, not a real member. Tapping it
                // opens the member setting screen and closes this one. Taps on real members do
                // nothing.
                if (member.placeholder) {
                    // 点击添加图标
                    Intent intent = new Intent();
                    intent.setClass(DiscussionInfoActivity.this, DiscussionMemberSettingActivity.class);
                    intent.putExtra("account", accountUin);
                    intent.putExtra("chatuin", discussionUin);
                    intent.putExtra("setting_for", 3);
                    DiscussionInfoActivity.this.startActivity(intent);
                    // This screen is finished after launching the member setting screen, so
                    // returning from it does not come back here.
                    finish();
                }
            }
        });
        // addMemberView is bound to the rename container and, like every row here, routes its
        // clicks to onClick.
        quitView = findViewById(R.id.discussion_info_quit_btn);
        titleView = (TextView) findViewById(R.id.discussion_info_title);
        notifyCheckBox = (CheckBox) findViewById(R.id.is_discussion_notify_checkbox);
        clearHistoryView = findViewById(R.id.discussion_info_clear_history_container);
        addMemberView = findViewById(R.id.modify_discussion_name_container);
        notifyRowView = findViewById(R.id.discussion_notify_row);
        View changeBgView = findViewById(R.id.discussion_info_chagne_bg_container);

        quitView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        addMemberView.setOnClickListener(this);
        notifyRowView.setOnClickListener(this);
        notifyCheckBox.setOnClickListener(this);
        changeBgView.setOnClickListener(this);
        // The first fill comes from the cache alone, before any fetch. A missing member list shows
        // the empty view.
        loadDiscussionInfo();

        // The listener and dispatcher are registered before fetchDiscussionInfo, so replies
        // delivered through the dispatcher after the fetch find this screen's handlers in place.
        uiRequestListener.setAccount(accountUin);
        GloabalUiMsgDispatcher.getInstance()
                .registerListener(uiRequestListener);
        handlerMsgDispatcher.setName(accountUin);
        // If registration throws, the stack trace is only printed. The screen then stays up but
        // gets no cache-update messages.
        try {
            GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(
                    handlerMsgDispatcher);
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }
        QQAppProxy.QQCore.fetchDiscussionInfo(null, accountUin, discussionUin);
        applySkin();
    }

    /**
     * Finds the grid cell whose tag equals the member uin. A null result means no cell for that
     * member exists right now, and the update is dropped.
     */
    private void refreshMemberFace(String memberUin) {
        View view = memberGridView.findViewWithTag(memberUin);
        // 该成员当前不在列表中
        if (view == null) {
            return;
        }
        ImageView img = (ImageView) view.findViewById(R.id.chat_row_avatar);
        if (img != null) {
            // Requests a square head bitmap of avatarSize on each side from the account's
            // FaceCache, then invalidates the image so it is redrawn.
            img.setImageBitmap(FaceCache.getInstance(accountUin).getHeadBitmap(
                    accountUin, 0, memberUin, false, true, 0, avatarSize,
                    avatarSize, false));
            img.invalidate();
        }
    }

    /**
     * Uses the same tag lookup as refreshMemberFace. A null name leaves the existing text in
     * place.
     */
    private void updateMemberName(String memberUin, String name) {
        View view = memberGridView.findViewWithTag(memberUin);
        // 该成员当前不在列表中
        if (view == null) {
            return;
        }
        TextView nickView = (TextView) view.findViewById(R.id.discussion_member_name);
        if (nickView != null && name != null) {
            nickView.setText(name);
            nickView.invalidate();
        }
    }

    /** 加载讨论组信息 */
    private void loadDiscussionInfo() {

        // 设置讨论组名称
        discussionInfo = PersonCacheManager.getInstance(accountUin)
                .getFriendDataCache().getDiscussionInfo(discussionUin);

        // A null discussionInfo leaves the checkbox and title untouched. The members are still
        // loaded below.
        if (discussionInfo != null) {
            // 设置讨论通知按钮
            if (discussionInfo.enableNotifyMessage == 0) {
                notifyCheckBox.setChecked(false);
            } else {
                notifyCheckBox.setChecked(true);
            }
            if (discussionInfo.Name != null) {
                discussionName = discussionInfo.Name;
                // The string resource is used as a MessageFormat pattern, with the name as
                // argument {0}. For example, if the pattern were "Group {0}" and the name "Team",
                // the title would be "Group Team". Single quotes in the pattern are treated as
                // quoting by MessageFormat.
                String title = MessageFormat.format(getResources().getString(R.string.discussion_title), discussionName);
                if (title != null && title.length() != 0) {
                    titleView.setText(title);
                }
            }
        }

        // 获取讨论组成员
        List<DiscussionMemberInfo> members = PersonCacheManager
                .getInstance(accountUin).getFriendDataCache()
                .getDiscussionMembers(discussionUin);
        if (members != null) {
            // Appends the member count to the page title. With 3 members it becomes the title text
            // + "(3" + the plural word + ")".
            setTitleText(getString(R.string.discussion_info_title) +
                            "(" + members.size() + getString(R.string.discussion_member_count_plural) + ")");
            memberAdapter.setMembers(members);
            memberAdapter.notifyDataSetChanged();
        } else {
            // No cached member list yet, so the grid is hidden and the empty view is shown.
            // refreshDiscussionInfo reverses this once members arrive.
            emptyView.setVisibility(View.VISIBLE);
            memberGridView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread from the listener callbacks and the cache-update message. Unlike
     * loadDiscussionInfo, it rewrites the title only when the name actually changed, calls
     * updateMembers rather than setMembers, and sets onlySelfInDiscussion.
     */
    final void refreshDiscussionInfo() {
        discussionInfo = PersonCacheManager.getInstance(accountUin)
                .getFriendDataCache().getDiscussionInfo(discussionUin);
        if (discussionInfo != null) {
            // 设置讨论通知按钮
            if (discussionInfo.enableNotifyMessage == 0) {
                notifyCheckBox.setChecked(false);
            } else {
                notifyCheckBox.setChecked(true);
            }
            if (discussionInfo.Name != null && !discussionName.equals(discussionInfo.Name)) {
                discussionName = discussionInfo.Name;
                String title = MessageFormat.format(getResources().getString(R.string.discussion_title), discussionName);
                if (title != null && title.length() != 0) {
                    titleView.setText(title);
                }
            }
        }

        // 获取讨论组成员
        List<DiscussionMemberInfo> members = PersonCacheManager
                .getInstance(accountUin).getFriendDataCache()
                .getDiscussionMembers(discussionUin);
        if (members != null) {
            // True only when exactly one member is cached and that member is this account. Once
            // set, the flag stays set for this screen instance, because nothing here clears it.
            if(members.size() == 1 && members.get(0).memberUin.equals(accountUin)){
                onlySelfInDiscussion = true;
            }
            setTitleText(getString(R.string.discussion_info_title) +
                    "(" + members.size() + getString(R.string.discussion_member_count_plural) + ")");
            memberAdapter.updateMembers(members);
            memberAdapter.notifyDataSetChanged();
            // Members now exist, so any empty state shown by loadDiscussionInfo is replaced by the
            // grid.
            emptyView.setVisibility(View.GONE);
            memberGridView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call inflates a fresh dialog body and reassigns nameEditText. The OK handler reads the
     * field of the dialog that was shown most recently.
     */
    private void showModifyNameDialog() {
        View container = ThemeInflater.inflate(
                R.layout.modify_discussion_name_dialog);
        nameEditText = (LimitCharEditText) container
                .findViewById(R.id.discussion_info_name_edit);
        // Limits the input to between 0 and 48 bytes, MAX_DISCUSSION_NAME_BYTE_LENGTH, rather than
        // 48 characters.
        nameEditText.setByteLimit(0,
                MAX_DISCUSSION_NAME_BYTE_LENGTH);
        if (discussionName != null) {
            nameEditText.setText(discussionName);
        }
        // Selecting everything on focus lets the first keystroke replace the old name.
        nameEditText.setSelectAllOnFocus(true);
        nameEditText.requestFocus();
        // 200 毫秒后再显示小键盘
        nameEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(nameEditText,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        PadQQDialog.Builder dialogBuilder = new PadQQDialog.Builder(this);
        dialogBuilder.setTitleRes(R.string.discussion_group_name);
        dialogBuilder.setTheme(0);
        dialogBuilder.setCustomView(container, lp)
                .setChoicesRes(new int[] { R.string.dialog_cancel, R.string.dialog_ok },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                dialog.dismiss();
                                // Choices are listed as cancel then OK, so index 1 is OK; cancel
                                // only closes the dialog.
                                if (which == 1) {
                                    String newDiscussionName = nameEditText
                                            .getText().toString().trim();
                                    // The text is trimmed first, so a name of only spaces becomes
                                    // "" and gets the empty-name toast with no request sent.
                                    if (newDiscussionName.equals("")) {
                                        PadQQToast.makeText(
                                                DiscussionInfoActivity.this,
                                                R.string.create_discussion_name_empty_tips,
                                                Toast.LENGTH_SHORT).showOnMainThread();
                                    } else {
                                        // The loading dialog stays up until the rename reply
                                        // dismisses it. The name itself changes only through
                                        // onGetDiscussionNameOk.
                                        showLoadingDialog(R.string.modifying_discussion_name);
                                        QQAppProxy.QQCore
                                                .modifyDiscussionName(accountUin,
                                                discussionUin,
                                                        newDiscussionName);
                                    }
                                }
                            }
                        });
        dialogBuilder.show();
    }

    private void showQuitDialog() {
        PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
        builder.setTitleRes(R.string.quit_discussion_dialog_title)
                .setMessageRes(R.string.quit_discussion_dialog_msg)
                .setChoicesRes(new int[] { R.string.dialog_cancel, R.string.dialog_ok },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 1) {
                                    // The quit request is sent and the screen closes straight
                                    // away, without waiting for a reply.
                                    QQAppProxy.QQCore.quitDiscussion(accountUin,
                                            discussionUin);
                                    finish();
                                }
                            }
                        });
        builder.show();
    }

    private void showClearHistoryDialog() {
        PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
        builder.setTitleRes(R.string.clear_history_dialog_title)
                .setMessageRes(R.string.clear_discussion_history_content)
                .setChoicesRes(new int[] { R.string.dialog_cancel, R.string.dialog_ok },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 删除该讨论组和消息界面上的聊天记录
                                if (which == 1) {
                                    // Passing true also removes the greeting flag and the chat
                                    // background, not just the messages.
                                    clearDiscussionHistory(true);
                                    finish();
                                }
                            }
                        });
        builder.show();
    }

    /**
     * 删除讨论组的聊天记录,包括数据库里的和列表里的
     */
    private void clearDiscussionHistory(boolean deleteFirstMsgTag) {
        // The greeting flag lives in the account's MsfQQSharedPre under "first_discuss_msg" plus
        // the discussion uin. The background is removed under the key built from the discussion
        // uin and chat type 2000.
        if (deleteFirstMsgTag) {
            // 删除是否有开场白的标记
            new MsfQQSharedPre(accountUin)
                    .removeKey("first_discuss_msg" + discussionUin);
            // 删除背景标记
            String backgroundKey = ToolUtils.getChatBackgroundSharedPreKey(discussionUin,
                    2000);
            ChatBackgroundCache.getInstance(accountUin).removeBackground(backgroundKey);
        }
        // getOrCreateSession may create a session just so it can be cleared. The null check covers
        // the case where none is returned.
        Session session = SessionManager.getInstance().getOrCreateSession(
                accountUin, discussionUin, 2000);
        if (session != null) {
            session.clear();
        }
        QQAppProxy.QQCore.getDBData(accountUin)
                .deleteMessagesById(2000, discussionUin, -1L, true);
        // After the in-memory session and the DB rows are cleared, a UI message carrying the
        // discussion uin and chat type is sent through the dispatcher under this account, so other
        // screens can drop the history they show.
        Message message = GloabalUiMsgDispatcher.getInstance()
                .obtainUiMessage(34);
        message.obj = discussionUin;
        message.arg1 = 2000;
        GloabalUiMsgDispatcher.getInstance().sendUiMessage(accountUin, message);
    }

    /**
     * 显示Loading对话框
     *
     * @param resId 提示文字
     */
    public void showLoadingDialog(int resId) {
        // A dialog already on screen is reused and only its text changes, so repeated calls never
        // stack dialogs.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessageRes(resId);
        } else {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessageRes(resId);
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Clearing the reference makes the next showLoadingDialog build a new dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate, so no callbacks reach this finished screen. A
        // thread exception here is only printed.
        GloabalUiMsgDispatcher.getInstance().unregisterListener(uiRequestListener);
        try {
            GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(handlerMsgDispatcher);
        } catch (NotRunInUIThreadException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Applies the current skin to the scroll background, the row backgrounds, the icons, the text
     * colors and the right-side arrow drawables. The title row uses rows_arrow, while the
     * background, clear and quit rows use vip_rows_arrow.
     */
    private void applySkin() {
        View scrollview = findViewById(R.id.setting_container);
        SkinTheme.getInstance().setSkinBackground(scrollview,
                R.drawable.friend_scroll_background);

        View discussion_info_title_container = findViewById(R.id.discussion_info_title_container);
        SkinTheme.getInstance().setSkinBackground(discussion_info_title_container,
                R.drawable.group_chat_select_icon_bg);
        TextView discussion_info_title = (TextView) findViewById(R.id.discussion_info_title);
        discussion_info_title.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinTheme.getInstance().getSkinDrawable(this.getResources(), R.drawable.rows_arrow), null);
        SkinTheme.getInstance().setSkinTextColor(titleView, R.color.setting_group_text_font);

        TextView personTextview = (TextView) findViewById(R.id.personTextview);
        SkinTheme.getInstance().setSkinTextColor(personTextview, R.color.setting_group_text_font);

        View discussion_setting_container = findViewById(R.id.discussion_setting_container);
        SkinTheme.getInstance().setSkinBackground(discussion_setting_container,
                R.drawable.friend_scroll_background);
        View change_bg_row = findViewById(R.id.change_bg_row);
        SkinTheme.getInstance().setSkinBackground(change_bg_row,
                R.drawable.group_chat_select_icon_bg);
        View clear_history_row = findViewById(R.id.clear_history_row);
        SkinTheme.getInstance().setSkinBackground(clear_history_row,
                R.drawable.group_chat_select_icon_bg);
        View quit_row = findViewById(R.id.quit_row);
        SkinTheme.getInstance().setSkinBackground(quit_row,
                R.drawable.group_chat_select_icon_bg);
        TextView textView2 = (TextView) findViewById(R.id.textView2);
        SkinTheme.getInstance().setSkinTextColor(textView2, R.color.setting_group_text_font);
        ImageView bg_imageview = (ImageView) findViewById(R.id.bg_imageview);
        SkinTheme.getInstance().setSkinImage(bg_imageview, R.drawable.chat_bg_icon);
        TextView bg_textview = (TextView) findViewById(R.id.bg_textview);
        bg_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinTheme.getInstance().getSkinDrawable(this.getResources(), R.drawable.vip_rows_arrow), null);
        SkinTheme.getInstance().setSkinTextColor(bg_textview, R.color.setting_group_text_font);

        ImageView clear_history_imageview = (ImageView) findViewById(R.id.clear_history_imageview);
        SkinTheme.getInstance().setSkinImage(clear_history_imageview, R.drawable.clear_all_history_common64);
        TextView clear_history_textview = (TextView) findViewById(R.id.clear_history_textview);
        clear_history_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinTheme.getInstance().getSkinDrawable(this.getResources(), R.drawable.vip_rows_arrow), null);
        SkinTheme.getInstance().setSkinTextColor(clear_history_textview, R.color.setting_group_text_font);

        ImageView quit_imageview = (ImageView) findViewById(R.id.quit_imageview);
        SkinTheme.getInstance().setSkinImage(quit_imageview, R.drawable.quit_discussion_icon);
        TextView quit_textview = (TextView) findViewById(R.id.quit_textview);
        quit_textview.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinTheme.getInstance().getSkinDrawable(this.getResources(), R.drawable.vip_rows_arrow), null);
        SkinTheme.getInstance().setSkinTextColor(quit_textview, R.color.setting_group_text_font);

    }

    /**
     * Shown instead of quit, rename or background when only this account is left. Its single
     * cancel choice just closes it.
     */
    final void showOwnerOnlyDialog() {
        PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
        builder.setTitleRes(R.string.promptly_quiting)
                .setMessageRes(R.string.quit_discussion_only_owner)
                .setChoicesRes(new int[]{R.string.dialog_cancel},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        builder.show();
    }
}
