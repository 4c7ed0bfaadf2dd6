/*
 * Builds the chat emotion picker. init creates a system panel with a fixed item count and a custom
 * panel sized by the number of files in the chat emotion folder, both sharing the data center's
 * EmoDisplayData. setupTabs then adds a system tab and a custom tab to a themed TabHost, both
 * using one ChatEmotionTabFactory built with this object. The setters forward to the panels, so
 * init must have run first. release frees the panels' resources and drops the references.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.type.EmoDisplayData;

import java.io.File;

public class ChatEmotion {

    private TabHost tabHost;
    private ChatEmotionTabFactory tabFactory;
    private View customTab;

    private Context context;
    SystemEmotion2 systemEmotion;
    CustomEmotion customEmotion;

    public ChatEmotion(Context context) {
        this.context = context;

        init();
    }

    /**
     * Counts entries in the chat_emotion folder; a missing folder or a null listing gives 0.
     */
    private int countEmotionFiles() {

        File file = new File(AppFilePaths.PATH_CHAT_EMOTION
                + "chat_emotion");
        if (file.exists()) {
            String files[] = file.list();
            if (files != null) {
                return files.length;
            }

        }

        return 0;
    }

    private void setupTabs() {
        // Exceptions are printed and not rethrown, so tabHost and customTab may stay null if
        // building the tabs fails.
        try {
            tabHost = (TabHost) ThemeInflater
                    .inflate(R.layout.layout_chat_extra_main_tabhost);
            tabHost.setup();
            tabFactory = new ChatEmotionTabFactory(this);

            View sysTabView = ThemeInflater
                    .inflate(R.layout.chat_extra_tab_indicator_emotion_sys);

            TextView title = (TextView) sysTabView
                    .findViewById(R.id.chat_extra_main_tab_indicator_title);

            ImageView icon = (ImageView) sysTabView
                    .findViewById(R.id.chat_extra_main_tab_indicator_icon);
            
            icon.setImageResource(R.drawable.emotion_tab_selector);

            title.setText(R.string.qq_chat_emotion_tab_sys);
            tabHost.addTab(tabHost.newTabSpec("emo_sys").setIndicator(sysTabView)
                    .setContent(tabFactory));

            customTab = ThemeInflater
                    .inflate(R.layout.chat_extra_tab_indicator_emotion_custom);
            TextView customTitle = (TextView) customTab
                    .findViewById(R.id.chat_extra_main_tab_indicator_title);

            ImageView customIcon = (ImageView) customTab
                    .findViewById(R.id.chat_extra_main_tab_indicator_icon);
            customIcon.setBackgroundDrawable(null);
            customIcon.setImageResource(R.drawable.emotion_custom_tab_selector);

            customTitle.setText(R.string.qq_chat_emotion_tab_diy);
            tabHost.addTab(tabHost.newTabSpec("emo_custom")
                    .setIndicator(customTab).setContent(tabFactory));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getTabHost() {
        return tabHost;
    }
    
    public void setOnCustomClickListener(View.OnClickListener onClickListener) {
        customEmotion.setOnItemClickListener(onClickListener);
    }

    public void setEditText(ChatEditText editText) {
        systemEmotion.setEditText(editText);
    }

    /**
     * Disabling also stops clicks on the tab and greys the title, using the same color with a
     * lower alpha byte.
     */
    public void setCustomTabEnabled(boolean isEnable) {
        customTab.setClickable(isEnable);
        customTab.findViewById(R.id.chat_extra_main_tab_indicator_icon).setEnabled(isEnable);
        if (isEnable) {
            ((TextView)customTab.findViewById(R.id.chat_extra_main_tab_indicator_title)).setTextColor(Color.parseColor("#ff545864"));
        } else {
            ((TextView)customTab.findViewById(R.id.chat_extra_main_tab_indicator_title)).setTextColor(Color.parseColor("#66545864"));
        }
    }

    public void init() {

        EmoDisplayData displayData = GlobalFrameManager.getInstance().getDataCenter().getEmoDisplayData();
        systemEmotion = new SystemEmotion2(context, 107, displayData);
        customEmotion = new CustomEmotion(context, countEmotionFiles(), displayData);

        setupTabs();
    }

    /**
     * After this, setEditText and setOnCustomClickListener would reach null panels, and the
     * context is gone too.
     */
    public void release() {
        if(systemEmotion != null) {
            systemEmotion.releaseResources();
        }

        if(customEmotion != null) {
            customEmotion.releaseResources();
        }

        context = null;
        tabFactory = null;
        tabHost = null;
        systemEmotion = null;
        customEmotion = null;
    }

}
