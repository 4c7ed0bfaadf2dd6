package com.tencent.padqq.module.discussion;

import com.tencent.msfqq2011.im.struct.DiscussionMemberInfo;

/**
 * One grid cell. Placeholder cells have a null memberInfo; new cells start with an empty name and
 * need a lookup.
 */
public class DiscussionMemberAdapter$DiscussMemberGridItem {
    public DiscussionMemberInfo memberInfo;
    public String displayName;
    public boolean needsNameLookup;
    public boolean placeholder;
    final DiscussionMemberAdapter owner;

    public DiscussionMemberAdapter$DiscussMemberGridItem(DiscussionMemberAdapter discussionMemberAdapter) {
        super();
        owner = discussionMemberAdapter;
        displayName = "";
        needsNameLookup = true;
    }
}
