/*
 * Maps slide callbacks straight onto the home provider; only progress does any work, and it passes
 * each value unchanged to switchCard.
 */
package com.tencent.padqq.frame.home;

/**
 * Lets the main card move the home screen: a progress value is the slot to show (2 left, 3 right,
 * 1 main). The provider has nothing to prepare before or finish after a switch.
 */
class ProviderSlideController implements MaskSlideController {

	private HomeViewProvider provider;

	ProviderSlideController(HomeViewProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onSlideBegin() {
	}

	@Override
	public void onSlideProgress(int x) {
		// Nothing is clamped or rounded here, so whatever value the mask reports is the value
		// switchCard gets.
		provider.switchCard(x);
	}

	@Override
	public void onSlideEnd() {
	}
}
