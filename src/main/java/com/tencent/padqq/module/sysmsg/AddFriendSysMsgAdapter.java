/*
 * Feeds a list view with friend-request notices: setMessages turns the session's chat rows into
 * messages in reverse order, getView fills each row and decides whether to show the answer
 * buttons, and onClick sends the answer. The answered set is state shared between onClick and
 * getView. Once a request's key is in it, the buttons stay hidden for that notice, even before the
 * server's reply arrives. The set lives only as long as the adapter.
 */
package com.tencent.padqq.module.sysmsg;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.msfqq2011.im.bean.SystemMsg;
import com.tencent.padqq.R;
import com.tencent.padqq.activity.AddFriendSysMsgActivity;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.chat.ChatMessageItem;
import com.tencent.padqq.module.chat.session.QQMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The friend-request notices of an account, newest first. A request (type 190) not answered yet
 * has Accept and Refuse, which answer it on the server.
 */
public class AddFriendSysMsgAdapter extends BaseAdapter implements View.OnClickListener {
	private static final int MSG_TYPE_ADD_REQUEST = 190;

	private final Context context;
	private final String account;
	/**
	 * A raw list of QQMessage, newest first; setMessages replaces it whole and never edits it in
	 * place.
	 */
	private List messages = new ArrayList();
	/**
	 * Keys of the requests answered from this adapter, made of sender uin plus time; see key().
	 */
	private final HashSet<String> answered = new HashSet<String>();

	public AddFriendSysMsgAdapter(Context context, String account) {
		this.context = context;
		this.account = account;
	}

	/**
	 * items are the session's rows; keepOld keeps the rows shown when items is empty.
	 */
	public void setMessages(List items, boolean keepOld) {
		ArrayList list = new ArrayList();
		// Walks backwards so the last row of the session becomes position 0, and drops rows
		// without a message: rows A, B(null), C give [C, A].
		for (int i = items.size() - 1; i >= 0; i--) {
			QQMessage message = ((ChatMessageItem) items.get(i)).getMessage();
			if (message != null) {
				list.add(message);
			}
		}
		// An empty result replaces the list only when keepOld is false, so a refresh that yields
		// nothing can keep the old rows on screen.
		if (!keepOld || list.size() > 0) {
			messages = list;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ThemeInflater.inflate(context, R.layout.sysmsg_item_people, null);
		}
		QQMessage message = (QQMessage) getItem(position);
		SystemMsg sys = message.getSystemMsg();
		// Falls back to the message text when there is no system message or it has no text; the
		// extra note sMsg goes on a second line.
		String text = sys == null || sys.message == null ? message.getMsg() : sys.message;
		if (sys != null && sys.sMsg != null && sys.sMsg.length() > 0) {
			text = text + "\n" + sys.sMsg;
		}
		((TextView) convertView.findViewById(R.id.sysmsg_text)).setText(text);
		((TextView) convertView.findViewById(R.id.sysmsg_time)).setText(new SimpleDateFormat("MM-dd HH:mm")
				.format(new Date(message.getTime() * 1000L)));
		// Buttons show only for unanswered requests. convertView is recycled, so visibility is set
		// every time; otherwise a reused row would keep the buttons of an earlier notice.
		boolean open = message.getMsgType() == MSG_TYPE_ADD_REQUEST && !answered.contains(key(message));
		View accept = convertView.findViewById(R.id.sysmsg_accept);
		View refuse = convertView.findViewById(R.id.sysmsg_refuse);
		accept.setVisibility(open ? View.VISIBLE : View.GONE);
		refuse.setVisibility(open ? View.VISIBLE : View.GONE);
		// The tag carries the message to onClick, which has no other way to know which row was
		// tapped.
		accept.setTag(message);
		refuse.setTag(message);
		accept.setOnClickListener(this);
		refuse.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Sender uin and time together pick out one notice; the same sender at another time gives
	 * another key.
	 */
	private static String key(QQMessage message) {
		return message.getSenderUin() + "/" + message.getTime();
	}

	@Override
	public void onClick(View v) {
		QQMessage message = (QQMessage) v.getTag();
		boolean accept = v.getId() == R.id.sysmsg_accept;
		// Marked answered before the request goes out, so notifyDataSetChanged below hides the
		// buttons at once, whatever the server later replies.
		answered.add(key(message));
		((AddFriendSysMsgActivity) context).showLoading(R.string.sysmsg_answering);
		// Answer code 0 accepts and 1 refuses; the context must be an AddFriendSysMsgActivity, or
		// the cast above throws.
		QQAppProxy.QQCore.friendListService.answerAddedFriend(null, account, message.getSenderUin(), accept ? 0 : 1, "",
				FlowActionBase.FLOW_TYPE_DEFAULT);
		notifyDataSetChanged();
	}
}
