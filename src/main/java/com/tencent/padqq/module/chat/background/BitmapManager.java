/*
 * Decodes image files into Bitmaps and records each result in a static map of BitmapReference
 * objects, so a later call with the same path and key can reuse a bitmap that is still reachable.
 * Map keys are the path alone or the path plus "_" and a caller key, built the same way by every
 * store, by getFromCache and by removeFromCache. Before every lookup, getFromCache drains the
 * shared reference queue and removes the map entry named by each dequeued reference's key field.
 * The decode methods retry once after System.gc() and Thread.yield() when decoding throws
 * OutOfMemoryError.
 */
package com.tencent.padqq.module.chat.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tencent.padqq.global.GlobalFrameManager;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.image.ImageUtil;
import com.tencent.padqq.utils.image.Tools;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 封装加载bitmap,原则上轻易在其他地方不要使用{@link BitmapFactory}里面的方法<br>
 * 这里的方法，起码会自动对OutofMemory 处理
 * 
 */

public class BitmapManager {

    /**
     * Hashtable from map key to BitmapReference; values are read back as java.lang.ref.Reference
     * in showMemoryLog, so get() yields the bitmap or null once it is cleared.
     */
    private static Map monitorMap = new Hashtable();

    /**
     * Passed to every BitmapReference constructor and polled only in getFromCache.
     */
    private static ReferenceQueue queue = new ReferenceQueue();

