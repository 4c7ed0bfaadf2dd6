/*
 * Builds a verification form for adding a friend or joining a troop, shaped by the intent's type
 * and setting extras. Type 1 takes the friend branch, where setting 1, 3 or 4 shows a free message
 * field, a single question, or a list of questions. Any other type takes the troop branch, where
 * only setting 2 sets up a form. Each form gets its own submit listener that holds the target uin.
 * The request listener is registered in onCreate and removed in onDestroy.
 */
package com.tencent.padqq.activity;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import com.tencent.padqq.R;

public class AddFriendVerifyActivity extends PadQQActivityBase {
   EditText answerInput;
   InputMethodManager inputMethodManager;
   Button submitButton;
   TextView infoView;
   int verifyType;
   String selfUin;
   private TextView titleView;
   private TextView questionView;
   /**
    * Filled only for setting 4, with one EditText per question in question order.
    */
   ArrayList<EditText> answerInputs = new ArrayList<>();
   private TextView messageView;
   private View verifyRootView;
   private TextView headerView;
   private Button cancelButton;
   private int requestType;
   private LayoutInflater inflater;
   private TextWatcher inputWatcher;
   private TextWatcher confirmWatcher;
   UIRequestActionListener requestListener;

   
   /**
    * The request listener is built here so it already exists when onCreate sets its account and
    * registers it. The requestType of 1 is replaced in onCreate by the type extra.
    */
   public AddFriendVerifyActivity() {
      this.requestType = 1;
      this.inputWatcher = new AddFriendVerifyInputWatcher(this);
      this.confirmWatcher = new AddFriendVerifyConfirmWatcher(this);
      this.requestListener = new AddFriendVerifyRequestListener(this, (short)2);
   }
   
   // Returns true, after notifying the frame manager, when no network is available.
   final boolean isNetworkUnavailable() {
      if(!QQAppProxy.isnetSupport()) {
         GlobalFrameManager.getInstance().showNetUnavailableToast();
         return true;
      } else {
         return false;
      }
   }

   /**
    * These overrides all return false, turning the matching base-class options off for this
    * screen.
    */
   @Override
   protected boolean isTiledBackgroundEnabled() {
      return false;
   }

   @Override
   public boolean usesSlideTransition() {
      return false;
   }

   @Override
   public boolean isMainContentEnabled() {
      return false;
   }

   @Override
   public GlobalNotifyListener createNotifyListener() {
      return null;
   }

   @Override
   protected boolean isBottomBarVisible() {
      return false;
   }

