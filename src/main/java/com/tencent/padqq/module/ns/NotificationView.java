/*
 * Holds one inflated notification row and fills it from a NotificationItem. The constructor
 * inflates the notification_item layout once and keeps its avatar, name, title, time and message
 * views. bind passes this view and the item to a ViewUpdateTask that runs on the hosting
 * activity's UI thread. buildMessageText and updateTime produce the row's message text and time
 * label. The message text chooses its wording by chat id, chat type and content type, and resolves
 * sender names through the account's database and person cache.
 */
package com.tencent.padqq.module.ns;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.SystemMsg;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.NotificationActivity;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.utils.MessageUtils;
import com.tencent.padqq.utils.ToolUtils;

/*
 * 功能：通知中心各个item的view
 */
public class NotificationView {
    Context context;
    String account;
    
    /**
     * These are package-private, so other classes in this package can reach them directly;
     * timeView and rootView are private and are reached only through updateTime and getView.
     */
    ImageView avatarView;
    TextView nameView;
    TextView titleView;
    private TextView timeView;
    TextView messageView;
    private View rootView;
    
    public NotificationView(Context context, String account) {
        this.context = context;
        this.account = account;
        
        // findViewById returns null for any id missing from this layout, which leaves that field
        // null.
        rootView = ThemeInflater.inflate(R.layout.notification_item);
        avatarView = (ImageView) rootView.findViewById(R.id.avatar);
        nameView = (TextView) rootView.findViewById(R.id.name);
        titleView = (TextView) rootView.findViewById(R.id.title);
        timeView = (TextView) rootView.findViewById(R.id.time);
        messageView = (TextView) rootView.findViewById(R.id.msg);
    }
    
