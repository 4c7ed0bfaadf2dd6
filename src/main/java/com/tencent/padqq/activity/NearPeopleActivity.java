/*
 * Shows people nearby in one of three interchangeable view modes, fed from one shared people list.
 * A location comes from LBSController, either at once or later through NearPeopleHandler. The
 * first known position starts a load, whose reply comes back through NearPeopleListener and the
 * handler to onPeople. The loading, firstLoad and hasMore flags are kept here so that a mode built
 * later starts in the same state. The footer of a mode asks for more through onResult.
 */
package com.tencent.padqq.activity;

import EncounterSvc.RespEncounterInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.msfqq2011.im.FlowActionBase;
import com.tencent.padqq.R;
import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.app.process.QQAppProxy;
import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.global.GlobalNotifyListener;
import com.tencent.padqq.module.friendinfo.AllInOne;
import com.tencent.padqq.module.lbs.LBSController;
import com.tencent.padqq.module.lbs.LBSPosition;
import com.tencent.padqq.module.lbs.nearpeople.ModeGrid;
import com.tencent.padqq.module.lbs.nearpeople.ModeList;
import com.tencent.padqq.module.lbs.nearpeople.ModeMap;
import com.tencent.padqq.module.lbs.nearpeople.NearPeopleModeObserver;
import com.tencent.padqq.module.lbs.nearpeople.NearPeopleViewModeBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * People nearby, nearest first, on a list, a grid or a map. The own position comes from the
 * location service; each load asks the server for the people around it, and a load after the
 * first adds only people not shown yet. Tapping a person opens their nearby profile.
 */
public class NearPeopleActivity extends PadQQActivityBase implements View.OnClickListener, NearPeopleModeObserver {

	String account;
	/**
	 * Null until a location is known; loads need it.
	 */
	LBSPosition position;
	/** RespEncounterInfo items, in the server's order. */
	final List people = new ArrayList();
	/** uin to the hex ids of the profile photos shown on the list. */
	final HashMap photoMap = new HashMap();
	/**
	 * True from a request until its reply, and blocks footer loads in between.
	 */
	boolean loading;
	/**
	 * Whether the pending reply replaces the list (true) or adds to it.
	 */
	boolean firstLoad;
	/**
	 * Whether the last load added anyone; it decides if the footer is shown.
	 */
	boolean hasMore;
	/**
	 * Receives both location results and load replies.
	 */
	Handler handler = new NearPeopleHandler(this);
	private NearPeopleViewModeBase mode;
	private FrameLayout container;
	private TextView statusView;

	@Override
	public boolean usesSlideTransition() {
		return true;
	}

	@Override
	public boolean isMainContentEnabled() {
		return true;
	}

