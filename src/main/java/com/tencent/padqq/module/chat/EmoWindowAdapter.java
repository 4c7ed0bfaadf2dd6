/*
 * Serves a contiguous slice of the emoticon drawables as square ImageViews for a grid. setRange
 * picks the inclusive start and end indexes; each list position is offset by start to find the
 * drawable, and imageSize sets each cell's width and height.
 */
package com.tencent.padqq.module.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.padqq.utils.ToolUtils;
import com.tencent.padqq.R;

public class EmoWindowAdapter extends BaseAdapter {
    private Context context;    
    private Integer[] emoResIds;    
    public static final float PIXELS_W = 32.6f; 
    
    private int cellWidth;        
    private int cellHeight;
    private int startPosition = 0;    
    private int endPosition = 0;
    
    int imageSize = 0;

    
    public EmoWindowAdapter(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
        
        emoResIds = new Integer[107];
        
        // emoticon drawables have consecutive resource ids
        for (int i = 0; i < 107; i++){
            emoResIds[i] = R.drawable.emo_000 + i;
        }

        
        cellWidth = ToolUtils.dip2px(context, PIXELS_W);    
        cellHeight = ToolUtils.dip2px(context, PIXELS_W);    
    }

    
    public void setRange(int start, int end){
        startPosition = start;            
        endPosition = end;
    }
    
    @Override
    public int getCount() {
        // Both ends are inclusive: setRange(72, 106) gives 35 cells. Before setRange is called
        // both are 0, giving one cell.
        return (endPosition - startPosition) + 1;
    }

   
    @Override
    public Object getItem(int position) {
        return position;    
    }
    
    @Override
    public long getItemId(int position) {
        // The id is the absolute emoticon index, not the position within the page.
        return startPosition + position;
    }

    
    @Override
    public View getView(int position, View cvertView, ViewGroup parent) {
        ImageView imageView;
        
        // Recycled views already carry their size, background and scale type, so only the image is
        // reset below.
        if (cvertView == null) {   
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));        
            imageView.setAdjustViewBounds(false); 
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.emo_cell_bg));
            
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);     
        } else {
            imageView = (ImageView) cvertView;
        }

        imageView.setImageResource(emoResIds[startPosition + position]);
        return imageView;
    }
}
