/*
 * Lists the members of one troop. onCreate takes the account and troop uin from the intent, loads
 * the members already stored in the database into memberItems, registers a UI listener and a
 * message dispatcher, and asks QQCore for a fresh member list. It shows the list at once when
 * stored members exist, and otherwise a loading placeholder. showMembers rebuilds memberItems from
 * the database and refreshes or creates the adapter, and onDestroy unregisters both callbacks.
 */
package com.tencent.padqq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.msfqq2011.im.struct.TroopSelfInfo;
import com.tencent.padqq.app.HandlerMsgDispatcher;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.widget.CustomDrawable1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.tencent.padqq.R;

public class TroopMemberActivity extends PadQQActivityBase
{
  protected static final String TAG = "TroopMemberActivity";
  /**
   * Moving the own account to the top in loadMembers applies only while this equals 11.
   */
  long filterCode = 11L;
  Handler handler = new MemberHandler(this);
  /**
   * Rows for the adapter, each a HashMap with status, face, nickname and uin keys; loadMembers
   * appends to it.
   */
  List memberItems = new ArrayList();
  private ListView memberList;
  private HandlerMsgDispatcher memberDispatcher = new MemberMsgDispatcher(this, (short)2);
  TroopMemberAdapter memberAdapter = null;
  private UIRequestActionListener uiListener = new MemberUiListener(this, (short)1);
  String selfUin = "";
  String troopUin;

  private void addMember(short faceId, short status, String nickname, String memberUin)
  {
    HashMap item = new HashMap();
    item.put("status", Short.valueOf(status));
    item.put("face", Short.valueOf(faceId));
    item.put("nickname", nickname);
    item.put("uin", memberUin);
    this.memberItems.add(item);
  }

  /**
   * Same row shape as addMember, but inserted at position, which shifts that row and all later
   * rows down by one.
   */
  private void addMemberAt(int position, short faceId, short status, String nickname, String memberUin)
  {
    HashMap item = new HashMap();
    item.put("status", Short.valueOf(status));
    item.put("face", Short.valueOf(faceId));
    item.put("nickname", nickname);
    item.put("uin", memberUin);
    this.memberItems.add(position, item);
  }

  private void applySkin()
  {
    this.memberList.setDivider(SkinTheme.getInstance().getSkinDrawable(getResources(), R.drawable.list_divider_home));
  }

  private void fetchTroopCode(String targetTroopUin, String account)
  {
    // Nothing is requested for a null or empty troop uin. Without stored self info the code
    // becomes "0", and since String.valueOf of a long is never empty, the request is still sent.
    if ((targetTroopUin != null) && (targetTroopUin.length() > 0))
    {
      TroopSelfInfo selfInfo = QQAppProxy.QQCore.getDBData(account).getTroopSelfInfo(targetTroopUin);
      String troopCode = String.valueOf(selfInfo != null ? selfInfo.troopCode : 0L);
      if ((troopCode != null) && (troopCode.length() != 0))
        QQAppProxy.QQCore.requestTroopMembers(targetTroopUin, troopCode, account);
    }
  }

  private void loadMembers(String targetTroopUin, String account)
  {
    // Members with a null, blank or "0" uin are skipped. The nickname is the troop nickname when
    // it has non-blank text, and the friend nickname otherwise.
    List members = QQAppProxy.QQCore.getDBData(account).queryTroopMembers(targetTroopUin, null);
    if (members != null)
      for (int i = 0; i < members.size(); i++)
      {
        TroopMemberInfo member = (TroopMemberInfo)members.get(i);
        if ((member != null) && (member.memberuin != null) && (member.memberuin.trim().length() > 0) && (!member.memberuin.trim().equalsIgnoreCase(String.valueOf(0))))
        {
          String memberUin = member.memberuin.trim();
          String nickname = (member.troopnick != null) && (member.troopnick.trim().length() > 0) ? member.troopnick : member.friendnick;
          addMember(member.faceid, (short)member.status, nickname, memberUin);
        }
      }
    // Move members with status 10 or 11, and the own account, to the top of the list
    if (this.memberItems.size() != 0)
      for (int j = 0; j < this.memberItems.size(); j++)
      {
        short status = ((Short)((HashMap)this.memberItems.get(j)).get("status")).shortValue();
        // Each match is copied to index 0, which shifts the original to j+1, where it is removed,
        // so index j+1 next holds the following unvisited row. Later matches end up above earlier
        // ones: [A(status 0), B(10), C(11)] becomes [B, A, C] at j=1 and [C, B, A] at j=2.
        if ((status == 10) || (status == 11L) || ((this.selfUin.equals((String)((HashMap)this.memberItems.get(j)).get("uin"))) && (this.filterCode == 11L)))
        {
          addMemberAt(0, ((Short)((HashMap)this.memberItems.get(j)).get("face")).shortValue(), ((Short)((HashMap)this.memberItems.get(j)).get("status")).shortValue(), (String)((HashMap)this.memberItems.get(j)).get("nickname"), (String)((HashMap)this.memberItems.get(j)).get("uin"));
          this.memberItems.remove(j + 1);
        }
      }
  }

