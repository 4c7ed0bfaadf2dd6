package com.tencent.padqq.module.localsearch;

/**
 * Callbacks from the search box for clear, back and keyword submit.
 */
public interface LocalSearchBuddy$OnLocalSearchBuddyStatusListener
{
	public void onClearClicked();

	public void onBackClicked();

	public void onKeywordSubmit(String keyword);
}
