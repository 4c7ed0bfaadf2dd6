/*
 * Runs the login screen for picking one of the saved accounts or typing a new account number and
 * password. It also sets the invisible, silent, auto-login and remember-account options, then
 * starts the login. Saved accounts come from AccountList, and currentIndex points into that list.
 * The previous and next arrows move the index, and loadCurrentAccount then fills the fields
 * through showLoginParam and restoreLoginOptions. attemptLogin validates the input, then either
 * saves a saved account at once or sends an MD5 login through the service helper. That network
 * login shows the progress dialog and arms a 30-second TIMEOUT message that ends in onLoginFailed.
 * A database upgrade starts at the end of onCreate, and its callbacks are posted back through
 * messageHandler.
 */
package com.tencent.padqq.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.bean.LoginParam;
import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.padqq.DataBaseUpgrader;
import com.tencent.padqq.DataBaseUpgrader.UpgraderInterface;
import com.tencent.padqq.R;
import com.tencent.padqq.app.EUPHandler;
import com.tencent.padqq.app.MultiProcessApp;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.UIRequestActionListener;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.app.constants.AppSetting;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.content.AccountList;
import com.tencent.padqq.global.GloabalUiMsgDispatcher;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.utils.MD5;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.QQValidityUtil;
import com.tencent.padqq.utils.StringUtil;
import com.tencent.padqq.utils.image.Tools;
import com.tencent.padqq.widget.LinearLayoutDetectsSoftKeyboard;
import com.tencent.padqq.widget.LoadingDialog;
import com.tencent.padqq.widget.LoadingDialogMultiLine;
import com.tencent.padqq.widget.PadQQCheckBox;
import com.tencent.padqq.widget.PadQQDialog;
import com.tencent.padqq.widget.PadQQDialog.Builder;
import com.tencent.padqq.widget.PadQQToast;
import com.tencent.padqq.widget.SoftKeyboardShowStateListener;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceHelper;

import java.io.File;

public class AccountSettingActivity extends PadQQActivityBase implements View.OnClickListener, View.OnLongClickListener, UpgraderInterface, SoftKeyboardShowStateListener {

    /**
     * Vibrator pattern: stay off 1 ms, then vibrate 50 ms; with repeat -1 in onLongClick it plays
     * once.
     */
    private static final long[] VIBRATOR_PATTERN = { 1, 50 };

    // Shown in the password field in place of a saved password
    private static final String FAKE_PASSWORD = "!@#ewaGbhkc$!!=B";

    private static final String TAG = "AccountSettingActivity";

    /**
     * Dialog id shared by showDialog, onCreateDialog and dismissDialogSafely.
     */
    private static final int DIALOG_PROGRESS = 0;

    /**
     * Serves as both the Message.what code and the delay in milliseconds, so the login times out
     * after 30 s.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Account passed in the "account" intent extra; showLoginParam compares it with the shown uin
     * to decide whether to blank the placeholder password.
     */
    private String account;

    private Drawable defaultAvatar;

    private QQAppProxy appProxy;

    private BaseServiceHelper serviceHelper;

    /**
     * Mirrors LoginParam fields: statusCheckBox maps to loginStatus 41 (checked) or 11, then
     * loginSilence, autoLogin and loginAccount.
     */
    private PadQQCheckBox autoLoginCheckBox, statusCheckBox, silentLoginCheckBox, rememberAccountCheckBox;

    /**
     * From the "from" extra: null or "switch" loads a saved account; any other value starts with
     * an empty entry and currentIndex -1.
     */
    private String from;

    private Builder dialogBuilder;

    private LinearLayoutDetectsSoftKeyboard keyboardLayout;

    private ImageView avatarView;

    ImageView accountDeleteButton;

    View prevAccountButton;

    private View nextAccountButton;

    private View loginButton, registerButton;

    AccountList accountList;

    /**
     * Position in accountList.getAccounts() of the shown account; -1 marks the empty entry with no
     * saved account selected.
     */
    int currentIndex = 0;

    /**
     * Gate for the account TextWatcher. loadCurrentAccount sets it false just before filling the
     * field, and the watcher sets it back to true instead of clearing. Any later non-empty edit
     * with the flag true calls clearAccountInput(false), so a typed uin is never taken for the
     * saved account.
     */
    boolean isFirstLoad = true;

