/*
 * Base for an emotion panel that inflates the themed emotion view and puts a fixed three
 * EmoGridView pages into its EmoScrollView. Each page fills its parent and has a 2.5 dip vertical
 * gap. Every grid reports its gestures back to this object, whose click handlers do nothing here,
 * and subclasses supply initContent.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.utils.ToolUtils;

public abstract class BaseEmotion implements EmoGridView.EmoGestureListener {

    protected Context context;
    protected int currentPage;
    protected int pageCount = 3;

    private ImageView[] pageIndicators;
    protected EmoScrollView scrollView;
    protected EmoGridView[] grids;

    protected View rootView;

    protected BaseEmotion(Context context) {
        this.context = context;
        
        rootView = ThemeInflater.inflate(R.layout.layout_chat_emotion_view);
        // 表情窗口
        scrollView = (EmoScrollView) rootView
                .findViewById(R.id.layout_chat_emotion_scrollview);
        grids = new EmoGridView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            grids[i] = (EmoGridView) ThemeInflater
                    .inflate(R.layout.layout_chat_emotion_gridview);
            grids[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            grids[i].setVerticalSpacing(ToolUtils.dip2px(this.context, 2.5f));
            grids[i].setGestureListener(this);
            scrollView.addView(grids[i], i);
        }
    }

    protected abstract void initContent();


    /**
     * Gives the page equal to currentPage the normal bar image and every other page the selected
     * image; pageIndicators must already be filled.
     */
    private void updateIndicators() {
        int length = pageIndicators.length;
        for (int i = 0; i < length; i++) {
            if (i == currentPage) {
                pageIndicators[i]
                        .setImageResource(R.drawable.global_scrolledbar_normal);
            } else {
                pageIndicators[i]
                        .setImageResource(R.drawable.global_scrolledbar_selected);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Does nothing here; subclasses can override it to work with the chat input.
     */
    public void setEditText(ChatEditText editText) {

    }

    @Override
    public void onItemClick(EmoGridView view, int index) {

    }
    @Override
    public void onItemLongClick(EmoGridView view, int index) {
    }
}