  final void showMembers()
  {
    // The loading placeholder is hidden whether or not members are found.
    View placeholder = findViewById(R.id.troop_member_loading);
    if (placeholder != null)
      placeholder.setVisibility(8);
    // Cleared first because loadMembers appends rather than replaces.
    this.memberItems.clear();
    loadMembers(this.troopUin, this.selfUin);
    if (this.memberItems.size() != 0)
    {
      // The adapter is created once; after that it is only told that memberItems changed.
      if (this.memberAdapter != null)
      {
        this.memberAdapter.notifyDataSetChanged();
      }
      else
      {
        this.memberAdapter = new TroopMemberAdapter(this);
        this.memberList.setAdapter(this.memberAdapter);
      }
      this.memberList.setVisibility(0);
    }
  }

  @Override
  public GlobalNotifyListener createNotifyListener()
  {
    return null;
  }

  @Override
  public boolean isMainContentEnabled()
  {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(ThemeInflater.inflate(R.layout.troop_member_people));
    setTitleText(getResources().getString(R.string.troop_member_title_people));
    this.selfUin = getIntent().getStringExtra("account");
    this.troopUin = getIntent().getStringExtra("troopuin");
    this.memberList = ((ListView)findViewById(R.id.troop_member_list));
    loadMembers(this.troopUin, this.selfUin);
    // Unregistering first keeps the same listener from being registered twice.
    GloabalUiMsgDispatcher.getInstance().unregisterListener(this.uiListener);
    GloabalUiMsgDispatcher.getInstance().registerListener(this.uiListener);
    // The dispatcher is named after the own account before registration. If registration throws
    // NotRunInUIThreadException, the stack trace is printed and setup continues.
    this.memberDispatcher.setName(this.selfUin);
    try
    {
      GloabalUiMsgDispatcher.getInstance().registerMsgDispatcher(this.memberDispatcher);
    }
    catch (NotRunInUIThreadException e)
    {
      e.printStackTrace();
    }
    // Stored members are shown immediately and a fresh request still goes out; with none stored, a
    // loading image and text are shown instead.
    if (this.memberItems.size() != 0)
    {
      this.memberAdapter = new TroopMemberAdapter(this);
      this.memberList.setAdapter(this.memberAdapter);
      this.memberList.setVisibility(0);
      findViewById(R.id.troop_member_loading).setVisibility(8);
      fetchTroopCode(this.troopUin, this.selfUin);
    }
    else
    {
      findViewById(R.id.troop_member_loading).setVisibility(0);
      TextView searchingText = (TextView)findViewById(R.id.troop_member_loading_text);
      ((ImageView)findViewById(R.id.troop_member_loading_image)).setImageDrawable(new CustomDrawable1(this));
      searchingText.setText("正在搜索群成员...");
      fetchTroopCode(this.troopUin, this.selfUin);
    }
    applySkin();
  }

  @Override
  protected void onDestroy()
  {
    // Mirrors onCreate by removing both the listener and the message dispatcher; a
    // NotRunInUIThreadException is printed and teardown continues.
    GloabalUiMsgDispatcher.getInstance().unregisterListener(this.uiListener);
    try
    {
      GloabalUiMsgDispatcher.getInstance().unregisterMsgDispatcher(this.memberDispatcher);
    }
    catch (NotRunInUIThreadException e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  @Override
  public boolean usesSlideTransition()
  {
    return true;
  }
}