	@Override
	public GlobalNotifyListener createNotifyListener() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getIntent().getStringExtra("account");
		setContentView(ThemeInflater.inflate(R.layout.near_people_lbs));
		setTitleText(getString(R.string.near_people_title));
		container = (FrameLayout) findViewById(R.id.near_people_container);
		statusView = (TextView) findViewById(R.id.near_people_status);
		findViewById(R.id.near_people_list).setOnClickListener(this);
		findViewById(R.id.near_people_grid).setOnClickListener(this);
		findViewById(R.id.near_people_map).setOnClickListener(this);
		findViewById(R.id.near_people_hide).setOnClickListener(this);
		// The mode must exist before requestPeople, which calls it.
		showMode(R.id.near_people_list);
		statusView.setText(R.string.near_people_locating);
		// The stored position comes back at once; a new one follows through the handler.
		position = LBSController.getInstance(handler).refreshPosition();
		// With no stored position, loading waits for onLocated.
		if (position != null) {
			requestPeople(true);
		}
	}

	@Override
	protected void onDestroy() {
		// The controller is asked for again without a handler, as onCreate asked with this
		// screen's handler.
		LBSController.getInstance(null);
		// A mode whose view was never built is not released.
		if (mode != null && mode.getView() != null) {
			mode.release();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.near_people_hide) {
			// Takes the own account off the server's nearby list until the next load.
			QQAppProxy.QQCore.lbsService.requestSetUserState(null, account, FlowActionBase.FLOW_TYPE_DEFAULT);
			statusView.setText(R.string.near_people_hidden);
		} else {
			// The list, grid and map buttons rebuild the view in the chosen mode.
			showMode(v.getId());
		}
	}

	private void showMode(int id) {
		if (mode != null && mode.getView() != null) {
			mode.release();
		}
		if (id == R.id.near_people_grid) {
			mode = new ModeGrid(this, account, this);
		} else if (id == R.id.near_people_map) {
			// The map mode gets the current position, which may still be null.
			mode = new ModeMap(this, account, position, this);
		} else {
			mode = new ModeList(this, account, this, photoMap);
		}
		container.removeAllViews();
		if (mode.getView() != null) {
			container.addView(mode.getView());
		}
		// A new mode is given the current footer, loading and people state, with true for a full
		// redraw.
		mode.setHasFooter(hasMore);
		mode.setLoading(loading);
		mode.setData(people, true);
	}

	final void onLocated(LBSPosition located, boolean ok) {
		// Only the first successful location starts a load; later fixes are ignored.
		if (position == null && ok) {
			position = located;
			requestPeople(true);
		} else if (position == null) {
			// A failure is shown only while no position is known.
			statusView.setText(R.string.near_people_locate_failed);
		}
	}

	final void requestPeople(boolean first) {
		loading = true;
		firstLoad = first;
		// The mode shows loading before the request goes out.
		mode.setLoading(true);
		mode.refreshView(false);
		if (first) {
			// Checks in at the own position, so that others nearby find this account too.
			QQAppProxy.QQCore.lbsService.requestCheckIn(null, account, FlowActionBase.FLOW_TYPE_DEFAULT);
		}
		QQAppProxy.QQCore.lbsService.requestEncounter(account, new NearPeopleListener(this), -1, first,
				FlowActionBase.FLOW_TYPE_DEFAULT);
	}

	/**
	 * list is null when the load failed.
	 */
	final void onPeople(List list) {
		loading = false;
		if (list == null) {
			statusView.setText(R.string.near_people_load_failed);
		} else {
			if (firstLoad) {
				// A first load replaces the list; later loads append to it.
				people.clear();
			}
			int before = people.size();
			for (Object item : list) {
				// People already shown are skipped, matched by uin.
				if (indexOf(((RespEncounterInfo) item).uin) < 0) {
					people.add(item);
				}
			}
			// With 20 shown and a reply holding 5 new people, the list grows to 25 and hasMore is
			// true; if nobody is new, hasMore is false and the footer is hidden.
			hasMore = people.size() > before;
			// The status is cleared once there are people.
			statusView.setText(people.isEmpty() ? getString(R.string.near_people_none) : "");
		}
		// A failed load (null list) keeps the old hasMore, and the mode is still updated.
		mode.setHasFooter(hasMore);
		mode.setLoading(false);
		mode.setData(people, firstLoad);
	}

	private int indexOf(long uin) {
		// A linear search, run once for each incoming person.
		for (int i = 0; i < people.size(); i++) {
			if (((RespEncounterInfo) people.get(i)).uin == uin) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A person opens their nearby profile; null (the footer) loads more.
	 */
	@Override
	public void onResult(Object obj) {
		if (obj instanceof RespEncounterInfo) {
			Intent intent = new Intent();
			intent.putExtra("AllInOne", new AllInOne(account, String.valueOf(((RespEncounterInfo) obj).uin),
					ProfileActivity.PA_NEAR_CARD));
			GlobalFrameManager.getInstance().startActivityWithRoof(this, intent, ProfileActivity.class);
		} else if (!loading && position != null) {
			requestPeople(false);
		}
	}
}
