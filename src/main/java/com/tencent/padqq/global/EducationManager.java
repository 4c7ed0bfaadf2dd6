/*
 * Decides whether each first-use guide should still appear for an account and shows it as a
 * full-screen popup anchored to a view. Every guide has a boolean flag in the account's
 * MsfQQSharedPre store that reads true until its disable method writes false, so a guide stops
 * appearing once its flag is cleared. Two guides wait on others: reset-unread follows
 * change-state, and friend-info follows chat-slide. The change-state guide differs from the rest
 * by clearing its flag on dismissal and by always calling the dismiss listener.
 */
package com.tencent.padqq.global;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.module.home.recentchat.EducationContentLayout;

public class EducationManager
{
  /**
   * Values passed to EducationContentLayout.showArrowAt to choose which guide it draws.
   */
  public static final int EDUCATION_TYPE_CHANGE_STATE = 1;
  public static final int EDUCATION_TYPE_CHAT_SLIDE = 4;
  public static final int EDUCATION_TYPE_DEL_ACCOUNT = 3;
  public static final int EDUCATION_TYPE_DISCUSSION = 6;
  public static final int EDUCATION_TYPE_FRIENDINFO = 5;
  public static final int EDUCATION_TYPE_RESET_UNREAD = 2;

  /**
   * Each disable method writes false under its own key, and the matching isFirst method reads that
   * key with a default of true, so an account that was never touched counts as not yet shown.
   */
  public static void disableChangeSkinEdu(String account)
  {
    new MsfQQSharedPre(account).saveSharePreBoolean("edu_change_skin", false);
  }

  public static void disableChangeStateEdu(String account)
  {
    new MsfQQSharedPre(account).saveSharePreBoolean("edu_change_state", false);
  }

  public static void disableChatSlideEdu(String account)
  {
    new MsfQQSharedPre(account).saveSharePreBoolean("edu_chat_slide", false);
  }

  public static void disableCreateDiscussionEdu(String account)
  {
    new MsfQQSharedPre(account).saveSharePreBoolean("edu_create_discussion", false);
  }

  public static void disableDelAccountEdu(String account)
  {
    new MsfQQSharedPre(account).saveSharePreBoolean("edu_del_account", false);
  }

  public static void disableFriendInfoEdu(String account)
  {
    new MsfQQSharedPre(account).saveSharePreBoolean("edu_friend_info", false);
  }

  /**
   * The key edu_reset_edu is shared with isFirstLoginResetUnread; renaming one without the other
   * would make the guide show again or never clear.
   */
  public static void disableResetUnreadEdu(String account)
  {
    new MsfQQSharedPre(account).saveSharePreBoolean("edu_reset_edu", false);
  }

  public static boolean isFirstChangeSkin(String account)
  {
    return new MsfQQSharedPre(account).getSharePreBoolean("edu_change_skin", true);
  }

  public static boolean isFirstCreateDiscussion(String account)
  {
    return new MsfQQSharedPre(account).getSharePreBoolean("edu_create_discussion", true);
  }

  public static boolean isFirstLoginChangeState(String account)
  {
    return new MsfQQSharedPre(account).getSharePreBoolean("edu_change_state", true);
  }

  public static boolean isFirstLoginChatWin(String account)
  {
    return new MsfQQSharedPre(account).getSharePreBoolean("edu_chat_slide", true);
  }

  public static boolean isFirstLoginDelAccount(String account)
  {
    return new MsfQQSharedPre(account).getSharePreBoolean("edu_del_account", true);
  }

  public static boolean isFirstLoginResetUnread(String account)
  {
    return new MsfQQSharedPre(account).getSharePreBoolean("edu_reset_edu", true);
  }

  public static boolean isFirstFriendChatWin(String account)
  {
    return new MsfQQSharedPre(account).getSharePreBoolean("edu_friend_info", true);
  }

  /**
   * Reset-unread may show only after the change-state guide is done: while change-state is still
   * pending this gives false, even if reset-unread is pending too.
   */
  public static boolean isNowCanShowResetUnread(String account)
  {
    boolean changeStatePending = isFirstLoginChangeState(account);
    boolean resetUnreadPending = isFirstLoginResetUnread(account);
    return (!changeStatePending) && (resetUnreadPending);
  }

  /**
   * Both paths end in dismissListener.onDismiss, so it must not be null: it runs after the popup
   * closes, or at once when the guide cannot be shown. Here the flag is cleared on dismissal, not
   * when the popup appears.
   */
  public static void showChangeStateEdu(final String account, View anchorView, final PopupWindow.OnDismissListener dismissListener)
  {
    boolean shown = true;
    Context context;
    // Showing needs a pending flag, an anchor attached to a window (non-null token) and a context;
    // context is assigned inside the condition and is read only when all earlier checks pass.
    if ((isFirstLoginChangeState(account)) && (anchorView != null) && (anchorView.getWindowToken() != null) && ((context = anchorView.getContext()) != null))
    {
      EducationContentLayout contentLayout = new EducationContentLayout(context);
      // -1 for both sides is MATCH_PARENT, so the popup covers the whole window.
      final PopupWindow popup = new PopupWindow(contentLayout, -1, -1);
      // The click listener given to showArrowAt dismisses the popup, which in turn runs the
      // dismiss listener set below.
      contentLayout.showArrowAt(EDUCATION_TYPE_CHANGE_STATE, anchorView, new View.OnClickListener()
      {
        public void onClick(View view)
        {
          popup.dismiss();
        }
      });
      popup.setOnDismissListener(new PopupWindow.OnDismissListener()
      {
        public void onDismiss()
        {
          EducationManager.disableChangeStateEdu(account);
          dismissListener.onDismiss();
        }
      });
      // 17 is Gravity.CENTER, with zero offsets.
      popup.showAtLocation(anchorView, 17, 0, 0);
    }
    else
    {
      shown = false;
    }
    // The guide could not be shown: mark it as done and finish right away
    if (!shown)
    {
      disableChangeStateEdu(account);
      // Only this path sends UI message 51 for the account; the popup path does not.
      Message message = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(51);
      GloabalUiMsgDispatcher.getInstance().sendUiMessage(account, message);
      dismissListener.onDismiss();
    }
  }

