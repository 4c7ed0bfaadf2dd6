/*
 * Builds the invite dialog in code: a text with the caller's name and two buttons, wired to this
 * dialog as their click listener. The caller is shown as the friend's name, or else nick, with the
 * uin in parentheses. With no account or no name found, the bare uin is shown. A click closes the
 * dialog first, then either switches the activity's call to uin or rejects it.
 */
package com.tencent.padqq.module.video;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.padqq.R;
import com.tencent.padqq.app.process.QQAppProxy;

/**
 * Another friend (uin) asks for a call during the current one: accepting switches the call to
 * that friend, refusing turns the request down.
 */
public class VideoDialog extends Dialog implements View.OnClickListener {
    private final ChatVideoActivity activity;
    private final long uin;
    private final Button accept;

    public VideoDialog(Context context, int theme, String account, long uin, ChatVideoActivity activity) {
        super(context, theme);
        this.activity = activity;
        this.uin = uin;
        String name = String.valueOf(uin);
        // A null account skips the friend lookup, so only the uin is shown.
        Friends friend = account == null ? null : QQAppProxy.QQCore.getDBData(account).getFriends(name);
        if (friend != null && (friend.name != null || friend.nick != null)) {
            // Name wins over nick: a friend with only nick N and uin 12345 is shown as "N(12345)".
            name = (friend.name != null ? friend.name : friend.nick) + "(" + uin + ")";
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(context);
        text.setText(context.getString(R.string.video_invite_text, name));
        root.addView(text);
        accept = new Button(context);
        accept.setText(R.string.video_invite_accept);
        accept.setOnClickListener(this);
        root.addView(accept);
        Button reject = new Button(context);
        reject.setText(R.string.video_invite_reject);
        reject.setOnClickListener(this);
        root.addView(reject);
        setContentView(root);
    }

    @Override
    public void onClick(View v) {
        close();
        // Identity with the accept button decides; the only other view wired here is the reject
        // button.
        if (v == accept) {
            activity.startVideoWith(uin);
        } else {
            activity.rejectVideoWith(uin);
        }
    }

    /**
     * isShowing guards dismiss, so calling close several times, as onClick and StopDialogRunnable
     * may, is harmless.
     */
    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }
}
