/*
 * Adds pull-down-to-refresh to a ListView through a header row whose top padding is changed while
 * the user drags. init inflates the header, reads its height and bottom padding from theme
 * attributes and installs a scroll listener. onTouchEvent records where a drag starts and, while
 * the first row is visible, moves the header and switches state between dragging and
 * release-to-refresh. On release it either starts a refresh, calling onRefresh and posting a 15
 * second ChatRefreshTimeoutTask, or hides the header again. setState keeps the loading spinner in
 * step with the state, and hideHeader or cancelRefreshTimeout remove any pending timeout.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.widget.LoadingImage;

import java.lang.reflect.InvocationTargetException;

public class ChatMsgListView extends ListView {
	/**
	 * While state is STATE_REFRESHING, onTouchEvent does no pull tracking and passes every event
	 * straight to ListView.
	 */
	private static final int STATE_HIDE = 0;
	private static final int STATE_DRAG_REFRESH = 1;
	private static final int STATE_RELEASE_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;
	
	/**
	 * Static, so it is shared by every instance, and each init overwrites it with the value from
	 * the current theme.
	 */
	public static int mHeaderPaddingBottom = 15;
	
	private View headerView;
	private LoadingImage loadingImage;
	
	/**
	 * Header height in pixels. A top padding of -headerHeight is used as the hidden position,
	 * pushing the header above the list.
	 */
	int headerHeight = 60;
	int state = STATE_HIDE;
	private boolean touching;
	/**
	 * Y of the last ACTION_DOWN; every pull distance is measured from it.
	 */
	private float downY = 0.0F;

	private ChatMsgListView.onTouchObserver touchObserver;
	
	private Runnable refreshTimeoutTask;
	private ChatMsgListView.onRefreshListener refreshListener;
	private Context context;

	public ChatMsgListView(Context context) {
		super(context);
		init(context);
	}

	public ChatMsgListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChatMsgListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		headerView = ThemeInflater.inflate(this.context, R.layout.chat_msg_listview_head, null);
		loadingImage = (LoadingImage) headerView.findViewById(R.id.chatmsg_imageview_loading);
		// Indices 0 and 1 below follow the order of the attributes in this array, with 60 and 15
		// pixels used when the theme lacks them.
		TypedArray a = this.context.obtainStyledAttributes(new int[]{
				R.attr.refresh_headerHeight,
				R.attr.refresh_headerPaddingBottom});
		headerHeight = a.getDimensionPixelSize(0, 60);
		mHeaderPaddingBottom = a.getDimensionPixelSize(1, 15);
		a.recycle();
        addHeaderView(headerView);
		setOnScrollListener(new ChatListScrollListener(this));
	}

	/**
	 * Padding is half of the drag beyond the header height; for example, headerHeight 60 and a 200
	 * pixel drag give padding 70. From STATE_HIDE the first call only enters STATE_DRAG_REFRESH.
	 * Later calls switch to release once the header bottom passes headerHeight, and back to drag
	 * when it drops below.
	 */
	private void handlePull(float detlaY){
		if (getFirstVisiblePosition() == 0){
			setHeaderPadding(((int) detlaY - headerHeight) / 2);
			if (state == STATE_HIDE) {
				setState(STATE_DRAG_REFRESH);
			} else if (headerView.getBottom() > headerHeight
					&& state != STATE_RELEASE_REFRESH) {
				setState(STATE_RELEASE_REFRESH);
			} else if (headerView.getBottom() < headerHeight
					&& state != STATE_DRAG_REFRESH) {
				setState(STATE_DRAG_REFRESH);
			}
		}
	}
	
	/**
	 * Replays the batched move samples of one event. For each sample and pointer it sets the top
	 * padding to (y - downY - headerHeight) / 3, but only while dragging; for example, y 300,
	 * downY 100 and headerHeight 60 give 46. getPointerCount and the two-argument getHistoricalY
	 * are looked up by reflection. If they are missing, one pointer and the single-pointer
	 * getHistoricalY are used. Other reflective failures leave y at 0.
	 */
	private void handleHistoricalMove(MotionEvent event) {
		int firstVisiblePositionIndex = getFirstVisiblePosition();
		int historicalTotalSize = event.getHistorySize();
		int pointerCount = 1;
		
		if(firstVisiblePositionIndex == 0){
			try {
				pointerCount = ((Integer)MotionEvent.class.getMethod("getPointerCount").invoke(event)).intValue();
			} catch (NoSuchMethodException ignored) {
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			
			for(int h = 0; h < historicalTotalSize; h++){
				for (int p = 0; p < pointerCount; p++) {
					if (state == STATE_RELEASE_REFRESH || state == STATE_DRAG_REFRESH) {
						if (isVerticalFadingEdgeEnabled())
							setVerticalScrollBarEnabled(false);
						int historicalY = 0;
						try {
							historicalY = ((Float)MotionEvent.class.getMethod("getHistoricalY", Integer.TYPE, Integer.TYPE).invoke(event, p, h)).intValue();
						} catch (NoSuchMethodException ex) {
							historicalY = (int)event.getHistoricalY(h);
						} catch (IllegalArgumentException e) {
							throw e;
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
						}
						int detlaY = (int) ((historicalY - downY - headerHeight) / 3f);
						headerView.setPadding(headerView.getPaddingLeft(), detlaY, headerView.getPaddingRight(), headerView.getPaddingBottom());
					}
				}
			}
			
			if (state == STATE_HIDE) {
				setState(STATE_DRAG_REFRESH);
			} else if (headerView.getBottom() > headerHeight
					&& state != STATE_RELEASE_REFRESH) {
				setState(STATE_RELEASE_REFRESH);
			} else if (headerView.getBottom() < headerHeight
					&& state != STATE_DRAG_REFRESH) {
				setState(STATE_DRAG_REFRESH);
			}
		}
	}

	private void setHeaderPadding(int padding) {
		headerView.setPadding(headerView.getPaddingLeft(), padding, headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	/**
	 * The spinner runs in every state but STATE_HIDE. this.state is assigned last, so the
	 * REFRESHING branch still sees the previous state and snaps the header fully open only when
	 * coming from hidden.
	 */
	final void setState(int state) {
		switch (state) {
        case STATE_HIDE:
        	loadingImage.stopSpin();
        	break;
        case STATE_DRAG_REFRESH:
        	loadingImage.startSpin();
        	break;
        case STATE_RELEASE_REFRESH:
        	loadingImage.startSpin();
        	break;
        case STATE_REFRESHING:
        	loadingImage.startSpin();
        	if (this.state == STATE_HIDE) {
        		setHeaderPadding(0);
        	}
        	break;
		}
		this.state = state;
	}

	/**
	 * Removes any pending timeout before posting a new one, so at most one task from this method
	 * is queued. It then enters STATE_REFRESHING.
	 */
	private void scheduleRefreshTimeout() {
		if (refreshTimeoutTask != null) {
			removeCallbacks(refreshTimeoutTask);
		}
		refreshTimeoutTask = new ChatRefreshTimeoutTask(this);
		postDelayed(refreshTimeoutTask, 15000L);
		setState(STATE_REFRESHING);
	}

	/**
	 * Does nothing while already refreshing, so onRefresh is not fired twice for one refresh.
	 */
	final void triggerRefresh() {
		if (state != STATE_REFRESHING) {
			setHeaderPadding(0);
			setState(STATE_REFRESHING);
			if (refreshListener != null)
				refreshListener.onRefresh();
			scheduleRefreshTimeout();
		}
	}

	/**
	 * Shows the open header and spinner without calling the listener or starting a timeout.
	 */
	public void beginRefresh() {
		setHeaderPadding(0);
		setState(STATE_REFRESHING);
	}

	public void setOnRefreshListener(
			ChatMsgListView.onRefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
	}

	public void setOnTouchObserver(ChatMsgListView.onTouchObserver touchObserver) {
		this.touchObserver = touchObserver;
	}

	@Override
	public void addHeaderView(View headerView) {
		super.addHeaderView(headerView);
	}

	/**
	 * Cancels the pending timeout before hiding, so that task cannot run against a header already
	 * closed.
	 */
	public void hideHeader() {
		if (this.refreshTimeoutTask != null) {
			removeCallbacks(refreshTimeoutTask);
		}
		setHeaderPadding(-headerHeight);
		setState(STATE_HIDE);
	}

	/**
	 * Restarts the full 15 second window from now and sets STATE_REFRESHING again.
	 */
	public void resetRefreshTimeout() {
		scheduleRefreshTimeout();
	}

	public void cancelRefreshTimeout() {
		if (refreshTimeoutTask != null) {
			removeCallbacks(refreshTimeoutTask);
		}
	}

	/**
	 * Only moves the header; state and spinner are left as they are.
	 */
	public void collapseHeader() {
		setHeaderPadding(-headerHeight);
	}

	public void expandHeader() {
		setHeaderPadding(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touchObserver != null)
				touchObserver.onTouchDown();
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Despite its name this is the event's current y, not a historical sample.
		int historicalY = (int) event.getY();
		int firstVisiblePositionIndex = getFirstVisiblePosition();
		
		if (state == STATE_REFRESHING)
			return super.onTouchEvent(event);
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = historicalY;
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A refresh starts only when the first row is visible, the header's top padding is not
			// negative and its bottom passes headerHeight + mHeaderPaddingBottom. With the
			// defaults that sum is 60 + 15 = 75, so a bottom of 80 refreshes and 70 hides the
			// header.
			if (firstVisiblePositionIndex == 0) {
				if (!isVerticalScrollBarEnabled())
					setVerticalScrollBarEnabled(true);
				
				if (headerView.getPaddingTop() >= 0) {
					if (headerView.getBottom() > headerHeight
							+ mHeaderPaddingBottom) {
						QLog.out(ChatMsgListView.this, "listHeader.bottom=" + headerView.getBottom() + " sum=" + (headerHeight
							+ mHeaderPaddingBottom));
						setHeaderPadding(0);
						setState(STATE_REFRESHING);
						if (refreshListener != null)
							refreshListener.onRefresh();
						scheduleRefreshTimeout();
					} else {
						setState(STATE_HIDE);
						setHeaderPadding(-headerHeight);
					}
				} else {
					setState(STATE_HIDE);
					setHeaderPadding(-headerHeight);
				}
			} else {
				setState(STATE_HIDE);
				setHeaderPadding(-headerHeight);
			}
			// Lets ancestors intercept touches again after a move blocked them.
			requestDisallowInterceptTouchEvent(false);
			touching = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (firstVisiblePositionIndex == 0) {
				// A 10 pixel slop. From STATE_HIDE only a downward drag of more than 10 pixels
				// starts a pull. Once a pull is under way, upward moves also reach handlePull and
				// can shrink the header.
				int detlaY = (int) (historicalY - downY);
				if(Math.abs(detlaY) > 10){
					requestDisallowInterceptTouchEvent(true);
					if (state == STATE_HIDE) {
						if(detlaY > 10){
							handlePull(detlaY);
						}
					} else {
						handlePull(detlaY);
					}
				}
			}
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * onRefresh is called when a pull is released past the threshold or when triggerRefresh runs
	 * while not already refreshing.
	 */
	public interface onRefreshListener {   
		public abstract void onRefresh(); 
		public abstract void onRefreshReset();   
	}

	public interface onTouchObserver {
		void onTouchDown();
	}
}
