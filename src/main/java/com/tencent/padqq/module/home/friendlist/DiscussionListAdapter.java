/*
 * Backs the home screen's discussion list. A UI message reloads discussion infos and their members
 * from the account database and packs them into a DiscussionMsgData. getView then builds each row
 * from the adapter's items, member names taken from PersonCacheManager's caches, and a head image
 * from disk or FaceCache. An empty list still shows one row: getCount reports 1 and getItem builds
 * a placeholder marked with DISCUSSION_INVALID_FLAG, which getView draws with a separate layout.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.DiscussionInfo;
import com.tencent.msfqq2011.im.struct.DiscussionMemberInfo;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.adapter.QQBaseAdapter;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DiscussionListAdapter extends QQBaseAdapter {
    public static final int DISCUSSION_INVALID_FLAG = -1;
    /**
     * Screens narrower than this many pixels, as reported by the device info, hide the member name
     * line in each row.
     */
    public static final int MIN_SHOW_MEMO_WIDTH = 550;
    public static final int MSG_WHAT_UPDATE_DISCUSSIONLIST = 1;
    public static final int MSG_WHAT_UPDATE_DISCUSSION_INFO = 2;
    public static final int MSG_WHAT_UPDATE_DISCUSS_MEMBER = 3;
    private boolean showMemberNames = true;
    private String mUin;

    public DiscussionListAdapter(Context mContext, String mUin) {
        super(mContext, mUin);
        this.mUin = mUin;
        if (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() < MIN_SHOW_MEMO_WIDTH) {
            showMemberNames = false;
        }
        else {
            showMemberNames = true;
        }
    }

    /**
     * The pattern also matches the empty string, so an empty name counts as numeric and is skipped
     * by the member summary in getView.
     */
    public static boolean isNumeric(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Message codes: 1 reloads all discussions, 2 reloads one discussion's members, and 3 only
     * refreshes the views. Codes 1 and 2 replace msg.obj with a DiscussionMsgData, or with null
     * when there is nothing to pass on.
     */
    @Override
    protected void handleUiMessage(Message msg) {
        List displayList = null;
        switch(msg.what) {
        case 1: {
        	displayList = QQAppProxy.QQCore.getDBData(mUin).getDiscussionInfos();
        	DiscussionListAdapter.DiscussionMsgData data = new DiscussionListAdapter.DiscussionMsgData(this);
            data.list = displayList;
            // With a uin in msg.obj, only that discussion's members are queried. Without one,
            // every listed discussion is queried, and those that return null are left out of the
            // map.
            if (msg.obj != null) {
                long uin;
                if (msg.obj instanceof String) {
                    // A String uin must be all digits, or Long.parseLong throws
                    // NumberFormatException.
                    uin = Long.parseLong(String.valueOf(msg.obj));
                }
                else {
                    uin = (Long) msg.obj;
                }
                List members = QQAppProxy.QQCore.getDBData(mUin).queryDiscussionMembers(String.valueOf(uin), null);
                data.membersByUin = new HashMap();
                data.membersByUin.put(String.valueOf(uin), members);
            }
            else if (displayList != null) {
            	data.membersByUin = new HashMap();
                for (int i = 0; i < displayList.size(); i++) {
                    List members = QQAppProxy.QQCore.getDBData(mUin).queryDiscussionMembers(((DiscussionInfo)displayList.get(i)).DiscussUin, null);
                    if (members != null) {
                    	data.membersByUin.put(((DiscussionInfo)displayList.get(i)).DiscussUin, members);
                    }
                }
            }
            // When the database returns no list, the current items are emptied in place instead of
            // being replaced, so getCount falls back to the single placeholder row.
            if (displayList != null) {
                items = displayList;
                msg.obj = data;
            } else {
                if (items != null) {
                	items.clear();
                }
                msg.obj = null;
            }
        }
        break;

        case 2: {
            // msg.obj must be the discussion uin as a String here; the cast fails on any other
            // type.
            String DiscussUin = (String)msg.obj;
            displayList = QQAppProxy.QQCore.getDBData(mUin).getDiscussionInfos();
            if (displayList != null) {
                items = displayList;
            }
            DiscussionListAdapter.DiscussionMsgData discussionmsgdata = new DiscussionListAdapter.DiscussionMsgData(this);
            discussionmsgdata.list = displayList;
            List list = QQAppProxy.QQCore.getDBData(mUin).queryDiscussionMembers(DiscussUin, null);
            // The member entry is stored even when the member query returned null, as long as the
            // discussion list itself was found.
            if (list == null && displayList == null) {
                msg.obj = null;
            }
            else {
                discussionmsgdata.membersByUin = new HashMap();
                discussionmsgdata.membersByUin.put(DiscussUin, list);
                msg.obj = discussionmsgdata;
            }
        }
        break;
        default:
            break;
        case MSG_WHAT_UPDATE_DISCUSS_MEMBER:
            notifyDataSetChanged();
            break;
        }
    }

    /**
     * Every work message, whatever its code, just redraws the list.
     */
    @Override
    protected void handleWorkMessage(Message msg) {
        notifyDataSetChanged();
    }

    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }

        // Never returns 0, so the placeholder row from getItem shows when there are no
        // discussions.
        if(count == 0){
        	count = 1;
        }

        return count;
    }

    @Override
    public Object getItem(int i) {
        Object obj = null;
        if (items != null && items.size() > 0) {
            obj = items.get(i);
        }
        else if (items == null || items.size() == 0) {
            // The placeholder uses uin "0", flag -1 and the no-discussion text, so getView can
            // tell it apart from real entries.
            obj = new DiscussionInfo();
            ((DiscussionInfo) obj).DiscussUin = "0";
            ((DiscussionInfo) obj).DiscussFlag = DISCUSSION_INVALID_FLAG;
            ((DiscussionInfo) obj).Name = context.getResources().getString(R.string.home_no_discussion);
        }
        return obj;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View contentView, ViewGroup viewgroup) {
        DiscussionInfo discussinfo = (DiscussionInfo) getItem(i);
        View view = null;

        // Both branches inflate a new view, so contentView is never reused. The layout is chosen
        // only by whether the item is the placeholder.
        if(contentView != null) {
	        if(discussinfo != null && discussinfo.DiscussFlag == DISCUSSION_INVALID_FLAG) {
	        	view = ThemeInflater.inflate(R.layout.discussion_list_empty_home);
	        } else {
	        	view = ThemeInflater.inflate(R.layout.friend_list_item_home);
	        }
        } else {
	        if(discussinfo != null && discussinfo.DiscussFlag == DISCUSSION_INVALID_FLAG) {
	        	view = ThemeInflater.inflate(R.layout.discussion_list_empty_home);
	        } else {
	        	view = ThemeInflater.inflate(R.layout.friend_list_item_home);
	        }
        }

        if(discussinfo != null) {
            String DiscussUin = discussinfo.DiscussUin;
            String DiscussName = discussinfo.Name;

			if (discussinfo != null && discussinfo.DiscussFlag == DISCUSSION_INVALID_FLAG) {
				TextView discussTitle = (TextView) (view
						.findViewById(R.id.friend_list_item_name));
				discussTitle.setText(DiscussName);
			} else {
				TextView discContentNames, discussContentName;

				discussContentName = (TextView) (view
						.findViewById(R.id.tv_friend_name));
				discContentNames = (TextView) (view
						.findViewById(R.id.tv_friend_signature));
				ImageView discussImage = (ImageView) view
						.findViewById(R.id.fi_head);

				SkinTheme.getInstance().setSkinTextColor(discussContentName,
						R.color.home_list_name);
				SkinTheme.getInstance().setSkinTextColor(discContentNames,
						R.color.home_list_memo);

				// The member name line and the whole member name loop below depend on the width
				// check made in the constructor.
				discContentNames
						.setVisibility(showMemberNames ? View.VISIBLE : View.GONE);

				if (DiscussName != null) {
					discussContentName.setText(DiscussName);
				} else {
					discussContentName.setText(DiscussUin);
				}

				if(showMemberNames){
					String s1 = "";
					int j = 0;
					List members = PersonCacheManager.getInstance(mUin)
							.getFriendDataCache()
							.getDiscussionMembers(DiscussUin);
					if (members != null) {
						for (int l = 0; l < members.size(); l++) {
							String s3 = ((DiscussionMemberInfo) members.get(l)).memberUin;
							// The account's own uin is left out of the summary.
							if (!s3.equals(mUin)) {
								String name = PersonCacheManager.getInstance(mUin)
										.getFriendDataCache().getFriendName(s3);
								// getFriendName returns the uin itself when no name is known, so a
								// numeric result means no real name and the stranger cache is
								// tried next.
								if (name != null && !isNumeric(name)) {
									s1 = s1 + name + " ";
									j++;
								} else {
									Stranger stranger = PersonCacheManager
											.getInstance(mUin).getStrangerCache()
											.getStranger(s3);
									if (stranger != null
											&& !isNumeric(stranger.name)) {
										s1 = s1 + stranger.name + " ";
										j++;
									}
								}
							}
							// The check runs after each member. For example, the eighth name added
							// sets j to 8 and stops the loop, so at most eight names are shown.
							if (j > 7) {
								break;
							}
						}
						discContentNames.setText(s1);
					}
				}

				discussImage.setOnClickListener(new DiscussionClickListener(
						this, DiscussUin, DiscussName));
				// The head image is looked up as "<uin>.png" in the account's troop head
				// directory; if no such file exists, FaceCache's small default discussion head is
				// used.
				File head = new File(AppFilePaths.getTroopHeadPath(mUin)
						+ DiscussUin + ".png");
				if (head != null && head.exists()) {
					discussImage.setImageBitmap(BitmapFactory.decodeFile(head
							.getPath()));
				} else {
					discussImage.setImageBitmap(FaceCache.getInstance(mUin)
							.getDiscussionHeadSmall(true));
				}
			}
        }

        return view;
    }

    /**
     * Carries handleUiMessage's results: the discussion list and a map from discussion uin to its
     * member list. The map is null unless members were queried.
     */
    public static class DiscussionMsgData
    {

        List list;
        Map membersByUin;
        final DiscussionListAdapter adapter;

        public DiscussionMsgData(DiscussionListAdapter discussionlistadapter2)
        {
            adapter = discussionlistadapter2;   
            membersByUin = null;
        }
    }
}
