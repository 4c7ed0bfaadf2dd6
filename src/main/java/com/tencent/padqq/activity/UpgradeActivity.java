/*
 * Shows an upgrade prompt and runs the upgrade, depending on the intent's updateType: an optional
 * prompt, a forced prompt, or an install prompt for a package that is already downloaded. onCreate
 * reads the intent extras. It turns a retry request into either a background download or an
 * install prompt. It then posts INIT_VIEW, so that the handler builds the dialog. Every button
 * press goes through buttonListener, which branches on the current updateType. updateType is
 * shared mutable state: it switches to install on retry and to alert on a download failure.
 * Downloads go to external storage through UpgradeDownloader. Only a forced download gets this
 * screen's handler, so only that path shows progress and installs automatically when it finishes.
 */
package com.tencent.padqq.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.msfqq2011.im.db.MsfQQSharedPre;
import com.tencent.msfqq2011.im.db.UpdateConfig;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.module.transfile.UpgradeDownloader;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.widget.PadQQDialog;

import java.io.File;

public class UpgradeActivity extends PadQQActivityBase
{

    @Override
    public GlobalNotifyListener createNotifyListener() {
        return null;
    }
    
    /**
     * Name of the preference store that holds UpdateConfig. The optional prompt writes ignoreFlag
     * to it, and a retry reads the saved package path from it.
     */
    public static final String  SHARED_PREFERENCE_UPGRADE_CONFIG = "ConfigUpgrade";
    
    private static final int QUERY_FORCE_UPGRADE_DIALOG = 2;
    private static final int QUERY_OPTION_UPGRADE_DIALOG = 1;
    private static final int QUERY_INSTALL_DIALOG = 3;
    private static final int QUERY_INSTALL_EXIST_DIALOG = 4;
    
    private static final boolean DEBUG = false;
    protected static final String TAG = null;

    /**
     * onCreate only shows prompts for OPTION, FORCE and INSTALL. It converts OPTION_RETRY into
     * INSTALL or a background download. ALERT is set only by showAlertDialog, and its OK button
     * reaches the default branch of buttonListener.
     */
    public static final int UPGRADE_TYPE_OPTION = 1;
    public static final int UPGRADE_TYPE_FORCE = 2;
    public static final int UPGRADE_TYPE_INSTALL = 3;
    public static final int UPGRADE_TYPE_UNKNOWN = 4;
    public static final int UPGRADE_TYPE_ALERT = 5;    
    public static final int UPGRADE_TYPE_OPTION_RETRY = 6;    
    
    /**
     * Built once, when the class loads, from the external storage root.
     */
    public static final String SAVE_FILE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Tencent/QQDownload";

    String title = null;
    String description = null;
    String downloadUrl = null;
    /**
     * Chooses both the dialog that showUpgradeDialog builds and how buttonListener reads a click,
     * so every change to it also changes what the buttons do.
     */
    int updateType = 0;
    /**
     * install() reads this path. It can come from the intent, from startDownload, from the stored
     * retry config, or from the finished-download message.
     */
    String filePath = null;

    private TextView descriptionView;
    CheckBox checkBox;
    private static final boolean mCancelable = true;
    private static final boolean mNeverTip = false;
    UpgradeDownloader downloader;
    /**
     * Starting percentage passed to the downloader. startDownload clamps it so that it is never
     * negative.
     */
    int progress;
    String fileName;
    PadQQDialog.Builder dialog;
    private boolean started;

