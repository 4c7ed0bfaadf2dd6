/*
 * The background step only hands back the argument given to the constructor; onPostExecute
 * receives it as its result.
 */
package com.tencent.padqq.module.home.recentchat;

import android.os.AsyncTask;

/**
 * Reloads one recent row: once the background step has passed, the row of the tag, if it is still
 * listed, is redrawn. A task without tag only starts the manager.
 */
class RecentItemLoadTask extends AsyncTask<Object, Object, Object> {

	private RecentAsyncTaskManager manager;
	private RecentItemTag tag;
	private int type;
	private Object argument;

	RecentItemLoadTask(RecentAsyncTaskManager manager, RecentItemTag tag, int type, Object argument) {
		this.manager = manager;
		this.tag = tag;
		this.type = type;
		this.argument = argument;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return argument;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The lookup skips rows removed while the task ran; a null tag skips the redraw.
		if (tag != null && manager.taskInterface.getItemByTag(tag, type) != null) {
			// The redraw gets the type and the unchanged argument.
			manager.taskInterface.notifyItemChanged(type, result);
		}
	}
}
