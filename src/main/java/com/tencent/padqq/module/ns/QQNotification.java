/*
 * Builds and posts Android status-bar notifications for one account: a running-in-background
 * entry, an other-login notice and new-message alerts. Each notify method assembles an Intent for
 * the activity to open. It resolves a title, description and large icon from the account's
 * database and face cache, then passes everything to postNotification. postNotification cancels
 * any entry with the same tag and id before posting a new one. Entries are tagged by an account or
 * chat id string and keyed by the id constants, so a cancel call must pass the same tag and id
 * pair.
 */
package com.tencent.padqq.module.ns;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.msfqq2011.im.bean.SystemMsg;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.NotificationActivity;
import com.tencent.padqq.activity.PadQQBridgeActivity;
import com.tencent.padqq.activity.QQBrowserActivity;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.video.ChatVideoActivity;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.MessageUtils;
import com.tencent.padqq.utils.image.ImagePreviewActivity;

import java.io.File;
import java.lang.reflect.Field;

public class QQNotification {
    /**
     * 唯一标识该通知并且可以刷新,更新 对于强制下线通知,新消息通知
     */
    public static int NOTIFICATION_ID_RUNNING_IN_BACKGROUND = 0;
    public static int NOTIFICATION_ID_MSG = 1;
    public static int NOTIFICATION_ID_GROUP_MSG = 2;
    public static int NOTIFICATION_ID_FOURCE_LOGOUT = 3;
    private NotificationManager notificationManager;
    private Context context;
    private String account;

    public QQNotification(Context context, String account) {
        this.context = context;
        this.account = account;
        // Fetched once; every post and cancel below goes through this manager.
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    /**
     * Maps the chat id to the bridge's roof_open_type: 9999 gives 7, 10000 gives 6 and any other
     * id gives 1.
     */
    private int getBridgeType(QQMessage item) {
        int type = 1;
        if (String.valueOf(9999L).equals(item.getChatUin())) {
            type = 7;
        } else if (String.valueOf(10000L).equals(item.getChatUin())) {
            type = 6;
        }
        return type;
    }

    /**
     * Returns null when friend is null. Otherwise it asks the face cache for the friend's head
     * scaled to the theme's defaultHeadSize, falling back to 43 pixels when the theme does not set
     * that attribute.
     */
    private Bitmap getFaceBitmap(String account, Friends friend) {
        Bitmap head = null;
        if (friend != null) {
            TypedArray attrs = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[] {R.attr.defaultHeadSize});
            int size = attrs.getDimensionPixelSize(0 , 43);
            
            head = FaceCache.getInstance(account).getHeadBitmap(account,
                    friend.faceid, friend.uin, false, false,
                    1, size, size, false);
        }
        return head;
    }

    /**
     * 进入后台的notification
     * 
     * @param intent
     */
    private void notifyRunningInBackground(Intent intent) {
        // Marks the intent so its target can tell it was opened from the background notification.
        intent.putExtra("from_background_qq_notify", true);
        String title = account;
        // 显示头像和昵称
        Friends friend = QQAppProxy.QQCore.getDBData(account)
                .getFriends(account);
        String description = null;
        Bitmap head = null;
        // With a friend record the title is the nick, else the name. Without one it is the card's
        // strSign, else the account id itself.
        if (friend != null) {
            head = getFaceBitmap(account, friend);
            title = friend.nick == null ? friend.name : friend.nick;
        } else {
            Card card = QQAppProxy.QQCore.getDBData(account).getCard(
                    account);
            if (card != null) {
                title = card.strSign;
            }
        }
        description = context.getResources().getString(
                R.string.running_in_bg_ticker);
        // Posted with no delete intent, so postNotification adds FLAG_NO_CLEAR, and with a null
        // ticker. The tag is the account, which postNotification also parses as a number.
        postNotification(intent, null, NOTIFICATION_ID_RUNNING_IN_BACKGROUND,
                account, R.drawable.icon, head, null, title, description);
    }

    // 取消所有的通知
    public void cancelAllNotifications() {
        try {
            // Failures from the manager are swallowed here, as in the other cancel methods.
            notificationManager.cancelAll();
        } catch (Exception e) {
            // Ignored.
        }
    }

