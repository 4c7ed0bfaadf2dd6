/*
 * Feeds a Vector of NotificationItem objects to an Android list. getCount and getItem read the
 * vector directly. Each row is a NotificationView whose root view carries that NotificationView as
 * its tag, which lets recycled rows reuse it. setItems only swaps the vector reference and does
 * not notify the list itself.
 */
package com.tencent.padqq.module.ns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Vector;

//消息列表的适配器
public class NotificationMsgListAdapter extends BaseAdapter {
    private Context context;
    private Vector items;
    private String account;
    
    public NotificationMsgListAdapter(Context context, String account, Vector items) {
        this.context = context;
        this.account = account;
        this.items = items;
    }
    
    public void setItems(Vector items) {
        this.items = items;
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? 0 : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(items == null || items.size() <= 0){
            return null;
        }
        
        NotificationItem item = (NotificationItem)items.get(position);
        
        NotificationView nv = null;
        if(convertView == null) {
            nv = new NotificationView(context, account);
        } else {
            // This relies on every recycled convertView having come from this method, because only
            // those views carry a NotificationView tag.
            nv = (NotificationView)convertView.getTag();
        }
        nv.bind(item);
        
        View view = nv.getView();
        // The tag is set on every call, so new rows also hold their NotificationView for the
        // recycling lookup above.
        view.setTag(nv);
        return view;
    }

}