    /**
     * Handles only TIMEOUT, which means the login took longer than 30 s; every other message goes
     * to the default dispatch.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case TIMEOUT:
                    onLoginFailed();
                    break;

                default:
                    super.dispatchMessage(msg);
                    break;
            }
        }
    };

    InputMethodManager inputMethodManager;

    private boolean permission;

    EditText accountInput, passwordInput;

    private View bottomBar2;

    private Vibrator vibrator = null;

    long lastActionTime = 0;

    private Dialog progressDialog = null;

    private LoadingDialogMultiLine multiLineLoadingDialog = null;

    /**
     * Registered in attemptLogin just before the network login and unregistered in onDestroy. Any
     * reply closes the progress dialog and cancels the timeout, whatever resultCode is.
     */
    UIRequestActionListener accountActionListener = new UIRequestActionListener((short) 1) {

        @Override
        public void onUIRequestAction(int actionId, int resultCode, String message, Object data) {
            dismissDialogSafely(DIALOG_PROGRESS);
            messageHandler.removeMessages(TIMEOUT);
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_PROGRESS:
                LoadingDialog loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessageText(getString(R.string.logining));
                progressDialog = loadingDialog;
                break;
        }
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appProxy = (QQAppProxy) MultiProcessApp.app;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        serviceHelper = QQAppProxy.QQCore.getServiceHelper();
        dialogBuilder = new Builder(this);

        setContentView(ThemeInflater.inflate(R.layout.activity_account_setting));

        account = getIntent().getStringExtra("account");
        permission = getIntent().getBooleanExtra("permission", true);
        from = getIntent().getStringExtra("from");

        // If the inflated root is not a LinearLayoutDetectsSoftKeyboard, the cast fails quietly
        // and keyboardLayout stays null; onPause and onResume check for that.
        try {
            keyboardLayout = (LinearLayoutDetectsSoftKeyboard) findViewById(R.id.root_view);
            keyboardLayout.setSoftKeyboardShowStateListener((SoftKeyboardShowStateListener) this);
        } catch (ClassCastException e) {

        }
        findViewById(R.id.root_view).setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.account);
        passwordInput = (EditText) findViewById(R.id.password);
        bottomBar2 = findViewById(R.id.bottom_bar2);
        avatarView = (ImageView) findViewById(R.id.avatar_layout).findViewById(R.id.expander);
        // The default avatar is rounded with an 8-pixel corner radius and scaled to the theme's
        // avatarSize, or 86 px when the theme lacks that attribute.
        Bitmap rawBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
        int finalAvatarSize = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[] { R.attr.avatarSize })
                .getDimensionPixelSize(0, 86);
        Bitmap avatarBitmap = Tools.getRoundedCornerBitmap(rawBitmap, 8.0F, finalAvatarSize, finalAvatarSize);
        defaultAvatar = new BitmapDrawable(avatarBitmap);
        avatarView.setImageDrawable(defaultAvatar);

        accountDeleteButton = (ImageView) findViewById(R.id.delete_btn);
        prevAccountButton = findViewById(R.id.previous_btn);
        nextAccountButton = findViewById(R.id.next_btn);
        loginButton = findViewById(R.id.login);
        registerButton = findViewById(R.id.register);

        prevAccountButton.setOnClickListener(this);
        nextAccountButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        // A missing external storage only raises a toast; setup goes on.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            PadQQToast.makeText(this, R.string.systemNoSdcard, Toast.LENGTH_LONG).showOnMainThread();
        }

        // Selects the last used account: its position becomes currentIndex, and the index stays 0
        // if that account is not in the list.
        accountList = new AccountList(this, serviceHelper);
        // 默认选中上次登录的帐号
        String lastAccount = accountList.getCurrentAccount();
        if (lastAccount != null) {
            LoginParam currentAccount = accountList.findAccount(lastAccount);
            if (currentAccount != null) {
                currentIndex = accountList.getAccounts().indexOf(currentAccount);
            }
        }

        autoLoginCheckBox = (PadQQCheckBox) findViewById(R.id.nb_auto_login);
        statusCheckBox = (PadQQCheckBox) findViewById(R.id.invisible_cb);
        silentLoginCheckBox = (PadQQCheckBox) findViewById(R.id.silent_login_cb);
        rememberAccountCheckBox = (PadQQCheckBox) findViewById(R.id.remember_account_cb);

        if (from == null || from.equals("switch")) {
            loadCurrentAccount(false);
        } else {
            currentIndex = -1;
            clearAccountInput(true);
        }
        updateNavigationArrows();

        // Sets the checkboxes from the stored parameters of whatever uin the field now holds,
        // which may be empty.
        restoreLoginOptions(StringUtil.toSemiAngleString(accountInput.getText().toString()));

        // GO hides the keyboard and logs in. IME_NULL comes from a hardware Enter and logs in only
        // on key down, so the matching key-up doesn't start a second login.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        attemptLogin();
                        break;

                    case EditorInfo.IME_NULL:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            attemptLogin();
                            return true;
                        } else {
                            return false;
                        }

                    default:
                        return false;
                }

                return true;
            }

        });

        accountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_NEXT == actionId) {
                    passwordInput.requestFocus();
                    // Flag 2 is InputMethodManager.SHOW_FORCED.
                    inputMethodManager.showSoftInput(passwordInput, 2);

                    return true;
                }

                return false;
            }
        });

        accountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reached with the flag false only from loadCurrentAccount's own setText;
                // resetting it there lets the next real edit drop the selected account.
                if (isFirstLoad) {
                    if (!s.toString().equals("")) {
                        clearAccountInput(false);
                    }
                } else {
                    isFirstLoad = true;
                }

            }
        });

        // Runs last, so the screen is fully set up before onUpgradeResult or onUpgradeFinished can
        // be posted back.
        DataBaseUpgrader upgrader = new DataBaseUpgrader(this);
        upgrader.setUpgraderListener(this);
        upgrader.startUpgrade();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.account_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The exit menu item takes the same path as the Back key.
            case R.id.login_menu_exit:
                exitFromLogin();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in attemptLogin; unregistering also happens when no login
        // was tried.
        GloabalUiMsgDispatcher.getInstance().unregisterListener(accountActionListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed here and leaves through exitFromLogin rather than the default
                // finish.
                exitFromLogin();
                return true;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onLongClick(View view) {
        // A long press on the avatar shows the delete button only while a saved account is shown,
        // tagging it with that uin for the delete_btn click. It returns false, so the long press
        // is not consumed.
        switch (view.getId()) {
            case R.id.expander:
                if (currentLoginParam != null) {
                    if (vibrator == null) {
                        vibrator = (Vibrator) appProxy.getApplication().getSystemService(VIBRATOR_SERVICE);
                    }
                    vibrator.vibrate(VIBRATOR_PATTERN, -1);
                    accountDeleteButton.setTag(currentLoginParam.uin);
                    accountDeleteButton.setVisibility(View.VISIBLE);
                    accountDeleteButton.setOnClickListener(this);
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows a saved account. clearPassword false selects the whole uin, and true puts the cursor
     * at its end; loadCurrentAccount always passes false. The password field is emptied and
     * refilled with the placeholder only for auto-login accounts. The avatar comes from the stored
     * PNG for the uin, or falls back to the default.
     */
    private void showLoginParam(LoginParam loginParam, boolean clearPassword) {
        currentLoginParam = loginParam;

        accountInput.setText(currentLoginParam.uin);
        if (!clearPassword) {
            accountInput.selectAll();
        } else if (currentLoginParam.uin != null) {
            accountInput.setSelection(currentLoginParam.uin.length());
        }

        passwordInput.setText(null);
        // The shown uin is written to HD_CONFIG "currentAccount" at once, before any login
        // succeeds.
        getSharedPreferences("HD_CONFIG", 0).edit().putString("currentAccount", loginParam.uin).commit();

        if (loginParam.autoLogin) {
            // The placeholder stands for the stored credentials. attemptLogin recognises it and
            // skips the network login when the uin matches too.
            passwordInput.setText(FAKE_PASSWORD);
            // When the screen was opened for this same account with permission false, the password
            // is left empty so it must be typed.
            if (account != null && account.equals(currentLoginParam.uin) && permission == false) {
                passwordInput.setText("");
            }
        }

        File file = new File(AppFilePaths.getHDHeadPath(loginParam.uin) + loginParam.uin + ".png");
        if (file != null && file.exists()) {
            Bitmap b = BitmapFactory.decodeFile(file.getPath());
            if (b != null) {
                int finalAvatarSize = ThemeInflater.getCurrentTheme()
                        .obtainStyledAttributes(new int[] { R.attr.avatarSize }).getDimensionPixelSize(0, 86);
                b = Tools.getRoundedCornerBitmap(b, 8.0F, finalAvatarSize, finalAvatarSize);
                BitmapDrawable bd = new BitmapDrawable(b);
                avatarView.setImageDrawable(bd);
            } else {
                avatarView.setImageDrawable(defaultAvatar);
            }
        } else {
            avatarView.setImageDrawable(defaultAvatar);
        }
        avatarView.setOnLongClickListener(this);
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
    protected boolean isFullScreenMode() {
        return false;
    }

    /**
     * Replaces any existing multi-line loading dialog and makes the new one non-cancelable.
     */
    private void showLoadingDialog(String info) {
        if (multiLineLoadingDialog != null) {
            multiLineLoadingDialog.dismiss();
            multiLineLoadingDialog = null;
        }
        multiLineLoadingDialog = new LoadingDialogMultiLine(AccountSettingActivity.this);
        multiLineLoadingDialog.setMessageText(info);
        multiLineLoadingDialog.show();
        multiLineLoadingDialog.setCancelable(false);
    }

    /**
     * The saved account being shown; it becomes null once the user edits the uin or when no
     * account is selected.
     */
    private LoginParam currentLoginParam;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previous_btn:
                // Moves back only when the index is inside the list and above 0. With 3 accounts,
                // index 2 becomes 1, and index 0 stays 0. The account is then reloaded, the delete
                // button hidden and the arrows refreshed.
                int size = accountList.getAccounts().size();
                if (currentIndex > 0 && currentIndex < size) {
                    currentIndex--;
                }
                loadCurrentAccount(false);
                if (accountDeleteButton != null) {
                    accountDeleteButton.setVisibility(View.GONE);
                }
                updateNavigationArrows();
                break;

            case R.id.next_btn:
                size = accountList.getAccounts().size();
                // Starts from -1 too, so the empty entry steps to the first account. With 3
                // accounts, index 1 becomes 2, and index 2 stays because 2 < 2 fails.
                if (currentIndex >= -1 && currentIndex < (size - 1)) {
                    currentIndex++;
                }
                loadCurrentAccount(false);
                if (accountDeleteButton != null) {
                    accountDeleteButton.setVisibility(View.GONE);
                }
                updateNavigationArrows();
                break;

            case R.id.login:
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                attemptLogin();
                break;

            case R.id.register:
                // Opens the registration page in an external viewer through ACTION_VIEW.
                Uri u = Uri
                        .parse("http://register.example/reg?sid=YOUR_SID&amp;loginurl=http%3A%2F%2Flogin.example%2Fs");
                Intent poster = new Intent(Intent.ACTION_VIEW, u);
                startActivity(poster);
                break;

            // Tapping the background hides the delete button and the keyboard.
            case R.id.root_view:
                if (accountDeleteButton != null) {
                    accountDeleteButton.setVisibility(View.GONE);
                }
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                break;

            case R.id.delete_btn:
                showAccountMenu((String) v.getTag());
                break;

            case R.id.expander:
                // Opens the removal menu only while the delete button is already showing.
                if (accountDeleteButton.getVisibility() == View.VISIBLE) {
                    showAccountMenu(currentLoginParam.uin);
                }
                break;
        }
    }

    @Override
    public boolean usesSlideTransition() {
        return false;
    }

    public boolean isNotifyEnabled() {
        return false;
    }

    @Override
    public boolean isMainContentEnabled() {
        return false;
    }

    /**
     * Reads the stored LoginParam for the uin and overwrites its options with the checkboxes.
     * runwhenstart follows autoLogin, so it is true only when auto-login is checked.
     */
    public final void saveAccount(String uin) {
        MsfQQSharedPre sp = new MsfQQSharedPre(uin);
        LoginParam loginParam = sp.getLoginParam();

        loginParam.uin = uin;
        loginParam.autoLogin = autoLoginCheckBox.isChecked();
        loginParam.loginStatus = statusCheckBox.isChecked() ? 41 : 11;
        loginParam.loginSilence = silentLoginCheckBox.isChecked();
        loginParam.loginAccount = rememberAccountCheckBox.isChecked();
        if (loginParam.autoLogin == false) {
            loginParam.runwhenstart = false;
        } else {
            loginParam.runwhenstart = true;
        }
        MsfQQSharedPre mOpenSP = new MsfQQSharedPre(uin);
        mOpenSP.saveLoginParam(loginParam);

        // With exactly 4 saved accounts and a uin not among them, the last account is removed
        // before this one is added. With 3 accounts nothing is removed.
        if (accountList.getAccounts() != null && accountList.getAccounts().size() == 4) {
            LoginParam lastParam = accountList.findAccount(uin);
            if (lastParam == null) {
                accountList.removeLastAccount();
            }
        }

        SharedPreferences.Editor editor = getSharedPreferences("HD_CONFIG", 0).edit();
        editor.putString("currentAccount", uin);
        // Stores the auto-login choice under "_ID_" plus the uin, for example "_ID_12345".
        editor.putBoolean("_ID_" + uin, autoLoginCheckBox.isChecked());
        editor.commit();

        accountList.switchAccount(uin);
        // The timeout is cancelled even on the placeholder path, where none was scheduled.
        messageHandler.removeMessages(TIMEOUT);
    }

    @Override
    public void onUpgradeResult(final boolean successful) {
        // The work is posted to messageHandler so the dialog is touched from that handler's
        // thread. Only a failure dismisses here; a success does nothing and leaves dismissal to
        // onUpgradeFinished.
        messageHandler.post(new Runnable() {

            @Override
            public void run() {
                if (!successful) {
                    onUpgradeFinished();
                }
            }

        });
    }

    @Override
    public void onUpgradeFinished() {
        messageHandler.post(new Runnable() {

            @Override
            public void run() {
                dismissLoadingDialog();
            }

        });
    }

    final void dismissLoadingDialog() {
        // The null check covers the case where showLoadingDialog never ran.
        if (multiLineLoadingDialog != null) {
            if (multiLineLoadingDialog.isShowing()) {
                multiLineLoadingDialog.dismiss();
            }
        }
    }

    private void exitFromLogin() {
        // Records "exitAtLogin" in HD_CONFIG before finishing, then asks the app proxy to switch
        // to an empty account with both flags true.
        getSharedPreferences("HD_CONFIG", 0).edit().putBoolean("exitAtLogin", true).commit();

        finish();

        ((QQAppProxy) MultiProcessApp.app).switchAccount("", true, true);
    }

    private void loadCurrentAccount(boolean profile) {
        // Does nothing when the list is empty. Otherwise currentIndex must be a valid position,
        // since get(currentIndex) is used directly.
        if (accountList.getAccounts() != null && accountList.getAccounts().size() > 0) {
            // Must be set before showLoginParam calls setText, so the watcher does not clear the
            // account it is filling in.
            isFirstLoad = false;
            LoginParam account = (LoginParam) accountList.getAccounts().get(currentIndex);
            if (account != null) {
                showLoginParam(account, profile);
                restoreLoginOptions(account.uin);
            }
        }
    }

    /**
     * Forgets the selected account, restores the default avatar and empties the password. With
     * clearOptions it resets the checkboxes from stored parameters for a null uin.
     */
    private void clearAccountInput(boolean clearOptions) {
        currentLoginParam = null;
        avatarView.setImageDrawable(defaultAvatar);

        passwordInput.setText(null);
        if (clearOptions) {
            restoreLoginOptions((String) null);
        }
        avatarView.setOnClickListener(null);
    }

    /**
     * With 3 accounts, index 0 hides previous and shows next, and index 2 shows previous and hides
     * next. A single account hides both arrows. At index -1 only next is made visible, and
     * previous keeps whatever visibility it had. An empty list hides both.
     */
    final void updateNavigationArrows() {
        if (accountList.getAccounts() != null && accountList.getAccounts().size() != 0) {
            if (currentIndex == 0) {
                prevAccountButton.setVisibility(View.INVISIBLE);
            }
            if (accountList.getAccounts().size() <= 1 || currentIndex == accountList.getAccounts().size() - 1) {
                nextAccountButton.setVisibility(View.INVISIBLE);
            }
            if (currentIndex > 0) {
                prevAccountButton.setVisibility(View.VISIBLE);
            }
            if (currentIndex < accountList.getAccounts().size() - 1) {
                nextAccountButton.setVisibility(View.VISIBLE);
            }
        } else {
            prevAccountButton.setVisibility(View.INVISIBLE);
            nextAccountButton.setVisibility(View.INVISIBLE);
        }
    }

    final void attemptLogin() {
        // The default message, kept for any validateAccount code not handled below.
        int constantsId = R.string.login_uin_invalid;
        // Checks run in this order: network, empty uin, uin format, empty password, leading zero,
        // then login; the first failure shows a toast and stops.
        if (false == QQAppProxy.isnetSupport()) {
            PadQQToast.makeText(this, R.string.systemNonetwork, Toast.LENGTH_SHORT).showOnMainThread();
        } else {
            String uin = StringUtil.toSemiAngleString(accountInput.getText().toString());
            final String password = StringUtil.toSemiAngleString(passwordInput.getText().toString());

            if (uin.trim().length() == 0) {
                PadQQToast.makeText(this, R.string.loginUinEmpty, Toast.LENGTH_SHORT).showOnMainThread();
                // Focuses the account field and forces the keyboard 200 ms later, after the toast
                // is up.
                accountInput.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        accountInput.requestFocus();
                        inputMethodManager.showSoftInput(accountInput, 2);
                    }
                }, 200);
            } else {
                // -1 means the uin passed; 0 is too short, 1 is invalid and 3 is too large.
                int errCode = QQValidityUtil.validateAccount(uin.trim());
                if (-1 != errCode) {
                    switch (errCode) {
                        case 0:
                            constantsId = R.string.login_uin_too_short;
                            break;

                        case 1:
                            constantsId = R.string.loginNotValidateUin;
                            break;

                        case 3:
                            constantsId = R.string.tooLargeUin;
                            break;

                        default:
                            break;
                    }
                    PadQQToast.makeText(this, constantsId, Toast.LENGTH_SHORT).showOnMainThread();
                } else if (password.length() < 1) {
                    PadQQToast.makeText(this, R.string.loginPwdEmpty, Toast.LENGTH_SHORT).showOnMainThread();
                    passwordInput.requestFocus();
                    inputMethodManager.showSoftInput(passwordInput, 2);
                } else if (uin.startsWith("0")) {
                    PadQQToast.makeText(this, R.string.loginUinIsZeroHead, Toast.LENGTH_SHORT).showOnMainThread();
                    accountInput.requestFocus();
                    inputMethodManager.showSoftInput(accountInput, 2);
                } else {
                    EUPHandler.setUserId(uin);
                    // The same uin (ignoring case) with the placeholder password logs in from
                    // stored credentials through saveAccount, with no network request.
                    if (currentLoginParam != null && currentLoginParam.uin.equalsIgnoreCase(uin)
                            && password.equalsIgnoreCase(FAKE_PASSWORD)) {
                        showDialog(DIALOG_PROGRESS);
                        Log.e(TAG, "CODE_USER_GRAYFAIL currentAccount");
                        saveAccount(currentLoginParam.uin);
                    } else {
                        if (BaseApplication.isNetSupport()) {
                            showDialog(DIALOG_PROGRESS);
                            try {
                                GloabalUiMsgDispatcher.getInstance().registerListener(accountActionListener);
                                // Sends the password as its MD5 bytes. The 30-second TIMEOUT
                                // message is scheduled only if this call returns without throwing.
                                serviceHelper.changeUinAndLogin(uin, MD5.toMD5Byte(password), 15000, false, 0);
                                QQLog.e("", "CODE_USER_GRAYFAIL changeUinAndLogin in here uin = " + uin);
                                messageHandler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUT);
                            } catch (Exception e) {

                            }
                        } else {
                            PadQQToast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).showOnMainThread();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSoftKeyboardStateChanged(boolean open) {
        QQLog.i(TAG, "onSoftKeyboardShowStateChanged" + (open ? "true" : "false"));
        // The bottom bar is gone while the soft keyboard is open and visible again once it closes.
        if (open) {
            bottomBar2.setVisibility(View.GONE);

        } else {
            bottomBar2.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public GlobalNotifyListener createNotifyListener() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (keyboardLayout != null) {
            keyboardLayout.setActivity((Activity) null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the silent-login flag from storage for the shown account, because it may have
        // changed while the screen was paused.
        if (currentLoginParam != null) {
            MsfQQSharedPre sp = new MsfQQSharedPre(currentLoginParam.uin);
            boolean silentLogin = sp.getLoginParam().loginSilence;
            silentLoginCheckBox.setChecked(silentLogin);
        }
        if (keyboardLayout != null) {
            keyboardLayout.setActivity(this);
        }
    }

    /**
     * Reached from the TIMEOUT message: shows the password error toast, closes the progress dialog
     * and clears any pending timeout.
     */
    public final void onLoginFailed() {
        PadQQToast.makeText(this, R.string.password_error, Toast.LENGTH_SHORT).showOnMainThread();
        dismissDialogSafely(DIALOG_PROGRESS);
        messageHandler.removeMessages(TIMEOUT);
    }

    /**
     * dismissDialog throws IllegalArgumentException for a dialog never shown through showDialog;
     * the exception is caught and printed, so callers can always call this.
     */
    public void dismissDialogSafely(int id) {
        try {
            dismissDialog(id);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复登陆参数
     * 
     * @param uin
     */
    private void restoreLoginOptions(String uin) {
        LoginParam param = (new MsfQQSharedPre(uin)).getLoginParam();

        // Only loginStatus 41 checks the invisible box, matching the 41/11 values written by
        // saveAccount.
        if (param.loginStatus == 41) {
            statusCheckBox.setChecked(true);
        } else {
            statusCheckBox.setChecked(false);
        }

        boolean loginSilence = param.loginSilence;
        silentLoginCheckBox.setChecked(loginSilence);
        boolean autoLogin = param.autoLogin;
        autoLoginCheckBox.setChecked(autoLogin);
        boolean loginAccount = param.loginAccount;
        rememberAccountCheckBox.setChecked(loginAccount);
    }

    /**
     * Builds the removal dialog for currentIndex with yes/no choices. Choice 0 (yes) removes the
     * uin and, if the list shrank, fixes the index; choice 1 has no case and does nothing.
     */
    private void showAccountMenu(final String uin) {
        final PadQQDialog dialog = accountList.buildRemoveDialog(dialogBuilder, currentIndex);
        dialog.setChoices(new String[] { getResources().getString(R.string.yes), getResources().getString(R.string.no) },
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogif, int which) {
                        switch (which) {
                            case 0:
                                int oldSize = accountList.getAccounts().size();
                                accountList.removeAccount(uin, true);
                                int newSize = accountList.getAccounts().size();
                                // Worked index fixes: with 3 accounts, removing index 2 gives 1,
                                // removing index 0 gives 0, and removing index 1 stays 1, now the
                                // next account. With 1 account, -1 is clamped to 0.
                                if (oldSize != newSize) {
                                    currentIndex--;
                                    if (currentIndex >= -1 && currentIndex < (newSize - 1)) {
                                        currentIndex++;
                                    } else {
                                        if (currentIndex <= 0) {
                                            currentIndex = 0;
                                        }
                                    }

                                    if (accountList.getAccounts().size() > 0) {
                                        // Reloads only when the removed uin is the one shown;
                                        // otherwise the fields stay as they are.
                                        if (currentLoginParam != null && uin.equals(currentLoginParam.uin)) {
                                            isFirstLoad = false;
                                            loadCurrentAccount(false);
                                        }
                                    } else {
                                        // With no accounts left the fields are emptied. The flag
                                        // is set true first, so the watcher treats this setText as
                                        // an edit and clears again.
                                        isFirstLoad = true;
                                        accountInput.setText(null);
                                        clearAccountInput(true);
                                    }
                                    updateNavigationArrows();
                                    // The dialog is dismissed only when the removal changed the
                                    // list size.
                                    dialog.dismiss();
                                }
                                break;
                        }
                    }
                });
        dialog.show();
    }

    private void showConfirmDialog(boolean b) {
        // b true asks to confirm an account reset, false a deletion; the single yes button just
        // closes the dialog.
        int msg = b ? R.string.confirm_rest_account : R.string.confirm_delete_account;
        final Builder builder = new Builder(this);
        builder.setTitleRes(R.string.delete_account).setTheme(0)
                .setMessageRes(msg).setChoicesRes(new int[] { R.string.yes }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                dialog.dismiss();
                        }
                    }

                }).show();

    }

}
