/*
 * A ListView with one added header that is collapsed and revealed by changing its top padding as
 * the user drags. Each touch event first adjusts the header's padding and is then passed on to the
 * normal ListView handling, so the list still scrolls. A TopHeadShowListener is told when the
 * header starts to appear from fully hidden, and again when it is pushed back to fully hidden.
 */
package com.tencent.padqq.module.home.recentchat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.padqq.widget.IphoneTreeView.TopHeadShowListener;

public class RecentListView extends ListView {
	private View headerView;
	private int headerPadding;
	private boolean pullEnabled = true;
	boolean bottomEnabled = true;

	public RecentListView(Context context) {
		super(context);
		initView(context);
	}

	public RecentListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public RecentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

	}

	private void setHeaderPadding(int padding) {
		headerView.setPadding(headerView.getPaddingLeft(),padding,headerView.getPaddingRight(),headerView.getPaddingBottom());
	}

	/**
	 * Sets the header's top padding to -headerPadding, the fully collapsed position that upward
	 * drags also clamp to.
	 */
	public void resetHeader() {
		setHeaderPadding(-headerPadding);
	}

	/**
	 * Records the header and its collapse distance. The release branch of onTouchEvent reads
	 * headerView without a null check, so this needs to run before the list receives touches.
	 */
	public void addHeader(View view, int headerPadding) {
		headerView = view;
		this.headerPadding = headerPadding;
		headerView.setOnClickListener(new HeaderClickHandler(this));
		super.addHeaderView(view);
	}

	TopHeadShowListener topHeadShowListener;

	public void setTopHeadShowListener(TopHeadShowListener l){
		topHeadShowListener = l;
	}
	float lastTouchY = 0;
	/**
	 * True only while a gesture began with the first row visible and has not scrolled away from
	 * it; pulling the header down requires it.
	 */
	boolean atTop = false;

	public void setPullEnabled(boolean pullEnabled) {
		this.pullEnabled = pullEnabled;
	}

	public void setBottomEnabled(boolean enabled) {
		this.bottomEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// On release or cancel, a partly shown header snaps either fully open or fully shut,
		// depending on how far it was pulled.
		if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
			atTop = false;
			int headViewPadding = headerView.getPaddingTop();
			// This uses integer math: with headerPadding 100 the threshold is 100/5*2 = 40, so a
			// release at padding -30 snaps open to 0 and a release at -70 collapses to -100.
			int threahold = headerPadding/5*2;
			if(headViewPadding<0 && headViewPadding >= -threahold){
				headerView.setPadding(headerView.getPaddingLeft(),0,
						headerView.getPaddingRight(),headerView.getPaddingBottom());
				requestLayout();
			}else if(headViewPadding < -threahold && headViewPadding > -headerPadding){
				resetHeader();
			}
		}else if(ev.getAction() == MotionEvent.ACTION_DOWN){
			lastTouchY = ev.getY();
			if(getFirstVisiblePosition() == 0){
				atTop = true;
			}
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE){
			// A positive delta means the finger moved up since the last event; moves of one pixel
			// or less in either direction are ignored.
			float delta = lastTouchY - ev.getY();
			lastTouchY = ev.getY();
			if(delta < -1f && getFirstVisiblePosition() == 0){
				if(headerView!=null && topHeadShowListener!=null
						&& atTop && pullEnabled){
					// The show callback fires only on a step that starts from the fully hidden
					// position.
					if(headerView.getPaddingTop() <= -headerPadding){
						topHeadShowListener.onTopHeadShow();
					}
					// A downward move of 12 pixels raises the padding by 12, capped at 0 so the
					// header never gets extra space above it.
					int newPadding = headerView.getPaddingTop() + (-(int)(delta));
					if(newPadding > 0){
						newPadding = 0;
					}
					headerView.setPadding(headerView.getPaddingLeft(),newPadding,
							headerView.getPaddingRight(),headerView.getPaddingBottom());
				}
			}
			// Pushing up shrinks the header regardless of atTop or pullEnabled. It clamps at
			// -headerPadding and reports hide only on the step that reaches that limit.
			if(delta > 1f){
				if(headerView!=null && topHeadShowListener!=null){
					int newPadding = headerView.getPaddingTop() - (int)(delta);
					if(newPadding < -headerPadding){
						newPadding = -headerPadding;
						if(headerView.getPaddingTop() > -headerPadding){
							topHeadShowListener.onTopHeadHide();
						}
					}
					headerView.setPadding(headerView.getPaddingLeft(),newPadding,
							headerView.getPaddingRight(),headerView.getPaddingBottom());
				}
			}
			if(getFirstVisiblePosition()!=0){
				atTop = false;
			}
		}
		return super.onTouchEvent(ev);
	}

}
