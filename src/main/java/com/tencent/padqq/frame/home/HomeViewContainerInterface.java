/*
 * Operations HomeViewProvider calls on its container: slide state, card placement, slide observer,
 * guide steps and tile background.
 */
package com.tencent.padqq.frame.home;

import android.view.View;

public interface HomeViewContainerInterface {
	
	public void applySlideState(int state);
	public void setContainerView(int state,View view);
	public void setSlideObserver(SlideMaskObserver observer);
	public boolean showEducationIfNeeded(String account);
	public void setEducationStep(int step);
	public int getEducationStep();
	public void applyTileBackground();
}
