package com.tencent.padqq.module.localsearch;

/**
 * Callbacks for search text changes, hiding, and theme updates.
 */
public abstract interface DiscussionSearchBuddy$OnLocalSearchBuddyStatusListener
{
    public abstract void onSearchChanged(String text);

    public abstract void onHide();

    public abstract void applyTheme();
}
