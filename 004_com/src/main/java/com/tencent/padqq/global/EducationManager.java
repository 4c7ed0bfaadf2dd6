package com.tencent.padqq.global;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.module.home.recentchat.EducationContentLayout;

/**
 * One-time guides kept per account. Each flag defaults to true (not yet shown) and is stored as
 * false once the guide has been shown or skipped.
 */
public class EducationManager
{
  public static final int EDUCATION_TYPE_CHANGE_STATE = 1;
  public static final int EDUCATION_TYPE_CHAT_SLIDE = 4;
  public static final int EDUCATION_TYPE_DEL_ACCOUNT = 3;
  public static final int EDUCATION_TYPE_DISCUSSION = 6;
  public static final int EDUCATION_TYPE_FRIENDINFO = 5;
  public static final int EDUCATION_TYPE_RESET_UNREAD = 2;

  public static void disableChangeSkinEdu(String paramString)
  {
    new MsfQQSharedPre(paramString).saveSharePreBoolean("edu_change_skin", false);
  }

  public static void disableChangeStateEdu(String paramString)
  {
    new MsfQQSharedPre(paramString).saveSharePreBoolean("edu_change_state", false);
  }

  public static void disableChatSlideEdu(String paramString)
  {
    new MsfQQSharedPre(paramString).saveSharePreBoolean("edu_chat_slide", false);
  }

  public static void disableCreateDiscussionEdu(String paramString)
  {
    new MsfQQSharedPre(paramString).saveSharePreBoolean("edu_create_discussion", false);
  }

  public static void disableDelAccountEdu(String paramString)
  {
    new MsfQQSharedPre(paramString).saveSharePreBoolean("edu_del_account", false);
  }

  public static void disableFriendInfoEdu(String paramString)
  {
    new MsfQQSharedPre(paramString).saveSharePreBoolean("edu_friend_info", false);
  }

  public static void disableResetUnreadEdu(String paramString)
  {
    // The key "edu_reset_edu" is shared with isFirstLoginResetUnread; renaming it in only one
    // place would show the guide again.
    new MsfQQSharedPre(paramString).saveSharePreBoolean("edu_reset_edu", false);
  }

  public static boolean isFirstChangeSkin(String paramString)
  {
    return new MsfQQSharedPre(paramString).getSharePreBoolean("edu_change_skin", true);
  }

  public static boolean isFirstCreateDiscussion(String paramString)
  {
    return new MsfQQSharedPre(paramString).getSharePreBoolean("edu_create_discussion", true);
  }

  public static boolean isFirstLoginChangeState(String paramString)
  {
    return new MsfQQSharedPre(paramString).getSharePreBoolean("edu_change_state", true);
  }

  public static boolean isFirstLoginChatWin(String paramString)
  {
    return new MsfQQSharedPre(paramString).getSharePreBoolean("edu_chat_slide", true);
  }

  public static boolean isFirstLoginDelAccount(String paramString)
  {
    return new MsfQQSharedPre(paramString).getSharePreBoolean("edu_del_account", true);
  }

  public static boolean isFirstLoginResetUnread(String paramString)
  {
    return new MsfQQSharedPre(paramString).getSharePreBoolean("edu_reset_edu", true);
  }

  public static boolean isFirstFriendChatWin(String paramString)
  {
    return new MsfQQSharedPre(paramString).getSharePreBoolean("edu_friend_info", true);
  }

  /**
   * The reset-unread guide becomes eligible only after the change-state guide is done.
   */
  public static boolean isNowCanShowResetUnread(String paramString)
  {
    boolean bool1 = isFirstLoginChangeState(paramString);
    boolean bool2 = isFirstLoginResetUnread(paramString);
    return (!bool1) && (bool2);
  }

