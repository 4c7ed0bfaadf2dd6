/*
 * Two-pane sliding widget: its two XML children sit side by side with a rotating indicator between
 * them, and the whole row is shifted horizontally by currentOffset. currentOffset ranges from
 * minOffset (minus the pane width, right pane showing) to maxOffset (zero, left pane showing).
 * moveContent shifts the row by a pixel delta, clamped to that range. On finger up or cancel,
 * settle picks the end to snap to, starts a Scroller run and posts WHAT_SLIDE to the handler.
 * direction records which end the row rests at, and the new end is what SlideListener receives.
 * onFinishInflate must run before layout, because the indicator and the scroller are created
 * there.
 */
package com.tencent.padqq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.tencent.padqq.R;
import com.tencent.padqq.frame.RoofSlideIntercepter;
import com.tencent.padqq.skin.SkinTheme;

/**
 * 左右移动的控件
 */

public class SlideBlock extends FrameLayout {

    /**
     * What code of the message that settle, slideToMax and slideToMin post to handler right after
     * starting the scroller; those methods use the literal 0.
     */
    public static final int WHAT_SLIDE = 0;

    public static final int DURATION = 175; // 滑动动画时长

    /**
     * Values of direction: LEFT (0) means the row rests at maxOffset with the left pane visible,
     * RIGHT (1) means it rests at minOffset with the right pane visible; the code compares against
     * the literals.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCH_SLOP = 0; // 拖动误差范围

    /**
     * Guards initChildren so the indicator is added only once, even if onFinishInflate runs again.
     */
    private boolean childrenInflated = false;
    Handler handler = new SlideHandler(this);

    /**
     * Side of the square indicator in pixels; it is a required attribute, and the constructor
     * rejects a missing one.
     */
    private int indicatorSize;
    private int iconResId;
    /**
     * Width given to each pane: the view width minus the indicator and the padding on both its
     * sides, set in onSizeChanged.
     */
    private int slideWidth;
    private int padding;
    SlideListener listener;

    private int touchSlop;
    /**
     * Drag distance of 50dp in pixels; past it, settle flips to the other end and the indicator
     * reaches its half turn.
     */
    private int slideThreshold;
    private GestureDetector.SimpleOnGestureListener gestureListener = new SlideGestureListener(
            this);
    private GestureDetector gestureDetector = new GestureDetector(
            gestureListener);

    private boolean dragging = false;

    Scroller scroller;

    /**
     * Offsets span [-slideWidth, 0]; currentOffset is the left edge of the left pane, and
     * moveContent keeps it inside that range.
     */
    int minOffset;
    int maxOffset;
    int currentOffset;
    /**
     * Set from the XML attribute by the constructor, rewritten by updateDirection on each press
     * and read by settle; 0 and 1 match LEFT and RIGHT.
     */
    int direction; // 当前方向

    private View leftView;
    private RotateImageView indicator;
    private View rightView;

    /**
     * Tops that centre each child vertically; indicatorTop is computed in onSizeChanged, the
     * others in onLayout.
     */
    private int leftViewTop;
    private int indicatorTop;
    private int rightViewTop;

    /**
     * X of the last ACTION_DOWN, used to decide when a move counts as a drag.
     */
    private float downX;

