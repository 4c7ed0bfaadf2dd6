/*
 * Runnable that shows card 2 and then card 3 on the home's viewController; viewController must
 * exist when it runs.
 */
package com.tencent.padqq.activity;

/**
 * Builds the two side cards of the home, contacts (left) and the own panel (right), after the main
 * card, so a slide finds them in place.
 */
class HomeUiInitTask implements Runnable {

	private PadQQHomeActivity home;

	HomeUiInitTask(PadQQHomeActivity home) {
		this.home = home;
	}

	@Override
	public void run() {
		home.viewController.showCard(2);
		home.viewController.showCard(3);
	}
}