    /**
     * Treats which == 0 as the first entry of the choices array set in showUpgradeDialog ("upgrade
     * now" or "install"). Every other value counts as the second button.
     */
    DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialogInterface, int which) {

            switch (updateType) {
                // Optional case: the download runs without this screen's handler, so the screen
                // can close straight away. Declining with the box ticked sets ignoreFlag to 1 in
                // the stored config.
                case UPGRADE_TYPE_OPTION:
                    if (which == 0) {
                        startDownload(downloadUrl, progress);
                        closeScreen();
                    } else {
                        if (checkBox != null && checkBox.isChecked()) {
                            MsfQQSharedPre pre = new MsfQQSharedPre(SHARED_PREFERENCE_UPGRADE_CONFIG);
                            UpdateConfig config = pre.getUpdateConfig();
                            config.ignoreFlag = 1;
                            pre.saveUpdateConfig(config);
                        }
                        finish();
                    }
                    break;
                // Forced case: the screen stays open and the dialog body becomes the progress
                // view, because progress and completion messages come back to this activity's
                // handler.
                case UPGRADE_TYPE_FORCE:
                    if (which == 0) {
                        startDownload(downloadUrl, progress);
                        showProgressView();
                    } else {
                        if (downloader != null) {
                            downloader.destroy();
                        }
                        finish();
                    }
                    break;
                // The screen finishes whichever button is pressed. Only the first button launches
                // the installer before it closes.
                case UPGRADE_TYPE_INSTALL:
                    if (which == 0) {
                        install();
                    }
                    finish();
                    break;
                // Reached by ALERT after a failed download, so its single OK button simply closes
                // the screen.
                default:
                    finish();
                    break;
            }

        }
    };

    /**
     * Opens the system installer on the downloaded package.
     */
    final void install() {
        // filePath must already be set: constructing a File from a null path throws
        // NullPointerException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Consumes back-key events whose action is not ACTION_UP, such as the key press. Together with
     * the non-cancelable builder settings, this keeps back from dismissing the prompt.
     */
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
                return true;
            }
            return false;
        }
    };
    
    /**
     * Created along with the activity, so its messages run on that thread. It receives INIT_VIEW
     * from onCreate and the download messages from a forced download.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_VIEW:
                    showUpgradeDialog();
                    break;
                case UpgradeDownloader.MSG_DOWNLOAD_STARTED:
                case UpgradeDownloader.MSG_PROGRESS_UPDATED:
                    // progressBar stays null until showProgressView runs, so progress that arrives
                    // earlier is dropped. arg1 is a percentage: for example, 42 becomes a bar at
                    // 42 and the text "42%".
                    if (progressBar != null) {
                        progressBar.setProgress(msg.arg1);
                        progressText.setText(msg.arg1 + "%");
                    }
                    break;
                case UpgradeDownloader.MSG_DOWNLOAD_FINISHED:
                    // The finished message carries the saved file path in obj. The installer is
                    // opened on that file, and then the screen closes.
                    filePath = (String) msg.obj;
                    install();
                    finish();
                    break;
                case UpgradeDownloader.MSG_CANCELED:
                case UpgradeDownloader.MSG_UNKNOWN_ERROR:
                    // A cancelled or failed download turns the same dialog into a one-button
                    // alert.
                    showAlertDialog(getString(R.string.upgrade_download_failed));
                    break;
            }
        }
    };
    
    /**
     * Reuses the existing builder through apply(), so showUpgradeDialog must have run first.
     * Setting ALERT sends the OK click to the default branch, which finishes the screen.
     */
    private void showAlertDialog(String msg) {
        
        updateType = UPGRADE_TYPE_ALERT;
        dialog.setCustomView(null, null);
        dialog.setMessage(msg);
        dialog.setChoicesRes(new int[] { R.string.btn_ok }, buttonListener);
        dialog.apply();
    }
    
    private void startDownload(String downloadUrl, int progress) {
        
        // A negative progress is stored as 0. Note that the downloader is still given the raw
        // argument further down.
        this.progress = progress > 0 ? progress : 0;
        File flDir = new File(SAVE_FILE_DIR);
        // If the folder is missing and cannot be created, the screen shows a toast and closes
        // without starting anything.
        if (!flDir.exists() && !flDir.mkdirs()) {
            Toast.makeText(this, R.string.create_folder_failed, 2000).show();
            finish();
            return;
        } else {
            // Only one download runs per screen: any earlier downloader is destroyed before it is
            // replaced.
            if (downloader != null) {
                downloader.destroy();
            }
            downloader = new UpgradeDownloader(downloadUrl, this);
            // Only a forced upgrade reports back here. Optional and retry downloads keep running
            // after the screen has closed.
            if (updateType == UPGRADE_TYPE_FORCE) {
                downloader.setMsgHandler(handler);
            }

            int position = downloadUrl.lastIndexOf("/");
            fileName = null;
            if (position < downloadUrl.length()) {
                fileName = downloadUrl.substring(position + 1);
                if (!fileName.toLowerCase().contains(".apk")) {
                    fileName = null;
                }
            }
            if (fileName == null) {
                fileName = Long.toString(System.currentTimeMillis()) + ".apk";
            }
            filePath = SAVE_FILE_DIR + "/" + fileName;
            downloader.setSaveFilePath(filePath, false);

            // Any file already at that path has its length passed as the starting point, together
            // with the progress. A fresh timestamp name starts from 0.
            File file = new File(filePath);
            long curLen = 0;
            if (file != null && file.exists()) {
                curLen = file.length();
            }
            downloader.startDownload(curLen, progress);
        }

    }
    
    /**
     * Returns false for a null path instead of building a File.
     */
    private boolean fileExists(String filePath) {
        
        if (filePath != null)
        {
            File file = new File(filePath);
            return file.exists();
        }
        
        return false;
    }
    
    /**
     * Sent by onCreate and handled by the handler, which builds the dialog.
     */
    protected static final int INIT_VIEW = 17;
    
    /**
     * Creates a fresh non-cancelable builder each time and fills it according to updateType. Any
     * type other than OPTION, FORCE or INSTALL shows nothing, but onCreate only posts this message
     * for those three.
     */
    final void showUpgradeDialog() {
        
        dialog = new PadQQDialog.Builder(UpgradeActivity.this);
        dialog.setCancelable(false);
        dialog.setBackCancelable(false);
        // create() builds the dialog before the key listener is attached, so the listener is in
        // place before show().
        dialog.create().setOnKeyListener(keyListener);
        if (updateType == UPGRADE_TYPE_OPTION) {
            
            dialog.setTitle(title);
            
            View customView = ThemeInflater.inflate(R.layout.upgrade_not_force_dialog);
            descriptionView = (TextView) customView.findViewById(R.id.descriptionText);
            // The "never tip" checkbox exists only in the optional layout. buttonListener checks
            // it for null because of that.
            checkBox = (CheckBox) customView.findViewById(R.id.cb_never_tip);
            descriptionView.setText(description);

            dialog.setMessage(null);
            dialog.setCustomView(customView, new LinearLayout.LayoutParams(-1, -1));
            dialog.setChoicesRes(new int[] { 
            R.string.upgrade_now,
            R.string.option }, buttonListener);
            dialog.show();
        } else if (updateType == UPGRADE_TYPE_FORCE) {
            
            // Only the forced case gives the activity its own content view behind the dialog, with
            // the tab bar background set on mainTab.
            setContentView(ThemeInflater.inflate(R.layout.upgrade_force_dialog));
            findViewById(R.id.mainTab).setBackgroundResource(R.drawable.tab_bar_bottom_bg);
            
            dialog.setTitle(title);
            dialog.setMessage(description);
            dialog.setChoicesRes(
                    new int[] {
            R.string.upgrade_now,
            R.string.background }, buttonListener);
            dialog.show();
        } else if (updateType == UPGRADE_TYPE_INSTALL) {
            
            dialog.setTitle(getResources().getString(R.string.install_new_version_tip));
            dialog.setChoicesRes(
                    new int[] {
            R.string.install,
            R.string.cancel }, buttonListener);
            dialog.setMessage(getResources().getString(R.string.install_new_version_message));
            dialog.show();
        }
    }
    
    final void closeScreen() {
        
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog goes with its screen.
        if (dialog != null && dialog.isDialogShowing()) {
            dialog.dismiss();
        }
        // A forced download reports to this screen, so it stops with it.
        if (updateType == UPGRADE_TYPE_FORCE && downloader != null) {
            downloader.destroy();
        }
        // Drops any queued INIT_VIEW or download message, so that none of them runs (for example,
        // calling install() and finish()) after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    ProgressBar progressBar;
    TextView progressText;
    
    final void retryDownload() {
        
        startDownload(downloadUrl, progress);
    }
    
    /**
     * Replaces the message in the open dialog with the progress layout and re-applies the builder.
     * This sets progressBar and progressText, which the handler needs before it can show progress.
     */
    final void showProgressView() {
        
        View progressView = ThemeInflater.inflate(R.layout.upgrade_download_dialog);
        // The separate percent view is hidden. The percentage is written into progress_size
        // instead.
        progressView.findViewById(R.id.progress_percent).setVisibility(View.GONE);
        progressBar = (ProgressBar) progressView.findViewById(R.id.progress);
        progressBar.setLayoutParams(new LinearLayout.LayoutParams(-1, 15));
        progressText = (TextView) progressView.findViewById(R.id.progress_size);
        TypedArray res = ThemeInflater.getCurrentTheme().obtainStyledAttributes(new int[] { R.attr.chat_textSize });
        // Text size comes from the current theme's chat_textSize attribute, in pixels, and falls
        // back to 24 when that attribute is missing.
        final float tsize = res.getDimension(0, 24);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tsize);

        dialog.setMessage(null);
        dialog.setCustomView(progressView, new LinearLayout.LayoutParams(-1, -1));
        dialog.apply();
    }
    
    /**
     * Together with the overrides that follow, turns off the base screen's slide transition, main
     * content, tiled background, bottom bar and top-level behaviour for this prompt.
     */
    @Override
    public boolean usesSlideTransition() {
        
        return false;
    }
    
    @Override
    public boolean isMainContentEnabled() {
        
        return false;
    }
    
    @Override
    protected boolean isTiledBackgroundEnabled() {
        
        return false;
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
        
        // started is set before any other work, so this block runs only once for this instance.
        if (!started) {
            
            // If an upgrade download is already in progress, no second prompt is shown.
            if (UpgradeDownloader.isRunning()) {
                
                finish();
                return;
            }
            
            started = true;
            title = getIntent().getStringExtra("title");
            description = getIntent().getStringExtra("description");
            downloadUrl = getIntent().getStringExtra("downloadUrl");
            updateType = getIntent().getIntExtra("updateType", 0);
            filePath = getIntent().getStringExtra("filePath");

            if (UPGRADE_TYPE_OPTION_RETRY == updateType) {

                // The retry intent may carry the percentage already reached. It defaults to 0 when
                // that extra is absent.
                int progress = getIntent().getIntExtra("progress", 0);
                QLog.v(TAG, "RETRY  progress:" + progress);
                
                UpdateConfig updateConfig = new MsfQQSharedPre(
                        SHARED_PREFERENCE_UPGRADE_CONFIG).getUpdateConfig();
                
                // Reuse an already downloaded package, otherwise resume the download
                if (!fileExists(updateConfig.filePath)) {
                    
                    // No stored package exists, so the download resumes without a handler and the
                    // screen closes at once.
                    startDownload(downloadUrl, progress);
                    closeScreen();
                    return;
                } else {
                    
                    filePath = updateConfig.filePath;
                    // A stored package exists, so the retry becomes an install prompt for the
                    // saved path.
                    updateType = UPGRADE_TYPE_INSTALL;
                }
            }

            // Any other type closes the screen, including 0 (the default when the extra is
            // missing), 4 and 5.
            if (updateType != UPGRADE_TYPE_INSTALL && updateType != UPGRADE_TYPE_OPTION && updateType != UPGRADE_TYPE_FORCE) {
                
                finish();
            } else {
               
                // The dialog is built later, when the handler processes this message after
                // onCreate returns, not inside onCreate itself.
                handler.sendEmptyMessage(INIT_VIEW);
            }
        }
    }
}
