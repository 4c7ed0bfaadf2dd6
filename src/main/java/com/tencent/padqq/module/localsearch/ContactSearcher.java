/*
 * Keeps local search records for friends, troops, discussions and keywords, and ranks them against
 * a typed query. Each list is replaced by its setter, and search runs the friend, troop and
 * discussion passes in that order into one shared result list. Every pass lowercases the query and
 * each name, also matches the name's full pinyin and initials from PinyinUtils, and sorts hits
 * into buckets from exact match through prefix to substring, appending the buckets in rank order.
 * searchKeywords uses the same scheme on the keyword list but writes to the caller's list and is
 * not called by search.
 */
package com.tencent.padqq.module.localsearch;

import com.tencent.gqq2010.utils.coreui.PinyinUtils;
import com.tencent.msfqq2011.im.bean.FriendListItem;
import com.tencent.msfqq2011.im.bean.TroopListItem;
import com.tencent.msfqq2011.im.bean.searchdata.SearchData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchDiscussInfoData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchFriendInfoData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchKeywordData;
import com.tencent.msfqq2011.im.bean.searchdata.SearchTroopInfoData;
import com.tencent.msfqq2011.im.struct.DiscussionInfo;

import java.util.ArrayList;
import java.util.List;

public class ContactSearcher
{
    /**
     * Source records for the passes; only the setters and updateFriend change them.
     */
    private List friends = new ArrayList();
    private List troops = new ArrayList();
    private List discussions = new ArrayList();
    /**
     * Reused by every search call: it is cleared and refilled, and the same list object is
     * returned each time.
     */
    private List results = new ArrayList();
    private List keywords = new ArrayList();

    /**
     * Ranks friends by remark, then name, then uin within each of the exact, prefix and contains
     * tiers; exact remark hits go straight into result during the loop, the other buckets are
     * appended after it.
     */
    private void searchFriends(String keyword, List result)
    {
        String query = keyword.toLowerCase();
        List uinExact = new ArrayList();
        List nameExact = new ArrayList();
        List uinPrefix = new ArrayList();
        List remarkPrefix = new ArrayList();
        List namePrefix = new ArrayList();
        List uinContains = new ArrayList();
        List extraMatches = new ArrayList();
        List nameContains = new ArrayList();
        for (int i = 0; i < this.friends.size(); i++)
        {
            SearchFriendInfoData data = (SearchFriendInfoData)this.friends.get(i);
            if (data == null)
                continue;
            String uin = data.getUin();
            String name = data.getName();
            String remark = data.getRemark();
            // A record is skipped only when all three fields are null; a missing or empty name or
            // remark keeps its pinyin and initials as empty strings.
            if ((uin == null) && (name == null) && (remark == null))
                continue;
            String namePinyin = "";
            String nameInitials = "";
            String remarkPinyin = "";
            String remarkInitials = "";
            if ((name != null) && (name.length() != 0))
            {
                name = name.toLowerCase();
                String[] pinyin = PinyinUtils.hanziToPinyinAndJP(name);
                namePinyin = pinyin[0];
                nameInitials = pinyin[1];
            }
            if ((remark != null) && (remark.length() != 0))
            {
                remark = remark.toLowerCase();
                String[] pinyin = PinyinUtils.hanziToPinyinAndJP(remark);
                remarkPinyin = pinyin[0];
                remarkInitials = pinyin[1];
            }
            if ((remark != null) && ((remark.equals(query)) || (remarkPinyin.equals(query)) || (remarkInitials.equals(query))))
                result.add(data);
            else if ((name != null) && ((name.equals(query)) || (namePinyin.equals(query)) || (nameInitials.equals(query))))
                nameExact.add(data);
            else if (uin.equals(query))
                uinExact.add(data);
            else if ((remark != null) && ((remark.startsWith(query)) || (remarkPinyin.startsWith(query)) || (remarkInitials.startsWith(query))))
                remarkPrefix.add(data);
            else if ((name != null) && ((name.startsWith(query)) || (namePinyin.startsWith(query)) || (nameInitials.startsWith(query))))
                namePrefix.add(data);
            else if (uin.startsWith(query))
                uinPrefix.add(data);
            else if ((name != null) && (name.contains(query)))
                nameContains.add(data);
            else if (namePinyin.contains(query))
            {
                // Keep a pinyin hit only where a syllable and the query share a prefix.
                String[] syllables = PinyinUtils.stringToPinyin(name);
                for (int j = 0; j < syllables.length; j++)
                {
                    // The test also passes when the query runs past a syllable: if stringToPinyin
                    // yields "zhang" and "san", query "zhangs" passes on "zhang" because the query
                    // starts with it.
                    if ((syllables[j].equals(query)) || (syllables[j].startsWith(query)) || (query.startsWith(syllables[j])))
                    {
                        nameContains.add(data);
                        break;
                    }
                }
            }
            else if (uin.contains(query))
                uinContains.add(data);
        }
        // Buckets are appended after the loop in rank order; within each bucket, friends keep
        // their list order.
        if (!nameExact.isEmpty())
            result.addAll(nameExact);
        if (!uinExact.isEmpty())
            result.addAll(uinExact);
        if (!remarkPrefix.isEmpty())
            result.addAll(remarkPrefix);
        if (!namePrefix.isEmpty())
            result.addAll(namePrefix);
        if (!uinPrefix.isEmpty())
            result.addAll(uinPrefix);
        if (!extraMatches.isEmpty())
            result.addAll(extraMatches);
        if (!nameContains.isEmpty())
            result.addAll(nameContains);
        if (!uinContains.isEmpty())
            result.addAll(uinContains);
    }

