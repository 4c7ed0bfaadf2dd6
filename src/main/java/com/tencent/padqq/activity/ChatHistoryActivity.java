/*
 * Shows the stored messages of one chat page by page and lets the user delete them, export them to
 * a text file, or request roaming messages for the last week. onCreate reads the account, chat
 * uin, chat type and temporary-talk troop uin from the launching intent. It then loads the peer
 * and the message count from the account database, derives the page count, and fills the list.
 * Paging state lives in pageIndex, pageCount and recordCount. showPage and refreshView both
 * rebuild chatItems through loadPage and hand it to the adapter. Both delete paths zero
 * recordCount before redrawing, so the list and page label come back empty.
 */
package com.tencent.padqq.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.msfqq2011.im.service.message.EmoWindow;
import com.tencent.msfqq2011.im.struct.Card;
import com.tencent.msfqq2011.im.struct.Friends;
import com.tencent.msfqq2011.im.struct.MessageRecord;
import com.tencent.msfqq2011.im.struct.TroopMemberInfo;
import com.tencent.padqq.R;
import com.tencent.padqq.app.FileTransMsgDispatcher;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.global.SessionManager;
import com.tencent.padqq.global.type.NotRunInUIThreadException;
import com.tencent.padqq.module.chat.ChatHistoryDate;
import com.tencent.padqq.module.chat.ChatMessageAdapter;
import com.tencent.padqq.module.chat.ChatMessageItem;
import com.tencent.padqq.module.chat.TroopTmpTalkChatterInfo;
import com.tencent.padqq.module.chat.session.QQMessage;
import com.tencent.padqq.module.chat.session.Session;
import com.tencent.padqq.module.home.cache.PersonCacheManager;
import com.tencent.padqq.module.transfile.TransFileController;
import com.tencent.padqq.skin.SkinTheme;
import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.utils.image.Tools;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class ChatHistoryActivity extends PadQQActivityBase
{

  /**
   * Number of messages shown on one page.
   */
  private static final int MSG_COUNT_PER_PAGE = 15;
  /**
   * Rows fetched per database query while exporting, so a long history is read in slices rather
   * than all at once.
   */
  public static final int EXPORT_PAGE_SIZE = 200;

  // current page, 0 is the newest one
  int pageIndex;

  String account = "", chatUin = "";
  int chatType = 0;
  Context activityContext;
  ImageView titleBarButton;
  ImageButton exportButton;

  ChatMessageAdapter messageAdapter;

  ListView messageList;
  private ImageButton firstPageButton;
  private ImageButton previousPageButton;
  private ImageButton lastPageButton;
  private ImageButton nextPageButton;
  private ImageButton locateButton;
  private TextView pageTextView;
  private String pageLabel;

  /**
   * Type depends on chatType: troop info for 1, a Card for 1001, a TroopTmpTalkChatterInfo for
   * 1000, otherwise the first matching friend list item or null; it is passed to the adapter with
   * every page.
   */
  private Object peerInfo;
  /**
   * Holds the rows of the page on screen, including date items. It is locked whenever loadPage
   * changes it and is given to the adapter in showPage and refreshView.
   */
  Vector chatItems = new Vector();
  private String tmpTalkTroopUin = "";

  private FileTransMsgDispatcher msgDispatcher;

  LoadingDialog loadingDialog;

  LoadingDialog progressDialog;

  private TransFileController.TransDataUpdateListener transDataListener;

  /**
   * recordCount is the database message count for this chat; pageCount is that count divided by
   * MSG_COUNT_PER_PAGE, rounded up.
   */
  int pageCount;
  int recordCount;
  private String peerName;
  private String selfName;

  private static final String FWD_URL_GROUPROAMMSG = "http://roam.example/groupMsg.jsp?bid=591&sid=%s&groupName=%s&groupCode=%s";

  /**
   * Built with this activity so it can reach its state; it is added to the main looper in
   * onResume.
   */
  private MessageQueue.IdleHandler idleHandler = new ChatHistoryIdleHandler(this);

  /**
   * One listener is shared by all six paging and action buttons wired in initButtons.
   */
  private View.OnClickListener clickListener = new ChatHistoryClickListener(this);

  /**
   * Shows a toast and returns false when QQAppProxy reports no network, so callers can stop before
   * a network request.
   */
  public boolean checkNetworkAvailable()
  {

    if (!QQAppProxy.isnetSupport())
    {
      PadQQToast.makeText(activityContext, activityContext.getString(R.string.net_unavailable_start), 0).show();
      return false;
    }
    return true;

  }

  @Override
  public boolean usesSlideTransition()
  {
    return true;
  }

  @Override
  public boolean isMainContentEnabled()
  {
    return true;
  }

  @Override
  public GlobalNotifyListener createNotifyListener()
  {
    return null;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    activityContext = this;

    activityContext.setTheme(MultiProcessApp.getAppThemeResId());
    setContentView(ThemeInflater.inflate(activityContext, R.layout.history_chat, null));

    // The intent must carry extras, since getExtras() is dereferenced directly; a missing
    // "tmp_talk_troop_uin" leaves tmpTalkTroopUin null, and it is only read for chat type 1000.
    Intent intent = this.getIntent();
    account = intent.getExtras().getString("account");
    chatUin = intent.getExtras().getString("chatuin");
    chatType = intent.getExtras().getInt("chattype");
    tmpTalkTroopUin = getIntent().getExtras().getString("tmp_talk_troop_uin");

    // These must run first, because showPage and the enable checks below use titleBarButton,
    // exportButton and the paging buttons they assign.
    setupTitleBar();
    initButtons();

    messageList = (ListView) findViewById(R.id.chat_history_list);

    // Order matters: loadPeerInfo sets recordCount, resetPaging derives pageCount and the label
    // from it, and showPage needs both plus the adapter from resetAdapter.
    loadPeerInfo();
    registerListeners();
    resetPaging();
    resetAdapter();
    showPage();
    // Checked after showPage, because only then does the list hold the first page.
    if (messageList.getCount() > 0)
    {
      titleBarButton.setEnabled(true);
      exportButton.setEnabled(true);
    }
    else
    {
      titleBarButton.setEnabled(false);
      exportButton.setEnabled(false);
    }
    updateLocateButton();
    applySkin();
  }

  @Override
  protected void onDestroy()
  {
    // Undoes both registrations from registerListeners; a NotRunInUIThreadException is only
    // printed, so the transfer listener is still removed.
    try
    {
      GloabalUiMsgDispatcher.getInstance().unregisterFileTransDispatcher(msgDispatcher);
    }
    catch (NotRunInUIThreadException e)
    {
      e.printStackTrace();
    }
    TransFileController.getInstance().removeListener(transDataListener);
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs idleHandler when the main thread's message queue has nothing else to do, after the
    // resumed UI is set up.
    Looper.myQueue().addIdleHandler(idleHandler);
  }

  private void loadPeerInfo()
  {
    // Counted once here, and again by both delete methods, which set it to zero; the page count
    // and label are derived from it.
    recordCount = QQAppProxy.QQCore.getDBData(account).getMessageCount(chatUin, chatType);
    // Each chat type fills peerInfo and peerName from a different source. For 1001 the name ends
    // up as the card nick, or the uin when there is no card.
    if (chatType == 1)
    {
      peerInfo = QQAppProxy.QQCore.getDBData(account).getTroopInfo(chatUin);
      peerName = PersonCacheManager.getInstance(account).getFriendDataCache().getTroopName(chatUin);
    }
    else if (chatType == 1001)
    {
      peerInfo = QQAppProxy.QQCore.getDBData(account).getCard(chatUin);
      peerName = PersonCacheManager.getInstance(account).getFriendDataCache().getFriendName(chatUin);
      if (peerInfo != null)
      {
        peerName = ((Card) peerInfo).strNick;
      }
      else
      {
        peerName = String.valueOf(chatUin);
      }
    }
    else if (chatType == 1000)
    {
      // The chatter info is built even when the member lookup returns null, so peerInfo is never
      // null for this type.
      TroopMemberInfo viceTroopMemberInfo = QQAppProxy.QQCore.getDBData(account).getTroopMember(tmpTalkTroopUin, chatUin);
      peerInfo = new TroopTmpTalkChatterInfo(tmpTalkTroopUin, viceTroopMemberInfo);
      if (viceTroopMemberInfo != null)
      {
        peerName = viceTroopMemberInfo.getName();
      }
      else
      {
        peerName = String.valueOf(chatUin);
      }
    }
    else
    {
      // Other chat types look up the friend row by uin; when none matches, peerInfo keeps its
      // previous value.
      List<Object> tmp = QQAppProxy.QQCore.getDBData(account).getFriendListItems("f.uin=?", new String[] { chatUin }, null);
      if (tmp != null && !tmp.isEmpty())
      {
        peerInfo = tmp.get(0);
      }
      peerName = PersonCacheManager.getInstance(account).getFriendDataCache().getFriendName(chatUin);
    }

    // own nick, falling back to the account number
    Friends self = QQAppProxy.QQCore.getDBData(account).getFriends(account);
    if (self != null)
    {
      selfName = self.nick;
    }
    else
    {
      selfName = account;
    }
  }

  private void resetAdapter()
  {
    // The old adapter is detached and its child views removed before the new one is attached, so
    // no row from the earlier adapter stays on screen.
    messageList.setAdapter(null);
    messageList.removeAllViewsInLayout();
    messageAdapter = new ChatMessageAdapter(account, activityContext, true);
    // Chat type 1 preloads troop member names and 2000 preloads friend nicks; other types need
    // neither.
    if (chatType == 1)
    {
      messageAdapter.resetTroopMembers();
    }
    else if (chatType == 2000)
    {
      messageAdapter.resetFriendNicks();
    }
    messageList.setAdapter(messageAdapter);
  }

  private void registerListeners()
  {
    msgDispatcher = new ChatHistoryMsgListener(this);
    msgDispatcher.setAccount(account);
    try
    {
      GloabalUiMsgDispatcher.getInstance().registerFileTransDispatcher(msgDispatcher);
    }
    catch (NotRunInUIThreadException e2)
    {
      e2.printStackTrace();
    }

    transDataListener = new ChatHistoryTransDataListener(this);
    TransFileController.getInstance().addListener(transDataListener);

  }

  private void setupTitleBar()
  {
    // The title bar's right icon becomes the delete control; its clicks go to
    // TitleBarClickListener.
    titleBarButton = getRightIcon();
    titleBarButton.setVisibility(View.VISIBLE);
    super.setRightText(activityContext.getString(R.string.chat_history_delete));
    super.setRightIcon(0, R.drawable.history_delete_icon_chat);
    super.setRightClickListener(new TitleBarClickListener(this));
  }

  /**
   * Same paging rules as showPage, plus export is enabled only when recordCount > 0. For example,
   * with pageCount 3: at pageIndex 0 only next and last are enabled, and at pageIndex 2 only first
   * and previous are.
   */
  final void updateButtonStates()
  {
    if (pageIndex == 0)
    {
      previousPageButton.setEnabled(false);
      firstPageButton.setEnabled(false);
    }
    else
    {
      previousPageButton.setEnabled(true);
      firstPageButton.setEnabled(true);
    }
    // With pageCount 0 (no records), 0 < -1 is false, so next and last stay disabled.
    if (pageIndex < pageCount - 1)
    {
      nextPageButton.setEnabled(true);
      lastPageButton.setEnabled(true);
    }
    else
    {
      nextPageButton.setEnabled(false);
      lastPageButton.setEnabled(false);
    }
    if (recordCount > 0)
    {
      exportButton.setEnabled(true);
    }
    else
    {
      exportButton.setEnabled(false);
    }
  }

  private void initButtons()
  {
    firstPageButton = (ImageButton) findViewById(R.id.chat_history_first);
    previousPageButton = (ImageButton) findViewById(R.id.chat_history_previous);
    nextPageButton = (ImageButton) findViewById(R.id.chat_history_next);
    lastPageButton = (ImageButton) findViewById(R.id.chat_history_last);
    locateButton = (ImageButton) findViewById(R.id.chat_history_locate);
    exportButton = (ImageButton) findViewById(R.id.chat_history_export);
    pageTextView = (TextView) findViewById(R.id.chat_history_page_text);

    firstPageButton.setOnClickListener(clickListener);
    previousPageButton.setOnClickListener(clickListener);
    nextPageButton.setOnClickListener(clickListener);
    lastPageButton.setOnClickListener(clickListener);
    locateButton.setOnClickListener(clickListener);
    exportButton.setOnClickListener(clickListener);
  }

  private void applySkin()
  {

    View header = findViewById(R.id.chat_history_header_layout);
    Rect padding = ToolUtils.getViewPadding(header);
    SkinTheme.getInstance().setSkinBackground(header, R.drawable.slide_block_bg_chat);
    ToolUtils.setViewPadding(header, padding);

    SkinTheme.getInstance().setSkinImage(lastPageButton, R.drawable.history_last_chat);
    SkinTheme.getInstance().setSkinBackground(lastPageButton, R.drawable.history_button_bg_chat);

    SkinTheme.getInstance().setSkinImage(nextPageButton, R.drawable.history_next_chat);
    SkinTheme.getInstance().setSkinBackground(nextPageButton, R.drawable.history_button_bg_chat);

    SkinTheme.getInstance().setSkinImage(previousPageButton, R.drawable.history_prev_chat);
    SkinTheme.getInstance().setSkinBackground(previousPageButton, R.drawable.history_button_bg_chat);

    SkinTheme.getInstance().setSkinImage(firstPageButton, R.drawable.history_first_chat);
    SkinTheme.getInstance().setSkinBackground(firstPageButton, R.drawable.history_button_bg_chat);

    SkinTheme.getInstance().setSkinImage(locateButton, R.drawable.history_roam_chat);
    SkinTheme.getInstance().setSkinBackground(locateButton, R.drawable.history_button_bg_chat);

    SkinTheme.getInstance().setSkinImage(exportButton, R.drawable.history_export_chat);
    SkinTheme.getInstance().setSkinBackground(exportButton, R.drawable.history_button_bg_chat);

  }

  /**
   * Locate is enabled only for chat type 0 and is disabled for every other type.
   */
  private void updateLocateButton()
  {
    if (chatType == 0)
    {
      locateButton.setEnabled(true);
    }
    else
    {
      locateButton.setEnabled(false);
    }
  }

  final void startExport()
  {
    // A non-null loadingDialog means an export dialog is already up, so repeated taps start no
    // second thread.
    if (loadingDialog == null)
    {
      exportButton.setEnabled(false);
      loadingDialog = new LoadingDialog(activityContext);
      loadingDialog.setMessageRes(R.string.chat_history_exporting);
      loadingDialog.show();
      loadingDialog.setOnDismissListener(new LoadingDismissListener(this));
      new ExportHistoryThread(this).start();
    }
  }

  /**
   * Writes the whole history of this chat to a text file.
   *
   * @return the file path, or null when writing failed
   */
  final String exportHistoryToFile()
  {
    HashMap<String, String> uinTable = new HashMap<String, String>();
    StringBuilder sb = new StringBuilder();
    String dir = AppFilePaths.getExportChatHistoryPath(account);
    new File(dir).mkdirs();
    // The path is dir + peer name + "(" + chat uin + ")_" + a MMdd_yyyy_HHmmss timestamp + ".txt".
    sb.append(dir).append(toFileNamePart(peerName)).append("(").append(toFileNamePart(chatUin)).append(")_").append(Tools.formatTime("MMdd_yyyy_HHmmss", System.currentTimeMillis())).append(".txt");
    String fileName = sb.toString();
    try
    {
      FileOutputStream stream = new FileOutputStream(fileName);
      sb = new StringBuilder();
      sb.append(getString(R.string.chat_history_export_title)).append("\r\n").append("==========================================================\r\n");
      sb.append(getString(R.string.chat_history_export_peer)).append(peerName).append("\r\n").append("==========================================================\r\n");
      stream.write(sb.toString().getBytes());
      // The count is read again rather than taken from recordCount. For example, 450 messages give
      // 450 / 200 = 2 with a remainder of 50, so 3 pages at offsets 0, 200 and 400.
      int count = QQAppProxy.QQCore.getDBData(account).getMessageCount(chatUin, chatType);
      int pages = count / EXPORT_PAGE_SIZE;
      if ((count % EXPORT_PAGE_SIZE) != 0)
      {
        pages++;
      }
      String senderName;
      List<MessageRecord> messages;
      for (int i = 0; i < pages; i++)
      {
        // Sorted by "time desc", so the file lists the newest message first.
        messages = QQAppProxy.QQCore.getDBData(account).queryMessageList(chatType, chatUin, i * EXPORT_PAGE_SIZE, EXPORT_PAGE_SIZE, null, null, "time desc");
        for (MessageRecord rec : messages)
        {
          senderName = rec.senderuin;
          if (chatType == 1)
          {
            if (uinTable.get(rec.senderuin) == null)
            {
              TroopMemberInfo info = QQAppProxy.QQCore.getDBData(account).getTroopMember(chatUin, rec.senderuin);
              senderName = info != null ? info.getName() : String.valueOf(rec.senderuin);
            }
          }
          else
          {
            // Outside chat type 1, a sender is either this account, shown with selfName, or the
            // peer, shown with peerName.
            senderName = account.equals(rec.senderuin) ? selfName : peerName;
          }
          writeRecord(stream, rec, senderName);
        }
      }
      stream.flush();
      stream.close();
    }
    catch (FileNotFoundException e)
    {
      e.printStackTrace();
      fileName = null;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      fileName = null;
    }
    return fileName;
  }

  /**
   * Replaces both slash kinds so a name cannot add directories to the path; String.valueOf turns a
   * null name into "null".
   */
  private static String toFileNamePart(String name)
  {
    return String.valueOf(name).replace('/', '_').replace('\\', '_');
  }

  final void updatePageLabel()
  {
    if (recordCount == 0)
    {
      pageLabel = "0/0";
    }
    else
    {
      // pageIndex 0 is the newest page, so the label counts down. With 3 pages the newest shows
      // "3/3" and the oldest shows "1/3".
      pageLabel = Integer.toString(pageCount - pageIndex) + "/" + Integer.toString(pageCount);
    }
  }

  final void resetPaging()
  {
    pageIndex = 0;
    // Rounds up: 37 records give 37 / 15 + 1 = 3 pages, while 30 records give exactly 2.
    if (recordCount % MSG_COUNT_PER_PAGE == 0)
    {
      pageCount = recordCount / MSG_COUNT_PER_PAGE;
    }
    else
    {
      pageCount = recordCount / MSG_COUNT_PER_PAGE + 1;
    }
    updatePageLabel();
  }

  /**
   * Fills chatItems with the given page, oldest message first, inserting a
   * date item wherever the day label changes.
   */
  private void loadPage(int page)
  {
    // Cleared before the query, so a page out of range, or a chat with no records, leaves the list
    // empty.
    synchronized (chatItems)
    {
      chatItems.clear();
    }
    // Rows come newest first ("_id desc"), so the loops below walk the list backward to show the
    // oldest message at the top.
    List<MessageRecord> messages = QQAppProxy.QQCore.getDBData(account).queryMessageList(chatType, chatUin, MSG_COUNT_PER_PAGE * page, MSG_COUNT_PER_PAGE, null, null, "_id desc");
    if (messages != null)
    {

      SimpleDateFormat timeFormat = new SimpleDateFormat("", Locale.CHINESE);
      timeFormat.applyPattern("HH:mm:ss");
      int index = page * MSG_COUNT_PER_PAGE;
      // Works out the absolute position of the page's oldest row. With 37 records and 3 pages,
      // page 2 gives 36 and page 0 gives 14. With no records pageCount is 0, so page 0 takes the
      // return branch.
      if (page == pageCount - 1)
      {
        index = recordCount - 1;
      }
      else if ((page >= 0) && (page < pageCount - 1))
      {
        index = (page + 1) * MSG_COUNT_PER_PAGE - 1;
      }
      else
      {
        return;
      }
      // Converts that position to an offset inside this page's list: 36 - 30 = 6 on page 2, so
      // items 6 down to 0 are shown.
      index -= page * MSG_COUNT_PER_PAGE;
      MessageRecord msg;
      MessageRecord preMsg;
      if (0 <= index)
      {
        msg = messages.get(index);
        QQMessage qqMsg = new QQMessage(msg);
        ChatMessageItem item = new ChatMessageItem(qqMsg);
        synchronized (chatItems)
        {
          chatItems.add(item);
        }
        // k moves from older to newer. A date item goes in before message k whenever its day label
        // differs from that of the message before it.
        for (int k = index - 1; k >= 0; k--)
        {

          preMsg = messages.get(k + 1);
          msg = messages.get(k);
          // Labels only separate today, yesterday and earlier, so messages from two distinct
          // earlier days get no divider between them.
          String labelA = getDateLabel(msg);
          String labelB = getDateLabel(preMsg);
          if (!labelA.equals(labelB))
          {
            ChatHistoryDate date = new ChatHistoryDate();
            date.setDateText(getDateLabel(msg));
            ChatMessageItem dateItem = new ChatMessageItem(date, ChatMessageItem.MessageItemType.Chat_His_Date);
            synchronized (chatItems)
            {
              chatItems.add(dateItem);
            }
          }
          qqMsg = new QQMessage(msg);
          item = new ChatMessageItem(qqMsg);
          synchronized (chatItems)
          {
            chatItems.add(item);
          }
        }
      }
    }
  }

  /**
   * Formats the message day and the device's current and previous day the same way and compares
   * the strings. The result is one of three fixed labels: today, yesterday or earlier.
   */
  private String getDateLabel(MessageRecord msg)
  {
    java.text.SimpleDateFormat dateFormat1 = new java.text.SimpleDateFormat("", java.util.Locale.SIMPLIFIED_CHINESE);
    dateFormat1.applyPattern("yyyy年MM月dd日");

    // message time is in seconds
    String day1 = dateFormat1.format(Long.valueOf(msg.time * 1000L));
    Calendar yesterday = Calendar.getInstance();
    yesterday.add(Calendar.DAY_OF_YEAR, -1);
    String yesDay = dateFormat1.format(yesterday.getTime());
    String today = dateFormat1.format(Calendar.getInstance().getTime());
    if (day1.equals(today))
    {
      return "今天";
    }
    else if (day1.equals(yesDay))
    {
      return "昨天";
    }
    else
    {
      return "更早";
    }
  }

  /**
   * Reloads the current page without touching the paging buttons, unlike showPage; the label must
   * already be set by updatePageLabel.
   */
  final void refreshView()
  {
    pageTextView.setText(pageLabel);
    loadPage(pageIndex);
    messageAdapter.setItems(chatItems, peerInfo);
    // Scrolls to the last row, which is the newest message on the page.
    messageList.setSelection(messageAdapter.getCount() - 1);
    messageAdapter.notifyDataSetChanged();
  }

  public void showPage()
  {
    if (pageIndex == 0)
    {
      previousPageButton.setEnabled(false);
      firstPageButton.setEnabled(false);
    }
    else
    {
      previousPageButton.setEnabled(true);
      firstPageButton.setEnabled(true);
    }
    if (pageIndex < pageCount - 1)
    {
      nextPageButton.setEnabled(true);
      lastPageButton.setEnabled(true);
    }
    else
    {
      nextPageButton.setEnabled(false);
      lastPageButton.setEnabled(false);
    }
    loadPage(pageIndex);
    messageAdapter.setItems(chatItems, peerInfo);
    messageList.setSelection(messageAdapter.getCount() - 1);
    messageAdapter.notifyDataSetChanged();
    pageTextView.setText(pageLabel);
  }

  /**
   * Builds a two-choice confirm/cancel dialog whose choice is handled by
   * ChatHistoryDialogListener.
   */
  final void showDeleteDialog()
  {
    PadQQDialog.Builder builder = new PadQQDialog.Builder(this);
    builder.setTitleRes(R.string.chat_history_delete_title).setMessageRes(R.string.chat_history_delete_message).setChoicesRes(
            new int[] { R.string.chat_confirm, R.string.chat_cancel }, new ChatHistoryDialogListener(this));
    builder.show();

  }

  /**
   * Uses chat type 1 for the session, the database delete and the broadcast, whatever chatType
   * holds.
   */
  final void clearGroupHistory()
  {
    Session session = SessionManager.getInstance().getSession(account, chatUin, 1);
    if (session != null)
    {
      session.clear();
      session.clearState();
    }

    QQAppProxy.QQCore.getDBData(account).deleteMessagesWhere(1, chatUin, null, null);

    // tell the rest of the UI that this chat's messages are gone
    Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(34);
    msg.obj = chatUin;
    msg.arg1 = 1;
    GloabalUiMsgDispatcher.getInstance().sendUiMessage(account, msg);

    // recordCount must be zero before resetPaging, giving pageCount 0, the label "0/0" and an
    // empty page from showPage.
    pageIndex = 0;
    recordCount = 0;
    resetPaging();
    showPage();
    exportButton.setEnabled(false);
  }

  /**
   * Deletes the database rows first, then clears the in-memory session, so the conversation view
   * and the stored history both lose this chat.
   */
  final void deleteChatHistory()
  {
    QQAppProxy.QQCore.getDBData(account).deleteMessagesWhere(chatType, chatUin, null, null);
    Session session = SessionManager.getInstance().getSession(account, chatUin, chatType);
    if (session != null)
    {
      session.clear();
    }

    // chat type 1001 also keeps this sender's messages under the shared uin 9999
    if (chatType == 1001)
    {
      String troopUin = String.valueOf(9999L);
      QQAppProxy.QQCore.getDBData(account).deleteMessagesWhere(chatType, troopUin,
              "senderuin=?", new String[] { chatUin });
      Session troopSession = SessionManager.getInstance().getSession(account, troopUin, chatType);
      if (troopSession != null)
      {
        troopSession.removeMessagesBySender(chatUin);
      }
    }

    // Zeroed before resetPaging so the redraw below shows no pages and disables every paging
    // button.
    pageIndex = 0;
    recordCount = 0;
    resetPaging();
    showPage();

    exportButton.setEnabled(false);

    // tell the rest of the UI that this chat's messages are gone
    Message msg = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(34);
    msg.obj = chatUin;
    msg.arg1 = chatType;
    GloabalUiMsgDispatcher.getInstance().sendUiMessage(account, msg);

  }

  /**
   * Writes one message as a blank line, then "time<TAB>name(uin)", then its text, each line ending
   * in CRLF. getBytes uses the platform default charset.
   */
  public void writeRecord(OutputStream stream, MessageRecord msg, String senderName) throws IOException
  {
    if ((stream == null) || (msg == null))
    {
      return;
    }
    StringBuilder sb = new StringBuilder();
    // A tag that cannot be parsed leaves 0, which takes the plain-text path.
    int msgtag = 0;
    try
    {
      msgtag = Integer.valueOf(msg.msgtag);
    }
    catch (NumberFormatException e)
    {
      // a non-numeric tag is written as plain text
    }
    String txt;
    // Tags 1, 2 and 6 become fixed resource words, the last two both the voice word; every other
    // tag writes the message text with emoticon codes converted.
    switch (msgtag)
    {
      case 0:
        txt = EmoWindow.EmoCode2Symbol(msg.msg);
        break;
      case 1:
        txt = getString(R.string.chat_picture_word);
        break;
      case 2:
        txt = getString(R.string.chat_voice_word);
        break;
      case 6:
        txt = getString(R.string.chat_voice_word);
        break;
      default:
        txt = EmoWindow.EmoCode2Symbol(msg.msg);
        break;
    }
    // msg.time is in seconds, so it is multiplied by 1000 for the millisecond formatter.
    sb.append("\r\n").append(Tools.formatTime("yyyy/MM/dd HH:mm:ss", msg.time * 1000L)).append("\t").append(senderName).append("(")
            .append(msg.senderuin).append(")").append("\r\n").append(txt).append("\r\n");
    stream.write(sb.toString().getBytes());
  }

  /**
   * Requests the roaming messages of the last seven days.
   */
  final void fetchRemoteHistory()
  {
    // The end time is in seconds; the start is 604800 seconds earlier.
    long end_time = System.currentTimeMillis() / 1000L;

    HistoryFetchCallback historyFetchCallback = new HistoryFetchCallback(this);
    HistoryQueryCallback historyQueryCallback = new HistoryQueryCallback(this, historyFetchCallback);
    QQAppProxy.QQCore.loadRoamMessages(historyQueryCallback, this.account, this.chatUin, end_time
            - 604800L, end_time, (short) 0, false);
  }

}
