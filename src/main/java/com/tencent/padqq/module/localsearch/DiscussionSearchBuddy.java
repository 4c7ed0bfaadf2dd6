/*
 * Search panel for picking contacts: it shows ContactSearcher results for typed text in a list and
 * swaps to a no-result layout when nothing matches. setup must run once the layout's children
 * exist, since it looks them up by id, and before search, which uses the list, adapter and empty
 * layout it stores. Friend records reach the searcher through setFriends and updateBuddy.
 */
package com.tencent.padqq.module.localsearch;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.padqq.activity.CreateDiscussionActivity;
import com.tencent.padqq.skin.SkinTheme;

import java.util.ArrayList;
import java.util.List;
import com.tencent.padqq.R;

public class DiscussionSearchBuddy extends LinearLayout
{
    private View clearButton;
    private ListView listView;
    DiscussionSearchBuddyListAdapter adapter;
    private LinearLayout emptyLayout;
    private TextView emptyHint;
    private String keyword;
    /**
     * Supplied by setSource; the adapter receives buddies when setup builds it, so setSource has
     * to run first for the adapter to get the list.
     */
    ArrayList buddies;
    CreateDiscussionActivity.PickObserver observer;
    DiscussionSearchBuddy.OnLocalSearchBuddyStatusListener statusListener;
    /**
     * Only setFriends and updateBuddy feed it, so its troop, discussion and keyword lists stay
     * empty and searches here return friends only.
     */
    private ContactSearcher searcher = new ContactSearcher();

    public DiscussionSearchBuddy(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setup(Activity activity, String keyword)
    {
        this.keyword = keyword;
        this.clearButton = findViewById(R.id.search_clear_button);
        this.listView = ((ListView)findViewById(R.id.search_result_listview));
        this.adapter = new DiscussionSearchBuddyListAdapter(getContext(), this.buddies, this.keyword);
        this.listView.setAdapter(this.adapter);
        this.listView.setDivider(SkinTheme.getInstance().getSkinDrawable(getResources(), R.drawable.list_divider_home));
        this.clearButton.setOnClickListener(new ClearClickListener(this));
        this.listView.setOnScrollListener(new BuddyScrollListener(this));
        this.listView.setOnItemClickListener(new BuddyItemClickListener(this));
        this.emptyLayout = ((LinearLayout)findViewById(R.id.search_no_result));
        ((ImageView)findViewById(R.id.search_no_result_icon)).setImageResource(R.drawable.search_no_result_home);
        this.emptyHint = ((TextView)findViewById(R.id.search_no_result_text));
        this.emptyHint.setTextColor(getResources().getColor(R.color.home_search_hint));
        this.emptyHint.setClickable(true);
        this.emptyHint.setOnClickListener(new EmptyHintClickListener(this));
    }

    public void setStatusListener(DiscussionSearchBuddy.OnLocalSearchBuddyStatusListener statusListener)
    {
        this.statusListener = statusListener;
    }

    /**
     * Blank or whitespace-only text only re-notifies the adapter and keeps the previous results.
     * Otherwise the results decide whether the list (0, VISIBLE) or the empty layout (8, GONE)
     * shows, the list jumps to the top, and the panel is shown and brought to the front.
     */
    public void search(String text)
    {
        if ((!text.equals("")) && (text.trim().length() != 0))
        {
            List list = this.searcher.search(text);
            if ((list != null) && (list.size() != 0))
            {
                this.emptyLayout.setVisibility(8);
                this.listView.setVisibility(0);
            }
            else
            {
                this.emptyLayout.setVisibility(0);
                this.listView.setVisibility(8);
            }
            // The adapter is handed the searcher's reused results list, so the next search clears
            // and refills the same object it displays.
            this.adapter.setResults(list);
            this.adapter.notifyDataSetChanged();
            this.listView.setSelection(0);
            setVisibility(0);
            bringToFront();
        }
        else
        {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Both searcher updates hold this object's lock.
     */
    public synchronized void setFriends(List list)
    {
        this.searcher.setFriends(list);
    }

    public synchronized void updateBuddy(String uin, String name, String remark)
    {
        this.searcher.updateFriend(uin, name, remark);
    }

    public void setSource(ArrayList buddies, CreateDiscussionActivity.PickObserver observer)
    {
        this.buddies = buddies;
        this.observer = observer;
    }

	/**
	 * Callbacks for search text changes, hiding, and leaving the search.
	 */
	public abstract interface OnLocalSearchBuddyStatusListener
	{
	    public abstract void onSearchChanged(String text);

	    public abstract void onHide();

	    public abstract void exitSearch();
	}
}
