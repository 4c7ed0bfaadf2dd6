/*
 * Shows one page of a list in a grid of ImageViews with a fixed size. setPage takes a 1-based page
 * number and a page size. getItem maps a cell position to index (page - 1) * pageSize + position
 * in items, and getCount always reports pageSize. getView creates or reuses an ImageView, resizes
 * it to the size from setItemSize and passes it to bindView.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

public class CustomEmoWindowAdapter extends BaseAdapter {
	public static final String TAG = "CustomEmoWindowAdapter";
	
    private LayoutInflater inflater;
    private int page;
    private int pageSize;
    private int itemWidth;
    private int itemHeight;
    private List items;
    
    private Context context;
    
    private CustomEmoWindowAdapter.DiyEmoAddTag addTag;

    public CustomEmoWindowAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        items = null;
        page = 0;
        pageSize = 0;
        addTag = new CustomEmoWindowAdapter.DiyEmoAddTag(this);
    }

    /**
     * Looks the item up but does not change the view.
     */
    private void bindView(View view, CustomEmoWindowAdapter.DiyEmoItemDataHolder holder, int position) {
        this.getItem(position);
    }

    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        this.itemHeight = height;
    }

    /**
     * A page of 0 or below makes getItem return null for every cell. Because getCount is pageSize,
     * a last page with fewer items still has pageSize cells, and the extra cells get null items.
     */
    public void setPage(int i, int j) {
        this.page = i;
        this.pageSize = j;
    }

    @Override
    public int getCount() {
        return pageSize;
    }

    @Override
    public Object getItem(int position) {
        // For example, page 2, pageSize 8 and position 3 give index 11. The result is null for a
        // negative position, a null list, a page of 0 or below, or an index past the end.
        Object obj = null;
        if (position >= 0 && items != null) {
            if (page <= 0)
                return null;
            int pos = (page - 1) * pageSize + position;
            if (pos < items.size())
                obj = items.get(pos);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
    
    @Override
    public View getView(int position, View view1, ViewGroup viewgroup) {
        CustomEmoWindowAdapter.DiyEmoItemDataHolder holder = null;
        if (view1 == null) {
            ImageView iv = new ImageView(context);
            iv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            view1 = iv;
        } else {
            // Views created in this method never get a tag, so holder is null for them too.
            holder = (CustomEmoWindowAdapter.DiyEmoItemDataHolder) view1.getTag();
        }

        // Updates a reused view's size in place when setItemSize changed after the view was made.
        AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view1.getLayoutParams();
        if (layoutParams.width != itemWidth || layoutParams.height != itemHeight) {
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
        }

        bindView(view1, holder, position);

        return view1;
    }

    /**
     * One instance is created per adapter, holding a reference back to it.
     */
    public static class DiyEmoAddTag {
        final CustomEmoWindowAdapter adapter;

        public DiyEmoAddTag(CustomEmoWindowAdapter customemowindowadapter){
            super();
            this.adapter = customemowindowadapter;
        }
    }

    /**
     * Per-cell holder shape. getView reads it from the view tag but nothing here sets that tag.
     */
    public static class DiyEmoItemDataHolder {
        public Object tag;
        public ImageView imageView;
        public ImageView overlayView;
        final CustomEmoWindowAdapter adapter;

        public DiyEmoItemDataHolder(CustomEmoWindowAdapter customemowindowadapter) {
            super();
            this.adapter = customemowindowadapter;
        }
    }
}