  /**
   * Unlike the other guides, the listener is always called, either on dismiss or at once when the
   * guide cannot be shown, so it must not be null. The flag is cleared on dismiss rather than when
   * the guide is shown.
   */
  public static void showChangeStateEdu(final String paramString, View paramView, final PopupWindow.OnDismissListener paramOnDismissListener)
  {
    boolean bool = true;
    Context localContext;
    // A window token is required because the popup is anchored to this view's window.
    if ((isFirstLoginChangeState(paramString)) && (paramView != null) && (paramView.getWindowToken() != null) && ((localContext = paramView.getContext()) != null))
    {
      EducationContentLayout localEducationContentLayout = new EducationContentLayout(localContext);
      // The popup fills the screen; -1 is MATCH_PARENT.
      final PopupWindow localPopupWindow = new PopupWindow(localEducationContentLayout, -1, -1);
      // Tapping the content dismisses the popup, which in turn runs the dismiss listener below.
      localEducationContentLayout.showArrowAt(EDUCATION_TYPE_CHANGE_STATE, paramView, new View.OnClickListener()
      {
        public void onClick(View paramAnonymousView)
        {
          localPopupWindow.dismiss();
        }
      });
      localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
      {
        public void onDismiss()
        {
          // The flag is cleared before the caller's listener runs.
          EducationManager.disableChangeStateEdu(paramString);
          paramOnDismissListener.onDismiss();
        }
      });
      localPopupWindow.showAtLocation(paramView, 17, 0, 0);
    }
    else
    {
      bool = false;
    }
    // The guide could not be shown: mark it as done and finish right away
    if (!bool)
    {
      disableChangeStateEdu(paramString);
      Message localMessage = GloabalUiMsgDispatcher.getInstance().obtainUiMessage(51);
      GloabalUiMsgDispatcher.getInstance().sendUiMessage(paramString, localMessage);
      paramOnDismissListener.onDismiss();
    }
  }

  /**
   * When the guide cannot be shown nothing happens and the listener is not called. The first
   * argument to showArrowAt matches the EDUCATION_TYPE constant for this guide.
   */
  public static void showChatSlideEdu(String paramString, View paramView, final PopupWindow.OnDismissListener paramOnDismissListener)
  {
    if ((isFirstLoginChatWin(paramString)) && (paramView != null) && (paramView.getWindowToken() != null))
    {
      Context localContext = paramView.getContext();
      if (localContext != null)
      {
        EducationContentLayout localEducationContentLayout = new EducationContentLayout(localContext);
        final PopupWindow localPopupWindow = new PopupWindow(localEducationContentLayout, -1, -1);
        localEducationContentLayout.showArrowAt(EDUCATION_TYPE_CHAT_SLIDE, paramView, new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            localPopupWindow.dismiss();
          }
        });
        localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            paramOnDismissListener.onDismiss();
          }
        });
        localPopupWindow.showAtLocation(paramView, 17, 0, 0);
        // The flag is cleared right after showing, so the guide will not repeat even if the popup
        // is never dismissed.
        disableChatSlideEdu(paramString);
      }
    }
  }

  public static void showCreateDiscussionEdu(String paramString, View paramView, final PopupWindow.OnDismissListener paramOnDismissListener)
  {
    if ((isFirstCreateDiscussion(paramString)) && (paramView != null) && (paramView.getWindowToken() != null))
    {
      Context localContext = paramView.getContext();
      if (localContext != null)
      {
        EducationContentLayout localEducationContentLayout = new EducationContentLayout(localContext);
        final PopupWindow localPopupWindow = new PopupWindow(localEducationContentLayout, -1, -1);
        localEducationContentLayout.showArrowAt(EDUCATION_TYPE_DISCUSSION, paramView, new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            localPopupWindow.dismiss();
          }
        });
        localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            paramOnDismissListener.onDismiss();
          }
        });
        localPopupWindow.showAtLocation(paramView, 17, 0, 0);
        // Marked as done as soon as it is shown, as with the other guides.
        disableCreateDiscussionEdu(paramString);
      }
    }
  }

  public static void showDelAccountEdu(String paramString, View paramView, final PopupWindow.OnDismissListener paramOnDismissListener)
  {
    if ((isFirstLoginDelAccount(paramString)) && (paramView != null) && (paramView.getWindowToken() != null))
    {
      Context localContext = paramView.getContext();
      if (localContext != null)
      {
        EducationContentLayout localEducationContentLayout = new EducationContentLayout(localContext);
        final PopupWindow localPopupWindow = new PopupWindow(localEducationContentLayout, -1, -1);
        localEducationContentLayout.showArrowAt(EDUCATION_TYPE_DEL_ACCOUNT, paramView, new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            localPopupWindow.dismiss();
          }
        });
        localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            paramOnDismissListener.onDismiss();
          }
        });
        localPopupWindow.showAtLocation(paramView, 17, 0, 0);
        disableDelAccountEdu(paramString);
      }
    }
  }

  /**
   * The friend-info guide appears only after the chat-slide guide is done, and then only once.
   */
  public static void showFriendInfoEdu(String paramString, View paramView, final PopupWindow.OnDismissListener paramOnDismissListener)
  {
    boolean bool1 = isFirstLoginChatWin(paramString);
    boolean bool2 = isFirstFriendChatWin(paramString);
    if ((!bool1) && (bool2) && (paramView != null) && (paramView.getWindowToken() != null))
    {
      Context localContext = paramView.getContext();
      if (localContext != null)
      {
        EducationContentLayout localEducationContentLayout = new EducationContentLayout(localContext);
        final PopupWindow localPopupWindow = new PopupWindow(localEducationContentLayout, -1, -1);
        localEducationContentLayout.showArrowAt(EDUCATION_TYPE_FRIENDINFO, paramView, new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            localPopupWindow.dismiss();
          }
        });
        localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            paramOnDismissListener.onDismiss();
          }
        });
        localPopupWindow.showAtLocation(paramView, 17, 0, 0);
        disableFriendInfoEdu(paramString);
      }
    }
  }

  public static void showResetUnreadEdu(String paramString, View paramView, final PopupWindow.OnDismissListener paramOnDismissListener)
  {
    if ((isFirstLoginResetUnread(paramString)) && (paramView != null) && (paramView.getWindowToken() != null))
    {
      Context localContext = paramView.getContext();
      if (localContext != null)
      {
        EducationContentLayout localEducationContentLayout = new EducationContentLayout(localContext);
        final PopupWindow localPopupWindow = new PopupWindow(localEducationContentLayout, -1, -1);
        localEducationContentLayout.showArrowAt(EDUCATION_TYPE_RESET_UNREAD, paramView, new View.OnClickListener()
        {
          public void onClick(View paramAnonymousView)
          {
            localPopupWindow.dismiss();
          }
        });
        localPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
          public void onDismiss()
          {
            paramOnDismissListener.onDismiss();
          }
        });
        localPopupWindow.showAtLocation(paramView, 17, 0, 0);
        disableResetUnreadEdu(paramString);
      }
    }
  }
}
