package com.tencent.padqq.utils.image;

import android.view.View;

/**
 * Callbacks of a gallery.
 */
public interface GalleryListener {
	/**
	 * @param viewClicked the item view
	 * @param groupParent the view group parent
	 * @param clickedPosition the item position
	 */
	public void onItemClick(View viewClicked, View groupParent, int clickedPosition);

	/**
	 * @param scrollToEnd the flag
	 */
	public void onScrollToEnd(boolean scrollToEnd);
}
