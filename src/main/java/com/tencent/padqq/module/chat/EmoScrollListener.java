/*
 * Writes the settled page index into the panel's currentPage, then asks the panel to redraw its
 * indicators, so the page state lives on the panel.
 */
package com.tencent.padqq.module.chat;

/**
 * Moves the page indicators of an emotion panel to the page the scroller settled on.
 */
class EmoScrollListener implements EmoScrollView.OnScreenChange {
    private final BaseEmotion2 emotion;

    EmoScrollListener(BaseEmotion2 emotion) {
        this.emotion = emotion;
    }

    @Override
    public void onScreenChanged(int currentScreenIndex) {
        emotion.currentPage = currentScreenIndex;
        emotion.updateIndicators();
    }
}
