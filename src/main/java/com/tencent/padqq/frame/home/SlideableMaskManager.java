/*
 * Declares operations to show the left, right or main screen and to set each screen's content
 * view.
 */
package com.tencent.padqq.frame.home;

import android.view.View;

public interface SlideableMaskManager {
	
	public void showLeft();
	
	public void setLeftContent(final View view);
	
	public void showRight();
	
	public void setRightContent(final View view);
	
	public void showMain();
	
	public void setMainContent(final View view);
	
}
