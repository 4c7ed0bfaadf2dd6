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

/**
 * Grid adapter for discussion members. The list holds the members in order, plus one trailing
 * placeholder cell when there are fewer than 50 members.
 */
public class DiscussionMemberAdapter
  extends SmoothAdapterWithThreadPool
{
  /**
   * With this many members or more, setMembers and updateMembers add no placeholder cell; both
   * compare against it.
   */
  public static final int MAX_MEMBER_NUMBERS = 50;
  private String account;
  private Bitmap avatarBitmap;
  private int avatarSize;
  private Context context;
  private List items;
  private UIRequestActionListener listener;
  
  public DiscussionMemberAdapter(Context paramContext, UIRequestActionListener paramUIRequestActionListener, String paramString)
  {
    super(paramContext);
    this.context = paramContext;
    this.account = paramString;
    this.listener = paramUIRequestActionListener;
    int[] arrayOfInt = new int[1];
    arrayOfInt[0] = 2130772128;
    // The avatar edge in pixels comes from the current theme, or 53 when the theme does not define
    // the attribute.
    this.avatarSize = ThemeInflater.getCurrentTheme().obtainStyledAttributes(arrayOfInt).getDimensionPixelSize(0, 53);
  }
  
  // Image shown in the placeholder cell, created once and optionally given rounded corners
  private Bitmap getAvatarBitmap(boolean paramBoolean)
  {
    // The rounding flag matters only on the first call; later calls return the cached bitmap
    // whatever flag is passed.
    if (this.avatarBitmap == null)
    {
      int[] arrayOfInt = new int[1];
      arrayOfInt[0] = 2130772128;
      int i = ThemeInflater.getCurrentTheme().obtainStyledAttributes(arrayOfInt).getDimensionPixelSize(0, 53);
      Bitmap localBitmap = BitmapFactory.decodeResource(this.context.getResources(), 2130838085);
      if (paramBoolean) {
        this.avatarBitmap = Tools.getRoundedCornerBitmap(localBitmap, 8.0F, i, i);
      } else {
        this.avatarBitmap = localBitmap;
      }
    }
    return this.avatarBitmap;
  }
  
  // Returns the last non-placeholder item with the same member uin, or null
  private DiscussionMemberAdapter$DiscussMemberGridItem findItem(DiscussionMemberInfo paramDiscussionMemberInfo)
  {
    DiscussionMemberAdapter$DiscussMemberGridItem localDiscussMemberGridItem = null;
    if (this.items != null)
    {
      int i = 0;
      while (i < this.items.size())
      {
        DiscussionMemberAdapter$DiscussMemberGridItem localDiscussMemberGridItem2 = (DiscussionMemberAdapter$DiscussMemberGridItem)this.items.get(i);
        DiscussionMemberAdapter$DiscussMemberGridItem localDiscussMemberGridItem1 = localDiscussMemberGridItem;
        if (!localDiscussMemberGridItem2.placeholder)
        {
          localDiscussMemberGridItem1 = localDiscussMemberGridItem;
          if (localDiscussMemberGridItem2.memberInfo.memberUin.equals(paramDiscussionMemberInfo.memberUin)) {
            localDiscussMemberGridItem1 = localDiscussMemberGridItem2;
          }
        }
        i++;
        localDiscussMemberGridItem = localDiscussMemberGridItem1;
      }
    }
    return localDiscussMemberGridItem;
  }
  
  @Override
  protected View getItemView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    // A recycled cell is reused as is; only a null view is inflated.
    if (paramView == null) {
      paramView = ThemeInflater.inflate(2130903086);
    }
    ImageView localImageView = (ImageView)paramView.findViewById(2131362041);
    TextView localTextView = (TextView)paramView.findViewById(2131362061);
    View localView1 = paramView.findViewById(2131362060);
    SkinTheme.getInstance().setSkinTextColor(localTextView, 2131165360);
    // getItem returns null for an out-of-range position, and then a recycled cell keeps its
    // previous content.
    DiscussionMemberAdapter$DiscussMemberGridItem localObject = (DiscussionMemberAdapter$DiscussMemberGridItem)getItem(paramInt);
    if (localObject != null)
    {
      if (!localObject.placeholder)
      {
        String str = localObject.memberInfo.memberUin;
        localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        localImageView.setImageBitmap(FaceCache.getInstance(this.account).getHeadBitmap(this.account, 0, str, false, true, 0, this.avatarSize, this.avatarSize, false));
        localTextView.setText(localObject.displayName);
        // The member uin is kept as the tag of this view; the placeholder branch does not set it,
        // so a recycled view keeps its earlier tag.
        localView1.setTag(str);
      }
      else
      {
        localImageView.setImageBitmap(getAvatarBitmap(true));
        localTextView.setText("");
      }
    }
    return paramView;
  }
  
  public List getItems()
  {
    return this.items;
  }
  
  @Override
  protected void beforeAsyncLoad(View paramView, int paramInt) {}
  
  @Override
  protected void applyAsyncData(View paramView, Object paramObject)
  {
    // A null or empty result leaves the current text, which for an unresolved member is its uin.
    TextView localTextView = (TextView)paramView;
    if ((localTextView != null) && (paramObject != null) && ((paramObject instanceof String)) && (((String)paramObject).length() != 0)) {
      localTextView.setText((String)paramObject);
    }
  }
  
  /**
   * Renames only the first member cell with this uin. A null or empty name is ignored and leaves
   * needsNameLookup set. The adapter is not notified here.
   */
  public void setMemberName(String paramString1, String paramString2)
  {
    if (this.items == null) {
      return;
    }
    for (int i = 0; i < this.items.size(); i++)
    {
      DiscussionMemberAdapter$DiscussMemberGridItem localDiscussMemberGridItem = (DiscussionMemberAdapter$DiscussMemberGridItem)this.items.get(i);
      if ((!localDiscussMemberGridItem.placeholder) && (localDiscussMemberGridItem.memberInfo.memberUin.equals(paramString1)) && (paramString2 != null) && (paramString2.length() != 0))
      {
        localDiscussMemberGridItem.displayName = paramString2;
        localDiscussMemberGridItem.needsNameLookup = false;
        return;
      }
    }
  }
  
  /**
   * Replaces the items with a new list; paramList must not be null. A name missing from the person
   * cache falls back to the uin, with needsNameLookup set so loadAsyncData tries again.
   */
  public void setMembers(List paramList)
  {
    this.items = new ArrayList();
    for (int i = 0; i < paramList.size(); i++)
    {
      DiscussionMemberAdapter$DiscussMemberGridItem localDiscussMemberGridItem = new DiscussionMemberAdapter$DiscussMemberGridItem(this);
      localDiscussMemberGridItem.placeholder = false;
      localDiscussMemberGridItem.memberInfo = ((DiscussionMemberInfo)paramList.get(i));
      String str = PersonCacheManager.getInstance(this.account).resolveName(localDiscussMemberGridItem.memberInfo.memberUin, 1004, null);
      if ((str != null) && (str.length() != 0))
      {
        localDiscussMemberGridItem.displayName = str;
        localDiscussMemberGridItem.needsNameLookup = false;
      }
      else
      {
        localDiscussMemberGridItem.displayName = localDiscussMemberGridItem.memberInfo.memberUin;
        localDiscussMemberGridItem.needsNameLookup = true;
      }
      this.items.add(localDiscussMemberGridItem);
    }
    // For example, 49 members give 50 cells and 50 members give 50 cells with no placeholder.
    if (paramList.size() < MAX_MEMBER_NUMBERS)
    {
      DiscussionMemberAdapter$DiscussMemberGridItem localPlaceholder = new DiscussionMemberAdapter$DiscussMemberGridItem(this);
      localPlaceholder.memberInfo = null;
      localPlaceholder.placeholder = true;
      this.items.add(localPlaceholder);
    }
  }
  
  @Override
  protected int getAsyncViewId()
  {
    // This is the same name TextView id used in getItemView, so async results replace the shown
    // name.
    return 2131362061;
  }
  
  // Resolves the display name of a member not yet known; if no stranger record has it, a request is sent
  @Override
  protected Object loadAsyncData(View paramView, int paramInt)
  {
    DiscussionMemberAdapter$DiscussMemberGridItem localDiscussMemberGridItem = (DiscussionMemberAdapter$DiscussMemberGridItem)getItem(paramInt);
    // Placeholders, members that already have a name, and friends are skipped; friends keep the
    // name resolved when the list was built.
    if ((localDiscussMemberGridItem != null) && (!localDiscussMemberGridItem.placeholder) && (localDiscussMemberGridItem.needsNameLookup) && (!PersonCacheManager.getInstance(this.account).getFriendDataCache().isFriend(localDiscussMemberGridItem.memberInfo.memberUin)))
    {
      Stranger localStranger = QQAppProxy.QQCore.getDBData(this.account).getStranger(localDiscussMemberGridItem.memberInfo.memberUin);
      if ((localStranger != null) && (localStranger.name != null) && (localStranger.name.length() > 0))
      {
        // This changes the stranger record returned by the data manager itself before its name is
        // used.
        localStranger.type = 2000;
        localStranger.extra = localDiscussMemberGridItem.memberInfo.discussUin;
        String str = localDiscussMemberGridItem.displayName = localStranger.name;
        localDiscussMemberGridItem.needsNameLookup = false;
        return str;
      }
      // needsNameLookup stays true here, so the request is sent again each time this cell loads
      // until a name is set. The listener must also implement IBaseActionListener or the cast
      // throws.
      QQAppProxy.QQCore.requestStrangerInfo((IBaseActionListener)this.listener, this.account, localDiscussMemberGridItem.memberInfo.memberUin, localDiscussMemberGridItem.memberInfo.discussUin);
    }
    return null;
  }
  
  /**
   * Rebuilds the cells. A member already present, matched by uin, keeps its shown name, while new
   * members resolve their names as in setMembers. An existing items list is refilled in place, so
   * a reference from getItems sees the new content.
   */
  public void updateMembers(List paramList)
  {
    ArrayList localArrayList = new ArrayList();
    for (int i = 0; i < paramList.size(); i++)
    {
      DiscussionMemberAdapter$DiscussMemberGridItem localObject = new DiscussionMemberAdapter$DiscussMemberGridItem(this);
      localObject.placeholder = false;
      localObject.memberInfo = ((DiscussionMemberInfo)paramList.get(i));
      // findItem searches the old items, so this lookup must happen before the list is cleared
      // below.
      DiscussionMemberAdapter$DiscussMemberGridItem localDiscussMemberGridItem = findItem((DiscussionMemberInfo)paramList.get(i));
      if (localDiscussMemberGridItem == null)
      {
        String str = PersonCacheManager.getInstance(this.account).resolveName(localObject.memberInfo.memberUin, 1004, null);
        if ((str != null) && (str.length() != 0))
        {
          localObject.displayName = str;
          localObject.needsNameLookup = false;
        }
        else
        {
          localObject.displayName = localObject.memberInfo.memberUin;
          localObject.needsNameLookup = true;
        }
      }
      else
      {
        localObject.placeholder = false;
        localObject.displayName = localDiscussMemberGridItem.displayName;
        // A reused name keeps the lookup state of the existing member, so a uin fallback is still resolved.
        localObject.needsNameLookup = localDiscussMemberGridItem.needsNameLookup;
      }
      localArrayList.add(localObject);
    }
    if (paramList.size() < MAX_MEMBER_NUMBERS)
    {
      DiscussionMemberAdapter$DiscussMemberGridItem localPlaceholder = new DiscussionMemberAdapter$DiscussMemberGridItem(this);
      localPlaceholder.memberInfo = null;
      localPlaceholder.placeholder = true;
      localArrayList.add(localPlaceholder);
    }
    if (this.items == null)
    {
      this.items = new ArrayList();
      this.items.addAll(localArrayList);
      return;
    }
    // The list is cleared in place rather than replaced, keeping the same list object.
    this.items.clear();
    this.items.addAll(localArrayList);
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
  public Object getItem(int paramInt)
  {
    // Returns null before any members are set and for positions out of range.
    if ((paramInt < 0) || (this.items == null) || (paramInt >= this.items.size())) {
      return null;
    }
    return this.items.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // The id is the position, so ids change when members are added or removed.
    return paramInt;
  }
}
