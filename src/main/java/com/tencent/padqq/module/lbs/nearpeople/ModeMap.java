/*
 * Shows nearby users as markers on a map page that a WebView loads from the app's assets. The
 * constructor builds the view and registers two JavaScript bridges and a page client, each given
 * this mode. setData turns up to 15 encounter records into the usersJson payload and schedules a
 * refresh runnable 5 seconds later, replacing any refresh still waiting. release cancels the
 * pending runnables, detaches the bridges and destroys the WebView.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import EncounterSvc.RespEncounterInfo;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.tencent.padqq.app.ThemeInflater;
import com.tencent.padqq.module.lbs.LBSPosition;
import com.tencent.padqq.utils.FaceCache;
import com.tencent.padqq.widget.PadQQToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.tencent.padqq.R;

public class ModeMap extends NearPeopleViewModeBase
{
    NearPeopleModeObserver observer;
    
    WebView webView;
    ProgressBar progressBar;
    LBSPosition position;
    Handler handler;
    Runnable initRunnable;
    Runnable pendingInit;
    /**
     * Built by setData in the form {"users":[{"lat","lng","user":{"userid","icon","sex"}}]}.
     */
    JSONObject usersJson;
    List encounters;
    private View rootView;
    private Runnable pendingRefresh;

    public ModeMap(Context c, String l, LBSPosition lbsposition, 
            NearPeopleModeObserver ob)
    {
        super(c, l);
        
        position = lbsposition;
        // Returning early here leaves rootView, webView and handler null. getView then returns
        // null, setData stops before scheduling, and release returns without touching a view.
        if (position == null)
        {
            PadQQToast.makeText(context, "no location", 0).show();
            return;
        }
        observer = ob;
        
        rootView = ThemeInflater.inflate(R.layout.lbs_web_map);
        webView = (WebView) rootView.findViewById(R.id.lbs_web_view);
        progressBar = (ProgressBar) rootView
                .findViewById(R.id.lbs_progressBar);
        
        // JavaScript is enabled before the page loads so its scripts can use the near_init and
        // marker_click bridges.
        webView.getSettings().setJavaScriptEnabled(true);
        handler = new Handler();
        initRunnable = new InitRunnable(this);
        webView.addJavascriptInterface(new NearInitBridge(this), "near_init");
        webView.setWebViewClient(new MapWebViewClient(this));
        webView.addJavascriptInterface(new MarkerClickBridge(this), "marker_click");
        
        webView.loadUrl("file:///android_asset/near_people_in_map.html");
    }

    @Override
    public View getView()
    {
        return rootView;
    }

    @Override
    public void refreshItem(String userId)
    {
    }

    @Override
    public void updateAttribute(String sex, String flower)
    {

    }

    /**
     * Each marker's userid is the record's index in data (0 to 14), not its uin, and records past
     * index 14 are ignored. A record whose JSON cannot be built is skipped.
     */
    @Override
    public void setData(List data, boolean remove)
    {
        encounters = data;
        // Null or empty data replaces encounters but keeps the previous usersJson and any refresh
        // already waiting.
        if (encounters == null || encounters.size() < 1)
        {
            return;
        }
        List usersList = new ArrayList();
        int count = encounters.size();
        // at most 15 markers are shown on the map
        count = Math.min(count, 15);

        for (int i = 0; i < count; i++)
        {
            try
            {
                RespEncounterInfo info = (RespEncounterInfo) encounters.get(i);
                JSONObject userJson = new JSONObject();
                userJson.put("userid", i);
                String path = FaceCache.getInstance(label).getHdHeadPath(label, 
                        String.valueOf(info.uin), info.faceId);
                userJson.put("icon", path);
                userJson.put("sex", info.sex);

                JSONObject positionJson = new JSONObject();
                positionJson.put("lat", info.latitude);
                positionJson.put("lng", info.longitude);
                positionJson.put("user", userJson);

                usersList.add(positionJson);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        
        usersJson = new JSONObject();
        JSONArray usersArray = new JSONArray(usersList);
        try
        {
            usersJson.put("users", usersArray);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (handler == null)
        {
            return;
        }
        // Removing the waiting refresh before posting a new one makes quick successive calls
        // collapse into one refresh, 5 seconds after the last call.
        if (pendingRefresh != null)
        {
            handler.removeCallbacks(pendingRefresh);
        }
        pendingRefresh = new RefreshRunnable(this);
        handler.postDelayed(pendingRefresh, 5000);
    }

    @Override
    public void refreshView(boolean removeCache)
    {

    }

    /**
     * Callbacks are cancelled first so none of them fires after the WebView is torn down.
     */
    @Override
    public void release()
    {
        if (initRunnable != null)
        {
            handler.removeCallbacks(initRunnable);
        }

        if (pendingInit != null)
        {
            handler.removeCallbacks(pendingInit);
        }

        if (pendingRefresh != null)
        {
            handler.removeCallbacks(pendingRefresh);
        }
        
        if (webView == null)
        {
            return;
        }
        // Re-registering the bridge names with null and clearing the client drops this mode's
        // references from the WebView before it is destroyed.
        webView.addJavascriptInterface(null, "near_init");
        webView.setWebViewClient(null);
        webView.addJavascriptInterface(null, "marker_click");
        ((ViewGroup) rootView).removeAllViews();
        webView.clearView();
        webView.removeAllViews();
        webView.clearCache(true);
        webView.freeMemory();
        webView.stopLoading();
        webView.destroy();
        // With webView null, a later release cancels callbacks again and then returns early.
        webView = null;
        observer = null;
    }

    @Override
    public void setHasFooter(boolean hasFooter)
    {

    }

    @Override
    public boolean isLoading()
    {
        return false;
    }

    @Override
    public void setLoading(boolean loading)
    {

    }
}