    /**
     * Same ranking for troops, which have no remark: name exact hits go straight into result, then
     * uin exact, name prefix, uin prefix, name contains and uin contains, all after every friend
     * hit already there.
     */
    private void searchTroops(String keyword, List result)
    {
        String query = keyword.toLowerCase();
        List uinExact = new ArrayList();
        List uinPrefix = new ArrayList();
        List namePrefix = new ArrayList();
        List uinContains = new ArrayList();
        List nameContains = new ArrayList();
        for (int i = 0; i < this.troops.size(); i++)
        {
            SearchData data = (SearchData)this.troops.get(i);
            if (data == null)
                continue;
            String uin = data.getUin();
            String name = data.getName();
            // Troops missing either uin or name are skipped, so the later name checks never see
            // null.
            if ((uin == null) || (name == null))
                continue;
            String pinyin = "";
            String initials = "";
            if (name != null)
            {
                name = name.toLowerCase();
                String[] converted = PinyinUtils.hanziToPinyinAndJP(name);
                pinyin = converted[0];
                initials = converted[1];
            }
            if ((name.equals(query)) || (pinyin.equals(query)) || (initials.equals(query)))
                result.add(data);
            else if (uin.equals(query))
                uinExact.add(data);
            else if ((name.startsWith(query)) || (pinyin.startsWith(query)) || (initials.startsWith(query)))
                namePrefix.add(data);
            else if (uin.startsWith(query))
                uinPrefix.add(data);
            else if (name.contains(query))
                nameContains.add(data);
            else if (pinyin.contains(query))
            {
                String[] syllables = PinyinUtils.stringToPinyin(name);
                for (int j = 0; j < syllables.length; j++)
                {
                    if ((syllables[j].equals(query)) || (syllables[j].startsWith(query)) || (query.startsWith(syllables[j])))
                    {
                        nameContains.add(data);
                        break;
                    }
                }
            }
            else if (uin.contains(query))
                uinContains.add(data);
        }
        if (!uinExact.isEmpty())
            result.addAll(uinExact);
        if (!namePrefix.isEmpty())
            result.addAll(namePrefix);
        if (!uinPrefix.isEmpty())
            result.addAll(uinPrefix);
        if (!nameContains.isEmpty())
            result.addAll(nameContains);
        if (!uinContains.isEmpty())
            result.addAll(uinContains);
    }

    /**
     * Discussions are matched on name only; the uin set by setDiscussions is not read here. Order
     * is name exact during the loop, then prefix, then contains.
     */
    private void searchDiscussions(String keyword, List result)
    {
        String query = keyword.toLowerCase();
        List namePrefix = new ArrayList();
        List nameContains = new ArrayList();
        for (int i = 0; i < this.discussions.size(); i++)
        {
            SearchData data = (SearchData)this.discussions.get(i);
            if (data == null)
                continue;
            String name = data.getName();
            if (name == null)
                continue;
            String pinyin = "";
            String initials = "";
            if (name != null)
            {
                name = name.toLowerCase();
                String[] converted = PinyinUtils.hanziToPinyinAndJP(name);
                pinyin = converted[0];
                initials = converted[1];
            }
            if ((name.equals(query)) || (pinyin.equals(query)) || (initials.equals(query)))
                result.add(data);
            else if ((name.startsWith(query)) || (pinyin.startsWith(query)) || (initials.startsWith(query)))
                namePrefix.add(data);
            else if (name.contains(query))
                nameContains.add(data);
            else if (pinyin.contains(query))
            {
                String[] syllables = PinyinUtils.stringToPinyin(name);
                for (int j = 0; j < syllables.length; j++)
                {
                    if ((syllables[j].equals(query)) || (syllables[j].startsWith(query)) || (query.startsWith(syllables[j])))
                    {
                        nameContains.add(data);
                        break;
                    }
                }
            }
        }
        if (!namePrefix.isEmpty())
            result.addAll(namePrefix);
        if (!nameContains.isEmpty())
            result.addAll(nameContains);
    }

    /**
     * Order across passes is fixed: every friend hit comes before every troop hit, which comes
     * before every discussion hit.
     */
    public List search(String keyword)
    {
        this.results.clear();
        searchFriends(keyword, this.results);
        searchTroops(keyword, this.results);
        searchDiscussions(keyword, this.results);
        return this.results;
    }