    /**
     * Builds the tap target for the background notification from the current screen, then posts it
     * through notifyRunningInBackground.
     */
    public void notifyFromActivity(Context act) {
        Intent intent = null;

        // A non-activity context, NotificationActivity or ChatVideoActivity is not reopened
        // directly. The bridge is opened instead, with open type 4 and the activity's own account
        // extra when it has one.
        if ((!(act instanceof Activity))
                || act.getClass().getName() == null
                || act.getClass().getName()
                        .equals(NotificationActivity.class.getName())
                || act.getClass().getName()
                        .equals(ChatVideoActivity.class.getName())) {
            intent = new Intent(context, PadQQBridgeActivity.class);
            String chatUin = null;
            if (act instanceof Activity) {
                Bundle bundle = ((Activity) act).getIntent().getExtras();
                if (bundle != null) {
                    chatUin = bundle.getString("account");
                }
            }
            Bundle bundle = new Bundle();
            if (chatUin != null && chatUin.length() > 0) {
                bundle.putString("account", chatUin);
            }
            bundle.putInt("bridge_to_open_activity_type", 4);
            intent.putExtras(bundle);
            intent.putExtra("from_weak_notification", true);
        } else {
            // Any other activity is reopened by its own class with its current extras.
            intent = new Intent(context, act.getClass());
            Bundle bundle = ((Activity) act).getIntent().getExtras();
            if (bundle != null) {
                // The open-type key is dropped so the reopened activity is not handed bridge
                // routing data.
                bundle.remove("bridge_to_open_activity_type");
                intent.putExtras(bundle);
            }

        }
        // SINGLE_TOP with CLEAR_TOP brings an existing instance of the target to the front and
        // clears the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyRunningInBackground(intent);
    }

    // 强制转到该frame
    public void forwardToFrame(Context fromAct, final String account) {
        // Delegates entirely to GlobalFrameManager; the account parameter shadows the field.
        GlobalFrameManager.getInstance().switchFrame(fromAct, account);
    }

    public void notifyFromIntent(Intent intent) {
        if (intent.getClass() != null) {
        	Intent tmpIntent = new Intent();
            Bundle bundle = intent.getExtras();
            String actName = bundle == null ? null : bundle
                    .getString("activityname");
            // Acts only when the extras name an activity. ImagePreviewActivity is matched exactly
            // and QQBrowserActivity ignoring case. All extras are copied, and sUriData, when
            // present, is parsed into the intent's data URI.
            if (actName != null) {
                if (ImagePreviewActivity.class.getName().equals(actName)) {
                	tmpIntent.setClass(context, ImagePreviewActivity.class);
                } else if (QQBrowserActivity.class.getName().equalsIgnoreCase(
                        actName)) {
                	tmpIntent.setClass(context, QQBrowserActivity.class);
                }
                if (bundle != null) {
                	tmpIntent.putExtras(bundle);
                	String uri = bundle.getString("sUriData");
                    if(uri != null)
                    	tmpIntent.setData(Uri.parse(uri));
                }
                tmpIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notifyRunningInBackground(tmpIntent);
            }

        }
    }

