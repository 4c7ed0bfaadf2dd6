/*
 * Binds the troop (group) list to list rows: it loads the troop items from the database data for
 * this adapter's identifier, asks for troop masks, and renders each row's title, memo, mask badge
 * and avatar. handleUiMessage fills or empties the shared items list and starts one batch mask
 * request. handleWorkMessage only redraws the list, and getView reads the current items on each
 * bind. Whether the memo column shows is fixed once, from the screen width, when the adapter is
 * built.
 */
package com.tencent.padqq.module.home.friendlist;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.struct.TroopInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.frame.adapter.QQBaseAdapter;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;

import java.io.File;
import java.util.List;

public class TroopListAdapter extends QQBaseAdapter
{
    /**
     * Screen width in pixels below which the memo is hidden; 549 hides it, while 550 or more shows
     * it.
     */
    public static final  int  MIN_SHOW_MEMO_WIDTH   = 550;
    /**
     * Only UPDATE_TROOPLIST and UPDATE_TROOPMASK have cases in handleUiMessage; any other value
     * falls through the switch and does nothing.
     */
    public static final int MSG_DEFAULT = 0;
    public static final int MSG_WHAT_UPDATE_TROOPLIST = 1;
    public static final int MSG_WHAT_UPDATE_TROOPFACE = 2;
    public static final int MSG_WHAT_UPDATE_TROOPMASK = 3;

    private boolean showMemo = true;

    /**
     * One listener instance is handed to both the per-row and the batch mask requests.
     */
    private UIRequestActionListener actionListener = new TroopListActionListener(this, (short) 2);

    public TroopListAdapter(Context mContext, String identifier)
    {
        super(mContext, identifier);

        // the memo is only shown on screens wide enough for it
        if (GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth() < MIN_SHOW_MEMO_WIDTH)
        {
            showMemo = false;
        }
        else
        {
            showMemo = true;
        }
    }

    @Override
    protected void handleUiMessage(Message msg)
    {
        // The two cases are independent, so a mask request only sees whatever items the last list
        // update left behind.
        switch (msg.what)
        {
            case MSG_WHAT_UPDATE_TROOPLIST:
                // The list is read again from the database data for this account identifier on
                // every update message.
                List<TroopListItem> troopList = QQAppProxy.QQCore.getDBData(identifier).getTroopListItems();

                if (troopList != null)
                {
                    // The adapter takes the returned list by reference, and msg.obj mirrors the
                    // result (the list, or null below).
                    items = troopList;
                    msg.obj = troopList;
                }
                else
                {
                    // When there is no list, the old one is emptied in place rather than dropped;
                    // a null items field stays null.
                    if (items != null)
                    {
                        items.clear();
                    }
                    msg.obj = null;
                }
                break;
            case MSG_WHAT_UPDATE_TROOPMASK:
                // An empty or missing list sends no request at all.
                if (items != null && items.size() != 0)
                {
                    int totalSize = items.size();

                    String[] troopIdList = new String[totalSize];

                    for (int index = 0; index < totalSize; ++index)
                    {
                        // Ids are gathered in list order from each item's troopInfo.troopuin.
                        troopIdList[index] = ((TroopListItem) items.get(index)).troopInfo.troopuin;
                    }

                    // One request covers every troop in the list instead of one request per row.
                    QQAppProxy.QQCore.requestTroopMasks(actionListener, identifier, troopIdList);
                }
                break;
        }
    }

    @Override
    protected void handleWorkMessage(Message msg)
    {
        // The message contents are ignored, and every work message simply triggers a redraw.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows keep their old state, so each field below is set explicitly on every bind.
        if (convertView == null)
        {
            convertView = ThemeInflater.inflate(R.layout.list_item_troop);
        }

        TroopListItem item = (TroopListItem) getItem(position);

        if (item != null)
        {
            // This id is taken from mTroopSelfInfo, not troopInfo. It names the avatar file,
            // serves as the fallback title, and is passed to the mask request and the click
            // listener.
            final String troopId = String.valueOf(item.mTroopSelfInfo.troopuin);

            TextView titleView = (TextView) convertView.findViewById(R.id.title);
            TextView memoView = (TextView) convertView.findViewById(R.id.memo);
            // Translucent white, alpha 100 of 255, set before the skin colours are applied.
            memoView.setTextColor(Color.argb(100, 255, 255, 255));

            if (this.showMemo)
            {
                memoView.setVisibility(View.VISIBLE);
            }
            else
            {
                memoView.setVisibility(View.GONE);
            }

            SkinTheme.getInstance().setSkinTextColor(titleView, R.color.home_list_name);
            SkinTheme.getInstance().setSkinTextColor(memoView, R.color.home_list_memo);

            ImageView mask = (ImageView) convertView.findViewById(R.id.unread_mask);
            mask.setImageResource(R.drawable.qun_mask);

            TroopInfo troopInfo = item.troopInfo;

            // -1 means the mask is not known yet and has to be requested
            if (troopInfo.troopmask == -1)
            {
                // Mask visibility is not changed on this path, so the row keeps whatever
                // visibility the view already had.
                QQAppProxy.QQCore.requestTroopMask(this.actionListener, identifier, troopId);
            }
            else if (troopInfo.troopmask == 0)
            {
                mask.setVisibility(View.GONE);
            }
            else
            {
                mask.setVisibility(View.VISIBLE);
            }

            if (troopInfo.troopname != null)
            {
                titleView.setText(troopInfo.troopname);
            }
            else
            {
                titleView.setText(troopId);
            }

            if (troopInfo.troopmemo != null)
            {
                memoView.setText(troopInfo.troopmemo);
            }
            else
            {
                // The text is cleared explicitly so that a recycled row does not show the previous
                // troop's memo.
                memoView.setText("");
            }

            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            // A new listener is created on each bind, tied to this row's troop id.
            iconView.setOnClickListener(new TroopAvatarClickListener(this, troopId));

            // The avatar path is the account's troop head directory plus id plus ".png", e.g. id
            // 12345 gives <dir>12345.png.
            File file = new File(AppFilePaths.getTroopHeadPath(identifier) + troopId + ".png");

            if (file != null && file.exists())
            {
                // The file is decoded on every bind, with no caching in this method.
                iconView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            }
            else
            {
                iconView.setImageBitmap(FaceCache.getInstance(identifier).getGroupHeadSmall(true));
            }
        }

        // When getItem returns null, the view is returned unbound.
        return convertView;
    }
}