    public SlideBlock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute indices: 0 direction, 1 icon resource, 2 indicator size, 3 padding.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.slideblock);
        indicatorSize = typedArray.getDimensionPixelSize(2, -1);
        if (indicatorSize < 0)
            throw new IllegalArgumentException("你必须指定Direction View的尺寸!");
        direction = typedArray.getInteger(0, 0);
        padding = typedArray.getDimensionPixelSize(3, 0);
        iconResId = typedArray.getResourceId(1, -1);
        if (iconResId < 0)
            throw new IllegalArgumentException("你必须指定Direction View的图标!");
        typedArray.recycle();

        touchSlop = ViewConfiguration.getTouchSlop();
        // Example: on a density-2 screen the threshold is 100 px.
        slideThreshold = (int) (50.0F * getResources().getDisplayMetrics().density);

    }

    /**
     * 对当前显示的内容进行滑动
     * 
     * @param i
     *            滑动的距离, 像素为单位.
     */
    void moveContent(int i) {
        // The target offset is clamped, and the children then move by the clamped difference, not
        // by i. Example: currentOffset -100, minOffset -400, i -350 gives j -450, clamped to -400,
        // so the views move by -300.
        int j = i + currentOffset;
        if (j < minOffset)
            j = minOffset;
        else if (j > maxOffset)
            j = maxOffset;
        int layoutDx = j - currentOffset;
        currentOffset = j;

        // offsetLeftAndRight shifts the laid-out views without a new layout pass; onLayout later
        // rebuilds the same positions from currentOffset.
        leftView.offsetLeftAndRight(layoutDx);
        indicator.offsetLeftAndRight(layoutDx);
        rightView.offsetLeftAndRight(layoutDx);

        updateIndicatorRotation();
        invalidate();
    }

    private void initChildren() {
        // Exactly two XML children are required; the indicator is appended afterwards as the third
        // child.
        if (getChildCount() != 2)
            throw new IllegalArgumentException("有且只能有2个子View!");
        leftView = getChildAt(0);
        rightView = getChildAt(1);

        indicator = new RotateImageView(getContext());

        SkinTheme.getInstance().setSkinImage(indicator, iconResId);

        indicator.setOnClickListener(new IndicatorClickListener(this));
        addView(indicator);
        // Linear interpolation gives the snap animation a constant speed over DURATION.
        scroller = new Scroller(getContext(), new LinearInterpolator());
        // With long press and double tap turned off, only single taps, scrolls and flings reach
        // the gesture listener.
        gestureDetector.setIsLongpressEnabled(false);
        gestureDetector.setOnDoubleTapListener(null);
    }

    /**
     * Rotation grows with the distance from the resting end, capped at one threshold. Resting
     * left, the angle runs from 360 down to 180; resting right, it runs from 180 up to 360.
     * Example: threshold 100 px and a drag of 50 px from maxOffset give ratio 0.5 and an angle of
     * 270.
     */
    private void updateIndicatorRotation() {
        float rotation;
        if (direction == 0) {
            rotation = (float) (maxOffset - currentOffset) / slideThreshold;
            if (rotation > 1.0F)
                rotation = 1.0F;
            rotation = 360F - rotation * 180F;
        } else {
            rotation = (float) (currentOffset - minOffset) / slideThreshold;
            if (rotation > 1.0F)
                rotation = 1.0F;
            rotation = 180F + rotation * 180F;
        }
        indicator.setRotationDegrees(rotation);
    }

    private void measureChildren() {
        // Each pane is forced to exactly slideWidth wide while keeping the height from its
        // previous measure pass.
        if (leftView != null)
            leftView.measure(View.MeasureSpec.makeMeasureSpec(slideWidth,
                    MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                    leftView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        if (rightView != null)
            rightView.measure(View.MeasureSpec.makeMeasureSpec(slideWidth,
                    MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                    rightView.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    /**
     * 动态更新滑动后的方位
     */
    final void updateDirection() {
        // The row counts as resting right once it is past the midpoint of the range. Example:
        // slideWidth 400 gives minOffset -400 and midpoint -200; offset -250 sets 1, offset -150
        // sets 0.
        if (currentOffset < minOffset / 2)
            direction = 1;
        else
            direction = 0;
    }

    /**
     * Chooses the target from the direction recorded at press time. More than slideThreshold away
     * from the resting end, the row goes to the opposite end and the listener hears the new
     * direction; otherwise it returns to where it started. direction itself is left for
     * updateDirection on the next press.
     */
    private void settle() {
        // Stops any running scroll so the new run starts from the offset the drag left behind.
        scroller.forceFinished(true);
        int l;
        switch (direction) {
        case 0:
            if (maxOffset - currentOffset > slideThreshold) {
                l = minOffset - currentOffset;
                if (listener != null)
                    listener.onDirectionChanged(1);
            } else {
                l = maxOffset - currentOffset;
            }
            break;
        case 1:
            if (currentOffset - minOffset > slideThreshold) {
                l = maxOffset - currentOffset;
                if (listener != null)
                    listener.onDirectionChanged(0);
            } else {
                l = minOffset - currentOffset;
            }
            break;
        default:
            l = 0;
            break;
        }

        // Any queued slide message is dropped before a new one is posted, so a restarted animation
        // has only one message pending.
        handler.removeMessages(0);
        // Animates x only, from currentOffset by l pixels; an l of 0 gives a run that changes
        // nothing.
        scroller.startScroll(currentOffset, 0, l, 0, DURATION);
        Message message = handler.obtainMessage(0);
        handler.sendMessage(message);
    }

    /**
     * 滑动到最大值, 启动滑动动画
     */
    public void slideToMax() {
        // Does nothing when already resting left; otherwise it starts the same run as settle
        // toward maxOffset, without calling the listener.
        if (direction != 0) {
            int l = maxOffset - currentOffset;

            handler.removeMessages(0);
            scroller.startScroll(currentOffset, 0, l, 0, DURATION);
            Message message = handler.obtainMessage(0);
            handler.sendMessage(message);

        }
    }

    /**
     * 滑动到最小值, 启动滑动动画
     * 
     * @see #DURATION
     */
    public void slideToMin() {
        // Mirror of slideToMax: skipped when already resting right.
        if (direction != 1) {
            int l = minOffset - currentOffset;

            handler.removeMessages(0);
            scroller.startScroll(currentOffset, 0, l, 0, DURATION);
            Message message = handler.obtainMessage(0);
            handler.sendMessage(message);

        }
    }

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!childrenInflated) {
            initChildren();
            childrenInflated = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();

        // The low byte holds the action code: 0 down, 1 up, 2 move, 3 cancel.
        switch (action & 0xff) {

        case 0:
            // 按下
            downX = x;
            // Direction is refreshed at each press, so settle judges the drag against where this
            // gesture began.
            updateDirection();
            gestureDetector.onTouchEvent(event);
            RoofSlideIntercepter.requestSlideIntercept();
            break;
        case 1:
        case 3:
            dragging = false;
            RoofSlideIntercepter.cancelSlideIntercept();
            break;
        case 2:
            // Once the finger strays beyond the slop, the method returns true and takes the rest
            // of the gesture from the children.
            if ((int) Math.abs(x - downX) > touchSlop)
                dragging = true;
            break;
        default:
            break;
        }
        // Only the pointer with id 0 feeds the detector. An up, cancel or secondary-pointer up (6)
        // that the detector does not consume triggers a snap.
        if (event.getPointerId(0) == 0) {
            // 当前pointerId是否为0
            if (!gestureDetector.onTouchEvent(event)
                    && (action == 1 || action == 3 || action == 6))
                settle();
        }
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Children are measured again to slideWidth before being placed, replacing the sizes
        // FrameLayout gave them.
        measureChildren();

        leftViewTop = (getMeasuredHeight() - leftView.getMeasuredHeight()) / 2;
        rightViewTop = (getMeasuredHeight() - rightView.getMeasuredHeight()) / 2;

        // From left to right the row is: left pane at currentOffset, padding, indicator, padding,
        // right pane. At offset 0 the right pane starts past the right edge; at -slideWidth the
        // left pane is fully off the left edge.
        leftView.layout(currentOffset, leftViewTop, slideWidth
                + currentOffset, leftViewTop + leftView.getMeasuredHeight());

        indicator.layout(leftView.getRight() + padding, indicatorTop,
                leftView.getRight() + indicatorSize + padding, indicatorTop
                        + indicatorSize);

        rightView.layout(indicator.getRight() + padding, rightViewTop, padding
                + indicator.getRight() + slideWidth,
                rightViewTop + rightView.getMeasuredHeight());

        // Rotation is rebuilt from currentOffset so that a relayout keeps the indicator in step.
        updateIndicatorRotation();

    }

    @Override
    protected void onSizeChanged(int i, int j, int k, int l) {
        super.onSizeChanged(i, j, k, l);
        // Example: width 500, indicator 40 and padding 10 give slideWidth 440 and minOffset -440.
        slideWidth = i - indicatorSize - padding * 2;

        minOffset = -slideWidth;
        maxOffset = 0;
        // A size change snaps the row to the end named by direction, dropping any partial drag.
        if (direction == 0)
            currentOffset = maxOffset;
        else
            currentOffset = minOffset;

        indicatorTop = (j - indicatorSize) / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any other pointer id returns false and gives up the gesture; an unconsumed up, cancel or
        // pointer up also ends the drag and cancels the slide intercept.
        boolean bool = true;
        int action = event.getAction();
        if (event.getPointerId(0) == 0) {
            if (!gestureDetector.onTouchEvent(event)
                    && (action == 1 || action == 3 || action == 6)) {
                settle();
                dragging = false;
                RoofSlideIntercepter.cancelSlideIntercept();
            }
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * Receives 0 or 1, the end the row is about to snap to; settle calls it only when the drag
     * crosses the threshold.
     */
    public interface SlideListener {

        public void onDirectionChanged(int direction);

    }

}
