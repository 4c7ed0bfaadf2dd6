/*
 * Controller that caches HomeCardBase instances by id, builds missing ones through CardFactory and
 * hands their views and slide states to the container. Id 1 is the main card, 2 the left and 3 the
 * right, using the container's mapping. The constructor registers a ProviderSlideObserver with the
 * container. Every lifecycle and account call fans out to each cached card, and handleBackPressed
 * uses state plus the container's guide step to decide whether Back is consumed.
 */
package com.tencent.padqq.frame.home;

import android.content.Context;

import com.tencent.padqq.frame.CardFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HomeViewProvider implements HomeViewController {

	private Context context;
	HomeViewContainerInterface container;
	private String identifier = "";
	/**
	 * Starts at 1, the main screen; within this file it is only set to 3, when the guide starts.
	 */
	int state = 1;
	int initialState = 1;
	/**
	 * Keys are autoboxed Integer ids, so containsKey(id) and put(id, …) match the same entries.
	 */
	HashMap cards = new HashMap<Integer,HomeCardBase>();
	private HomeCardBase currentCard;
	private HomeFullBase fullCard;
	private SlideMaskObserver observer = new ProviderSlideObserver(HomeViewProvider.this);
	/**
	 * Both helpers receive this provider; the observer reaches the container in the constructor,
	 * and the controller goes only to the main card.
	 */
	private MaskSlideController slideController = new ProviderSlideController(HomeViewProvider.this);
	
	public HomeViewProvider(Context context,String identifier, HomeViewContainerInterface container) {
		super();
		
		this.context = context;
		this.identifier = identifier;
		this.container = container;
		this.container.setSlideObserver(observer);
	}
	
	private HomeCardBase getCard(int id) {
		
		// Unknown ids give null; callers create the card themselves.
		return cards.containsKey(id) ? (HomeCardBase) cards.get(id) : null;
	}
	
	@Override
	public void onStart() {
		Iterator iter = cards.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			HomeCardBase val = (HomeCardBase) entry.getValue();
			// Starting the provider refreshes each card's skin.
			val.onSkinChanged();
		}
	}
	
	@Override
	public void showCard(int id) {
		HomeCardBase card = getCard(id);
		if(card == null)
		{
			if (id == 1)
			{
				// Only the main card receives slideController, which lets it report slide
				// progress.
				card = (HomeCardBase) CardFactory.generateChatView(id,context, identifier, slideController);				
			}
			else if(id == 3)
			{
				card = (HomeCardBase) CardFactory.generateChatView(id,context, identifier);
			}
			else
			{
				card = (HomeCardBase) CardFactory.generateChatView(id,context, identifier);
			}
			cards.put(id, card);
		}
		
		cards.put(id, card);	
		container.setContainerView(id, card.getContentView());
		if(id == 1){
			// Only the main card can start the guide, and the guide snaps to the right screen,
			// hence state 3.
			if(container.showEducationIfNeeded(this.identifier)){
				state = 3;
			}
		}
	}

	@Override
	public void switchCard(int id, Object... args) {
		switch (id) 
		{
			case 1:
				// Asking for the main screen while already on it is ignored, and nothing happens
				// if the main card was never shown.
				if(state != 1)
				{
					HomeCardBase card = getCard(id);
					if(card != null)
					{
						container.applySlideState(id);
						currentCard = card;
					}
				}
				break;
			case 2:				
				HomeCardBase card = getCard(id);
				if(card == null)
				{
					card = (HomeCardBase) CardFactory.generateChatView(id,context, identifier);
				}
				container.applySlideState(id);
				currentCard = card;
				break;
			case 3:			
				card = getCard(id);
				if(card == null)
				{
					card = (HomeCardBase) CardFactory.generateChatView(id,context, identifier);

				}
				
				container.applySlideState(id);
				currentCard = card;
				break;

		}
		
	}

	@Override
	public void onAccountChanged(String identifier) {
		// The new identifier is not stored here; each card is only told to refresh.
		Iterator iter = cards.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			HomeCardBase val = (HomeCardBase) entry.getValue();
			val.onAccountChanged();
		}
		
	}

	@Override
	public void onPause() {
		Iterator iter = cards.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			HomeCardBase val = (HomeCardBase) entry.getValue();
			val.onPause();
		}
	}
	
	public void setIdentifier(String identifier) 
	{
		// Only cards created after this call see the new identifier.
		this.identifier = identifier;  
	}

	@Override
	public void onResume() {
		Iterator iter = cards.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			HomeCardBase val = (HomeCardBase) entry.getValue();
			val.onResume();
		}
			
	}

	@Override
	public void onDestroy() {
		Iterator iter = cards.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			HomeCardBase val = (HomeCardBase) entry.getValue();
			val.onDestroy();
		}
		// After every card is destroyed, the container's tile background is applied again.
		container.applyTileBackground();
	}
	
	@Override
	public boolean handleBackPressed() {
		
		boolean handled = false;
		//分发中间容器是否进行拦击操作
		Iterator iter = cards.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			HomeCardBase val = (HomeCardBase) entry.getValue();
			// The first card that claims Back stops the search. HashMap order is unspecified, so
			// with several claimants which one answers is not fixed.
			if (val.isInterceptingBack()) {
				return true;
			}
		}

		// 根据不同的显示状态
		switch (state) {

		case 2:
		case 3:
			// Off the main screen Back is always consumed. During the guide's right step it does
			// nothing: state 3 with educationStep 1 returns true without switching. State 1
			// returns false, so the caller handles the key.
			if (container.getEducationStep() != HomeViewContainer.EDUCATION_STEP_SHOW_RIGHT) {
				switchCard(1);				
			}
			handled = true;
			break;
		}
		
		return handled;
	}
	
	@Override
	public int getState() {
		return state;
	}
	
}
