/*
 * Keeps the in-memory history of one chat between selfUin and friendUin under a numeric chat type,
 * filled from the local message database. The constructor loads a first page, loadMoreMessages
 * prepends older pages through insertRecords, and the send and tip methods build a MessageRecord,
 * save it, then append it through appendRecord. Each kept record becomes a QQMessage in messages
 * and a ChatMessageItem in messageItems, and each path that adds entries notifies Observable
 * observers. Records of msgtype 524 with extraflag 1 are folded into a neighbouring message from
 * the same sender instead of getting their own entry, and sendContent picks the server call by
 * chat type.
 */
package com.tencent.padqq.module.chat.session;

import android.os.Message;

import com.tencent.msfqq2011.im.DBData;
import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.module.chat.ChatMessageItem;
import com.tencent.padqq.module.chat.PadqqArrayList;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.transfile.TransfileUtile;
import com.tencent.padqq.utils.QQLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class Session extends Observable
{
    /**
     * Page size for every history query; also the threshold below which the constructor falls back
     * from unread records to a plain first page.
     */
    public static final int MESSAGE_NUMBER_PER_PAGE = 15; 
    private String selfUin = "";
    private String friendUin = "";

    /**
     * The constructor always overwrites this default. In sendContent, 1 goes to the troop call,
     * 2000 to the discuss call, 1000 to the temp call, 1001 to the say-hello call, and 0 and 1002
     * to 1004 to the friend call.
     */
    private int type = 1000;
    private String senderUin;
    private boolean anonymous = false;
    /**
     * Decremented for each locally built record, which therefore get shmsgseq -1, -2, -3 and so
     * on; removeOldMessages and reportReadPosition treat a negative value together with isSend as
     * a local send.
     */
    private int shmsgSeqCounter = -1;

    /**
     * messages holds QQMessage objects and messageItems one ChatMessageItem per message in the
     * same order; appendRecord, insertRecords and removeOldMessages change both lists in step, so
     * index i matches in each.
     */
    private PadqqArrayList messages = new PadqqArrayList();
    private PadqqArrayList messageItems = new PadqqArrayList();
    /**
     * Taken from the static counter, so instances are numbered 1, 2, 3 in creation order.
     */
    public int instanceId = ++count;
    /**
     * Peer details chosen by type: troop info for type 1, the card nickname string for 1001,
     * otherwise the first friend-list row; stays null when nothing is found.
     */
    private Object extra;
    private boolean historyLoaded;
    private CharSequence draft;

    static int count;
    private static final String ORDER_ASC_BY_TIME = "time asc";
    private static final String ORDER_DESC_BY_ID = "_id desc";
    private static final String ORDER_DESC_BY_TIME = "time desc";
    public Session(String selfUin, String friendUin, int type){
        this.selfUin = selfUin;
        this.friendUin = friendUin;
        this.type = type;
        // No friend lookup is made for the uin 9999.
        if(this.type==1){
            extra = QQAppProxy.QQCore.getDBData(this.selfUin).getTroopInfo(this.friendUin);
        }else if(this.type==1001){
            Card card = QQAppProxy.QQCore.getDBData(this.selfUin).getCard(this.friendUin);
            if(card!=null&&card.strNick!=null){
                extra = card.strNick;
            }
        }else{
            if(!Long.toString(9999).equals(this.friendUin)){
                List infos = QQAppProxy.QQCore.getDBData(this.selfUin).getFriendListItems("f.uin=?", new String[]{String.valueOf(this.friendUin)}, null);
                if(infos!=null&&!infos.isEmpty()){
                    extra = infos.get(0);
                }
            }
        }
        List<MessageRecord> records = null;
        // For the uin 9999 the query is ordered newest id first; for other peers the unread
        // records are read first, and if fewer than a page come back a plain first page replaces
        // them.
        if(Long.toString(9999).equals(this.friendUin)){
            records = QQAppProxy.QQCore.getDBData(selfUin).queryMessageList(
                    this.type, this.friendUin, 0, 0, null, null, ORDER_DESC_BY_ID);
        } else{
            String ordering = null;
            // Troop type 1 and type 2000 order by time, every other type by _id.
            if(this.type!=1&&this.type!=2000){
                ordering = ORDER_DESC_BY_ID;
            }else{
                ordering = ORDER_DESC_BY_TIME;
            }
            records = QQAppProxy.QQCore.getDBData(selfUin).queryMessageList(
                    this.type, this.friendUin, 0, 0, "isread=?", new String[]{"0"}, ordering);
            if(records==null||records.size()<MESSAGE_NUMBER_PER_PAGE){
                records = QQAppProxy.QQCore.getDBData(selfUin).queryMessageList(
                        this.type, this.friendUin, 0, MESSAGE_NUMBER_PER_PAGE, null, null, ordering);
            }
        }
        if(records!=null){
            // Queries return newest first, so walking backward appends oldest first and keeps
            // messages chronological; no UI notice is posted while loading.
            for(int i = records.size()-1;i>=0;i--){
                MessageRecord msgRecord = records.get(i);
                appendRecord(msgRecord,false);
            }
        }
    }
    /**
     * Returns the new QQMessage, or null when the record is null, has null text and is not msgtype
     * 524, or was folded into the previous message. The new item is marked checked and forward
     * when it shares a minute with the message of the current last item. With isShowNotice, UI
     * message 31 carrying the QQMessage is sent through the global dispatcher for its self uin.
     */
    private QQMessage appendRecord(MessageRecord mr,boolean isShowNotice){
        QQMessage msg = null;
        if(mr!=null&&(mr.msg != null||mr.msgtype == 524)){
            QQMessage lastMsg = messages.size() > 0 ? (QQMessage) messages.get(messages.size() - 1) : null;
            if(!tryMergeRecord(mr,lastMsg,null)){
                msg = new QQMessage(mr);
                messages.add(msg);
                ChatMessageItem item = new ChatMessageItem(msg);
                QQMessage last = null;
                if(messageItems.size()>0){
                    last = ((ChatMessageItem) messageItems.get(messageItems.size()-1)).getMessage();
                }
                if (isSameMinute(last, msg)) {
                    item.checked = true;
                    item.getMessage().setForward(true);
                }
                else {
                    item.checked = false;
                    item.getMessage().setForward(false);
                }
                messageItems.add(item);
                // Observable drops notifyObservers unless setChanged was called first.
                setChanged();
                notifyObservers();
                if(isShowNotice){
                    Message uiMsg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(31);
                    uiMsg.obj = msg;
                    GloabalUiMsgDispatcher.getInstance().sendUiMessage(msg.getSelfUin(), uiMsg);
                }
                
            }
        }
    
        return msg;
    }
    /**
     * Only msgtype 524 with extraflag 1 can merge: the record's option is added as a member to
     * lastMsg when it has the same raw type and sender, else to nextMsg under the same test.
     * Either message may be null; true means the caller makes no entry for the record.
     */
    private boolean tryMergeRecord(MessageRecord record, QQMessage lastMsg, QQMessage nextMsg){
        boolean result = false;
        if (record.msgtype == 524&&record.extraflag==1&&messages!=null)
        {
            if((lastMsg!=null&&lastMsg.getRawMsgType()==record.msgtype&&lastMsg.getSenderUin().equals(record.senderuin))){
                lastMsg.addMember(record.option);
                result = true;
            }else if((nextMsg!=null&&nextMsg.getRawMsgType()==record.msgtype&&
                    nextMsg.getSenderUin().equals(record.senderuin))){
                nextMsg.addMember(record.option);
                result = true;
            }
        }
       return result; 
    }
    /**
     * Times are in seconds, so integer division by 60 compares whole minutes: 120 and 179 both
     * give 2 and match, while 179 and 180 give 2 and 3 and do not. A null message or a
     * received-video message on either side never matches.
     */
    private boolean isSameMinute(QQMessage m1, QQMessage m2){
        boolean flag = false;
        if (m1 == null || m2 == null)
          flag = false;
        else {
          ChatMessageItem.MessageItemType server1 = ChatMessageItem.getMessageItemType(m1);
          ChatMessageItem.MessageItemType server2 = ChatMessageItem.getMessageItemType(m2);
          if ((server1.equals(ChatMessageItem.MessageItemType.Chat_Receive_Video)) || 
            (server2.equals(ChatMessageItem.MessageItemType.Chat_Receive_Video)))
            flag = false;
          else {
            long time1 = m1.getTime();
            long time2 = m2.getTime();
            if (time1 / 60L == time2 / 60L)
              flag = true;
          }
        }
          return flag;
    }
    /**
     * Reads pages newest first from offset startFrom. A full page whose oldest record is a
     * mergeable 524 member is kept and the next page is fetched too, so a merged group is not cut
     * at a page edge. Example: pages of 15, 15 and 4 where both full pages end in such a record
     * give 34 records, still newest first.
     */
    private List<MessageRecord> loadHistory(int startFrom){
        List<MessageRecord> history = new ArrayList<MessageRecord>();
        List<MessageRecord> newMsgs = QQAppProxy.QQCore.getDBData(selfUin).queryMessageList(type, friendUin, startFrom, MESSAGE_NUMBER_PER_PAGE, null, null, ORDER_DESC_BY_TIME);
        if(newMsgs!=null&&newMsgs.size()>0){
            while(newMsgs.size()>=MESSAGE_NUMBER_PER_PAGE){
                MessageRecord lastRecord = newMsgs.get(newMsgs.size()-1);
                if(lastRecord.msgtype == 524
                   &&lastRecord.extraflag==1){
                    
                    history.addAll(newMsgs);
                    startFrom+=newMsgs.size();
                    newMsgs = QQAppProxy.QQCore.getDBData(selfUin).queryMessageList(type, friendUin, startFrom, MESSAGE_NUMBER_PER_PAGE, null, null, ORDER_DESC_BY_TIME);
                    if(newMsgs!=null&&newMsgs.size()!=0){
                        continue;
                    } 
                }else{
                    history.addAll(newMsgs);
                }
                // Reached after a full page not ending in a member record, or when the next fetch
                // came back null or empty; either way nothing further is fetched.
                break;
            }
            // Adds the final short page, whether it came from the first query or from the loop; a
            // full page was already added above.
            if(newMsgs!=null&&newMsgs.size()<MESSAGE_NUMBER_PER_PAGE){
                history.addAll(newMsgs);
            }
        }
        return history;
    }
    /**
     * Saves the outgoing record with a recent-list update, then appends it; msgtag is stored as
     * given. Returns appendRecord's result, which may be null.
     */
    private QQMessage sendMessage(String text, String msgtag){
        boolean notify = false;
        MessageRecord msg = new MessageRecord();

        msg.selfuin = selfUin;
        msg.frienduin = friendUin;
        msg.senderuin = msg.selfuin;
        switch (this.type) {
        case 1001:
          // An anonymous stranger message is stored addressed to the uin 9999 with the peer as
          // sender.
          if (this.anonymous) {
            msg.frienduin = String.valueOf(9999);
            msg.senderuin = this.friendUin;
          }
          break;
        // Temp sessions send as the senderUin field, which stays null unless setSenderUin was
        // called.
        case 1000:
          msg.senderuin = this.senderUin;
        }

        msg.msg = text;
        // time and msgseq both hold the current time in seconds; msgseq is cast to int.
        msg.time = (System.currentTimeMillis() / 1000L);
        msg.isread = true;
        msg.issend = true;
        msg.istroop = this.type;
        msg.msgseq = (int) (System.currentTimeMillis() / 1000L);
        msg.shmsgseq = this.shmsgSeqCounter--;
        // msgstatus is 0 with network support and 1 without; sendContent sends nothing in the
        // latter case.
        if (QQAppProxy.isnetSupport())
            msg.msgstatus = 0;
        else
            msg.msgstatus = 1;
        msg.msgtag = msgtag;
        QQAppProxy.QQCore.getDBData(selfUin).saveMessagesWithRecent(new MessageRecord[] { msg }, true);
        // The saved copy, still addressed to 9999, is appended with a notice to the 9999 session
        // from SessionManager; this session then shows the record with friend and sender set to
        // the peer and 9999, without a notice.
        if (this.anonymous) {
            MessageRecord oldMsg = msg.clone();
            Session session = SessionManager.getInstance().getOrCreateSession(selfUin, oldMsg.frienduin, oldMsg.istroop);
            if (session != null)
                session.appendRecord(oldMsg,true);
            msg.frienduin = this.friendUin;
            msg.senderuin = String.valueOf(9999);
        }else{
            notify = true;
        }
        return appendRecord(msg,notify);
    }
    /**
     * Like sendMessage but with an explicit sender, msgtag "0", no anonymous handling and a UI
     * notice on append; returns the record rather than the QQMessage.
     */
    private MessageRecord addLocalRecord(String txt,String from){
        MessageRecord msg = new MessageRecord();

        msg.selfuin = selfUin;
        msg.frienduin = this.friendUin;
        msg.senderuin = from;

        msg.msg = txt;
        msg.msgtag = "0";
        msg.time = (System.currentTimeMillis() / 1000L);
        msg.isread = true;
        msg.issend = true;
        msg.istroop = this.type;
        msg.msgseq = (int) (System.currentTimeMillis() / 1000L);
        msg.shmsgseq = this.shmsgSeqCounter--;
        if (QQAppProxy.isnetSupport()){
            msg.msgstatus = 0;
        } else {
            msg.msgstatus = 1;
        }
        QQAppProxy.QQCore.getDBData(selfUin).saveMessagesWithRecent(new MessageRecord[] { msg }, true);
        appendRecord(msg,true);
        return msg;
    }
    /**
     * Prepends older records, which must be ordered oldest first. It walks from the newest back,
     * putting each new QQMessage and item at index 0 of the batch lists; a record may merge into
     * the session's current first message or the oldest message built so far. Returns the merged
     * count: 15 records with 3 merged add 12 entries and return 3; if all merge, count is returned
     * and nothing is notified.
     */
    public int insertRecords(List<MessageRecord> records)
    {
        int i = 0;
      if ((records == null) || (records.size() <= 0)) return i; 
        int count = records.size();
        QQMessage firstMsg = null;
        if (this.messages.size() > 0) {
            firstMsg = (QQMessage) this.messages.get(0);
        }
        List<QQMessage> mgs = new ArrayList<QQMessage>();
        List<ChatMessageItem> items = new ArrayList<ChatMessageItem>();
        QQMessage prevMsg = null;
        QQMessage nextMsg = null;
        for (i = count - 1; i >= 0; i--) {
            if (mgs.size() > 0) {
                prevMsg = (QQMessage) mgs.get(0);
            }else{
                prevMsg = null;
            }
            MessageRecord record = records.get(i);
            if(tryMergeRecord(record, firstMsg, prevMsg)){
                continue;
            }else{
                        QQMessage msg = new QQMessage(record);
                        mgs.add(0, msg);
                        ChatMessageItem item = new ChatMessageItem(msg);
                        nextMsg = null;
                        if (items.size() > 0) {
                            nextMsg = ((ChatMessageItem) items.get(items.size() - 1)).getMessage();
                        }
                        // Each new item is compared with the message of the last item in the batch
                        // list, which is the first one built in this call.
                        if (isSameMinute(nextMsg, msg)) {
                            item.checked = true;
                            item.getMessage().setForward(true);
                        } else {
                            item.checked = false;
                            item.getMessage().setForward(false);
                        }
                        items.add(0, item);
            }
        }
        if (mgs.size() == 0) return count;
        this.messages.addAll(0, mgs);
        // The batch ends just before the old first entry, so that entry is marked checked and
        // forward when it shares a minute with the newest inserted message.
        if (this.messageItems.size() > 0 && isSameMinute(((ChatMessageItem)this.messageItems.get(0)).getMessage(), (QQMessage)mgs.get(mgs.size() - 1))) {
              ((ChatMessageItem)this.messageItems.get(0)).checked = true;
              ((ChatMessageItem)this.messageItems.get(0)).getMessage().setForward(true);
        }
        this.messageItems.addAll(0, items);
        setChanged();
        notifyObservers();
        return count - mgs.size();
    }
    public PadqqArrayList getMessages(){
        return messages;
    }
    /**
     * Appends an incoming record without a UI notice; null means it merged or was skipped.
     */
    public QQMessage addRecord(MessageRecord mr){
        return appendRecord(mr,false);
    }
    public void setType(int type){
        this.type  = type;
    }
    /**
     * Linear scan; only the first message with this record id is updated, and observers are not
     * notified.
     */
    public void updateMessageStatus(long id,int status){
        QQLog.i("ss","updateMessage msgid:"+id+"status:"+status);
        for(int i=0;i<messages.size();i++){
            QQMessage msgitem = (QQMessage)messages.get(i);
            if(msgitem.getRecordId()==id){
                msgitem.setMsgStatus(status);
                QQLog.i("ss","updateMessage find msgid:"+msgitem.getRecordId()+"status:"+msgitem.getMsgStatus()+"ItemHash:"+msgitem.hashCode());
                break;
            }
        }
    }
    /**
     * Same lookup as updateMessageStatus, passing the status and progress lProgress out of lMax to
     * the message.
     */
    public void updateMessageState(long id,int status,long lProgress,long lMax){
        QQLog.i("ss","updateMessage msgid:"+id+"status:"+status);
        for(int i=0;i<messages.size();i++){
            QQMessage msgitem = (QQMessage)messages.get(i);
            if(msgitem.getRecordId()==id){
                msgitem.updateProgress(status, lProgress, lMax);
                QQLog.i("ss","updateMessage find msgid:"+msgitem.getRecordId()+"status:"+msgitem.getMsgStatus()+"ItemHash:"+msgitem.hashCode());
                break;
            }
        }
    }
    /**
     * An id not found changes nothing.
     */
    public void updateMessageContent(long id,String content){
        for(int i=0;i<messages.size();i++){
            QQMessage msgitem = (QQMessage)messages.get(i);
            if(msgitem.getRecordId()==id){
                msgitem.setMsg(content);
                break;
            }
        }
    }
    public void setDraft(CharSequence draft) {
        this.draft  = draft ;
    }
    /**
     * Emoticon symbols become codes, the message is stored and appended, and only then sent with
     * the record id of the new message; nothing is sent when the append returned null.
     */
    public void sendText(String txt){
        String toSend = EmoWindow.symbol2EmoCode(txt);
        QQMessage m = sendMessage(toSend,"0");
        if(m!=null){
            sendContent(toSend,m.getRecordId());
        }
    }
    /**
     * Sends only with network support; a type not listed sends nothing. The discuss call receives
     * null where the others get the record id.
     */
    public void sendContent(String msg,long id){
        if(QQAppProxy.isnetSupport()){
            switch (this.type) {
            case 1000:
                QQAppProxy.QQCore.sendTempMessage(null,selfUin, friendUin, senderUin, msg, id);
              break;
            case 1001:
                String senderName = PersonCacheManager.getInstance(selfUin).getName(
                        friendUin,
                        1001);
                // Without a cached name for the peer, the own friend record supplies the sender
                // name, name preferred over nick, but only when its nick is set; otherwise null is
                // passed.
                if (senderName == null) {
                    Friends self = QQAppProxy.QQCore.getDBData(selfUin).getFriends(selfUin);
                    if (self != null && self.nick != null) {
                      String name = self.name;
                      if (name == null) {
                        name = self.nick;
                      }
                      senderName = name;
                    }
                }
                QQAppProxy.QQCore.sendSayHelloMessage(null,selfUin,friendUin,msg,(byte)1, this.anonymous, senderName,
                        "",null,id);
              break;
            case 0:
            case 1002:
            case 1003:
            case 1004:
                QQAppProxy.QQCore.sendFriendMessage(null, selfUin, friendUin, msg, id, false);
              break;
            case 1:
                QQAppProxy.QQCore.sendTroopMessage(null,selfUin, friendUin,msg,id);
              break;
            case 2000:
                QQAppProxy.QQCore.sendDiscussMsg(null,selfUin, friendUin, msg, null);
            }
        }
    }
    /**
     * Only for 1001 sessions: stores protocol data built from filePath with size 0 and kind 2,
     * tagged "2"; like the other transfer methods it only stores and appends, without calling
     * sendContent.
     */
    public void sendTransfer(String filePath, String pszFileName)
    {
      if (this.type == 1001) {
        String transfileProtocolData = TransfileUtile.makeTransFileProtocolData(filePath, 0L, 2, true);
        sendMessage(transfileProtocolData, "2");
      }
    }
    /**
     * Ignored unless the session type is 1001.
     */
    public void setAnonymous(boolean anonymous)
    {
      if (this.type == 1001)
        this.anonymous = anonymous;
    }
    /**
     * Returns true only when the type changes. extra is refreshed for 1001 from the card nickname
     * and for 0 from the friend list, each only when found; other types keep the previous extra.
     * Lookups use the selfUin field.
     */
    public boolean changeType(String selfuin, int type){
        boolean result = false;
        if(this.type != type){
            this.type = type;
            if(this.type==1001){
                Card card = QQAppProxy.QQCore.getDBData(selfUin).getCard(this.friendUin);
                if(card!=null&&card.strNick!=null){
                    extra = card.strNick;
                }
            }else if(this.type==0){
                List infos = QQAppProxy.QQCore.getDBData(selfUin).getFriendListItems("f.uin=?", new String[]{String.valueOf(this.friendUin)}, null);
                if(infos!=null&&!infos.isEmpty()){
                    extra = infos.get(0);
                }
            }else if(this.type==1000){
            }
            result = true;
        }
        return result;
    }
    public PadqqArrayList getMessageItems(){
        return messageItems;
    }
    /**
     * Kind 1, size 0, tag "1"; unlike sendFile it applies to any chat type.
     */
    public void sendTransferRequest(String pszFileName)
    {
      String transfileProtocolData = TransfileUtile.makeTransFileProtocolData(pszFileName, 0L, 1, true);
      sendMessage(transfileProtocolData, "1");
    }
    /**
     * Only for 1001 sessions; the size is the file length, or 0 when the file does not exist.
     */
    public void sendFile(String path,String name){
        
        if(type==1001){
            File file = new File(path);
            String data = TransfileUtile.makeTransFileProtocolData(path,file.exists() ? file.length() : 0, 1, true);
            sendMessage(data,"1");
        }
    }
    public void setHistoryLoaded(boolean flag)
    {
      this.historyLoaded = flag;
    }
    public Object getExtra(){
        return extra;
    }
    /**
     * Same data as sendTransfer, kind 2 and tag "2", but with no type check.
     */
    public void sendTransferAck(String pszFileName)
    {
     String transfileProtocolData = TransfileUtile.makeTransFileProtocolData(pszFileName, 0L, 2, true);
      sendMessage(transfileProtocolData,"2");
    }
    public void setCollapsed(boolean flag)
    {
      this.messages.setTrimEnabled(flag);
      this.messageItems.setTrimEnabled(flag);
    }
    public String getFriendUin(){
        return friendUin;
    }
    /**
     * Only for 1001 sessions and a nick differing, ignoring case, from the peer uin. When extra
     * already holds the same string nothing happens; otherwise extra is set and the card, created
     * if missing, is saved with the new nickname.
     */
    public void setNick(String nick){
        if(type==1001&&nick!=null){
            if(!nick.equalsIgnoreCase(this.friendUin)){
                Card card = null;
                boolean needUpdate = true;
                if(nick!=null&&extra!=null&&extra instanceof String){
                    if(!((String)extra).equals(nick)){
                        needUpdate = true;
                    }else{
                        needUpdate = false;
                    }
                }
                if(needUpdate){
                    extra = nick;
                    DBData data = QQAppProxy.QQCore.getDBData(selfUin);
                    card = data.getCard(this.friendUin);
                    if(card==null){
                        card = new Card();
                        card.uin = this.friendUin;
                    }
                    card.strNick = nick;
                    data.saveCard(card);
                }
            }
        }
    }
    public void clear(){
        messages.clear();
        messageItems.clear();
    }
    /**
     * Resets view state only; the message lists are kept, see clear.
     */
    public void clearState(){
        historyLoaded = false;
        draft = null;
    }
    /**
     * Applies only to the 1001 session for the uin 9999, where anonymous sends are also appended.
     * Both lists are scanned backward so a removal does not shift entries not yet checked; entries
     * with a null sender or self uin are kept.
     */
    public void removeMessagesBySender(String uin){
        if((type==1001)&&Long.toString(9999).equalsIgnoreCase(friendUin)){
            for(int i=messages.size()-1;i>=0;i--){
                QQMessage msg = (QQMessage)messages.get(i);
                String sender = msg.getSenderUin();
                String self = msg.getSelfUin();
                if(sender!=null&&self!=null){
                    if(uin!=null&&sender.equalsIgnoreCase(uin)){
                        messages.remove(i);
                    }
                }
            }
            for(int i=messageItems.size()-1;i>=0;i--){
                ChatMessageItem item = (ChatMessageItem)messageItems.get(i);
                String sender = item.getMessage().getSenderUin();
                String self = item.getMessage().getSelfUin();
                if(sender!=null&&self!=null){
                    if(uin!=null&&sender.equalsIgnoreCase(uin)){
                        messageItems.remove(i);
                    }
                }
            }
        }
    }
    /**
     * A local tip with msgtype 193; unlike sendMessage it leaves msgstatus unset, and it is
     * appended with a UI notice.
     */
    public MessageRecord addTipRecord(String str){
        MessageRecord msg = new MessageRecord();

        msg.selfuin = selfUin;
        msg.frienduin = friendUin;
        msg.senderuin = msg.selfuin;

        msg.msg = str;
        msg.time = (System.currentTimeMillis() / 1000L);
        msg.isread = true;
        msg.issend = true;
        msg.istroop = this.type;
        msg.msgtag = "0";
        msg.msgtype = 193;
        msg.msgseq = (int) (System.currentTimeMillis() / 1000L);
        msg.shmsgseq = this.shmsgSeqCounter--;
        QQAppProxy.QQCore.getDBData(selfUin).saveMessagesWithRecent(new MessageRecord[] { msg }, true);
        appendRecord(msg,true);
        return msg;
       
    }
    public String getSelfUin() {
        return selfUin;
    }
    public int getType() {
        return type;
    }
    public void setSenderUin(String senderUin) {
        this.senderUin = senderUin;
    }
    public boolean isAnonymous() {
        return anonymous;
    }
    /**
     * Loads the next older page after the entries already held and returns the number of new
     * entries. Type 2000 adds each message's merged member count to the offset, since those
     * records also occupy rows, and reads through loadHistory. Results come newest first and are
     * reversed for insertRecords; 15 records with 3 merged return 12.
     */
    public int loadMoreMessages() {
      int i = 0;
      List<MessageRecord> mrs = null;
      if(type==1){
          mrs = QQAppProxy.QQCore.getDBData(selfUin).queryMessageList(type, friendUin, messages.size(), MESSAGE_NUMBER_PER_PAGE,null,null, ORDER_DESC_BY_TIME);
      }else if(type==2000){
          int total = messages.size();
          Iterator<QQMessage> iterator = messages.iterator();
          while (iterator.hasNext())
          {
            QQMessage msgs = (QQMessage)iterator.next();
            total += msgs.getAddedMemberCount();
          }
          mrs = loadHistory(total);
      }else{
          mrs = QQAppProxy.QQCore.getDBData(selfUin).queryMessageList(type, friendUin, messages.size(), MESSAGE_NUMBER_PER_PAGE, null, null, ORDER_DESC_BY_ID);
      }
      if (mrs != null){
          Collections.reverse(mrs);
          int inserted = insertRecords(mrs);
          i = mrs.size()-inserted;
      }
      return i;
    }
    /**
     * Only troop sessions report, once until clearState or setHistoryLoaded(false) resets the
     * flag.
     */
    public void ensureHistoryLoaded(){
        if ((this.type == 1) && (!this.historyLoaded)){
            reportReadPosition();
            this.historyLoaded = true;
        }
    }
    /**
     * shmsgseq here is the index of the first message that is not a local send with negative
     * sequence, or 0 if none; only type 1 passes it to the history request.
     */
    public void reportReadPosition(){
        int shmsgseq = 0;
        for(int i=0;i<messages.size();i++){
            QQMessage msg = (QQMessage)messages.get(i);
            if(msg.isSend()&&msg.getShMsgSeq()<0){
            }else{
                shmsgseq = i;
                break;
            }
        }
        switch(type){
          case 1:
              QQAppProxy.QQCore.requestHistory(null,selfUin,friendUin,shmsgseq);
          break;
        }
    }
    /**
     * Only troop sessions report read state; other types do nothing.
     */
    public void markAllRead(){
        switch(type){
          case 1:
              QQAppProxy.QQCore.markRead(null,selfUin,friendUin);
          break;
        }
    }
    /**
     * Drops leading local sends, those with negative shmsgseq, from both lists and the database,
     * stopping at the first other message; it relies on both lists matching at index 0.
     */
    public void removeOldMessages() {
        while(messages.size()>0){
            QQMessage msg = (QQMessage)messages.get(0);
            if(msg.isSend()&&msg.getShMsgSeq()<0){
                messages.remove(0);
                messageItems.remove(0);
                QQAppProxy.QQCore.getDBData(selfUin).deleteMessagesById(type, friendUin, msg.getRecordId(), false);
            }else{
                break;
            }
        }
    }
    public CharSequence getDraft(){
        return draft;
    }
    public void purgeMessages() {
      messages.trimToMaxSize();
      messageItems.trimToMaxSize();
    }
    
  public String getSenderUin()
  {
    return this.senderUin;
  }

}