  /**
   * Unlike showChangeStateEdu, this does nothing and never calls the listener when the guide
   * cannot be shown. The flag is cleared right after the popup appears, so the guide does not
   * return even if the app stops before it is dismissed.
   */
  public static void showChatSlideEdu(String account, View anchorView, final PopupWindow.OnDismissListener dismissListener)
  {
    if ((isFirstLoginChatWin(account)) && (anchorView != null) && (anchorView.getWindowToken() != null))
    {
      Context context = anchorView.getContext();
      if (context != null)
      {
        EducationContentLayout contentLayout = new EducationContentLayout(context);
        final PopupWindow popup = new PopupWindow(contentLayout, -1, -1);
        contentLayout.showArrowAt(EDUCATION_TYPE_CHAT_SLIDE, anchorView, new View.OnClickListener()
        {
          public void onClick(View view)
          {
            popup.dismiss();
          }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            dismissListener.onDismiss();
          }
        });
        popup.showAtLocation(anchorView, 17, 0, 0);
        disableChatSlideEdu(account);
      }
    }
  }

  /**
   * Same pattern as showChatSlideEdu, with guide type 6.
   */
  public static void showCreateDiscussionEdu(String account, View anchorView, final PopupWindow.OnDismissListener dismissListener)
  {
    if ((isFirstCreateDiscussion(account)) && (anchorView != null) && (anchorView.getWindowToken() != null))
    {
      Context context = anchorView.getContext();
      if (context != null)
      {
        EducationContentLayout contentLayout = new EducationContentLayout(context);
        final PopupWindow popup = new PopupWindow(contentLayout, -1, -1);
        contentLayout.showArrowAt(EDUCATION_TYPE_DISCUSSION, anchorView, new View.OnClickListener()
        {
          public void onClick(View view)
          {
            popup.dismiss();
          }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            dismissListener.onDismiss();
          }
        });
        popup.showAtLocation(anchorView, 17, 0, 0);
        disableCreateDiscussionEdu(account);
      }
    }
  }

  /**
   * Same pattern as showChatSlideEdu, with guide type 3.
   */
  public static void showDelAccountEdu(String account, View anchorView, final PopupWindow.OnDismissListener dismissListener)
  {
    if ((isFirstLoginDelAccount(account)) && (anchorView != null) && (anchorView.getWindowToken() != null))
    {
      Context context = anchorView.getContext();
      if (context != null)
      {
        EducationContentLayout contentLayout = new EducationContentLayout(context);
        final PopupWindow popup = new PopupWindow(contentLayout, -1, -1);
        contentLayout.showArrowAt(EDUCATION_TYPE_DEL_ACCOUNT, anchorView, new View.OnClickListener()
        {
          public void onClick(View view)
          {
            popup.dismiss();
          }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            dismissListener.onDismiss();
          }
        });
        popup.showAtLocation(anchorView, 17, 0, 0);
        disableDelAccountEdu(account);
      }
    }
  }

  public static void showFriendInfoEdu(String account, View anchorView, final PopupWindow.OnDismissListener dismissListener)
  {
    // Friend-info waits for chat-slide: while chat-slide is still pending this call shows nothing,
    // even for a new account with both flags true.
    boolean chatSlidePending = isFirstLoginChatWin(account);
    boolean friendInfoPending = isFirstFriendChatWin(account);
    if ((!chatSlidePending) && (friendInfoPending) && (anchorView != null) && (anchorView.getWindowToken() != null))
    {
      Context context = anchorView.getContext();
      if (context != null)
      {
        EducationContentLayout contentLayout = new EducationContentLayout(context);
        final PopupWindow popup = new PopupWindow(contentLayout, -1, -1);
        contentLayout.showArrowAt(EDUCATION_TYPE_FRIENDINFO, anchorView, new View.OnClickListener()
        {
          public void onClick(View view)
          {
            popup.dismiss();
          }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            dismissListener.onDismiss();
          }
        });
        popup.showAtLocation(anchorView, 17, 0, 0);
        // Only the friend-info flag is cleared here; the chat-slide flag is left as it was.
        disableFriendInfoEdu(account);
      }
    }
  }

  /**
   * Shows on its own flag alone; the change-state ordering lives in isNowCanShowResetUnread, which
   * callers must check themselves.
   */
  public static void showResetUnreadEdu(String account, View anchorView, final PopupWindow.OnDismissListener dismissListener)
  {
    if ((isFirstLoginResetUnread(account)) && (anchorView != null) && (anchorView.getWindowToken() != null))
    {
      Context context = anchorView.getContext();
      if (context != null)
      {
        EducationContentLayout contentLayout = new EducationContentLayout(context);
        final PopupWindow popup = new PopupWindow(contentLayout, -1, -1);
        contentLayout.showArrowAt(EDUCATION_TYPE_RESET_UNREAD, anchorView, new View.OnClickListener()
        {
          public void onClick(View view)
          {
            popup.dismiss();
          }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            dismissListener.onDismiss();
          }
        });
        popup.showAtLocation(anchorView, 17, 0, 0);
        disableResetUnreadEdu(account);
      }
    }
  }
}
