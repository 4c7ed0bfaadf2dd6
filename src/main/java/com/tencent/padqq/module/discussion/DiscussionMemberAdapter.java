/*
 * Adapter for a grid of discussion members, where each cell shows a member's avatar and display
 * name. When there are fewer than MAX_MEMBER_NUMBERS members, a last placeholder cell shows an
 * add-member image. setMembers or updateMembers builds the item list, taking names from the person
 * cache and falling back to the uin. loadAsyncData and applyAsyncData override the thread-pool
 * adapter base and resolve names not found that way, from a stored stranger record or by sending a
 * stranger-info request. setMemberName lets a caller fill in a name later.
 */
package com.tencent.padqq.module.discussion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.DiscussionMemberInfo;
import com.tencent.msfqq2011.im.struct.Stranger;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.utils.image.SmoothAdapterWithThreadPool;
import com.tencent.padqq.utils.image.Tools;
import com.tencent.qphone.base.remote.IBaseActionListener;

import java.util.ArrayList;
import java.util.List;
import com.tencent.padqq.R;

public class DiscussionMemberAdapter
  extends SmoothAdapterWithThreadPool
{
  /**
   * With this many members or more, setMembers and updateMembers add no placeholder cell; both
   * compare against it.
   */
  public static final int MAX_MEMBER_NUMBERS = 50;
  /**
   * Account uin that picks the face cache and person cache instances and is sent with stranger
   * requests.
   */
  private String account;
  private Bitmap avatarBitmap;
  private int avatarSize;
  private Context context;
  /**
   * Raw list of DiscussMemberGridItem. It is null until setMembers or updateMembers runs, and
   * getCount reports 0 meanwhile.
   */
  private List items;
  /**
   * Cast to IBaseActionListener when passed to requestStrangerInfo, so the object given must
   * implement that interface or loadAsyncData throws ClassCastException.
   */
  private UIRequestActionListener listener;
  
  public DiscussionMemberAdapter(Context paramContext, UIRequestActionListener requestListener, String accountUin)
  {
    super(paramContext);
    this.context = paramContext;
    this.account = accountUin;
    this.listener = requestListener;
    int[] attrs = new int[1];
    attrs[0] = R.attr.faceSizeLarge;
    // Avatar edge in pixels from the theme attribute, or 53 if the theme does not define it.
    // getItemView requests head bitmaps at this square size.
    this.avatarSize = ThemeInflater.getCurrentTheme().obtainStyledAttributes(attrs).getDimensionPixelSize(0, 53);
  }
  
  // Image shown in the placeholder cell, created once and optionally given rounded corners
  private Bitmap getAvatarBitmap(boolean rounded)
  {
    // The first call fixes the cached image, so the rounded flag only takes effect on that call.
    if (this.avatarBitmap == null)
    {
      int[] attrs = new int[1];
      attrs[0] = R.attr.faceSizeLarge;
      int edge = ThemeInflater.getCurrentTheme().obtainStyledAttributes(attrs).getDimensionPixelSize(0, 53);
      Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.discussion_add_member_people);
      if (rounded) {
        // Passes corner radius 8 and the theme edge as both width and height.
        this.avatarBitmap = Tools.getRoundedCornerBitmap(bitmap, 8.0F, edge, edge);
      } else {
        this.avatarBitmap = bitmap;
      }
    }
    return this.avatarBitmap;
  }
  
  // Returns the last non-placeholder item with the same member uin, or null
  private DiscussionMemberAdapter.DiscussMemberGridItem findItem(DiscussionMemberInfo member)
  {
    DiscussionMemberAdapter.DiscussMemberGridItem found = null;
    if (this.items != null)
    {
      int i = 0;
      while (i < this.items.size())
      {
        DiscussionMemberAdapter.DiscussMemberGridItem item = (DiscussionMemberAdapter.DiscussMemberGridItem)this.items.get(i);
        DiscussionMemberAdapter.DiscussMemberGridItem match = found;
        // Placeholders have null memberInfo, so they must be skipped before the uin comparison.
        if (!item.placeholder)
        {
          match = found;
          if (item.memberInfo.memberUin.equals(member.memberUin)) {
            match = item;
          }
        }
        i++;
        found = match;
      }
    }
    return found;
  }
  
  @Override
  protected View getItemView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null) {
      convertView = ThemeInflater.inflate(R.layout.discussion_member_item_people);
    }
    ImageView avatarView = (ImageView)convertView.findViewById(R.id.chat_row_avatar);
    TextView nameView = (TextView)convertView.findViewById(R.id.discussion_member_name);
    View cellView = convertView.findViewById(R.id.discussion_member_cell);
    SkinTheme.getInstance().setSkinTextColor(nameView, R.color.card_item_text_people);
    // getItem returns null for positions outside the list, and then the inflated or recycled view
    // is returned unchanged.
    DiscussionMemberAdapter.DiscussMemberGridItem item = (DiscussionMemberAdapter.DiscussMemberGridItem)getItem(position);
    if (item != null)
    {
      if (!item.placeholder)
      {
        String memberUin = item.memberInfo.memberUin;
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Head bitmap for this member at the avatarSize square, fetched from the account's face
        // cache.
        avatarView.setImageBitmap(FaceCache.getInstance(this.account).getHeadBitmap(this.account, 0, memberUin, false, true, 0, this.avatarSize, this.avatarSize, false));
        nameView.setText(item.displayName);
        // The member uin is stored as the cell's tag, so code holding the cell view can tell which
        // member it shows.
        cellView.setTag(memberUin);
      }
      else
      {
        // Placeholder cell: the shared add-member image with rounded corners and an empty name.
        avatarView.setImageBitmap(getAvatarBitmap(true));
        nameView.setText("");
      }
    }
    return convertView;
  }
  
  public List getItems()
  {
    // Returns the live list, not a copy. updateMembers refills this same list in place while
    // setMembers swaps in a new one, so a held reference only follows updateMembers.
    return this.items;
  }
  
  @Override
  protected void beforeAsyncLoad(View view, int position) {}
  
  @Override
  protected void applyAsyncData(View view, Object data)
  {
    TextView nameView = (TextView)view;
    // Only a non-empty String is written. The null that loadAsyncData returns when no name is
    // known leaves the uin fallback on screen.
    if ((nameView != null) && (data != null) && ((data instanceof String)) && (((String)data).length() != 0)) {
      nameView.setText((String)data);
    }
  }
  
  public void setMemberName(String memberUin, String name)
  {
    if (this.items == null) {
      return;
    }
    for (int i = 0; i < this.items.size(); i++)
    {
      DiscussionMemberAdapter.DiscussMemberGridItem item = (DiscussionMemberAdapter.DiscussMemberGridItem)this.items.get(i);
      // Only the first matching member is renamed, and a null or empty name changes nothing. No
      // change notification is sent here, so the caller must refresh the grid.
      if ((!item.placeholder) && (item.memberInfo.memberUin.equals(memberUin)) && (name != null) && (name.length() != 0))
      {
        item.displayName = name;
        // Clearing the flag stops loadAsyncData from looking this member up again.
        item.needsNameLookup = false;
        return;
      }
    }
  }
  
  /**
   * Replaces the items with a new list; members must not be null. A name missing from the person
   * cache falls back to the uin, with needsNameLookup set so loadAsyncData tries again.
   */
  public void setMembers(List members)
  {
    this.items = new ArrayList();
    for (int i = 0; i < members.size(); i++)
    {
      DiscussionMemberAdapter.DiscussMemberGridItem item = new DiscussionMemberAdapter.DiscussMemberGridItem(this);
      item.placeholder = false;
      item.memberInfo = ((DiscussionMemberInfo)members.get(i));
      // Name from the account's person cache. An empty result is treated the same as null.
      String name = PersonCacheManager.getInstance(this.account).resolveName(item.memberInfo.memberUin, 1004, null);
      if ((name != null) && (name.length() != 0))
      {
        item.displayName = name;
        item.needsNameLookup = false;
      }
      else
      {
        item.displayName = item.memberInfo.memberUin;
        item.needsNameLookup = true;
      }
      this.items.add(item);
    }
    // Example: 3 members give 4 items, the last being a placeholder, while 50 members give exactly
    // 50 items.
    if (members.size() < MAX_MEMBER_NUMBERS)
    {
      DiscussionMemberAdapter.DiscussMemberGridItem localPlaceholder = new DiscussionMemberAdapter.DiscussMemberGridItem(this);
      localPlaceholder.memberInfo = null;
      localPlaceholder.placeholder = true;
      this.items.add(localPlaceholder);
    }
  }
  
  @Override
  protected int getAsyncViewId()
  {
    // Names the name TextView as the async target. applyAsyncData casts the view it receives to
    // TextView, so this id must stay a TextView's.
    return R.id.discussion_member_name;
  }
  
  // Resolves the display name of a member not yet known; if no stranger record has it, a request is sent
  @Override
  protected Object loadAsyncData(View view, int position)
  {
    DiscussionMemberAdapter.DiscussMemberGridItem item = (DiscussionMemberAdapter.DiscussMemberGridItem)getItem(position);
    // Friends are skipped even when flagged, so their uin fallback stays until setMemberName or a
    // rebuild supplies a name.
    if ((item != null) && (!item.placeholder) && (item.needsNameLookup) && (!PersonCacheManager.getInstance(this.account).getFriendDataCache().isFriend(item.memberInfo.memberUin)))
    {
      Stranger stranger = QQAppProxy.QQCore.getDBData(this.account).getStranger(item.memberInfo.memberUin);
      if ((stranger != null) && (stranger.name != null) && (stranger.name.length() > 0))
      {
        // Before the name is reused, the stranger record is also marked with type 2000 and this
        // member's discussion uin.
        stranger.type = 2000;
        stranger.extra = item.memberInfo.discussUin;
        String name = item.displayName = stranger.name;
        item.needsNameLookup = false;
        return name;
      }
      // With no stored name, a request goes out with the listener and null is returned, so nothing
      // is written to the view now.
      QQAppProxy.QQCore.requestStrangerInfo((IBaseActionListener)this.listener, this.account, item.memberInfo.memberUin, item.memberInfo.discussUin);
    }
    return null;
  }
  
  public void updateMembers(List members)
  {
    ArrayList newItems = new ArrayList();
    for (int i = 0; i < members.size(); i++)
    {
      DiscussionMemberAdapter.DiscussMemberGridItem item = new DiscussionMemberAdapter.DiscussMemberGridItem(this);
      item.placeholder = false;
      item.memberInfo = ((DiscussionMemberInfo)members.get(i));
      // findItem reads the current items, so it must run before this.items is cleared further
      // down.
      DiscussionMemberAdapter.DiscussMemberGridItem existing = findItem((DiscussionMemberInfo)members.get(i));
      if (existing == null)
      {
        String name = PersonCacheManager.getInstance(this.account).resolveName(item.memberInfo.memberUin, 1004, null);
        if ((name != null) && (name.length() != 0))
        {
          item.displayName = name;
          item.needsNameLookup = false;
        }
        else
        {
          item.displayName = item.memberInfo.memberUin;
          item.needsNameLookup = true;
        }
      }
      else
      {
        item.placeholder = false;
        item.displayName = existing.displayName;
        // A reused name keeps the lookup state of the existing member, so a uin fallback is still resolved.
        item.needsNameLookup = existing.needsNameLookup;
      }
      newItems.add(item);
    }
    // Same placeholder rule as setMembers.
    if (members.size() < MAX_MEMBER_NUMBERS)
    {
      DiscussionMemberAdapter.DiscussMemberGridItem localPlaceholder = new DiscussionMemberAdapter.DiscussMemberGridItem(this);
      localPlaceholder.memberInfo = null;
      localPlaceholder.placeholder = true;
      newItems.add(localPlaceholder);
    }
    if (this.items == null)
    {
      this.items = new ArrayList();
      this.items.addAll(newItems);
      return;
    }
    // Clearing and refilling the existing list keeps any reference obtained from getItems valid.
    this.items.clear();
    this.items.addAll(newItems);
  }
  
  @Override
  public int getCount()
  {
    if (this.items != null) {
      return this.items.size();
    }
    return 0;
  }
  
  @Override
  public Object getItem(int position)
  {
    // An out-of-range position or a missing list yields null, which getItemView and loadAsyncData
    // both check.
    if ((position < 0) || (this.items == null) || (position >= this.items.size())) {
      return null;
    }
    return this.items.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // Ids are plain positions, so they do not stay with a member when the list is rebuilt.
    return position;
  }

  /**
   * One grid cell: either a member with memberInfo and a display name, or the placeholder, whose
   * memberInfo is null.
   */
  public static class DiscussMemberGridItem {
    public DiscussionMemberInfo memberInfo;
    public String displayName;
    public boolean needsNameLookup;
    public boolean placeholder;
    final DiscussionMemberAdapter owner;

    public DiscussMemberGridItem(DiscussionMemberAdapter discussionMemberAdapter) {
      super();
      owner = discussionMemberAdapter;
      // Starts with an empty name and a pending lookup until setMembers or updateMembers fills it.
      displayName = "";
      needsNameLookup = true;
    }
  }
}