    //拼装消息内容
    SpannableStringBuilder buildMessageText(QQMessage message) {
        // Chat ids 10000 and 9999 are handled by chat id alone and get no content rendering. Every
        // other chat gets a sender prefix chosen by chat type, followed by the content rendered
        // according to its message-type code.
        SpannableStringBuilder text = new SpannableStringBuilder();
        // getChatUin must not be null here because equals is called on it; the 9999 test below is
        // written the other way round and tolerates null.
        if (message.getChatUin().equals(String.valueOf(10000L))) {
            String mTxt = "";
            SystemMsg m_msg = message.getSystemMsg();
            if (m_msg != null) {
                mTxt = m_msg.message;
                if (m_msg.sMsg != null && m_msg.sMsg.length() != 0) {
                    // The extra part is joined with no separator, e.g. message "A" and sMsg "B"
                    // give "AB".
                    mTxt += m_msg.sMsg;
                }
            }
            text.append(mTxt);
        } else if (String.valueOf(9999L).equals(message.getChatUin())) {
            String mTxt = "";
            // Uses the sender's card nickname when it is non-empty, otherwise the raw sender uin,
            // followed by the greeting text.
            Card card = QQAppProxy.QQCore.getDBData(account).getCard(message.getSenderUin());
            if (card != null && card.strNick != null
                    && card.strNick.length() > 0) {
                mTxt = card.strNick;
            } else {
                mTxt = message.getSenderUin();
            }
            mTxt += "向你打招呼";
            text.append(mTxt);
        } else {
            int sessionType = message.getChatType();
            // Chat type 1 adds a "name: " prefix using the member's troopnick, else friendnick, or
            // the raw sender uin when no member record exists. Chat types other than 1 and 2000
            // get no prefix.
            if (sessionType == 1) {
                TroopMemberInfo memberInfo = QQAppProxy.QQCore.getDBData(account).getTroopMember(message.getChatUin(), message.getSenderUin());
                if (memberInfo == null) {
                    text.append(message.getSenderUin() + ": ");
                } else {
                    String name;
                    if (memberInfo.troopnick != null) {
                        name = memberInfo.troopnick;
                    } else {
                        name = memberInfo.friendnick;
                    }
                    text.append(name + ": ");
                }
            } else if (sessionType == 2000) { //讨论组消息
                // The name is looked up in this order: the person cache with type 1004, then a
                // non-empty stranger name, then the raw sender uin.
                String name = PersonCacheManager.getInstance(account)
                        .getName(message.getSenderUin(),
                        1004, null);
                if (name == null || name.length() == 0) {
                    Stranger sInfo = QQAppProxy.QQCore.getDBData(account).getStranger(message.getSenderUin());
                    if (sInfo != null && sInfo.name != null
                            && sInfo.name.length() > 0) {
                        name = sInfo.name;
                    } else {
                        name = message.getSenderUin();
                    }
                }
                
                // Message type 524 replaces the prefix with a kick notice. Operation 1 formats
                // dis_kick2 with the actor and the target, operation 2 formats dis_kick1 with the
                // actor only, and any other operation appends nothing.
                if (message.getMsgType() == 524) {
                    if (message.getOperationType() == 1) {
                        if (account
                                .equals(message.getSenderUin())) {
                            // Only this branch replaces the viewer's own uin with str_you;
                            // operation 2 keeps the resolved name.
                            name = context.getString(R.string.str_you);
                        }
                        String kicked = message.getTargetUin();
                        if (account
                                .equals(kicked)) {
                            kicked = context.getString(R.string.str_you);
                        } else {
                            String tmpName = PersonCacheManager.getInstance(
                                    account).getName(message.getTargetUin(),
                                    1004, null);
                            // Unlike the sender lookup above, an empty cached name is accepted
                            // here; only null falls through to the stranger record and then to the
                            // raw target uin.
                            if (tmpName != null) {
                                kicked = tmpName;
                            } else {
                                Stranger sInfo = QQAppProxy.QQCore.getDBData(account)
                                        .getStranger(message.getTargetUin());
                                if (sInfo != null && sInfo.name != null
                                        && sInfo.name.length() > 0) {
                                    kicked = sInfo.name;
                                } else {
                                    kicked = message.getTargetUin();
                                }
                            }
                        }
                        text.append(context.getString(R.string.dis_kick2, name, kicked));
                    } else if (message.getOperationType() == 2) {
                        text.append(context.getString(R.string.dis_kick1, name));
                    }
                } else {
                    text.append(name + ": ");
                }
            }
            
            // Reached for every chat except 10000 and 9999, including the 524 kick case, so the
            // content always follows whatever prefix or notice was appended above.
            int msgType = MessageUtils.getMessageType(message.getContent());

            switch (msgType) {
            case 2: {
                // An ImageSpan needs text to cover, so a single space stands in for the icon; the
                // face and location cases below do the same.
                SpannableString faceImageSpan = new SpannableString(" ");

                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.aio_image_pic);
                // The bounds are fixed raw pixels, 25 by 25, whatever the screen density.
                drawable.setBounds(0, 0, 25, 25);
                faceImageSpan.setSpan(new ImageSpan(drawable,
                        ImageSpan.ALIGN_BOTTOM), 0, faceImageSpan.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.append(faceImageSpan);

                break;
            }
            case 3: {
                SpannableString faceImageSpan = new SpannableString(" ");

                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.aio_image_face);
                drawable.setBounds(0, 0, 25, 25);
                faceImageSpan.setSpan(new ImageSpan(drawable,
                        ImageSpan.ALIGN_BOTTOM), 0, faceImageSpan.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.append(faceImageSpan);

                break;
            }
            case 7: {
                SpannableString faceImageSpan = new SpannableString(" ");

                Drawable drawable = context.getResources().getDrawable(
                        R.drawable.aio_image_loc);
                drawable.setBounds(0, 0, 25, 25);
                faceImageSpan.setSpan(new ImageSpan(drawable,
                        ImageSpan.ALIGN_BASELINE), 0, faceImageSpan.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text.append(faceImageSpan);

                // Only the location case aligns its icon to the baseline, and it appends the
                // message's extra info after the icon when that info is present.
                String info = message.getExtraInfo();
                if (info != null) {
                    text.append(info);
                }

                break;
            }
            default: {
                // Any other type code falls back to the message's display text.
                text.append(message.getDisplayText());
                break;
            }
            }
        }
        return text;
    }

    //更新时间
    final void updateTime(NotificationItem pair) {
        // The item's time is treated as seconds and scaled to milliseconds before
        // ToolUtils.getTime formats it, e.g. 1,700 becomes 1,700,000.
        String newTime = ToolUtils.getTime(pair.getTime() * 1000);
        timeView.setText(newTime);
    } 
    
    public View getView() {
        return rootView;
    }

    /**
     * Requires the constructor's context to be a NotificationActivity; any other context makes the
     * cast throw ClassCastException.
     */
    public void bind(final NotificationItem pair) {
        // 在UI线程更新视图
        NotificationActivity act = (NotificationActivity) context;
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise, so the row may update after bind returns.
        act.runOnUiThread(new ViewUpdateTask(this, pair));
    }
}