    /**
     * A null list keeps the old records; otherwise they are replaced and items whose mFriends is
     * null are dropped. name takes nick when it is non-empty and otherwise the friend's name
     * field, while remark always takes that name field, so a friend without a nick has equal name
     * and remark.
     */
    public void setFriends(List list)
    {
        if (list != null)
        {
            this.friends.clear();
            for (int i = 0; i < list.size(); i++)
                if (((FriendListItem)list.get(i)).mFriends != null)
                {
                    SearchFriendInfoData data = new SearchFriendInfoData();
                    data.uin = ((FriendListItem)list.get(i)).mFriends.uin;
                    if ((((FriendListItem)list.get(i)).mFriends.nick != null) && (((FriendListItem)list.get(i)).mFriends.nick.length() != 0))
                        data.name = ((FriendListItem)list.get(i)).mFriends.nick;
                    else
                        data.name = ((FriendListItem)list.get(i)).mFriends.name;
                    data.remark = ((FriendListItem)list.get(i)).mFriends.name;
                    data.faceId = ((FriendListItem)list.get(i)).mFriends.faceid;
                    this.friends.add(data);
                }
        }
    }

    /**
     * Changes every record with a matching uin in place, so the next search sees the new name and
     * remark without rebuilding the list; with no match nothing changes.
     */
    public void updateFriend(String uin, String name, String remark)
    {
        if (this.friends != null)
        {
            for (int i = 0; i < this.friends.size(); i++)
            {
                SearchData data = (SearchData)this.friends.get(i);
                if ((data instanceof SearchFriendInfoData) && (data.uin.equals(uin)))
                {
                    ((SearchFriendInfoData)data).remark = remark;
                    ((SearchFriendInfoData)data).name = name;
                }
            }
        }
    }

    /**
     * Same replace-or-keep rule as setFriends; items without troopInfo are dropped, and troopCode
     * is copied but not used in matching.
     */
    public void setTroops(List list)
    {
        if (list != null)
        {
            this.troops.clear();
            for (int i = 0; i < list.size(); i++)
                if (((TroopListItem)list.get(i)).troopInfo != null)
                {
                    SearchTroopInfoData data = new SearchTroopInfoData();
                    data.uin = ((TroopListItem)list.get(i)).troopInfo.troopuin;
                    data.name = ((TroopListItem)list.get(i)).troopInfo.troopname;
                    data.troopCode = ((TroopListItem)list.get(i)).troopInfo.troopcode;
                    this.troops.add(data);
                }
        }
    }

    /**
     * Null entries are skipped; name and uin are copied as they are.
     */
    public void setDiscussions(List list)
    {
        if (list != null)
        {
            this.discussions.clear();
            for (int i = 0; i < list.size(); i++)
            {
                DiscussionInfo info = (DiscussionInfo)list.get(i);
                if (info != null)
                {
                    SearchDiscussInfoData data = new SearchDiscussInfoData();
                    data.name = info.Name;
                    data.uin = info.DiscussUin;
                    this.discussions.add(data);
                }
            }
        }
    }

    /**
     * Same three-tier ranking as the other passes, but every tier, exact included, is buffered and
     * appended in order to the caller's result, which is not cleared first.
     */
    public void searchKeywords(String keyword, List result)
    {
        String query = keyword.toLowerCase();
        List exact = new ArrayList();
        List prefix = new ArrayList();
        List contains = new ArrayList();
        for (int i = 0; i < this.keywords.size(); i++)
        {
            SearchKeywordData data = (SearchKeywordData)this.keywords.get(i);
            if (data == null)
                continue;
            String uin = data.getUin();
            String name = data.getName();
            // Records from setKeywords always carry an empty uin, so only name decides a match.
            if ((uin == null) && (name == null))
                continue;
            String pinyin = "";
            String initials = "";
            if ((name != null) && (name.length() != 0))
            {
                name = name.toLowerCase();
                String[] converted = PinyinUtils.hanziToPinyinAndJP(name);
                pinyin = converted[0];
                initials = converted[1];
            }
            if ((name != null) && ((name.equals(query)) || (pinyin.equals(query)) || (initials.equals(query))))
                exact.add(data);
            else if ((name != null) && ((name.startsWith(query)) || (pinyin.startsWith(query)) || (initials.startsWith(query))))
                prefix.add(data);
            else if ((name != null) && (name.contains(query)))
                contains.add(data);
            else if (pinyin.contains(query))
            {
                String[] syllables = PinyinUtils.stringToPinyin(name);
                for (int j = 0; j < syllables.length; j++)
                {
                    if ((syllables[j].equals(query)) || (syllables[j].startsWith(query)) || (query.startsWith(syllables[j])))
                    {
                        contains.add(data);
                        break;
                    }
                }
            }
        }
        if (!exact.isEmpty())
            result.addAll(exact);
        if (!prefix.isEmpty())
            result.addAll(prefix);
        if (!contains.isEmpty())
            result.addAll(contains);
    }

    /**
     * Each word becomes a record with an empty uin; a null array keeps the old list, while an
     * empty array clears it.
     */
    public void setKeywords(String[] words)
    {
        if (words != null)
        {
            this.keywords.clear();
            for (int i = 0; i < words.length; i++)
            {
                SearchKeywordData data = new SearchKeywordData();
                data.uin = "";
                data.name = words[i];
                this.keywords.add(data);
            }
        }
    }
}
