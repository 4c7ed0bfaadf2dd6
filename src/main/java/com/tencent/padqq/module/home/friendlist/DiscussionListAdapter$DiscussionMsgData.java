package com.tencent.padqq.module.home.friendlist;

import java.util.List;
import java.util.Map;

public class DiscussionListAdapter$DiscussionMsgData
{

    List list;
    Map membersByUin;
	final DiscussionListAdapter adapter;

    public DiscussionListAdapter$DiscussionMsgData(DiscussionListAdapter discussionlistadapter2)
    {
        adapter = discussionlistadapter2;   
        membersByUin = null;
    }
}
