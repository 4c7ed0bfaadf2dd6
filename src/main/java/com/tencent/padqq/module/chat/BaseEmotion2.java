/*
 * Base for an emotion panel whose page count follows its item count. A subclass sets the column
 * and row counts, spacings and paddings, then calls buildPages. buildPages inflates the themed
 * view, adds one configured EmoGridView per page to the scroll view and adds one indicator image
 * per page. An EmoScrollListener built with this panel is attached to the scroll view, and
 * updateIndicators marks the current page. releaseResources clears grid images and adapters only
 * for CustomEmotion panels.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.global.type.EmoDisplayData;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;

public abstract class BaseEmotion2 implements EmoGridView.EmoGestureListener {

    private static final String TAG = "BaseEmotion2";
    protected Context context;
    protected int currentPage;
    protected int pageCount = 3;

    protected EmoScrollView scrollView;
    protected EmoGridView[] grids;

    protected View rootView;
    protected int horizontalSpacing;
    protected int verticalSpacing;
    protected int leftPadding;
    protected int topPadding;
    protected int rightPadding;
    protected int bottomPadding;
    protected int numColumns = 0;
    protected int numRows = 0;
    protected int extraSpacing = 0;
    protected int itemCount;
    private LinearLayout indicatorContainer = null;
    private ImageView[] indicators;
    protected EmoDisplayData displayData;

    protected BaseEmotion2(Context context, int itemCount, EmoDisplayData displayData) {
        this.context = context;
        this.itemCount = itemCount;
        this.displayData = displayData;
    }

    /**
     * Detaches the drawable before releasing it so the view no longer holds a released image; a
     * null view is ignored.
     */
    private void recycleImage(ImageView imageView) {
        Drawable drawable = null;
        if (imageView != null) {
            drawable = (imageView != null) ? imageView.getDrawable() : null;
            imageView.setImageDrawable(null);
            ToolUtils.releaseDrawable(drawable);
        }
    }

    protected abstract void initContent();

    protected abstract void initData();

    /**
     * Needs the indicators built by buildPages. The image at currentPage gets the normal bar and
     * every other image gets the selected bar.
     */
    final void updateIndicators() {
        int length = indicators.length;
        for (int i = 0; i < length; i++) {
            if (i == currentPage) {
                indicators[i]
                        .setImageResource(R.drawable.global_scrolledbar_normal);
            } else {
                indicators[i]
                        .setImageResource(R.drawable.global_scrolledbar_selected);
            }
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setEditText(ChatEditText editText) {

    }

    @Override
    public void onItemClick(EmoGridView view, int position) {
    }

    @Override
    public void onItemLongClick(EmoGridView view, int index) {
    }

    /**
     * numColumns * numRows must be nonzero before this runs, or the division throws. The page
     * count is rounded up: 107 items at 7 columns by 3 rows is 21 per page, and 107/21 = 5 with 2
     * left over, so 6 pages.
     */
    protected void buildPages() {

        if (itemCount % (numColumns * numRows) == 0) {
            pageCount = itemCount / (numColumns * numRows);
        } else {
            pageCount = itemCount / (numColumns * numRows) + 1;
        }

        QQLog.d(TAG, ";mNumColumns = " + numColumns + ";mEmorows = " + numRows);
        rootView = ThemeInflater.inflate(R.layout.layout_chat_emotion_view);
        // 表情窗口
        scrollView = (EmoScrollView) rootView
                .findViewById(R.id.layout_chat_emotion_scrollview);
        // Grids are rebuilt for the computed page count, and each one gets the same column count,
        // spacing and padding.
        grids = new EmoGridView[pageCount];


        for (int i = 0; i < pageCount; i++) {
            grids[i] = (EmoGridView) ThemeInflater
                    .inflate(R.layout.layout_chat_emotion_gridview);
            grids[i].setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            grids[i].setGravity(Gravity.CENTER);
            grids[i].setNumColumns(numColumns);
            grids[i].setVerticalSpacing(verticalSpacing);
            grids[i].setHorizontalSpacing(horizontalSpacing);
            grids[i].setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            grids[i].setGestureListener(this);
            scrollView.addView(grids[i], i);
        }

        indicatorContainer = (LinearLayout) rootView
                .findViewById(R.id.layout_chat_emotion_indicator_container);
        indicators = new ImageView[pageCount];
        ImageView tempIndicatorIv;
        for (int i = 0; i < pageCount; i++) {
            tempIndicatorIv = new ImageView(context);
            tempIndicatorIv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            indicators[i] = tempIndicatorIv;
            indicatorContainer.addView(indicators[i]);
        }

        // Starts on the first page so the indicators show page 0 before any scroll.
        currentPage = 0;
        updateIndicators();

        EmoScrollListener listener = new EmoScrollListener(this);
        scrollView.setOnScreenChangeListener(listener);
    }

    /**
     * Acts only on CustomEmotion instances and expects buildPages to have filled grids. Each
     * ImageView child has its drawable released, and each grid's adapter is removed.
     */
    public void releaseResources() {
        if (this instanceof CustomEmotion) {
            ImageView imageView;
            for (int i = 0; i < grids.length; i++) {
                int count = grids[i].getChildCount();
                for (int index = 0; index < count; index++) {
                    View childView = grids[i].getChildAt(index);
                    if (childView != null && childView instanceof ImageView) {
                        imageView = (ImageView) childView;
                        recycleImage(imageView);
                    }
                }
                grids[i].setAdapter(null);
            }
        }
    }
}
