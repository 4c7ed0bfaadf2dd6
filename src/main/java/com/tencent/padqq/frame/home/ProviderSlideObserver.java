/*
 * Sends each mask event to every card in provider.cards, in the order that map's values iterate.
 * onMaskShown and onMaskStateChanged only push a fixed scroll state to the cards. onMaskMoved also
 * updates provider.state, the shared record of the current screen, and it reads the old value
 * before overwriting it.
 */
package com.tencent.padqq.frame.home;

import java.util.Iterator;

/**
 * Passes the slide mask's events to every card of the provider: the scroll state through
 * setState, the screen reached when a slide settles through setPosition, and each touch down
 * through setOffset. The settled screen also becomes the provider's state.
 */
class ProviderSlideObserver implements SlideMaskObserver {

	private HomeViewProvider provider;

	ProviderSlideObserver(HomeViewProvider provider) {
		this.provider = provider;
	}

	private void setState(int scrollState) {
		Iterator iter = provider.cards.values().iterator();
		while (iter.hasNext()) {
			((HomeCardBase) iter.next()).setState(scrollState);
		}
	}

	@Override
	public void onMaskShown() {
		setState(SlideableMaskFrame.SCROLL_STATE_SCROLL);
	}

	@Override
	public void onMaskMoved(int screen, int scrollState) {
		// The old screen is read before the overwrite so that cards learn where the slide came
		// from; when screen equals it, setPosition is skipped and only the state is pushed.
		int preScreen = provider.state;
		provider.state = screen;
		Iterator iter = provider.cards.values().iterator();
		while (iter.hasNext()) {
			HomeCardBase card = (HomeCardBase) iter.next();
			card.setState(scrollState);
			if (screen != preScreen) {
				card.setPosition(screen, preScreen);
			}
		}
	}

	@Override
	public void onMaskStateChanged(int preScreen, boolean leftShown) {
		setState(SlideableMaskFrame.SCROLL_STATE_FLYING);
	}

	@Override
	public void onMaskDragged(boolean leftShown, int x, int y) {
		Iterator iter = provider.cards.values().iterator();
		while (iter.hasNext()) {
			((HomeCardBase) iter.next()).setOffset(x, y);
		}
	}
}
