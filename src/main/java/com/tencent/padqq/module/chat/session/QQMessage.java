/*
 * Wraps one stored MessageRecord for the chat view, reading and writing its fields directly and
 * caching derived display data: emoticon spans, a decoded system message, a normalized tag and a
 * location address. The constructor chooses which of these to precompute from the friend uin, and
 * the getters build any missing one on first use. The message status and an optional
 * FileTransDataModel are changed by file-transfer callbacks through updateProgress under one lock
 * object. Static helpers build the text for a discussion member-added message, with record.option
 * as the first member and the added-member list as the rest, and ask the server once for any
 * unknown name.
 */
package com.tencent.padqq.module.chat.session;

import android.content.Context;

import com.tencent.msfqq2011.im.bean.SystemMsg;
import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.home.recentchat.RecentDataInterface;
import com.tencent.padqq.module.lbs.LBSController;
import com.tencent.padqq.module.transfile.TransFileProcessor;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.ArrayList;
import com.tencent.padqq.R;

public class QQMessage
        implements FileTransObserver
{
    /**
     * The option member is always shown, so at most one less than this is taken from the added
     * list.
     */
    public static final int DISCUSSION_MEMBER_ADDED_NAME_LIST_MAX_SHOW_NUMBER = 20;
    public static final int MSG_STATUS_FAILED = 1;
    public static final int MSG_STATUS_INIT = 0;
    public static final int MSG_STATUS_PROCESSING = 3;
    public static final int MSG_STATUS_SUCESSFUL = 2;
    /**
     * Uins added besides record.option; addMember creates it on first use and keeps out duplicates
     * and the option uin.
     */
    private ArrayList addedMemberList;
    private boolean forward;
    /**
     * addMember clears this; the constructor starts it true because no members have been added
     * yet.
     */
    private boolean listSorted;
    /**
     * Guards record.msgstatus and transDataModel, which transfer callbacks may change while the
     * view reads them.
     */
    private Object lock;
    protected MessageRecord record;
    private String nickName;
    private String locationAddress;
    private SystemMsg decodedMsg;
    private CharSequence shownMsg;
    private CharSequence shownSmallMsg;

    private String normalizedTag;
    private boolean suppressed;
    private boolean originShown;

    private FileTransDataModel transDataModel;
    private TransFileProcessor transFileProcessor;
    /**
     * Normalizes the record's tag: null or empty becomes "0", and an untagged text containing the
     * map query prefix becomes "6" and gets its address extracted.
     */
    private String resolveMsgTag()
    {
        String str = this.record.msgtag;
        if ((str == null) || (str.length() == 0))
            str = "0";
        if ((str.equalsIgnoreCase("0")) && (this.record.msg != null) && (this.record.msg.contains("http://maps.google.com/maps?q=")))
        {
            str = "6";
            this.locationAddress = LBSController.getLocationAddress(this.record.msg);
            // Fallback when LBSController finds no address: split on "http" and put the prefix
            // back on the second piece, so the address runs from the first "http" up to any second
            // occurrence.
            if ((this.locationAddress == null) || (this.locationAddress.equalsIgnoreCase("")))
            {
                String[] parts = this.record.msg.split("http");
                if ((parts != null) && (parts.length > 1))
                    this.locationAddress = ("http" + parts[1]);
            }
        }
        // Only the cached copy changes; record.msgtag stays as stored, so getMsgTag can still
        // return null or empty.
        this.normalizedTag = str;
        return str;
    }

    /**
     * Sorts the list in place as Strings by compareTo, which is character order, so "10" comes
     * before "9"; entries that are not Strings raise ClassCastException.
     */
    public static void bubbleSort(ArrayList list)
    {
        if ((list == null) || (list.size() < 2))
            return;
        boolean again = true;
        int i = list.size() - 1;
        while (again)
        {
            again = false;
            boolean swapped = false;
            // A pass runs j up to i-1; if it made no swap the list is sorted and the method
            // returns, otherwise the outer loop runs another pass.
            for (int j = 0; ; j++)
            {
                if (j >= i)
                {
                    if (swapped)
                        break;
                    return;
                }
                String str1 = (String)list.get(j);
                String str2 = (String)list.get(j + 1);
                if (str1.compareTo(str2) > 0)
                {
                    list.set(j + 1, str1);
                    list.set(j, str2);
                    swapped = true;
                }
            }
            again = swapped;
            // Each pass moves the largest remaining entry to index i, so the next pass can stop
            // one earlier. For ["b","a","c"], the first pass swaps once, and the second pass finds
            // nothing and returns.
            i--;
        }
    }

    /**
     * Builds the member-added text: the name of the option member, then the names of the added
     * members joined by "、", with the suffix "等" when some are left out.
     */
    public static String getDiscussionMemberAddedNameList(Context context, String selfUin, QQMessage message, ArrayList requestedList, RecentDataInterface recentData)
    {
        // Sorting first makes the option the smallest uin, so the first name shown is always the
        // lowest uin of the whole group.
        message.sortAddedMembers();
        String str = getDiscussionMemberAddedShowName(context, selfUin, message.getOption(), message.getFriendUin(), requestedList, recentData);
        ArrayList members = message.getAddedMemberList();
        if (members != null)
        {
            int size = members.size();
            int shown = size;
            boolean truncated = false;
            // For example, 25 added members show the option plus the first 19 with the suffix,
            // which is 20 names; exactly 19 show all of them with no suffix.
            if (size > DISCUSSION_MEMBER_ADDED_NAME_LIST_MAX_SHOW_NUMBER - 1)
            {
                shown = DISCUSSION_MEMBER_ADDED_NAME_LIST_MAX_SHOW_NUMBER - 1;
                truncated = true;
            }
            for (int k = 0; k < shown; k++)
                str = str + "、" + getDiscussionMemberAddedShowName(context, selfUin, (String)members.get(k), message.getFriendUin(), requestedList, recentData);
            if (truncated)
                str = str + "等";
        }
        return str;
    }

    public static String getDiscussionMemberAddedShowName(Context context, String selfUin, String memberUin, String discussionUin, ArrayList requestedList, RecentDataInterface recentData)
    {
        // The user's own uin becomes the chat_you string resource instead of a looked-up name.
        if (selfUin.equals(memberUin))
        {
            memberUin = context.getString(R.string.chat_you);
        }
        else
        {
            PersonCacheManager cacheManager = PersonCacheManager.getInstance(selfUin);
            String str = cacheManager.resolveName(memberUin, 1004, null);
            // Unknown name: ask the server once, show the uin meanwhile
            if (str == null)
                getDiscussionMemberFromServer(memberUin, discussionUin, requestedList, recentData);
            else
                memberUin = str;
        }
        return memberUin;
    }

    /**
     * requestedList records every uin already requested, so the same uin is asked for only once
     * across calls; a null list or null recentData sends no request.
     */
    public static void getDiscussionMemberFromServer(String memberUin, String discussionUin, ArrayList requestedList, RecentDataInterface recentData)
    {
        if ((requestedList != null) && (!requestedList.contains(memberUin)) && (recentData != null))
        {
            requestedList.add(memberUin);
            recentData.loadRecentSignature(memberUin, discussionUin);
        }
    }

    public boolean isSend()
    {
        return this.record.issend;
    }

    public int getExtraFlag()
    {
        return this.record.extraflag;
    }

    public boolean isForward()
    {
        return this.forward;
    }

    /**
     * Read under the lock, so a caller sees the model as of the last setTransDataModel that
     * finished.
     */
    public FileTransDataModel getTransDataModel()
    {
        synchronized (this.lock)
        {
            return transDataModel;
        }
    }

    public boolean isRoamingMsg()
    {
        return this.record.isRomingMsg();
    }

    public String getOption()
    {
        return this.record.option;
    }

    public ArrayList getAddedMemberList()
    {
        return this.addedMemberList;
    }

    public int getAddedMemberCount()
    {
        if (this.addedMemberList != null)
            return this.addedMemberList.size();
        return 0;
    }

    public void sortAddedMembers()
    {
        // Nothing to do when the list is empty or no member has been added since construction.
        if ((this.listSorted) || (this.addedMemberList == null) || (this.addedMemberList.size() == 0))
            return;
        ArrayList sorted = new ArrayList();
        sorted.addAll(this.addedMemberList);
        // The option joins the pool and the smallest uin is removed into option. For example,
        // option "300" with ["200","100"] becomes option "100" with ["200","300"]. Running it
        // again gives the same result, because option already holds the smallest.
        sorted.add(this.record.option);
        bubbleSort(sorted);
        this.record.option = ((String)sorted.remove(0));
        this.addedMemberList = sorted;
    }

    public boolean isTempSession()
    {
        // Both conditions are needed: istroop 0 together with extraflag 3000.
        return (this.record.istroop == 0) && (this.record.extraflag == 3000);
    }

    public void markSuppressed()
    {
        this.suppressed = true;
    }

    public void clearSuppressed()
    {
        this.suppressed = false;
    }

    public boolean getSuppressed()
    {
        return this.suppressed;
    }

    public String getMsgTag()
    {
        return this.record.msgtag;
    }

    /**
     * With a transfer model, the status goes through updateProgress so the record and the model
     * stay in step; the byte counts reset to 0, so getProgress then reads 0.
     */
    public void setMsgStatus(int status)
    {
        QQLog.i("QQMessage", "setMsgStatus: status:" + status);
        if (transDataModel != null)
        {
            updateProgress(status, 0L, 0L);
            return;
        }
        this.record.msgstatus = status;
    }

    @Override
    public void updateProgress(int status, long transferred, long total)
    {
        synchronized (this.lock)
        {
            this.record.msgstatus = status;
            if (transDataModel != null)
            {
                transDataModel.update(status, transferred, total);
            }
            return;
        }
    }

    public void setTransDataModel(FileTransDataModel model)
    {
        synchronized (this.lock)
        {
            transDataModel = model;
            return;
        }
    }

    public void setShownMsg(CharSequence msg)
    {
        this.shownMsg = msg;
    }

    public void setNickName(String name)
    {
        this.nickName = name;
    }

    public void setForward(boolean value)
    {
        this.forward = value;
    }

    public String getLocationAddress()
    {
        return this.locationAddress;
    }

    public void setExtraFlag(int extraFlag)
    {
        this.record.extraflag = extraFlag;
    }

    public void setMsg(String msg)
    {
        this.record.msg = msg;
    }

    public String getNormalizedTag()
    {
        return this.normalizedTag;
    }

    /**
     * Ignores null or empty uins, repeats and the uin already held in option; any new uin marks
     * the list unsorted for the next sortAddedMembers.
     */
    public void addMember(String uin)
    {
        if ((uin == null) || (uin.length() == 0))
            return;
        if (this.addedMemberList == null)
            this.addedMemberList = new ArrayList();
        if ((this.addedMemberList.contains(uin)) || (uin.equals(this.record.option)))
            return;
        this.addedMemberList.add(uin);
        this.listSorted = false;
    }

    public String getNickName()
    {
        return this.nickName;
    }

    public boolean hasAddedMember(String uin)
    {
        return (this.addedMemberList != null) && (this.addedMemberList.contains(uin));
    }

    /**
     * Chooses the sent or received phrasing from issend, and uses senderuin in place of an empty
     * or missing nickname.
     */
    public String getInviteText()
    {
        if (this.record.issend)
        {
            if ((this.nickName == null) || (this.nickName.length() == 0))
                return "我向" + this.record.senderuin + "打招呼";
            return "我向" + this.nickName + "打招呼";
        }
        if ((this.nickName == null) || (this.nickName.length() == 0))
            return this.record.senderuin + "向你打招呼";
        return this.nickName + "向你打招呼";
    }

    public SystemMsg getDecodedMsg()
    {
        // Decoded only once and cached; for friend uin 10000 the constructor has already filled
        // it.
        if (this.decodedMsg == null)
            this.decodedMsg = ToolUtils.decodeMessage(BaseApplication.getContext(), this.record.selfuin, this.record.msg, this.record.senderuin, this.record.msgtype);
        return this.decodedMsg;
    }

    public int getMsgType()
    {
        return this.record.msgtype;
    }

    public CharSequence getShownMsg()
    {
        // Ordinary messages get this in the constructor; other kinds build it on the first call
        // and then reuse it.
        if (this.shownMsg == null)
            this.shownMsg = EmoWindow.toShownEmoSpanMsg(EmoWindow.EmoCode2Symbol(this.record.msg));
        return this.shownMsg;
    }

    /**
     * Builds a new span on every call rather than caching it; it returns an empty string while
     * shownMsg is still null.
     */
    public CharSequence getGifSpanMsg()
    {
        if (shownMsg != null)
            return EmoWindow.emoCodeToSpanGIF(EmoWindow.EmoCode2Symbol(this.record.msg));

        return "";
    }

    public CharSequence getShownSmallMsg()
    {
        // Cached the same way as getShownMsg, but uses the small emoticon rendering.
        if (this.shownSmallMsg == null)
            this.shownSmallMsg = EmoWindow.toShownEmoSpanMsgSmall(EmoWindow.EmoCode2Symbol(this.record.msg));
        return this.shownSmallMsg;
    }

    public String getMsg()
    {
        return this.record.msg;
    }

    public String getSenderUin()
    {
        return this.record.senderuin;
    }

    public String getFriendUin()
    {
        return this.record.frienduin;
    }

    public String getSelfUin()
    {
        return this.record.selfuin;
    }

    public long getTime()
    {
        return this.record.time;
    }

    public int getTroopType()
    {
        return this.record.istroop;
    }

    public int getRawMsgType()
    {
        return this.record.msgtype;
    }

    public void markRead()
    {
        this.record.isread = true;
    }

    public boolean isRead()
    {
        return this.record.isread;
    }

    /**
     * Reads under the lock when one exists, so the value matches the last complete updateProgress.
     */
    public int getMsgStatus()
    {
        int status;
        if (this.lock == null)
        {
            status = this.record.msgstatus;
        }
        else
        {
            synchronized (this.lock)
            {
                status = this.record.msgstatus;
            }
        }
        return status;
    }

    /**
     * Encodes file kind and direction as fileType * 2 + sendFlag. A received message whose
     * protocol fields give "3" as the third field yields 6, and a sent one yields 7. Plain text
     * gives 0 or 1, and protocol data with fewer than three fields counts as kind 1, giving 2 or
     * 3.
     */
    public int getTransferType()
    {
        int fileType = 0;
        int sendFlag = 0;
        if (this.record.issend)
            sendFlag = 1;
        CharSequence msg = this.record.msg;
        // Messages starting with '\026' carry file transfer protocol data
        if ((msg != null) && (msg.length() > 0))
        {
            char c = msg.charAt(0);
            if (c == '\026')
            {
                String fields[] = TransfileUtile.analysisTransFileProtocolData((String)msg);
                if (fields.length > 2)
                    fileType = Integer.valueOf(fields[2]).intValue();
                else
                    fileType = 1;
            }
        }
        int type = fileType * 2 + sendFlag;
        // Fixed overrides replace the computed value; msgtype 524 is checked last, so it wins even
        // for friend uin "10000".
        if ("10000".equals(this.record.frienduin))
            type = 8;
        if (record.msgtype == 524)
            type = 12;
        return type;
    }

    public TransFileProcessor getTransFileProcessor()
    {
        if (this.transFileProcessor != null)
            return this.transFileProcessor;
        return null;
    }

    public long getRecordId()
    {
        return record.getId();
    }

    public int getMsgSeq() {
        return record.msgseq;
    }


    public int getChatType() {
        return record.istroop;
    }

    public int getShMsgSeq() {
        return record.shmsgseq;
    }

    // Names the callers use
    public long getMsgId() {
        return getRecordId();
    }

    public String getChatUin() {
        return record.frienduin;
    }

    public String getPeerUin() {
        return record.frienduin;
    }

    public String getToUin() {
        return record.senderuin;
    }

    public FileTransDataModel getTransData() {
        return getTransDataModel();
    }

    public void setTransData(FileTransDataModel model) {
        setTransDataModel(model);
    }

    public boolean isRoaming() {
        return isRoamingMsg();
    }

    public boolean isTimeHidden() {
        return forward;
    }

    public CharSequence getDisplayContent() {
        return getShownMsg();
    }

    public CharSequence getDisplayText() {
        return getShownMsg();
    }

    public String getContent() {
        return record.msg;
    }

    public String getContentString() {
        return record.msg;
    }

    public SystemMsg getSystemMsg() {
        return getDecodedMsg();
    }

    public String getExtraInfo() {
        return locationAddress;
    }

    public String getSubType() {
        // String.valueOf turns a null tag into the text "null" instead of returning null.
        return String.valueOf(record.msgtag);
    }

    /** Change kind of a discussion member message (msgtype 524): 1 added, 2 removed. */
    public int getDiscussionChangeType() {
        return record.extraflag;
    }

    public int getOperationType() {
        return record.extraflag;
    }

    public int getDiscussionOpType() {
        return record.extraflag;
    }

    /** The member a discussion change is about. */
    public String getTargetUin() {
        return record.option;
    }

    public boolean containsAddedMember(String uin) {
        return hasAddedMember(uin);
    }

    /** True when emoticon codes were turned into pictures for display. */
    public boolean isConverted() {
        return record.msg != null && !record.msg.equals(EmoWindow.EmoCode2Symbol(record.msg));
    }

    /** True until the row has been switched to its plain text with showOrigin. */
    public boolean needShowOrigin() {
        return !originShown;
    }

    /**
     * After this, getShownMsg returns the converted text without emoticon spans, and
     * needShowOrigin returns false.
     */
    public void showOrigin() {
        originShown = true;
        shownMsg = EmoWindow.EmoCode2Symbol(record.msg);
    }

    public QQMessage(MessageRecord record)
    {
        // The lock is created before anything else, because the status and transfer-model methods
        // synchronize on it.
        this.lock = new Object();
        this.listSorted = true;
        this.suppressed = false;
        this.decodedMsg = null;
        this.nickName = null;
        this.locationAddress = null;
        // Stays "0" for the two special friend uins below, since only ordinary messages run
        // resolveMsgTag.
        this.normalizedTag = "0";

        this.record = record;
        if (record.frienduin.equals(String.valueOf(10000L)))
        {
            // Messages from friend uin 10000 are decoded into a SystemMsg at once; their text gets
            // no emoticon spans here.
            this.decodedMsg = ToolUtils.decodeMessage(BaseApplication.getContext(), record.selfuin, record.msg, record.senderuin, record.msgtype);
        } else if (record.frienduin.equals(String.valueOf(9999L)))
        {
            // For friend uin 9999 the nickname comes from the sender's stored card, and stays null
            // when the card or its nickname is missing or empty.
            Card card = QQAppProxy.QQCore.getDBData(record.selfuin).getCard(record.senderuin);
            if (card != null)
            {
                String str = card.strNick;
                if ((str != null) && (str.length() > 0))
                    this.nickName = str;
            }
        } else
        {
            // Ordinary messages convert emoticon codes once and build both the normal and small
            // spans from the same result.
            String str = EmoWindow.EmoCode2Symbol(this.record.msg);

            this.shownMsg = EmoWindow.toShownEmoSpanMsg(str);
            this.shownSmallMsg = EmoWindow.toShownEmoSpanMsgSmall(str);
            resolveMsgTag();
        }
        // A record that is still marked as processing when it is wrapped is changed to failed, so
        // no transfer shows as running when nothing is updating it.
        if(this.record.msgstatus == MSG_STATUS_PROCESSING)
            this.record.msgstatus = MSG_STATUS_FAILED;
    }
}
