/*
 * Only the exact tag emo_custom picks the custom panel; every other tag, emo_sys or an unknown
 * one, gets the system panel. The views come from ChatEmotion's fields.
 */
package com.tencent.padqq.module.chat;

import android.view.View;
import android.widget.TabHost;

/**
 * Gives each emotion tab its panel: "emo_sys" the system emoticons, "emo_custom" the custom ones.
 */
class ChatEmotionTabFactory implements TabHost.TabContentFactory {
    private final ChatEmotion emotion;

    ChatEmotionTabFactory(ChatEmotion emotion) {
        this.emotion = emotion;
    }

    @Override
    public View createTabContent(String tag) {
        if ("emo_custom".equals(tag)) {
            return emotion.customEmotion.getRootView();
        }
        return emotion.systemEmotion.getRootView();
    }
}
