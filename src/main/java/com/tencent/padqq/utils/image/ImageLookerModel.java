/*
 * Plain holder for one gallery image: the decoded bitmap or drawable, its position and path, its
 * load state and its rotation.
 */
package com.tencent.padqq.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageLookerModel {
    public Bitmap utils;
    public Drawable drawable;
    public int position;
    public String path;
    public int state;
    public int rotateDegree;
    public ImageView imageView;
}
