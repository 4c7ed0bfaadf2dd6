/*
 * Builds and draws a two-level friend list: group rows come from the local database, and each
 * group holds its friends as child nodes. When handleUiMessage receives REFRESH_FRIENDLIST or
 * REFRESH_FRIENDLIST_CMD_GETONLINEFRIEND, loadGroups reads the groups ordered by seqid and wraps
 * each one in a type-0 TreeNode. It fills each group through loadGroupFriends, swaps in the new
 * node list as items and gives the same list to the friend data cache. It then rewrites the
 * message so obj carries a Pair of all friends and a map of friends by uin. getGroupView and
 * getChildView draw those nodes, and the showOnlineStatus flag decides whether badges and colour
 * avatars appear.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.struct.Groups;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.adapter.QQBaseExpandableListAdapter;
import com.tencent.padqq.frame.adapter.TreeNode;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListAdapter extends QQBaseExpandableListAdapter
{
	private static final String TAG = "FriendListAdapter";
	/**
	 * Avatar edge in pixels, read from the theme's faceSizeMedium attribute. It falls back to 65
	 * when the attribute is missing and is passed to FaceCache for every child row.
	 */
	private int avatarSize;
	/**
	 * Message codes. handleUiMessage reloads from the database only for REFRESH_FRIENDLIST and
	 * REFRESH_FRIENDLIST_CMD_GETONLINEFRIEND. handleWorkMessage only redraws, for those two,
	 * GETFACE and 999. Neither handler here acts on GETSIGNATURE or DEFAULT.
	 */
	public static final int REFRESH_FRIENDLIST = 8000;
	// 更新行为
	public static final int REFRESH_FRIENDLIST_CMD_GETONLINEFRIEND = 8001;// 更新在线分组好友(上下限状态变化更新)
	public static final int REFRESH_FRIENDLIST_CMD_GETSIGNATURE = 8002;// 更新签名
	public static final int REFRESH_FRIENDLIST_CMD_GETFACE = 8003;// 更新好友icon
	public static final int REFRESH_FRIENDLIST_CMD_DEFAULT = 8004;

	/**
	 * Sort columns passed to getFriendListItems, so each group's children come ordered by status,
	 * then detalStatusFlag, then name.
	 */
	private static final String SQL_ORDER_BY = "status,detalStatusFlag,name";
	/**
	 * When false, getChildView draws no status badge and passes gray=true for every avatar;
	 * FriendListCard.refreshFriendFace reads the same flag through the getter.
	 */
	private boolean showOnlineStatus = true;

	public FriendListAdapter(Context context, String identifier)
	{
		super(context, identifier);

		avatarSize = ThemeInflater.getCurrentTheme()
				.obtainStyledAttributes(new int[] { R.attr.faceSizeMedium })
				.getDimensionPixelSize(0, 65);
	}

	public void setShowOnlineStatus(boolean showOnlineStatus)
	{
		this.showOnlineStatus = showOnlineStatus;
		// Redraws at once so the visible rows pick up the new badge and gray state.
		this.notifyDataSetChanged();
	}

	public boolean getShowOnlineStatus()
	{
		return this.showOnlineStatus;
	}

	/**
	 * Reloads the whole tree and returns the raw group rows. The message is used both as input,
	 * through an optional Boolean in obj, and as output, through obj and its data Bundle.
	 */
	private List loadGroups(Message recvMsg){
		QLog.v(TAG, "getGroups");
		List list = QQAppProxy.QQCore.getDBData(identifier).getGroups(null, null, "seqid");

		List friends = null;
		List itemList = new ArrayList();
		Map friendInfoMap = new HashMap();
		itemList.clear();
		// If the database has no groups, items and the cache display list keep their previous
		// contents instead of being emptied.
		if ((null != list) && (list.size() > 0)) {
            ArrayList groupNodes = new ArrayList();
            for (int i = 0; i < list.size(); i++)
            {
                TreeNode groupNode = new TreeNode(0, list.get(i));
                groupNodes.add(groupNode);
                // friendInfoMap fills up across all groups; a uin that appears in two groups keeps
                // the entry from the later group in seqid order.
                friends = this.loadGroupFriends(groupNode, friendInfoMap);
                if (friends != null && friends.size() > 0)
                {
                    itemList.addAll(friends);
                }
            }
            // Replaced only after every group has been filled, so the adapter never holds a
            // half-built list.
            this.items = groupNodes;
            PersonCacheManager
                    .getInstance(this.identifier).getFriendDataCache()
                    .setDisplayList(groupNodes);
        }
		if ((null != itemList) && (itemList.size() > 0)) {
			// A Boolean in obj is moved into the Bundle under "complete" before obj is
			// overwritten. For example, obj = TRUE gives a Bundle with complete=true and obj =
			// Pair(friends, map).
			if ((null != recvMsg.obj) && (recvMsg.obj instanceof Boolean)) {
				boolean complete = ((Boolean)recvMsg.obj).booleanValue();
				Bundle bundle = new Bundle();
				bundle.putBoolean("complete", complete);
				recvMsg.setData(bundle);
			}
			recvMsg.obj = new Pair(itemList, friendInfoMap);
		} else {
			// With no friends in any group, obj becomes null and any incoming "complete" flag is
			// dropped without being copied to the Bundle.
			recvMsg.obj = null;
		}

		return list;
	}

	@Override
	protected void handleUiMessage(Message msg)
	{
		// Only full reload codes rebuild the tree here; other codes fall through and leave the
		// message untouched.
		switch (msg.what)
		{
			case REFRESH_FRIENDLIST :
			case REFRESH_FRIENDLIST_CMD_GETONLINEFRIEND :
				loadGroups(msg);
				break;
			default :
				break;
		}
	}

	/**
	 * Rebuilds one group's children from the database and records each friend in friendInfoMap by
	 * uin. It returns the friend rows, or null when there are none, so loadGroups can skip empty
	 * groups.
	 */
	private List loadGroupFriends(TreeNode group, Map friendInfoMap)
	{
		QLog.v(TAG, "refreshChildren");
		List friends = null;
		final Groups data = (Groups) group.data;
		final int groupId = data.group_id;

		// 从好友列表中获取
		if (groupId != -1000)
		{
			// Groups with id -1000 are never queried, so they always end up cleared and contribute
			// no friends.
			friends = QQAppProxy.QQCore.getDBData(this.identifier).getFriendListItems("groupid=?",
					new String[] { String.valueOf(groupId) }, SQL_ORDER_BY);
		}

		if (friends != null && friends.size() > 0)
		{
			List childrenNodes = null;
			final List arr = new ArrayList();
			int friendsSize = friends.size();

			FriendListItem friendInfo;
			TreeNode childNode;
			for (int i = 0; i < friendsSize; i++)
			{
				friendInfo = (FriendListItem) friends.get(i);
				// Children are type 1 and wrap the FriendListItem itself, which is what getChild
				// later hands to getChildView.
				childNode = new TreeNode(1, friendInfo);
				if (childrenNodes == null)
				{
					childrenNodes = new ArrayList();
				}
				childrenNodes.add(childNode);
				arr.add(childNode);

				friendInfoMap.put(friendInfo.mFriends.uin, friendInfo);
			}

			// 批量更新子节点
			if (group.type == 0)
			{
				// The whole child list is swapped in one call. Groups built by loadGroups are
				// always type 0, so this branch runs for them.
				group.replaceChildren(childrenNodes);
			}

		}
		else
		{ // 分组下没有好友
			if (group.type == 0)
			{
				// Clears old children so a group that lost all its friends shows none, rather than
				// stale rows.
				group.clear();
			}
		}

		if ((friends != null) && (friends.size() > 0))
		{
			return friends;
		}
		return null;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		QLog.v(TAG, "getChildView");
		// A null child, for example from a stale position, skips all binding and returns
		// convertView as given.
		FriendListItem friendInfo = (FriendListItem) getChild(groupPosition, childPosition);
		if (friendInfo != null)
		{
			ViewHolder holder = null;
			// A new row inflates the layout once and caches its views in a ViewHolder stored as
			// the view's tag.
			if (convertView == null)
			{
				convertView = ThemeInflater.inflate(R.layout.friend_list_item_home);
				holder = new ViewHolder();

				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_friend_name);
				holder.memoView = (TextView) convertView.findViewById(R.id.tv_friend_signature);
				holder.memoView.setTextColor(Color.argb(100, 255, 255, 255));
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.fi_content_head);
				holder.badgeView = (ImageView) convertView
						.findViewById(R.id.fi_head);
				holder.uin = friendInfo.mFriends.uin;
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
				// A recycled row's holder gets the current friend's uin.
				// FriendListCard.refreshFriendFace finds rows by matching this tag, so skipping
				// this would point face refreshes at the previous friend.
				holder.uin = friendInfo.mFriends.uin;
				convertView.setTag(holder);
			}

			String name = friendInfo.mFriends.name;
			// The title falls back from name to nick to uin. For example, name "" with nick null
			// shows the uin.
			if (name == null || name.length() == 0)
			{
				name = friendInfo.mFriends.nick;
			}
			String uin = friendInfo.mFriends.uin;

			if (name != null && name.length() > 0)
			{
				holder.titleView.setText(name);
			}
			else
			{
				holder.titleView.setText(uin);
			}

			SkinTheme.getInstance().applySkinRes(holder.titleView,R.color.home_list_name);
			SkinTheme.getInstance().applySkinRes(holder.memoView,R.color.home_list_memo);

			// A null signature is shown as empty text so the recycled row does not keep the
			// previous friend's memo.
			String memo = friendInfo.mFriendMore.signature;
			if (memo == null)
				memo = "";
			holder.memoView.setText(memo);
			// The badge is cleared first. Cases below that set nothing, such as status 10 with
			// detailStatus 40, or status 20, then show no badge.
			holder.iconView.setImageDrawable(null);

			boolean gray = true;

			byte status = friendInfo.mFriends.status;
			boolean isMqqOnline = friendInfo.mFriends.isMqqOnLine;
			byte detailStatus = friendInfo.mFriends.detalStatusFlag;
			byte sqqOnlineState = friendInfo.mFriends.sqqOnLineState;

			// Every branch that clears gray also needs status display on and isnetSupport true.
			// Otherwise the avatar is requested gray and no badge is set.
			if (showOnlineStatus && QQAppProxy.isnetSupport())
			{
				// Badge choice: for status 10 with isMqqOnLine, detailStatus 31 gives
				// badge_30_home and anything else gives badge_online_home. Without it, 30/50/60/70
				// each pick their own badge. Status 11 gives badge_online_home, and status 20 with
				// sqqOnLineState 1 gives colour with no badge.
				if (status == 10)
				{
					if (isMqqOnline)
					{
						if (detailStatus == 31)
						{
							holder.iconView
									.setImageResource(R.drawable.badge_30_home);
						}
						else
						{
							holder.iconView
									.setImageResource(R.drawable.badge_online_home);
						}
					}
					else
					{
						if (detailStatus == 30)
						{
							holder.iconView
									.setImageResource(R.drawable.badge_30_home);
						}
						else if (detailStatus == 50)
						{
							holder.iconView
									.setImageResource(R.drawable.badge_50_home);
						}
						else if (detailStatus == 60)
						{
							holder.iconView
									.setImageResource(R.drawable.badge_60_home);
						}
						else if (detailStatus == 70)
						{
							holder.iconView
									.setImageResource(R.drawable.badge_70_home);
						}
					}
					gray = false;
				}
				else if (status == 11)
				{
					holder.iconView
							.setImageResource(R.drawable.badge_online_home);
					gray = false;
				}
				else if (status == 20
						&& sqqOnlineState == 1)
				{
					gray = false;
				}
			}

			// gray and lastfacetime go to FaceCache along with avatarSize, so the bitmap matches
			// both the row's state and the themed size.
			final short faceID = (short) friendInfo.mFriends.faceid;
			Bitmap faceBmp = FaceCache.getInstance(identifier).getFaceBitmap(
					identifier, faceID, uin, gray, 1,
					friendInfo.mFriends.lastfacetime, false,avatarSize);
			holder.badgeView.setImageBitmap(faceBmp);

			// A new listener is bound on every call, so a recycled row's avatar click always
			// carries the current uin, face id, name and memo.
			holder.badgeView.setOnClickListener(new FriendFaceClickListener(this, uin, faceID, name, memo));

		}

		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		QLog.v(TAG, "getGroupView");
		FriendGroupHolder holder = null;
		// Same recycling pattern as child rows, with a FriendGroupHolder tag.
		if (convertView == null)
		{
			convertView = ThemeInflater.inflate(R.layout.friend_list_group_home);
			holder = new FriendGroupHolder();
			holder.groupNameView = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.groupCountView = (TextView) convertView
					.findViewById(R.id.group_count);
			holder.emptyHint = convertView
					.findViewById(R.id.group_bg_nofriend);
			holder.expandIcon = (ImageView) convertView
					.findViewById(R.id.group_icon);
			convertView.setTag(holder);
		}
		else
		{
			holder = (FriendGroupHolder) convertView.getTag();
		}

		Groups groups = (Groups) this.getGroup(groupPosition);

		if (groups != null)
		{
			String groupName = groups.group_name;
			holder.groupNameView.setText(groupName);

			SkinTheme.getInstance().applySkinRes(holder.groupNameView,R.color.home_group_name);
			SkinTheme.getInstance().applySkinRes(holder.groupCountView,R.color.home_group_count);

			if(isExpanded){
				SkinTheme.getInstance().applySkinRes(holder.expandIcon,R.drawable.group_expanded_home);
			}else{
				SkinTheme.getInstance().applySkinRes(holder.expandIcon,R.drawable.group_collapsed_home);
			}

			// The "no friends" hint shows only when the group is expanded, has no child nodes
			// loaded, and still reports a nonzero group_friend_count.
			if (isExpanded && getChildrenCount(groupPosition) == 0
					&& groups.group_friend_count != 0)
			{
				holder.emptyHint.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.emptyHint.setVisibility(View.GONE);
			}

			// Count text is online/total from the group row; for example, 3 and 10 give "3/10".
			StringBuilder countText = new StringBuilder();
			countText.append(groups.group_online_friend_count).append('/')
					.append(groups.group_friend_count);
			holder.groupCountView.setText(countText.toString());

		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Returning true lets the tree deliver child clicks to its OnChildClickListener.
		return true;
	}

	@Override
	public boolean hasStableIds()
	{
		// False, so the list cannot rely on item ids staying the same across notifyDataSetChanged
		// calls.
		return false;
	}

	@Override
	protected void handleWorkMessage(Message msg)
	{
		QLog.v(TAG, "refreshUI");
		// Redraw-only path: no database reload happens here, so these codes only repaint the data
		// already held in items.
		switch (msg.what)
		{
			case REFRESH_FRIENDLIST_CMD_GETFACE :
			case REFRESH_FRIENDLIST_CMD_GETONLINEFRIEND :
				notifyDataChanged();
				break;
			case 999 :
			case REFRESH_FRIENDLIST :
				notifyDataSetChanged();
				break;
			default :
				break;
		}
	}

	/**
	 * Same effect as notifyDataSetChanged.
	 */
	private void notifyDataChanged()
	{
		this.notifyDataSetChanged();

	}
}
