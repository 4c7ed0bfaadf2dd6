/*
 * Static helpers for decoding, cropping, scaling, rounding and saving bitmaps, plus the small file
 * and path utilities behind them. Most decoding goes through tryGetBitmap, which reads only the
 * image bounds, picks a sample size with computeSampleSize and computeInitialSampleSize, then
 * decodes in RGB_565. Wrappers such as getBitmapFromSD, tryGetBitmapWithMaxSize and compressImg
 * shrink that result further with geometricCompression, and may write it out with saveImg. Cache
 * files keyed by a URL get their location from createFilePath, which getFileSizes, deleteFile and
 * saveCacheFile all share. The only mutable shared state is sSendRevPicPath, filled on the first
 * getSendRevPicPath call. Several methods return their input bitmap unchanged, so callers compare
 * references before recycling.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.tencent.padqq.app.constants.AppFilePaths;
import com.tencent.padqq.module.friendinfo.LbsPortraitUtil;
import com.tencent.padqq.utils.QLog;
import com.tencent.padqq.utils.QQLog;
import com.tencent.padqq.utils.ToolUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
    /**
     * Pattern used by formatTime(long): a date with literal year, month and day labels, then a
     * 24-hour clock.
     */
    public static final String DEFAULT_TIME_FORMAT = "yyyy年MM月dd日 HH:mm:ss";
    /**
     * Read buffer size for saveCacheFile, 32 KB per read call.
     */
    public static final int BUFF_SIZE = 32768;
    /**
     * Pixel budget, not an edge length: getBitmapFromSD passes it as the maxHeight of
     * tryGetBitmap, where computeInitialSampleSize divides the pixel count by it; 600 x 600 images
     * fit exactly.
     */
    public static final int MAX_PIXELS = 360000;
    public static final String TAG = "Tools";
    /**
     * getThumbnail(String) and getThumbnailSize cap both the width and the height with this one
     * value.
     */
    public static final int DEFAULT_IMG_PREVIEW_WIDTH = 240;
    public static final int DEFAULT_IMG_PREVIEW_HEIGHT = 180;
    /**
     * Cached by getSendRevPicPath on first use and never reset, so the uin of that first call
     * fixes the folder for the rest of the process.
     */
    private static String sSendRevPicPath = null;
    /**
     * Evaluated once when the class loads, with a trailing separator so relative paths can be
     * appended directly.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory() + File.separator;
    public static final String FILE_CACHE_PATH = "Tencent" + File.separator + "PADQQ"
            + File.separator + "PROFILE" + File.separator;
    public static final String FILE_CACHE_DIR = "FileCache" + File.separator;
    /**
     * Directory that createFilePath puts network-URL cache files in; it ends with a separator, so
     * a file name is simply appended.
     */
    public static final String FULL_CACHE_DIR = SDCARD_PATH + FILE_CACHE_PATH + FILE_CACHE_DIR;
    /**
     * Result codes returned by copyFile.
     */
    public static final int FILE_COPY_RET_OK = 0;                        // 复制成功
    public static final int FILE_COPY_RET_ILLEGEL_PARAMETER = 1;        // 非法参数
    public static final int FILE_COPY_RET_SOURCE_NOT_ESIXTED = 2;        // 源文件不存在
    public static final int FILE_COPY_RET_IOEXCEPTION = 3;
    public static final float ROUND_SMALL = 4.0f;
    public static final float ROUND_MEDIUM = 6.0f;
    public static final float ROUND_LARGE = 8.0f;
    
    /**
     * Same value that setImageButtonEnabled applies as the disabled alpha.
     */
    public static final int DISABLED_ALPHA = 100;
    
    // ///////////////////////////////////////////头像处理/////////////////////////////////////////////////////// 
    
    /**
     * 根据图片宽高比，把图片裁剪为期望宽高比
     * 
     * @param src 要裁剪的图片
     * @param dst_w 目标宽
     * @param dst_h 目标高
     * @return 传入空则返回空，传入非空图片，则返回新图片
     */
    public static Bitmap getBitmapWithRatio(Bitmap src, int dst_w, int dst_h)
    {
        Bitmap output = null;

        if (src != null)
        {
            // A dst_h of 0 makes this ratio infinite or NaN; the crop size then comes out 0 and
            // the fallback below uses the whole image. Example: src 400x300, target 100x100 gives
            // ratio 1.0, below 400/300, so the else branch keeps height 300, cuts width to 300 and
            // sets x = 50.
            float cutRatio = (float)dst_w / (float)dst_h;
            int w = src.getWidth();
            int h = src.getHeight();
            if (w > 0 && h > 0) // 确保源图片非空。
            {
                int x = 0; // 矩形裁剪区域左上角坐标
                int y = 0;
                int cutW = w; // 矩形裁剪区域高宽
                int cutH = h;
                if (cutRatio > (float)w / (float)h) // 若裁剪宽高比大于原图宽高比，以给定宽为基础，缩放原图，则裁剪掉的是原图上下部分
                {
                    cutH = (int)(cutW / cutRatio);
                    y = Math.abs(h - cutH) / 2; // 居中裁剪
                }
                else
                // 若裁剪宽高比小于原图宽高比，以给定高为基础，缩放原图，则裁剪掉的是原图左右部分
                {
                    cutW = (int)(cutH * cutRatio);
                    x = Math.abs(w - cutW) / 2; // 居中裁剪
                }
                Rect rectSrc = new Rect(x, y, x + cutW, y + cutH); // 裁剪矩形
                // Non-positive target sizes are clamped to 1 so the destination rectangle and the
                // matrix are never empty.
                int drawW = (dst_w <= 0 ? 1 : dst_w);
                int drawH = (dst_h <= 0 ? 1 : dst_h);
                Rect rectDst = new Rect(0, 0, drawW, drawH); // 对应填充矩形
                if (rectSrc.height() <= 0 || rectSrc.width() <= 0) // 若上面的计算发生问题，则直接指定矩形为
                // 整个图片。
                {
                    rectSrc.left = 0;
                    rectSrc.right = w;
                    rectSrc.top = 0;
                    rectSrc.bottom = h;
                }
                Matrix matrix = new Matrix();
                // FILL scales each axis on its own, but because the crop already has the target
                // ratio the result keeps the image's proportions.
                matrix.setRectToRect(new RectF(rectSrc), new RectF(rectDst), Matrix.ScaleToFit.FILL);
                // The overloads that take several bitmaps compare this result with the input by
                // reference before recycling it.
                output = Bitmap.createBitmap(src, rectSrc.left, rectSrc.top, rectSrc.width(), rectSrc.height(), matrix, true);
            }
        }
        return output;
    }

    
    public static Bitmap getBitmapWithRatio(int dst_w, int dst_h, float corner, Bitmap... src)
    {
    	// Inputs are left for the caller to recycle.
    	return getBitmapWithRatio(false, dst_w, dst_h, corner, src);
    }
    
    /**
     * 把一幅或几幅图片裁剪为正确宽高比，并缩放和拼接到指定的宽度和高度。用于生成群设置界面上群列表中的群头像。
     * 
     * @param dst_w 目标宽
     * @param dst_h 目标高
     * @param isRecyc 是否完成后回收传入的原图bitmap数组
     * @param src 要裁剪的一幅或多幅图片
     * @return 裁剪后的有宽高比，传入非空图片，则返回新图片
     */
    public static Bitmap getBitmapWithRatio(boolean isRecyc, int dst_w, int dst_h, float corner, Bitmap... src)
    {
        Bitmap dst = null; // 生成的目标图片
        int cnt = 0;
        // Null entries are allowed; they are counted out here and take no column in the output.
        int length = src.length;
        for (int i = 0; i < length; i++)
        {
            if (src[i] != null)
            {
                ++cnt; // 计算源图片中有效图片的数量
            }
        }
        if (cnt == 0) // 若有效图片数量为0，则直接退出
        {
            return dst;
        }
        // A dst_w or dst_h of 0 or less makes createBitmap throw IllegalArgumentException.
        dst = Bitmap.createBitmap(dst_w, dst_h, Bitmap.Config.ARGB_8888); // 创建目标图片
        Canvas canvas = new Canvas(dst); // 创建绘制对象
        Paint paint = new Paint(); // 创建画笔
        paint.setAntiAlias(true);
        int index = 0;
        final RectF rect = new RectF(0, 0, dst_w, dst_h); // 矩形尺寸
        canvas.drawARGB(0, 0, 0, 0); // 清空画布为透明
        paint.setColor(0xff676767); // 给画笔指定颜色。
        canvas.drawRoundRect(rect, corner, corner, paint); // 绘制圆角矩形到画布，后面只要把相应区域的图片拷贝进来，就相当于圆角裁剪。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); // 设置绘制屏蔽模式，使得后面绘图时只会在这个圆角矩形的底图上画
        // Each non-null image gets an equal-width column; e.g. dst_w 100 with three images gives
        // 33-pixel columns, and the last pixel column keeps the grey base colour.
        int width = dst_w / cnt; // 计算单个图片应该在的尺寸
        for (int i = 0; i < length; i++)
        {
            // A null entry makes the single-image overload return null, so nothing is drawn for
            // it.
            Bitmap ssrc = getBitmapWithRatio(src[i], width, dst_h); // 裁剪得到符合尺寸比例的图片
            if (ssrc != null) // 若裁剪后当前图片存在，则绘制到目标画布相应位置
            {
                canvas.drawBitmap(ssrc, new Rect(0, 0, width, dst_h), new Rect(width * index, 0, width * index + width, dst_h), paint);
                // The cropped copy is recycled unless it is the input itself. Inputs are recycled
                // only when isRecyc is true.
                if (ssrc != src[i])
                {
                    ssrc.recycle(); // 不再被引用，回收裁剪后的bitmap
                }
            }
            // index only advances for non-null inputs, so columns pack from the left with no gaps,
            // matching cnt.
            if (src[i] != null)
            {
                ++index;
                if (isRecyc)
                {
                    src[i].recycle(); // 回收传入的原图bitmap数组
                }
            }
        }
        return dst;
    }
    
    // ///////////////////////////////////////////End头像处理/////////////////////////////////////////////////////// 

    public static String formatUrl(String url)
    {
    	if (url != null && url.length() != 0)
        {
            if (url.endsWith("/"))
            {
                url = url.substring(0, url.length() - 1);
            }
            if (!url.startsWith("http://") && !url.startsWith("https://"))
            {
                url = "http://" + url;
            }
            
            return url;
        }
    	
        return "";
    }

    /**
     * 获取文件大小
     * 
     * @param isLocalPath 为true时key即本地路径，否则根据key生成缓存文件路径
     * @return 若不存在或获取失败，返回 0.
     */
    public static long getFileSizes(String key, boolean isLocalPath)
    {
        // Any failure yields 0. If isLocalPath is false and the key is neither a network nor a
        // file URL, createFilePath returns null, new File(null) throws, and the catch returns 0.
        long size = 0;
        try
        {
            String filepath = isLocalPath ? key : createFilePath(key);
            File f = new File(filepath);
            if (f.exists())
            {
                FileInputStream ins = new FileInputStream(f);
                size = ins.available();
                ins.close();
            }
        }
        catch (Exception e)
        {
        }
        return size;
    }

    public static String createFilePath(String key)
    {
        String localPath = FULL_CACHE_DIR;
        // The name is the key's String.hashCode, which can be negative, giving a file name such as
        // "-1234".
        if (URLUtil.isNetworkUrl(key)) // 网络图片，hashcode来作为文件名
        {
            String hashCode = key.hashCode() + "";
            localPath += hashCode;
        }
        else if (URLUtil.isFileUrl(key)) // 文件url直接作为路径返回
        {
            // The key is returned unchanged, including its scheme.
            localPath = key;
        }
        else
        // 非File URL，非网络URL
        {
            // null marks an unsupported key; deleteFile and saveCacheFile test for it before
            // touching the disk.
            localPath = null;
        }
        
        return localPath;
    }

    /**
     * Works only on keys createFilePath accepts; missing files and errors are ignored silently.
     */
    public static void deleteFile(String key)
    {
        String filepath = createFilePath(key);
        if (filepath == null)
        {
            return;
        }
        try
        {
            File f = new File(filepath);
            if (f.exists())
            {
                f.delete();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 把输入流保存为缓存文件，下载速度过慢时放弃并删除文件
     */
    public static boolean saveCacheFile(String key, InputStream is, int lengthInBytes)
    {
        String filepath = createFilePath(key);
        if (filepath == null)
        {
            return false;
        }
        byte[] bbuffer = new byte[BUFF_SIZE];
        FileOutputStream fos = null;
        File output = null;
        // 速度过慢而中止下载
        boolean tooSlow = false;
        boolean failed = false;
        try
        {
            output = new File(filepath);
            // If mkdirs fails, no file is created here; the FileOutputStream below then throws and
            // the save counts as failed.
            if (!output.exists())
            {
                if (!output.getParentFile().exists())
                {
                    if (output.getParentFile().mkdirs())
                    {
                        output.createNewFile();
                    }
                }
                else
                // 父文件夹存在，则直接创建文件
                {
                    output.createNewFile();
                }
            }
            fos = new FileOutputStream(output);
            // Start time for the speed check inside the loop.
            long startTime = System.currentTimeMillis();
            int n = 0;
            int bytesread = is.read(bbuffer);
            long readBytes = bytesread;
            while (bytesread != -1)
            {
                fos.write(bbuffer, 0, bytesread);
                bytesread = is.read(bbuffer);
                readBytes += bytesread;
                // The +1 counts a partial second as a whole one, so the check never divides time
                // by zero.
                long passSeconds = (System.currentTimeMillis() - startTime) / 1000 + 1; // 不够1秒，就按1秒算
                // Progress as a percentage of the announced length. A lengthInBytes of 0 throws
                // ArithmeticException here, which the catch turns into a failed save.
                long speed = 100 * readBytes / lengthInBytes;
                // After more than four reads and over 20 seconds, the download stops if it
                // averages under 2 percent per second; e.g. at 30 seconds anything below 60
                // percent aborts.
                if (n > 3 && passSeconds > 20 && speed < passSeconds * 2)
                {
                    tooSlow = true;
                    break;
                }
                n++;
            }
            fos.flush();
        }
        catch (Exception ex)
        {
            failed = true;
        }
        finally
        {
            if (null != fos)
            {
                try
                {
                    fos.close();
                }
                catch (IOException ex1)
                {
                    ex1.printStackTrace();
                }
            }
            // Slow, failed or empty downloads leave no partial file behind.
            if (null != output && (failed || tooSlow || output.length() <= 0) && output.exists())
            {
                output.delete();
            }
        }
        // Only an exception makes this false; a slow abort deletes the file yet returns true, so
        // true alone does not prove the file is on disk.
        return !failed;
    }

    /**
     * filePath is joined to the name with no separator, so it must already end with one. A name is
     * changed only when a regular file with that name exists.
     */
    public static String getUniqueFileName(String filePath, String fileName)
    {
        String result = fileName;
        if (result == null)
        {
            return null;
        }
       
        try
        {
            File imageFile = new File(filePath + result);
            if (imageFile != null && imageFile.exists() && imageFile.isFile())
            {
                String suffix = "";
                String preFix = "";
                int suffixStart = result.lastIndexOf('.');
                if (suffixStart >= 0 && suffixStart < result.length())
                {
                    suffix = result.substring(suffixStart);
                    preFix = result.substring(0, suffixStart);
                }
                else
                {
                    preFix = result;
                }
                int curIndex = 0;
                String newName;
                do
                {
                    // The counter is padded to two digits and placed before the extension: "a.jpg"
                    // becomes "a01.jpg", then "a02.jpg", and past 99 it becomes "a100.jpg". A name
                    // with no dot gets the counter at its end.
                    newName = preFix + String.format("%02d", ++curIndex) + suffix;
                    imageFile = new File(filePath + newName);
                } while (imageFile.exists() && imageFile.isFile());
                result = newName;
            }
        }
        catch (Exception e)
        {
        }
        return result;
    }
    
    /**
     * Returns null for a null argument. Unlike getUniqueFileName, it adds a missing "/" and treats
     * an existing directory as a clash too.
     */
    public static String getUniqueFileNameFromPath(String dir, String fileName)
    {
        if(dir == null || fileName == null)
        {
            return null;
        }

        if(!dir.endsWith("/"))
        {
            dir += "/";
        }
    	
        if(new File(dir + fileName).exists())
        {
            String preFix = "";
            String suffix = "";
            // A leading dot makes the whole name the suffix: ".nomedia" becomes "(1).nomedia".
            int index = fileName.lastIndexOf('.');

            if(index > -1)
            {
            	preFix = fileName.substring(0, index);
            	suffix = fileName.substring(index);
            }
            else
            {
            	preFix = fileName;
            }

            int curIndex = 0;
            do
            {
                // Numbers go in parentheses with no padding, e.g. "a.txt", then "a(1).txt",
                // "a(2).txt".
                fileName = preFix + "(" + (++curIndex) + ")" + suffix;
            }
            while(new File(dir + fileName).exists());
        }

        return fileName;
    }

    /**
     * 图片转换成Bitmap
     */
    public static Bitmap getBitmapFromSD(String url)
    {
        Bitmap bitmap = null;
        if (url == null)
        {
            return null;
        }
        try
        {
		File file = new File(url);
            // An empty file is deleted first; tryGetBitmap then finds no file and returns null, so
            // an empty download can be fetched again.
            if (file.exists()&&0 == file.length())
            {
			file.delete();
            }
            // No edge limit, only the MAX_PIXELS budget, so a large image is decoded with a sample
            // size that brings its pixel count to about 360000 or less.
            Bitmap temp = tryGetBitmap(url, -1, MAX_PIXELS);
            if (temp != null)
            {
                if(temp.getWidth()>0&&temp.getHeight()>0)
                bitmap = temp;
                else
                {
                // A decode with a non-positive size also removes the file.
                file.delete();
            }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String path)
    {
        boolean result = false;
        // Null or empty paths and any exception all report false.
        if (path == null || path.length() <= 0)
        {
            return result;
        }
        try
        {
            File file = new File(path);
            if (file.exists())
            {
                result = true;
            }
        }
        catch (Exception e)
        {
            QLog.v("Tools.isFileExists", "" + e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * 获取手机ROM的版本
     * 
     * @return
     */
    public static String getRomVersion()
    {
        // RELEASE is the user-visible version string; null is mapped to "" so callers can
        // concatenate it safely.
        String version = Build.VERSION.RELEASE;
        if (version == null)
        {
            version = "";
        }
        return version;
    }

    /**
     * 格式化时间
     * 
     * @param time
     * @return
     */
    public static String formatTime(long time)
    {
        // A new formatter per call, in the default locale and time zone, avoids sharing
        // SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(DEFAULT_TIME_FORMAT);
        return format.format(new Date(time));
    }

    /**
     * 格式化时间
     * 
     * @param time
     * @return
     */
    public static String formatTime(String sdf, long time)
    {
        // An invalid pattern makes the SimpleDateFormat constructor throw
        // IllegalArgumentException, which is not caught here.
        SimpleDateFormat format = new SimpleDateFormat(sdf);
        return format.format(new Date(time));
    }

    /**
     * 判断图片是否为gif：是gif返回0，不是gif返回1，文件不存在或无法读取返回2
     * 
     * @param path
     * @return
     */
    public static int isGifDrawable(String path)
    {
        try
        {
            FileInputStream fin = new FileInputStream(path);
            String ss = "";
            // Six header bytes are read but only the first three decide. On a short file read
            // returns -1, which is cast to a char and simply fails the match.
            for (int i = 0; i < 6; i++)
            {
                ss += (char)(fin.read());
            }
            fin.close();
            if (ss.startsWith("GIF"))
            {
                return 0;

            }
            else
            {
                return 1;
            }
        }
        catch (FileNotFoundException exception)
        {

            com.tencent.qphone.base.util.QLog.d("Tools", "/n/n/nFileNotFoundException/n/n/n");
            return 2;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return 2;
        }

    }

    /*
     * 按采样率解码指定路径的图片
     */
    public static Bitmap tryGetBitmap(String filePath, int maxWidth, int maxHeight)
    {
        Bitmap bt = null;
        if (filePath == null || filePath.length() == 0)
        {
            return bt;
        }
        File file = new File(filePath);
        if (file == null || !file.exists())
        {
            return bt;
        }
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            FileDescriptor fd = fis.getFD();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass only fills outWidth and outHeight; no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // The two limits are passed on unchanged; see computeInitialSampleSize for how each is
            // used.
            options.inSampleSize = computeSampleSize(options, maxWidth, maxHeight);
            try
            {
                options.inJustDecodeBounds = false;
                // Lets the platform reclaim the pixel memory while the bitmap is not drawn.
                options.inPurgeable = true;
                // Two bytes per pixel and no alpha, half the memory of ARGB_8888; transparent
                // areas are lost.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap != null)
                {
                    bt = bitmap;
                }
            }
            catch (OutOfMemoryError error)
            {
                error.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (null != fis)
            {
                try
                {
                    fis.close();
                }
                catch (IOException ex1)
                {
                    ex1.printStackTrace();
                }
            }
        }
        return bt;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight)
    {
        // An initial size of 0 or less leaves roundedSize at 1, so the result is never below 1.
        int sampleSize = computeInitialSampleSize(options, maxWidth, maxHeight);
        int roundedSize = 1;
        if (sampleSize <= 8)
        {
            // 当sampleSize<=8时，只能取2的整次幂，比如第一次值取为3，实际只取4
            while (roundedSize < sampleSize)
            {
                roundedSize <<= 1;
            }
        }
        else
        {
            // 当sampleSize>8时，应取8的整数倍，比如9-16取为16，而不是取8
            roundedSize = ((sampleSize + 7) / 8) * 8;
        }
        return roundedSize;
    }

    /**
     * maxHeight is used as a pixel budget and maxWidth as a limit on both edges; -1 turns either
     * off. Example: a 3000x2000 image with maxHeight 360000 and maxWidth -1 gives lowerBound =
     * ceil(sqrt(6000000 / 360000)) = 5 and returns 5; computeSampleSize rounds it to 8, decoding
     * to 375x250.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight)
    {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxHeight == -1) ? 1 : (int)Math.ceil(Math.sqrt(w * h / maxHeight));
        // With a width limit, the smaller of the two edge ratios is used, so neither edge drops
        // below maxWidth; a small image yields 0, which computeSampleSize raises to 1.
        int upperBound = (maxWidth == -1) ? 128 : (int)Math.min(Math.floor(w / maxWidth), Math.floor(h / maxWidth));

        // When the edge limit and the pixel budget disagree, the pixel budget wins.
        if (upperBound < lowerBound)
        {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxWidth == -1) && (maxHeight == -1))
        {
            return 1;
        }
        else if (maxWidth == -1)
        {
            return lowerBound;
        }
        else
        {
            return upperBound;
        }
    }

    /**
     * 获取不超过指定宽高的图片
     * 
     * @param path
     * @param maxWidth
     * @param maxHeight
     * @return
     */

    public static Bitmap tryGetBitmapWithMaxSize(String path, int maxWidth, int maxHeight)
    {
        // First a sampled decode under the maxWidth * maxHeight pixel budget, then an exact fit
        // inside the box.
        Bitmap bitmap = tryGetBitmap(path, -1, maxWidth * maxHeight);
        if (bitmap != null)
        {
            Bitmap bitmap1 = geometricCompression(bitmap, maxWidth, maxHeight);
            // geometricCompression returns the input when it already fits or when scaling runs out
            // of memory; only a new copy justifies recycling the decoded one.
            if (bitmap1 != bitmap)
            {
                bitmap.recycle();
                return bitmap1;
            }
        }
        return bitmap;
    }
    
    public static Bitmap tryGetBitmapWithMaxWidthAndHeight(String path, int maxWidth, int maxHeight) {
        if (path == null || path.length() == 0)
        {
            return null;
        }
        FileInputStream fis = null;
        try
		{
			fis = new FileInputStream(path);
			FileDescriptor fd = fis.getFD();
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        // Set before the bounds pass but kept in options, so it also applies to the sampled
	        // decode below; the small-image branch decodes with default settings instead.
	        options.inPreferredConfig = Bitmap.Config.RGB_565;
	        BitmapFactory.decodeFileDescriptor(fd, null, options);
	        options.inJustDecodeBounds = false;
			if (options.outWidth > maxWidth || options.outHeight > maxHeight) {
				Bitmap bm, temp;
				int sampleSize1 = computeSampleSize(options, -1, maxWidth * maxHeight);
				// One less than the computed sample size, e.g. 4 becomes 3, which the decoder
				// rounds down to a power of two, so the decoded image comes out larger and the
				// matrix scale below trims it precisely.
				options.inSampleSize = sampleSize1 > 1 ? sampleSize1 - 1 : sampleSize1;
				temp = BitmapFactory.decodeFile(path, options);
				// A null decode throws NullPointerException here; the catch returns null. Example:
				// decoded 1000x500 in a 400x400 box gives scale 0.4 and a 400x200 result.
				float scale = Math.min(maxWidth * 1.0f / temp.getWidth(), maxHeight * 1.0f / temp.getHeight());

				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale); // 长和宽放大缩小的比例
				bm = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
				// The sampled intermediate is recycled only when the scaled copy is a different
				// object.
				if (bm != temp) {
					temp.recycle();
				}
				return bm;
			} else {
				// An image already inside both limits is decoded at full size.
				return BitmapFactory.decodeFile(path);
			}
		}
        catch (Exception e) 
        {
        	return null;
		} finally {
			if (null != fis) {
				try {
					fis.close();
				} catch (IOException ex1) {
					ex1.printStackTrace();
				}
			}
		}
	}
    
    /**
     * 保存图片到指定路径，父目录不存在时先创建
     */
    public static boolean saveImg(Bitmap bitmap, String path, Bitmap.CompressFormat format)
    {
        boolean result = false;
        if (bitmap == null)
        {
            return result;
        }
        File file = new File(path);
        try
        {
	// Creating missing parent folders first lets the path point into a new directory.
	File parent = file.getParentFile();
            if (!parent.exists())
            {
                parent.mkdirs();
            }
        }
        catch (SecurityException e)
        {
            return result;
        }
        FileOutputStream fos = null;
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }
            fos = new FileOutputStream(file);
            
            // Quality 100; PNG ignores the quality value.
            bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            // true means no I/O exception occurred; the boolean that compress returns is not
            // examined.
            result = true;
        }
        catch (FileNotFoundException e)
        {
            QQLog.v(TAG, "saveImg() FileNotFoundException");
        }
        catch (IOException e)
        {
            QQLog.v(TAG, "saveImg() IOException");
        }
        return result;
    }

    /**
     * 保存图片到指定目录下的指定文件名，目录不存在时先创建
     */
    public static boolean saveImg(Bitmap bitmap, String dir, String fileName, Bitmap.CompressFormat format)
    {
        // dir and fileName are joined without a separator, so dir must end with one, e.g. "/x/y/"
        // plus "z.jpg".
        boolean result = false;
        if (bitmap == null || fileName == null)
        {
            return result;
        }
        try
        {
            File folder = new File(dir);
            if (!folder.exists())
            {
                folder.mkdirs();
            }
        }
        catch (SecurityException e)
        {
            return result;
        }
        File file = new File(dir + fileName);
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(format, 100, fos);
            fos.flush();
            fos.close();
            result = true;
        }
        catch (FileNotFoundException e)
        {
            QQLog.v(TAG, "saveImg() FileNotFoundException");
        }
        catch (IOException e)
        {
            QQLog.v(TAG, "saveImg() IOException");
        }
        return result;
    }

    /**
     * 读取图片，按最大宽高等比压缩后保存为JPEG
     */
    public static void compressImg(String srcPath, float maxWidth, float maxHeight, String dstDir, String dstName)
    {
        // The float limits are truncated before multiplying, e.g. 799.9 by 600.5 gives a budget of
        // 799 * 600 pixels.
        Bitmap bitmap = tryGetBitmap(srcPath, -1, (int)maxWidth * (int)maxHeight);
        if (bitmap != null)
        {
            Bitmap compressed = geometricCompression(bitmap, maxWidth, maxHeight);
            // An image already inside the limits is saved to dstDir as it is.
            if (compressed != null && compressed != bitmap)
            {
                bitmap.recycle();
            }
            else
            {
                compressed = bitmap;
            }
            if (compressed != null)
            {
                // Always written as JPEG at quality 100 regardless of the source format; the save
                // result is not passed back to the caller.
                saveImg(compressed, dstDir, dstName, Bitmap.CompressFormat.JPEG);
                // Whichever bitmap was saved is recycled here, so nothing decoded by this method
                // outlives the call.
                compressed.recycle();
            }
        }
    }

    /**
     * 图片压缩，采用最长边固定大小放缩，并维持图片比例。
     * 
     * @param bitmap 被压缩的图片
     * @param maxWidth，maxHeight 压缩到的最大边的大小
     */

    public static Bitmap geometricCompression(Bitmap bitmap, float maxWidth, float maxHeight)
    {
        int dstWidth = bitmap.getWidth();
        int dstHeight = bitmap.getHeight();
        float rateW = maxWidth / bitmap.getWidth();
        float rateH = maxHeight / bitmap.getHeight();
        // The input comes back only when both edges are strictly smaller; an edge exactly equal to
        // its limit still goes through scaling.
        if (bitmap.getWidth() < maxWidth && bitmap.getHeight() < maxHeight)
        {
            return bitmap;
        }
        // The smaller rate governs so both edges fit. Example: 1200x800 in a 600x600 box gives
        // rateW 0.5 and rateH 0.75, so the result is 600x400.
        if (rateW > rateH)
        {
            dstWidth = (int)(bitmap.getWidth() * rateH);
            dstHeight = (int)maxHeight;
        }
        else
        {
            dstWidth = (int)maxWidth;
            dstHeight = (int)(bitmap.getHeight() * rateW);

        }
        Bitmap result = bitmap;
        try
        {
            // Filtering is off, giving nearest-neighbour scaling; on out of memory the unscaled
            // input is returned.
            result = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);    	
        }
        catch (OutOfMemoryError e)
        {
        }
        return result;
    }

    
    /**
     * 图片按倍数缩放，并维持图片比例；倍数大于1时直接返回原图
     * 
     * @param bitmap 被压缩的图片
     * @param times 缩放倍数
     */

    public static Bitmap geometricCompression(Bitmap bitmap, float times)
    {
        // times below 1 shrinks, times above 1 returns the input, and exactly 1 rescales to the
        // same size.
        int dstWidth = bitmap.getWidth();
        int dstHeight = bitmap.getHeight();
        float maxWidth = bitmap.getWidth() * times;
        float maxHeight = bitmap.getHeight() * times;
        float rateW = maxWidth / bitmap.getWidth();
        float rateH = maxHeight / bitmap.getHeight();
        if (bitmap.getWidth() < maxWidth && bitmap.getHeight() < maxHeight)
        {
            return bitmap;
        }
        // Both rates equal times up to float rounding, so the else branch is the usual path;
        // 640x480 at 0.5 gives 320x240.
        if (rateW > rateH)
        {
            dstWidth = (int)(bitmap.getWidth() * rateH);
            dstHeight = (int)maxHeight;
        }
        else
        {
            dstWidth = (int)maxWidth;
            dstHeight = (int)(bitmap.getHeight() * rateW);

        }
        Bitmap result = bitmap;
        try
        {
            result = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
        }
        catch (OutOfMemoryError e)
        {
            QQLog.v(TAG, "OutOfMemoryError in geometricCompression() ");
        }
        return result;
    }

    public static void setImageButtonEnabled(ImageView imgView, boolean enabled)
    {
        imgView.setEnabled(enabled);
        // ImageView.setAlpha(int) takes 0 to 255; 255 is fully opaque.
        imgView.setAlpha(enabled ? 255 : 100);
    }

    /**
     * Note the height-before-width parameter order. Each axis is scaled on its own, so proportions
     * change unless the target matches them: 200x100 to 50x50 uses scales 0.25 and 0.5.
     */
    public static Bitmap bitmapRoom(Bitmap b, int newHeight, int newWidth)
    {
        // 获得图片的宽，高
        int width = b.getWidth();
        int height = b.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float)newWidth) / width;
        float scaleHeight = ((float)newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap bitmap = Bitmap.createBitmap(b, 0, 0, width, height, matrix, true);
        if (bitmap != null)
        {
            return bitmap;
        }
        return b;
    }

    /**
     * 居中裁剪为目标宽高比，再缩放到目标尺寸
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height)
    {
        // A null bitmap, or one already at the target size, is returned as it is; the caller still
        // owns the input either way.
        if (bitmap != null && (bitmap.getHeight() != height || bitmap.getWidth() != width))
        {
            float scaleH = (float)height / bitmap.getHeight();
            float scaleW = (float)width / bitmap.getWidth();
            int cutW;
            int cutH;
            int x;
            int y;
            // The larger scale decides which axis is kept whole. Example: 400x300 to 100x100 gives
            // scaleH 0.333 above scaleW 0.25, so the full height is kept, cutW = 300 and x = 50.
            if (scaleH > scaleW)
            {
                cutH = bitmap.getHeight();
                cutW = (int)(width / scaleH);
                x = (bitmap.getWidth() - cutW) / 2;
                y = 0;
            }
            else
            {
                cutW = bitmap.getWidth();
                cutH = (int)(height / scaleW);
                y = (bitmap.getHeight() - cutH) / 2;
                x = 0;
            }
            bitmap = Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap, x, y, cutW, cutH), width, height, false);
        }
        return bitmap;
    }

    /**
     * 居中裁剪为正方形，并缩放到指定边长
     */
    public static Bitmap getSquareBitmap(Bitmap bitmap, int size)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x;
        int y;
        // Landscape images are cropped horizontally; portrait and square images keep their width
        // and are cropped vertically.
        if (width > height)
        {
            x = (width - height) / 2;
            width = height;
            y = 0;
        }
        else
        {
            y = (height - width) / 2;
            x = 0;
        }
        // width is the side length in both branches. Example: 300x500 gives y = 100 and the
        // rectangle (0, 100, 300, 400).
        Rect rectSrc = new Rect(x, y, x + width, width + y);
        Rect rectDst = new Rect(0, 0, size, size);
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(rectSrc), new RectF(rectDst), Matrix.ScaleToFit.FILL);
        return Bitmap.createBitmap(bitmap, rectSrc.left, rectSrc.top, rectSrc.width(), rectSrc.height(), matrix, true);
    }

    public static String getSendRevPicPath(long uin)
    {
        // Computed once; later calls return the same folder whatever uin they pass.
        if (sSendRevPicPath == null)
        {
            File picFolder = new File(AppFilePaths.getInvisiblePhotoPath(String.valueOf(uin)));

            if (!(picFolder.exists() && picFolder.isDirectory()))
            {
                picFolder.mkdirs();
            }
            // A trailing "/" is added so file names can be appended directly.
            sSendRevPicPath = picFolder.getAbsolutePath() + "/";
        }

        return sSendRevPicPath;
    }
    
    /**
     * 直接复制文件
     * @param pSource 文件1
     * @param pTarget 文件2
     * @return 复制结果码FILE_COPY_RET_*(FILE_COPY_RET_OK仅代表复制过程没有异常，并不保证复制文件正确性)
     */  
    public static int copyFile(String pSource, String pTarget)  
    {  
        // 参数校验
        if(pSource == null || pSource.length() == 0 || pTarget == null || pTarget.length() == 0)
        {
        	return FILE_COPY_RET_ILLEGEL_PARAMETER;
        }

        // 原文件不存在
        if(!isFileExists(pSource))
        {
        	return FILE_COPY_RET_SOURCE_NOT_ESIXTED;
        }

        int result = FILE_COPY_RET_OK;
        // 文件复制
        try
        {
            FileInputStream fis = new FileInputStream(pSource);  
            // The target is created or truncated; a missing parent folder raises
            // FileNotFoundException, an IOException, which becomes FILE_COPY_RET_IOEXCEPTION.
            FileOutputStream fos = new FileOutputStream(pTarget);  
              
            byte[] tBytes = new byte[1024];  
            int tTemp = -1;  
            // Copying stops at the first read that returns 0 or -1.
            while((tTemp = fis.read(tBytes)) > 0)  
            {  
                fos.write(tBytes, 0, tTemp);  
            }  
            
            fis.close();  
            fos.close();
        }
        catch(IOException pException)
        {
            result = FILE_COPY_RET_IOEXCEPTION;
        }

        return result;  
    }

	public static Bitmap getThumbnail(Bitmap src, float width, float height)
	{
		try {
			int resizeWidth = src.getWidth();
			int resizeHeigth = src.getHeight();

			// Images already inside the box keep their size; larger ones are fitted with one
			// shared rate, e.g. 800x400 in 200x200 gives rate 0.25 and 200x100.
			if (resizeWidth > width || resizeHeigth > height) {
				float rateW = (float) (width / src.getWidth());
				float rateH = (float) (height / src.getHeight());

				float rate = Math.min(rateW, rateH);
				resizeWidth = (int) (src.getWidth() * rate);
				resizeHeigth = (int) (src.getHeight() * rate);

			}
			return ToolUtils.getThumbnailBitmap(src, resizeWidth, resizeHeigth);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception hands back the source bitmap unchanged.
		return src;
	}

	/**
	 * 圆角图片
	 * 
	 * @param bitmap
	 *            需要修改的图片
	 * @param pixels
	 *            圆角的弧度
	 * @return 圆角图片
	 */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels)
    {
    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(output);

    	final int color = 0xff424242;
    	Paint paint = new Paint();
    	Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	RectF rectF = new RectF(rect);
    	float roundPx = pixels;
    	paint.setAntiAlias(true);
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setColor(color);
    	// The opaque rounded rectangle acts as a mask: with SRC_IN the source pixels are kept only
    	// where the mask is opaque, so the corners become transparent.
    	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	canvas.drawBitmap(bitmap, rect, rect, paint);
    	// A new ARGB_8888 bitmap of the same size; the input is not recycled.
    	return output;
    }
    
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels, int w,int h)
    {
    	Bitmap output = null;
		try {
		    // A null bitmap or a non-positive size yields null rather than an exception.
		    if(bitmap == null || w <= 0 || h <= 0)
		        return output;
	    	output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(output);
	
	    	final int color = 0xff424242;
	    	Paint paint = new Paint();
	    	Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    	Rect rect2 = new Rect(0, 0, w, h);
	    	RectF rectF = new RectF(rect2);
	    	float roundPx = pixels;
	    	paint.setAntiAlias(true);
	    	canvas.drawARGB(0, 0, 0, 0);
	    	paint.setColor(color);
	    	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Matrix matrix = new Matrix();
            // FILL stretches the input to exactly w x h, so proportions are not kept.
            matrix.setRectToRect(new RectF(rect), new RectF(rect2), Matrix.ScaleToFit.FILL);
            // Reassigns only the local reference; the caller's bitmap is left as it was.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	    	canvas.drawBitmap(bitmap, rect2, rect2, paint);
		} catch (Exception e) {
			output = null;
		} catch (OutOfMemoryError e) {
			// Out of memory, like any exception, yields null.
			output = null;
		}

    	return output;
    } 

    /**
     * 生成缩略图，最长边不超过240
     */
    public static Bitmap getThumbnail(String path)
    {
        Bitmap bitmap = null;
        try
        {
        	File file = new File(path);
        	if(file == null || !file.exists())
        		return bitmap;
        	FileInputStream fis = new FileInputStream(path);
        	// Decoded at full resolution with no sampling; a very large file can run out of
        	// memory, which returns null.
        	bitmap = BitmapFactory.decodeStream(fis);
        	fis.close();
    		// If decoding returned null, this throws NullPointerException; the catch falls through
    		// and the method returns null.
    		int resizeWidth = bitmap.getWidth();
    		int resizeHeigth = bitmap.getHeight();
    		// Both edges are compared with the width constant. Example: 480x960 gives rates 0.5
    		// and 0.25, so the thumbnail size is 120x240.
    		if (resizeWidth > DEFAULT_IMG_PREVIEW_WIDTH
    				|| resizeHeigth > DEFAULT_IMG_PREVIEW_WIDTH) {
    			float rateW = (float) DEFAULT_IMG_PREVIEW_WIDTH / (float)bitmap.getWidth();
    			float rateH = (float) DEFAULT_IMG_PREVIEW_WIDTH / (float)bitmap.getHeight();

    			float rate = Math.min(rateW, rateH);
    			resizeWidth = (int) (bitmap.getWidth() * rate);
    			resizeHeigth = (int) (bitmap.getHeight() * rate);
    		}
    		return ToolUtils.getThumbnailBitmap(bitmap, resizeWidth, resizeHeigth,2);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            return null;
        }
        return bitmap;
    }
    
    public static int[] getThumbnailSize(Integer _w,Integer _h)
    {
		// Unboxing a null Integer throws NullPointerException. Same fitting as
		// getThumbnail(String): 1000x500 gives 240x120.
		int resizeWidth = _w;
		int resizeHeigth = _h;
		if (resizeWidth > DEFAULT_IMG_PREVIEW_WIDTH
				|| resizeHeigth > DEFAULT_IMG_PREVIEW_WIDTH) {
			float rateW = (float) DEFAULT_IMG_PREVIEW_WIDTH / (float)resizeWidth;
			float rateH = (float) DEFAULT_IMG_PREVIEW_WIDTH / (float)resizeHeigth;

			float rate = Math.min(rateW, rateH);
			resizeWidth = (int) (resizeWidth * rate);
			resizeHeigth = (int) (resizeHeigth * rate);
		}
		return new int[] { resizeWidth, resizeHeigth };
    }
	public static void delFile(String file) {
		try {
			File f = new File(file);
			// Only regular files are deleted; directories are left alone. A null path throws
			// NullPointerException, which the SecurityException catch does not cover.
			if (f.exists() && f.isFile()) {
				f.delete();
			}
		} catch (SecurityException e) {
			Log.v(TAG, "delFile() SecurityException");
		}
	}
	       
    // 获得屏幕尺寸较大边
    protected static int getScreenBiggerEdge(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Taking the larger edge makes the result independent of the current orientation.
        return w_screen > h_screen ? w_screen : h_screen;
    }
    
    // 根据屏幕尺寸较大边，决定大图应该下载多大的图片
    protected static int determineBigImageScale(Context context)
    {
        int scale = LbsPortraitUtil.IMG_SCALE_640;
        int ScreenBigEdge = getScreenBiggerEdge(context);
        // A longer screen edge of 800 pixels or more selects the 960 constant; anything smaller
        // keeps the 640 one.
        if (ScreenBigEdge >= 800)
        {
            scale = LbsPortraitUtil.IMG_SCALE_960;
        }
        else
        {
            scale = LbsPortraitUtil.IMG_SCALE_640;
        }
        return scale;
    }
}
