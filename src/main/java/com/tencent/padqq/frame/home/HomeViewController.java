/*
 * Lifecycle, account, card switching, back-key and state hooks that HomeViewProvider implements.
 */
package com.tencent.padqq.frame.home;

public interface HomeViewController {

	public void onStart();
	public void onDestroy();
	public void onAccountChanged(String account);
	public void showCard(int id);
	public void switchCard(int id,Object...args);
	public void onPause();
	public void onResume();
	public boolean handleBackPressed();
	public int getState();
}