   @Override
   protected boolean isTopLevel() {
      return false;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.inflater = LayoutInflater.from(this);
      this.verifyRootView = ThemeInflater.inflate(R.layout.add_friend_verify_people);
      this.setContentView(this.verifyRootView);
      this.inputMethodManager = (InputMethodManager)this.getSystemService("input_method");
      this.titleView = (TextView)this.verifyRootView.findViewById(R.id.add_friend_verify_title);
      this.questionView = (TextView)this.verifyRootView.findViewById(R.id.add_friend_verify_question);
      this.answerInput = (EditText)this.verifyRootView.findViewById(R.id.add_friend_verify_input);
      this.submitButton = (Button)this.verifyRootView.findViewById(R.id.add_friend_verify_submit);
      this.cancelButton = (Button)this.verifyRootView.findViewById(R.id.add_friend_verify_cancel);
      this.messageView = (TextView)this.verifyRootView.findViewById(R.id.add_friend_verify_message);
      this.headerView = (TextView)this.verifyRootView.findViewById(R.id.add_friend_verify_header);

      // The single answer field takes focus right away; setting 4 hides it later.
      this.answerInput.requestFocus();
      this.answerInput.setOnEditorActionListener(new AddFriendVerifyEditorActionListener(this));
      this.cancelButton.setOnClickListener(new AddFriendVerifyCancelListener(this));
      // Bundle.getInt returns 0 for a missing key, so a launch without a type extra takes the
      // troop branch.
      this.requestType = this.getIntent().getExtras().getInt("type");
      this.verifyType = this.getIntent().getExtras().getInt("setting");
      String uin = this.getIntent().getExtras().getString("uin");
      this.selfUin = this.getIntent().getExtras().getString("selfuin");
      String nick = this.getIntent().getExtras().getString("nick");
      if(this.requestType == 1) {
         headerView.setText(R.string.add_friend_title);
         ArrayList<String> questions = this.getIntent().getExtras().getStringArrayList("user_question");
         String displayName;
         switch(this.verifyType) {
            case 1:
               // With nick "Amy" and uin "12345" the name reads "Amy(12345)"; a null or empty nick
               // leaves just "12345".
               if(nick != null && nick.length() != 0) {
                  displayName = nick + "(" + uin + ")";
               } else {
                  displayName = uin;
               }

               this.messageView.setText(MessageFormat.format(this.getResources().getString(R.string.add_friend_verify_friend), new Object[]{displayName}));
               // 8 is View.GONE. Setting 1 hides the question title and text and keeps only the
               // message field with its hint.
               this.titleView.setVisibility(8);
               this.questionView.setVisibility(8);
               this.answerInput.setHint(this.getString(R.string.add_friend_verify_hint));
               this.submitButton.setOnClickListener(new AddFriendVerifySubmitListener(this, uin));
               // 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the window.
               this.getWindow().setSoftInputMode(5);
               break;
            case 3:
               if(nick != null && nick.length() != 0) {
                  displayName = nick + "(" + uin + ")";
               } else {
                  displayName = uin;
               }

               this.messageView.setText(MessageFormat.format(this.getResources().getString(R.string.add_friend_verify_friend), new Object[]{displayName}));
               // Only the first question is shown, so the user_question list must hold at least
               // one item here.
               String question = (String)questions.get(0);
               this.titleView.setText(this.getString(R.string.add_friend_question_title));
               this.questionView.setText(this.getString(R.string.add_friend_question) + question);
               this.answerInput.setHint(this.getString(R.string.add_friend_answer_hint));
               this.verifyRootView.findViewById(R.id.add_friend_verify_buttons);
               this.submitButton.setOnClickListener(new AddFriendVerifyQuestionSubmitListener(this, uin));
               this.getWindow().setSoftInputMode(5);
               break;
            case 4:
               if(nick != null && nick.length() != 0) {
                  displayName = nick + "(" + uin + ")";
               } else {
                  displayName = uin;
               }

               this.messageView.setText(MessageFormat.format(this.getResources().getString(R.string.add_friend_verify_friend), new Object[]{displayName}));
               // Setting 4 swaps the single field for the question group, which is made visible
               // with 0 (View.VISIBLE).
               this.questionView.setVisibility(8);
               this.answerInput.setVisibility(8);
               ViewGroup questionGroup = (ViewGroup)this.verifyRootView.findViewById(R.id.add_friend_verify_questions);
               questionGroup.setVisibility(0);
               // For each question, the buffer collects the question label with its 1-based number
               // and text, then the answer label followed by the literal text ${answer}, each on
               // its own line. The buffer goes to the submit listener together with the questions
               // and the group.
               StringBuffer buffer = new StringBuffer();

               // The group holds a label and an answer field for each question.
               for(int index = 0; index < questions.size(); ++index) {
                  String currentQuestion = (String)questions.get(index);
                  // Question index 1 uses children 2 and 3, so the group needs two children per
                  // question in that order.
                  TextView label = (TextView)questionGroup.getChildAt(index * 2);
                  label.setVisibility(0);
                  // The question is appended after the label's existing text and a colon.
                  label.setText(label.getText() + ":" + currentQuestion);
                  EditText answerEdit = (EditText)questionGroup.getChildAt(index * 2 + 1);
                  answerEdit.setVisibility(0);
                  this.answerInputs.add(answerEdit);
                  buffer.append(this.getString(R.string.add_friend_question) + (index + 1) + ":" + currentQuestion);
                  buffer.append("\n");
                  buffer.append(this.getString(R.string.add_friend_answer) + ":${answer}");
                  buffer.append("\n");
               }

               this.submitButton.setOnClickListener(new AddFriendVerifyQuestionsSubmitListener(this, buffer, questions, questionGroup, uin));
               this.getWindow().setSoftInputMode(5);
            default:
         }
      } else {
         // The troop branch sets a troop header. Only setting 2, which is what
         // AddFriendActivity.joinTroop sends, installs a submit listener.
         this.headerView.setText(R.string.add_friend_join_troop);
         switch(this.verifyType) {
            case 2:
               String displayName;
               if(nick != null && nick.length() != 0) {
                  displayName = nick + "(" + uin + ")";
               } else {
                  displayName = uin;
               }

               this.messageView.setText(MessageFormat.format(this.getResources().getString(R.string.add_friend_verify_troop), new Object[]{displayName}));
               this.titleView.setVisibility(8);
               this.questionView.setVisibility(8);
               this.answerInput.setHint(this.getString(R.string.add_friend_verify_hint));
               this.submitButton.setOnClickListener(new TroopVerifySubmitListener(this, uin));
            default:
         }
      }

      // This runs after every branch, so the listener is registered under selfUin whichever form
      // was built.
      this.requestListener.setAccount(this.selfUin);
      GloabalUiMsgDispatcher.getInstance().registerListener(this.requestListener);
   }

   @Override
   protected void onDestroy() {
      // Removes the listener that was registered once in onCreate.
      super.onDestroy();
      GloabalUiMsgDispatcher.getInstance().unregisterListener(this.requestListener);
   }

   @Override
   protected void onResume() {
      super.onResume();
   }
}
