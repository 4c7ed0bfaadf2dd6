/*
 * Abstract base for the near-people display modes. It keeps the context and label passed at
 * construction. Subclasses such as ModeMap supply the view, data binding, refresh, loading state
 * and release.
 */
package com.tencent.padqq.module.lbs.nearpeople;

import android.content.Context;
import android.view.View;

import java.util.List;

public abstract class NearPeopleViewModeBase
{
    protected Context context;
    /**
     * The constructor always overwrites this default, including with null.
     */
    protected String label = "";
    
    public NearPeopleViewModeBase(Context ctx, String l)
    {
        context = ctx;
        label = l;
    }
    
    public abstract View getView();
    public abstract void refreshItem(String userId);
    public abstract void updateAttribute(String s, String s1);
    public abstract void setData(List data, boolean b);
    public abstract void refreshView(boolean b);
    public abstract void release();
    public abstract void setHasFooter(boolean b);
    public abstract void setLoading(boolean b);
    public abstract boolean isLoading();
}
