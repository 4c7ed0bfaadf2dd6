/*
 * A search panel view that runs contact searches over friends, troops, discussions and stored
 * keywords. It shows the result list, a no-result hint with an optional search-by-number section,
 * or the saved keyword history. init must run before search or showHistory, because it creates the
 * keywords manager, the list adapter and every child view reference. Contact data reaches the
 * ContactSearcher through the synchronized setters, and each display path swaps the adapter's
 * list, toggles the matching sections and brings this view to the front.
 */
package com.tencent.padqq.module.localsearch;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.bean.searchdata.SearchKeywordData;
import com.tencent.padqq.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class LocalSearchBuddy extends LinearLayout
{
 private Context context;
 private ListView resultList;
 private View clearButton;
 LocalSearchBuddyListAdapter adapter;
 private ContactSearcher searcher;
 LocalSearchBuddy.OnLocalSearchBuddyStatusListener statusListener;
 SearchKeywordsManager keywordsManager;

 String uin;
 Activity activity;

 private LinearLayout noResultLayout;
 private LinearLayout numberLayout;
 private TextView numberText;
 private TextView noResultText;
 private View numberTipView;

 String keyword;

 public LocalSearchBuddy(Context context, AttributeSet attrs)
 {
  super(context, attrs);
  this.context = context;

  searcher = new ContactSearcher();
 }

 /**
  * Accepts only strings in which every character is a digit and whose length is 5 to 10. For
  * example, "12345" passes, while "1234" and "12a45" fail; an empty string counts 0 digits and
  * fails.
  */
 private boolean isQqNumber(String keyword)
 {
  // 先判斷所有字符是不是都是[0-9]的
  int temp = 0;
  for (int i = 0; i < keyword.length(); i++)
  {
   if (Character.isDigit(keyword.charAt(i)))
   {
    temp++;
   }
   else
   {
    return false;
   }
  }

  // 如果全是[0-9]的，在判断长度
  return temp > 4 && temp <= 10;
 }

 /*
  * 初始化方法，调用的时候初始化这个搜索框
  */
 public void init(Activity activity, String uin)
 {

  this.uin = uin;

  keywordsManager = new SearchKeywordsManager(context, uin);
  // Must follow the keywordsManager assignment, because loading reads the stored keywords through
  // it.
  loadSearchHistory();

  clearButton = this.findViewById(R.id.search_clear_button);
  resultList = (ListView) this.findViewById(R.id.search_result_listview);

  adapter = new LocalSearchBuddyListAdapter(getContext(), this.uin);
  resultList.setAdapter(adapter);

  this.activity = activity;

  clearButton.setOnClickListener(new ClearClickListener(this));


  resultList.setOnScrollListener(new BuddyScrollListener(this));
  // ListView监听点击选择条目
  resultList.setOnItemClickListener(new BuddyItemClickListener(this));

  noResultLayout = (LinearLayout) this.findViewById(R.id.search_no_result);

  numberTipView = this.findViewById(R.id.search_number_tip);
  numberLayout = (LinearLayout) this.findViewById(R.id.search_number_section);
  numberLayout.setOnClickListener(new NumberClickListener(this));

  noResultText = (TextView) this.findViewById(R.id.search_no_result_text);
  noResultText.setClickable(true);
  noResultText.setOnClickListener(new EmptyHintClickListener(this));


  numberText = (TextView) this.findViewById(R.id.search_number_text);
 }

 public void setStatusListener(LocalSearchBuddy.OnLocalSearchBuddyStatusListener listener)
 {
  this.statusListener = listener;
 }

 /*
  * 执行搜索
  */
 public void search(String keyword)
 {
  this.keyword = keyword;
  // A blank keyword only redraws the current list, leaving earlier results and section visibility
  // as they were.
  if (keyword.equals("") || keyword.trim().length() == 0)
  {
   adapter.notifyDataSetChanged();
  }
  else
  {
   List results = searcher.search(keyword);

   if (results == null || results.size() == 0)
   {
    noResultLayout.setVisibility(View.VISIBLE);
    resultList.setVisibility(View.GONE);

    // When a keyword such as "123456" finds nothing, the panel shows a number section whose text
    // is the search_number string with the keyword filled in by MessageFormat.
    if (isQqNumber(keyword))
    {
     numberText.setText(
             MessageFormat.format(context.getResources().getString(R.string.search_number), keyword));

     numberTipView.setVisibility(View.VISIBLE);
     numberLayout.setVisibility(View.VISIBLE);
    }
    else
    {
     numberTipView.setVisibility(View.GONE);
     numberLayout.setVisibility(View.GONE);
    }

   }
   else
   {
    noResultLayout.setVisibility(View.GONE);
    resultList.setVisibility(View.VISIBLE);
   }

   // Set even when results is null or empty, so the adapter count drops to 0 and stale rows
   // disappear.
   adapter.setResults(results);
   adapter.notifyDataSetChanged();
   // Scrolls back to the first row so a new result set starts from the top.
   resultList.setSelection(0);

   this.setVisibility(View.VISIBLE);
   this.bringToFront();
  }
 }

 /**
  * The synchronized setters share this view's lock, so updates from different threads reach the
  * searcher one at a time.
  */
 public synchronized void updateFriend(String uin, String name, String remark)
 {
  searcher.updateFriend(uin, name, remark);
 }

 /**
  * 将所有的联系人更新一遍
  *
  * @param friendList
  */
 public synchronized void setFriends(List friendList)
 {
  searcher.setFriends(friendList);
 }

 public boolean showHistory()
 {
  boolean hasHistory = false;
  String[] keywords = keywordsManager.getKeywords();
  if (keywords.length != 0)
  {
   List history = new ArrayList();
   for (int i = 0; i < keywords.length; i++)
   {
    // Empty entries from splitting the stored string are skipped. If every entry is empty, the
    // method returns false and changes nothing on screen.
    if (keywords[i].length() != 0)
    {
     SearchKeywordData data = new SearchKeywordData();
     data.id = "0";
     data.name = keywords[i];
     history.add(data);
    }
   }

   if (history.size() > 0)
   {
    adapter.setResults(history);
    adapter.notifyDataSetChanged();

    numberTipView.setVisibility(View.GONE);
    numberLayout.setVisibility(View.GONE);
    noResultLayout.setVisibility(View.GONE);
    resultList.setVisibility(View.VISIBLE);

    this.setVisibility(View.VISIBLE);
    this.bringToFront();
    hasHistory = true;
   }
  }
  return hasHistory;
 }

 // init history_list
 public void loadSearchHistory()
 {
  String[] keywords = keywordsManager.getKeywords();
  if (keywords.length != 0)
  {
   // The searcher is given keywords only when at least one stored entry exists.
   searcher.setKeywords(keywords);
  }
 }

 public synchronized void setDiscussions(List discussionList)
 {
  searcher.setDiscussions(discussionList);
 }

 public synchronized void setTroops(List troopList)
 {
  searcher.setTroops(troopList);
 }

	/**
	 * Callbacks that the panel's owner registers through setStatusListener, for the clear, back
	 * and keyword-submit actions.
	 */
	public interface OnLocalSearchBuddyStatusListener
	{
		public void onClearClicked();

		public void onBackClicked();

		public void onKeywordSubmit(String keyword);
	}
}