    public static Bitmap decodeFile(String pathName, BitmapFactory.Options options,
            boolean grey) {
        // The "grey" key makes the lookup key pathName + "_grey", the same string stored below, so
        // grey and normal decodes of one file are cached separately.
        Bitmap bitmap = getFromCache(pathName, grey ? "grey" : null);
        if (bitmap == null) {
            try {
                System.currentTimeMillis();
                bitmap = BitmapFactory.decodeFile(pathName, options);
                if (grey) {
                    bitmap = grey(bitmap);
                }
            } catch (OutOfMemoryError oute) {
                // On the first OutOfMemoryError the GC is requested and the thread yields before
                // one more attempt; a second failure is printed and the method returns null.
                System.gc();
                Thread.yield();
                try {
                    System.currentTimeMillis();
                    bitmap = BitmapFactory.decodeFile(pathName, options);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                BitmapReference br = new BitmapReference(pathName, bitmap, queue);
                monitorMap.put(grey ? pathName + "_grey" : pathName, br);
            }
        }
        return bitmap;
    }

    /**
     * The mask defaults to 2 * compress * compress; for example, compress 100 gives mask 20000.
     */
    public static Bitmap decodeFile(String pathName, String key, int compress) {
        return decodeFile(pathName, key, compress, 2 * compress * compress);
    }

    /**
     * 根据对原始大小的处理(1)压缩大小compress，(2)和掩码模型mask，来解码文件<br>
     * 提供多个提供共同特性的页面使用<br>
     * 注意,试了用路径当做key,如果同一个路径有不同的图片，会比较麻烦，所以最好还是用多个页面合用图片的时候，大家协调好,只用一次的图片，大家最好不要取同一个key
     */
    public static Bitmap decodeFile(String pathName, String key, int compress, int mask) {
        // The cache is checked before the file is looked at, so a hit never touches the disk.
        Bitmap bitmap = getFromCache(pathName, key);
        File f = new File(pathName);
        if (bitmap == null) {
            try {
                // tryGetBitmap returns null for a missing file or a caught Exception, but
                // OutOfMemoryError is not an Exception and reaches the catch here.
                bitmap = tryGetBitmap(f, compress, mask);
            } catch (OutOfMemoryError oute) {
                bitmap = null;
                System.gc();
                Thread.yield();
                try {
                    bitmap = tryGetBitmap(f, compress, mask);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                BitmapReference br = new BitmapReference(pathName, bitmap, queue);
                // The key is rewritten to its suffix form, so "/a.jpg" with key "thumb" is stored
                // as "/a.jpg_thumb" and without a key as "/a.jpg".
                key = (key == null ? "" : "_" + key);
                String mapKey = pathName + key;
                monitorMap.put(mapKey, br);
            }
        }
        return bitmap;
    }

    public static Bitmap decodeFile(final String pathName, final String key,
            BitmapFactory.Options opions) {
        Bitmap bitmap = getFromCache(pathName, key);
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeFile(pathName, opions);
            } catch (OutOfMemoryError oute) {
                bitmap = null;
                System.gc();
                Thread.yield();
                try {
                    bitmap = BitmapFactory.decodeFile(pathName, opions);
                } catch (OutOfMemoryError e) {
                    bitmap = null;
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                BitmapReference br = new BitmapReference(pathName, bitmap, queue);
                String _key = (key == null ? "" : "_" + key);
                String mapKey = pathName + _key;
                monitorMap.put(mapKey, br);
            }
        }
        return bitmap;
    }

    /**
     * Nothing is looked up or stored in the map; decodeFileToFitGridItem uses this for its
     * temporary full-size decode.
     */
    public static Bitmap decodeFileNoCache(String pathName, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } catch (OutOfMemoryError oute) {
            bitmap = null;
            System.gc();
            Thread.yield();
            try {
                bitmap = BitmapFactory.decodeFile(pathName, options);
            } catch (OutOfMemoryError e) {
                bitmap = null;
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Decodes an image scaled by gridItemLength divided by the screen width, then resizes it to
     * exactly that size. With a 1280 screen width and gridItemLength 320 the scale is 0.25, so a
     * 2000x1500 image targets 500x375. No cache lookup is made, so each call decodes again and
     * replaces the map entry for path plus key.
     */
    public static Bitmap decodeFileToFitGridItem(final String path, int gridItemLength,
            String key) {
        Bitmap viewBitmap = null;
        if (path != null && gridItemLength > 0) {
            // A null result means the image size could not be read, and the method returns null.
            BitmapFactory.Options opts = ImageUtil.getImageOptions(path);
            if (opts != null) {
                float screenScale = ((float)gridItemLength) / GlobalFrameManager.getInstance().getDeviceInfo().getScreenWidth();
                int viewPicWidth = (int)(opts.outWidth * screenScale), viewPicHeight = (int)(opts.outHeight * screenScale);
                // The target width and the target pixel count, here 500 and 500 * 375 = 187500,
                // are passed as the sampling limits.
                opts.inSampleSize = Tools.computeSampleSize(opts, viewPicWidth, viewPicWidth
                        * viewPicHeight);
                // This is cleared so the decode produces pixels and not only the bounds.
                opts.inJustDecodeBounds = false;
                opts.inPurgeable = true;
                // RGB_565 uses two bytes per pixel and has no alpha channel.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                QQLog.out(BitmapManager.class.getName(),
                        "gridItemLength=" + gridItemLength + " out width=" + opts.outWidth
                                + " height=" + opts.outHeight + " sampleSize=" + opts.inSampleSize
                                + " screenScale=" + screenScale + " viewPic width="
                                + viewPicWidth + " height=" + viewPicHeight);
                Bitmap tmp = decodeFileNoCache(path, opts);
                if (tmp != null) {
                    int w = tmp.getWidth(), h = tmp.getHeight();
                    float scale = ((float)viewPicWidth) / w;
                    QQLog.out(BitmapManager.class.getName(), "deocde Width=" + w
                            + " height=" + h + " scale=" + scale + " afterOut width="
                            + opts.outWidth);
                    Matrix matrix = new Matrix();
                    // Independent x and y factors map the sampled size, whatever it turned out to
                    // be, onto exactly viewPicWidth x viewPicHeight.
                    matrix.postScale(scale, (((float)viewPicHeight)) / h);
                    try {
                        viewBitmap = Bitmap.createBitmap(tmp, 0, 0, w, h, matrix, true);
                    } catch (OutOfMemoryError e) {
                        viewBitmap = null;
                        System.gc();
                        Thread.yield();
                        try {
                            viewBitmap = Bitmap.createBitmap(tmp, 0, 0, w, h, matrix, true);
                        } catch (OutOfMemoryError e1) {
                            viewBitmap = null;
                            e1.printStackTrace();
                        }
                    }
                    // createBitmap can return its source unchanged, so tmp is recycled only when
                    // it is not the bitmap being returned. This includes the case where both
                    // attempts failed and viewBitmap is null.
                    if (viewBitmap != tmp) {
                        tmp.recycle();
                    }
                }
                if (viewBitmap != null) {
                    BitmapReference br = new BitmapReference(path, viewBitmap, queue);
                    String _key = (key == null ? "" : "_" + key);
                    String mapKey = path + _key;
                    monitorMap.put(mapKey, br);
                }
            }
        }
        return viewBitmap;
    }

    /**
     * returnmonitorMap中的key值
     * 
     */
    public static Set getCurrentBmpSet() {
        // The returned set is the Hashtable's live key view, so later puts and removals show
        // through it.
        Set set = null;
        if (monitorMap != null) {
            set = monitorMap.keySet();
        }
        return set;
    }

    /**
     * 根据路径与对key，来决定是否有这种的缓存
     * 
     * @param pathName 完整路径
     * @param key 自定义的key后缀，保证不同模式bitmap，采用同一个文件时，不会引起混乱
     * @return 找不到返回null
     */
    public static Bitmap getFromCache(String pathName, String key) {
        // Each dequeued reference's key field names the entry to drop. Draining the queue here
        // keeps cleared references from being found by the lookup below.
        while (true) {
            BitmapReference obj = (BitmapReference)queue.poll();
            if (obj != null) {
                monitorMap.remove(obj.key);
            } else {
                break;
            }
        }
        key = (key == null ? "" : "_" + key);
        BitmapReference br = (BitmapReference)monitorMap.get(pathName + key);
        Bitmap bm = null;
        if (br != null) {
            // This is null when the referent has been cleared, even if the entry is still present.
            bm = (Bitmap)br.get();
        }
        return bm;
    }

    /**
     * Draws the input through a ColorMatrix with saturation 0 onto a new ARGB_8888 bitmap of the
     * same size. Only luminance is kept. The input must be non-null and is neither changed nor
     * recycled.
     */
    public static final Bitmap grey(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap bmpGrayscale = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * 移除所有缓存
     */
    public static void removeAllCache() {
        // Only the references are dropped; the bitmaps themselves are not recycled.
        monitorMap.clear();
    }

    /**
     * 删除缓存
     */
    public static void removeFromCache(String path, String key) {
        // The key is built the same way as in getFromCache, so removeFromCache("/a.jpg", "thumb")
        // removes "/a.jpg_thumb".
        key = (key == null ? "" : "_" + key);
        String mapKey = path + key;
        if (monitorMap.containsKey(mapKey)) {
            monitorMap.remove(mapKey);
        }
    }

    /**
     * Reports the used heap (total minus free) in KB, then the pixel bytes of the cached bitmaps
     * that are still reachable, also in KB. A 480-pixel-wide RGB_565 bitmap has 960 row bytes, so
     * at height 800 it adds 768000 bytes, or 750 KB.
     */
    public static String showMemoryLog() {
        long heapSize = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();
        long usedSize = 0;

        StringBuffer strLog = new StringBuffer();
        strLog.append(String.format("heap used=%s\n", heapSize / 1024));

        Set set = monitorMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Reference reference = null;
            Map.Entry obtMap = (Map.Entry)iterator.next();
            reference = (Reference)obtMap.getValue();
            if (null != reference) {
                Bitmap bitmap = (Bitmap)reference.get();
                if (bitmap != null) {
                    int rowBytes = bitmap.getRowBytes();
                    int height = bitmap.getHeight();
                    usedSize += rowBytes * height;
                }
            }
        }
        strLog.append("usedSize " + usedSize / 1024 + "\n");
        return strLog.toString();
    }

    /**
     * Makes two passes: a bounds-only decode through the stream's file descriptor fills outWidth
     * and outHeight, then compress and mask choose inSampleSize for the full decode by path. The
     * stream is closed in finally whether or not decoding succeeds.
     */
    public static Bitmap tryGetBitmap(File f, int compress, int mask) {
        Bitmap b = null;
        if (f == null || !f.exists()) {
            return b;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            FileDescriptor fd = fis.getFD();
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decoder reads only the dimensions and allocates no
            // pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, o);
            o.inSampleSize = Tools.computeSampleSize(o, compress, mask);
            o.inJustDecodeBounds = false;
            o.inPurgeable = true;
            o.inPreferredConfig = Bitmap.Config.RGB_565;
            b = BitmapFactory.decodeFile(f.getAbsolutePath(), o);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return b;
    }

}