    /**
     * Replaces any entry with the same tag and id. actKey must be a decimal number that fits in a
     * long, because together with id it also forms the PendingIntent request code. Long.valueOf
     * throws otherwise, and only the low 32 bits of actKey * 4 + id are kept.
     */
    public void postNotification(Intent intent, Intent deleteIntent, int id,
            String actKey, int notificationIcon, Bitmap largeIcon,
            String ticker, String title, String describe) {
        // 先清除该通知
        notificationManager.cancel(actKey, id);
        // The legacy constructor sets the icon, ticker and post time; recoverBuilder below turns
        // the object into a Builder so the remaining fields can be added.
        Notification notify = new Notification(notificationIcon, ticker,
                System.currentTimeMillis());
        // Example: actKey "12345" and id 1 give request code 12345 * 4 + 1 = 49381. With ids 0 to
        // 3, each pair gets its own code while the value fits in an int, so FLAG_UPDATE_CURRENT
        // replaces the extras of that pair's pending intent only.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                (int) (Long.valueOf(actKey).longValue() * 4 + id), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent pDeleteIntent = null;
        // A delete intent is sent as a broadcast with request code 0 when the user dismisses the
        // entry. Without one, FLAG_NO_CLEAR stops a clear-all from removing the entry.
        if (deleteIntent != null) {
            pDeleteIntent = PendingIntent.getBroadcast(context, 0,
                    deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            notify.flags |= Notification.FLAG_NO_CLEAR;
        }
        // AUTO_CANCEL removes the entry when it is tapped, whether or not a delete intent was
        // given.
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.icon = notificationIcon;
        if (pDeleteIntent != null) {
            notify.deleteIntent = pDeleteIntent;
        }
        notify = Notification.Builder.recoverBuilder(context, notify)
                .setContentTitle(title) // 消息标题
                .setContentText(describe) // 消息内容
                .setContentIntent(pendingIntent)// 查看详细内容Intent
                .setLargeIcon(largeIcon).build();
        // 执行通知
        notificationManager.notify(actKey, id, notify);
    }

    /**
     * Removes both the private and the group message entries posted under this tag; notifyMessage
     * tags them with the chat id.
     */
    public void cancelMsgNotification(String actKey) {
        try {
            notificationManager.cancel(actKey,
                    QQNotification.NOTIFICATION_ID_MSG);
            notificationManager.cancel(actKey, NOTIFICATION_ID_GROUP_MSG);
        } catch (Exception e) {
            // Ignored.
        }
    }

    /**
     * Posts the others_login_your_qq notice, which opens the bridge with the given open type. The
     * title is the friend's name, then the nick, then actKey, which reverses the nick-first order
     * used for the background notification.
     */
    public void notifyWithOpenType(String actKey, int openType) {
        Intent notifyIntent = new Intent(context, PadQQBridgeActivity.class);
        notifyIntent.putExtra("from_weak_notification",
                true);
        notifyIntent.putExtra("roof_open_type", openType);
        notifyIntent.putExtra("account", actKey);

        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Friends friend = QQAppProxy.QQCore.getDBData(actKey)
                .getFriends(actKey);
        String ownername = actKey;
        Bitmap faceBmp = null;
        if (friend != null) {
            faceBmp = getFaceBitmap(actKey, friend);
            ownername = (friend.name != null && friend.name.length() != 0) ? friend.name
                    : (friend.nick == null ? actKey : friend.nick);
        }
        String describe = "";
        String title = ownername;
        String ticker = null;
        describe = context.getResources().getString(
                R.string.others_login_your_qq);
        // Passing a delete intent lets this entry be swiped away, and it broadcasts
        // NOTIFICATION_CLEAR when that happens.
        postNotification(notifyIntent, new Intent(
                "com.tencent.padqq.action.NOTIFICATION_CLEAR"),
                NOTIFICATION_ID_FOURCE_LOGOUT, actKey, R.drawable.icon,
                faceBmp, ticker, title, describe);
    }

    /**
     * Builds a new-message alert in three steps. First the bridge intent and its extras, then a
     * title, sender name and large icon chosen by chat type, then a description and ticker chosen
     * by content type.
     */
    public void notifyMessage(String actKey,
            QQMessage item) {
        Intent notifyIntent = new Intent(context, PadQQBridgeActivity.class);
        notifyIntent.putExtra("from_weak_notification",
                true);
        notifyIntent.putExtra("roof_open_type",
                getBridgeType(item));
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle bundle = new Bundle();
        boolean isSpecialGroupMsg = false;
        bundle.putString("account", actKey);
        bundle.putString("chatuin", item.getChatUin());
        bundle.putInt("chattype", item.getChatType());
        bundle.putBoolean("from_power_notification", true);
        // For chat type 1000 the sender uin is also stored as tmp_talk_troop_uin.
        if (item.getChatType() == 1000) {
            bundle.putString("tmp_talk_troop_uin",
                    item.getSenderUin());
        }

        // getSubType must be non-null for type 1000 messages because equals is called on it.
        // Subtype "3" routes to open type 4 ahead of the chat-id rules.
        if (item.getChatType() == 1000
                && item.getSubType()
                        .equals("3")) {
            isSpecialGroupMsg = true;
        }
        if (isSpecialGroupMsg) {
            bundle.putInt("bridge_to_open_activity_type", 4);
        } else {
            // Otherwise the chat id picks the open type: 9999 gives 3, 10000 gives 2 and any other
            // id gives 1.
            if (String.valueOf(9999L).equals(item.getChatUin())) {
                bundle.putInt("bridge_to_open_activity_type", 3);
            } else if (String.valueOf(10000L).equals(item.getChatUin())) {
                bundle.putInt("bridge_to_open_activity_type", 2);
            } else {
                bundle.putInt("bridge_to_open_activity_type", 1);
            }
        }
        notifyIntent.putExtras(bundle);

        String describe;
        String title;
        String ticker;
        // 发送者的名字
        String senderName;
        // These defaults hold for any chat type the switch leaves untouched: the private message
        // id, the small app icon, no large icon and the chat id as title.
        int notificationId = NOTIFICATION_ID_MSG;
        int notificationIcon = R.drawable.icon_34_34;
        Bitmap faceBmp = null;
        describe = "";
        ticker = "";
        senderName = "";
        title = item.getChatUin(); // 默认是非troop
        TroopMemberInfo troopMemberInfo = null;
        switch (item.getChatType()) {
        case 1:// 群聊
            notificationId = NOTIFICATION_ID_GROUP_MSG;
            TroopInfo troop = QQAppProxy.QQCore.getDBData(actKey)
                    .getTroopInfo(item.getChatUin());
            // The title is the troop name, else the troop uin; it stays the chat id when no troop
            // record exists.
            if (troop != null) {
                if (troop.troopname == null) {
                    title = troop.troopuin;
                } else {
                    title = troop.troopname;
                }
            }
            // troopMemberInfo is set only on this path. The content switch below uses it to decide
            // whether the sender name goes into the description or into the ticker.
            troopMemberInfo = QQAppProxy.QQCore.getDBData(actKey).getTroopMember(
                    item.getChatUin(), item.getSenderUin());
            if (troopMemberInfo != null) {
                if (troopMemberInfo.troopnick != null) {
                    senderName = troopMemberInfo.troopnick;
                } else if (troopMemberInfo.friendnick != null) {
                    senderName = troopMemberInfo.friendnick;
                } else {
                    senderName = "";
                }
                
            }
            // Prefers a saved troop head image named after the chat id; when that file is absent,
            // the generic small group head is used.
            String path = AppFilePaths.getTroopHeadPath(actKey) + item.getChatUin() + ".png";
            File head = new File(path);
            if (head != null && head.exists()) {
                faceBmp = BitmapFactory.decodeFile(head.getPath());
            } else {
                faceBmp = FaceCache.getInstance(actKey).getGroupHeadSmall(false);
            }
            
            break;
        // A non-empty card nickname becomes both the sender name and the title; otherwise both
        // keep their defaults.
        case 1001:
            Card card = QQAppProxy.QQCore.getDBData(actKey).getCard(
                    item.getChatUin());
            if (card != null) {
                if (card.strNick != null && card.strNick.length() > 0) {
                    senderName = card.strNick;
                    title = card.strNick;
                }
            }
            break;
        case 1000:// 临时会话
            // Reads the database of this instance's account rather than actKey. It finds the troop
            // linked to the sender uin, then the chat uin's member record in that troop, and
            // titles the alert with troopnick, else friendnick, else the chat id.
            TroopSelfInfo m_tmp = QQAppProxy.QQCore.getDBData(account).getTroopSelfInfo(item.getSenderUin());
            TroopMemberInfo tmpNickInfo = null;
            if (m_tmp != null) {
                tmpNickInfo = QQAppProxy.QQCore.getDBData(account)
                        .getTroopMember(String.valueOf(m_tmp.troopuin), item.getChatUin());
            }
            if (tmpNickInfo != null) {
                if (tmpNickInfo.troopnick == null) {
                    title = tmpNickInfo.friendnick;
                } else {
                    title = tmpNickInfo.troopnick;
                }
            } else {
                title = item.getChatUin();
            }
            break;
        case 2000:
            DiscussionInfo mDiscuss = QQAppProxy.QQCore.getDBData(actKey)
                    .getDiscussionInfo(item.getChatUin());
            // Without a discussion record nothing changes: the title stays the chat id and the
            // sender name stays empty.
            if (mDiscuss != null) {
                faceBmp = FaceCache.getInstance(account)
                        .getDiscussionHeadSmall(true);
                if (mDiscuss.Name == null) {
                    title = mDiscuss.DiscussUin;
                } else {
                    title = mDiscuss.Name;
                }
                // Added to the intent after the bundle, so the bridge also receives the discussion
                // title as chattitle.
                notifyIntent.putExtra("chattitle", title);
                // Friends are named with lookup type 0 and others with type 1003; the raw sender
                // uin is used only when the cache returns null.
                if (PersonCacheManager.getInstance(account).getFriendDataCache().isFriend(item.getSenderUin())) {
                    senderName = PersonCacheManager
                            .getInstance(account)
                            .getName(item.getSenderUin(),
                                    0, "");
                } else {
                    senderName = PersonCacheManager
                            .getInstance(account)
                            .getName(item.getSenderUin(),
                                    1003, "");
                    if (senderName == null) {
                        senderName = item.getSenderUin();
                    }
                }
                break;
            }
            break;
        default:// 默认为点对点
            // Private chats look up the peer by chat id, prefer the friend's name over the nick
            // for both sender name and title, and use the friend's head as the large icon.
            Friends friend = QQAppProxy.QQCore.getDBData(actKey)
                    .getFriends(item.getChatUin());// 找到该用户的名字
            if (friend != null) {
                faceBmp = getFaceBitmap(actKey, friend);
                if (friend.name == null) {
                    senderName = friend.nick;
                    title = senderName;
                } else {
                    senderName = friend.name;
                    title = friend.name;
                }
            }
            break;
        }

        // A 524 message in a discussion chat is forced to code 8, so the kick notice below is
        // shown instead of its content.
        int msgType = item.getChatType() == 2000 && item.getMsgType() == 524 ? 8
                : MessageUtils.getMessageType(item.getContent());

        switch (msgType) {
        case 8:
            // 讨论组提示消息
            String ownername = item.getSenderUin();
            // The actor becomes str_you when it equals actKey, otherwise its 1004 cached name or
            // raw uin. The target below is compared with the instance's account instead.
            if (ownername.equals(actKey)) {
                ownername = context.getString(R.string.str_you);
            } else {
                String tmpName = PersonCacheManager.getInstance(account)
                        .getName(ownername,
                                1004, null);
                if (tmpName != null) {
                    ownername = tmpName;
                }
            }

            // 讨论组信息
            if (item.getOperationType() == 1) {
                String kicked = item.getTargetUin();
                if (account.equals(kicked)) {
                    kicked = context.getString(R.string.str_you);
                } else {
                    String tmpName = PersonCacheManager.getInstance(
                            account).getName(kicked,
                            1004, null);
                    if (tmpName == null) {
                        kicked = item.getTargetUin();
                    } else {
                        kicked = tmpName;
                    }
                }
                describe = context.getString(R.string.dis_kick2, ownername, kicked);
            } else if (item.getOperationType() == 2) {
                describe = context.getString(R.string.dis_kick1, ownername);
            } else {
                describe = "";
            }
            // The ticker repeats the notice; an unknown operation leaves both the ticker and the
            // description empty.
            ticker = describe;

            break;
        case 7:
            // Location, image and face codes share one rule. With a group member record, the
            // description carries the "sender: " prefix and the ticker stays empty. Otherwise the
            // description is the bare label and the ticker gets the prefix, e.g. "Ann: " followed
            // by the label.
            if (troopMemberInfo != null) {
                describe = senderName
                        + ": "
                        + context.getString(R.string.msg_type_loc);
            } else {
                describe = context
                        .getString(R.string.msg_type_loc);
                ticker = senderName + ": " + describe;
            }
            break;
        case 2:
            if (troopMemberInfo != null) {
                describe = senderName
                        + ": "
                        + context.getString(R.string.msg_type_image);
            } else {
                describe = context.getString(R.string.msg_type_image);
                ticker = senderName + ": " + describe;
            }
            break;
        case 3:
            if (troopMemberInfo != null) {
                describe = senderName
                        + ": "
                        + context.getString(R.string.msg_type_face);
            } else {
                describe = context.getString(R.string.msg_type_face);
                ticker = senderName + ": " + describe;
            }
            break;
        default:
            // For chat id 10000 the title becomes system_msg and the description is message plus
            // sMsg. The ticker repeats the description only when sMsg is non-empty and is empty
            // otherwise.
            if (String.valueOf(10000L).equals(item.getChatUin())) {
                title = context.getResources().getString(
                        R.string.system_msg);
                SystemMsg msg = item.getSystemMsg();
                if (msg != null) {
                    describe = msg.message;
                    if (msg.sMsg != null && msg.sMsg.length() != 0) {
                        describe += msg.sMsg;
                        ticker = describe;
                    } else {
                        ticker = "";
                    }
                } else {
                    describe = "";
                    ticker = describe;
                }

            } else if (String.valueOf(9999L).equals(item.getChatUin())) {
                // Chat id 9999 uses the message_kong title and a greeting that names the sender by
                // card nickname or uin.
                String tName = null;
                Card card = QQAppProxy.QQCore.getDBData(actKey)
                        .getCard(item.getSenderUin());
                if (card != null && card.strNick != null
                        && card.strNick.length() > 0) {
                    tName = card.strNick;
                } else {
                    tName = item.getSenderUin();
                }
                title = context.getString(R.string.message_kong);
                describe = tName + "向你打招呼";
                ticker = describe;
            } else if (item.getChatType() == 1
                    || item.getChatType() == 2000) {
                // Group and discussion chats use the chat title in the ticker and the sender name
                // in the description. E.g. title "Team", sender "Ann" and text "hi" give ticker
                // "Team: hi" and description "Ann: hi".
                ticker = title + ": " + item.getDisplayText().toString();
                describe = senderName + ": " + item.getDisplayText().toString();
            } else {
                // Other chats use the bare text as the description and add the sender prefix to
                // the ticker, which is just ": " when no name was resolved.
                describe = item.getDisplayText().toString();
                ticker = senderName + ": " + describe;
            }
            break;
        }

        // Tagged by chat id, so postNotification must be able to parse the chat id as a long, and
        // clearing this entry needs the chat id rather than the account.
        postNotification(notifyIntent,
                new Intent("com.tencent.padqq.action.NOTIFICATION_CLEAR"),
                notificationId, item.getChatUin(), notificationIcon,
                faceBmp, ticker, title, describe);
    }

    /**
     * Looks up a platform-internal view id by name through reflection on com.android.internal.R.
     * Returns 0 when the class, its id inner class or the field is missing or unreadable.
     */
    protected int findResourceId(String name) {
       try {
          Class<?>[] innerClasses = Class.forName(
                "com.android.internal.R").getDeclaredClasses();
          for (Class<?> inner : innerClasses) {
             if ("id".equals(inner.getSimpleName())) {
                Field field = inner.getDeclaredField(name);
                return field.getInt(null);
             }
          }
       } catch (Exception e) {
          /* Ignore */
       }
       return 0;
    }

    public void notifyWithIntent(Intent intent) {
        // A null intent is ignored. Otherwise the flags are added to the caller's own intent
        // object before it is posted as the background notification.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            notifyRunningInBackground(intent);
        }

    }

    public void cancelNotification(String actKey, int notificationId) {
        // Cancels one entry by tag and id, swallowing any failure like the other cancel methods.
        try {
            notificationManager.cancel(actKey, notificationId);
        } catch (Exception e) {
            // Ignored.
        }
    }

}
