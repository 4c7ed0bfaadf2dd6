/*
 * Static image helpers for reading bounds, EXIF rotation and GIF headers, for converting
 * drawables, and for writing smaller copies of pictures. The compress methods share one path:
 * decodeToFit reads the bounds with getImageOptions, picks a power-of-two sample size, scales down
 * exactly, then turns the bitmap by the degree from getRotateDegree through rotateAndFrame; encode
 * turns the bitmap into bytes and write saves them. Each step recycles a bitmap it replaces with a
 * new one, so the caller owns only the final bitmap and must recycle it itself.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    /** Bounds of the image at path (inJustDecodeBounds left set); null when it is no image. */
    public static BitmapFactory.Options getImageOptions(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Bounds that are not positive mean the decoder could not read the file, so missing files
        // and non-images both give null.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        // The options still have inJustDecodeBounds set; decodeToFit clears it and sets the sample
        // size before the real decode.
        return opts;
    }

    public static boolean isGifFile(String path) {
        byte[] head = new byte[4];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            // A file shorter than four bytes, or one that cannot be opened, counts as not a GIF.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report a value below 1; clamping to 1 keeps
        // createBitmap from getting a zero or negative size. The BitmapDrawable branch above hands
        // back the drawable's own bitmap, so recycling the result affects the drawable too.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toGrayscale(Bitmap src) {
        Bitmap gray = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every pixel to its grey level; the result is a new ARGB_8888 bitmap
        // and src is left unchanged.
        cm.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        new Canvas(gray).drawBitmap(src, 0, 0, paint);
        return gray;
    }

    /** Stops an animated drawable and drops its callback; resource bitmaps are shared and kept. */
    public static void releaseDrawable(Drawable drawable) {
        if (drawable == null) {
            return;
        }
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        // Clearing the callback stops the drawable from calling back into the view it was shown
        // in.
        drawable.setCallback(null);
    }

    /** Rotation in degrees that the file's EXIF orientation asks for. */
    public static int getRotateDegree(String path) {
        try {
            // A missing tag defaults to normal and gives 0; flipped or transposed orientations
            // also fall to 0, as does a file that cannot be read.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** The bitmap turned by degrees; the source itself when degrees is 0 or memory runs out. */
    public static Bitmap rotateAndFrame(Bitmap src, int degrees) {
        // The modulo also treats 360 and -360 as no turn. Callers compare the result with src to
        // decide whether to recycle src, so returning src unchanged must stay the no-op signal.
        if (src == null || degrees % 360 == 0) {
            return src;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        try {
            // Filtering smooths the turned pixels; the result is a new bitmap sized to hold the
            // rotated picture.
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            return src;
        }
    }

    public static String getRealPathFromContentURI(Context context, Uri uri) {
        // file URIs carry the path directly; other URIs are looked up in the MediaStore data
        // column, giving null when the provider returns no cursor or no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.Images.Media.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Writes src, scaled down to fit maxWidth x maxHeight, to dst (used for thumbnails). */
    public static boolean compressImageToSizeForReal(String src, String dst, int maxWidth, int maxHeight) {
        // The output format follows the destination's extension: .png gives PNG, anything else
        // JPEG at quality 80.
        Bitmap bitmap = decodeToFit(src, maxWidth, maxHeight);
        if (bitmap == null) {
            return false;
        }
        byte[] data = encode(bitmap, formatOf(dst), 80);
        // Only the encoded bytes are needed from here on, so the bitmap is released before the
        // write, whose result becomes the return value.
        bitmap.recycle();
        return write(dst, data);
    }

    public static boolean compressImagetoSize(String src, String dst, int maxWidth, int maxHeight) {
        // Same result as compressImageToSizeForReal, with the same arguments.
        return compressImageToSizeForReal(src, dst, maxWidth, maxHeight);
    }

    /** Fits src into maxWidth x maxHeight and lowers the JPEG quality until it takes at most maxBytes. */
    public static boolean compressImageToSize(String src, String dst, int maxWidth, int maxHeight, int maxBytes) {
        Bitmap bitmap = decodeToFit(src, maxWidth, maxHeight);
        if (bitmap == null) {
            return false;
        }
        // Quality steps down 90, 80, ... to 10 and stops there, so a picture that is still larger
        // than maxBytes at quality 10 is written anyway. The output is always JPEG, whatever the
        // destination name.
        int quality = 90;
        byte[] data = encode(bitmap, Bitmap.CompressFormat.JPEG, quality);
        while (data.length > maxBytes && quality > 10) {
            quality -= 10;
            data = encode(bitmap, Bitmap.CompressFormat.JPEG, quality);
        }
        bitmap.recycle();
        return write(dst, data);
    }

    private static Bitmap decodeToFit(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options opts = getImageOptions(path);
        if (opts == null || maxWidth <= 0 || maxHeight <= 0) {
            return null;
        }
        // For a quarter turn the stored pixels lie sideways, so the limits are swapped before
        // fitting; after rotation the picture fits the box as asked. Example: a 4000x3000 file
        // with EXIF 90 into 800x1200 is fitted into 1200x800.
        int degree = getRotateDegree(path);
        if (degree == 90 || degree == 270) {
            int t = maxWidth;
            maxWidth = maxHeight;
            maxHeight = t;
        }
        int sample = 1;
        // The sample doubles while halving once more would still leave a side at or above its
        // limit. Example: 4000x3000 into 1200x800: 2000>=1200 gives sample 2, then 1000<1200 and
        // 750<800 stop it. A picture already inside the box keeps sample 1.
        while (opts.outWidth / (sample * 2) >= maxWidth || opts.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // The exact fit only ever shrinks. Continuing the example: the 2000x1500 decode gets
        // min(0.6, 0.533) = 0.533, giving 1066x800, which after the 90 degree turn is 800x1066
        // inside 800x1200.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale < 1f) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap can hand back its input; recycling that would destroy the bitmap
            // still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        Bitmap rotated = rotateAndFrame(bitmap, degree);
        // rotateAndFrame returns its input for no turn or when memory runs out, so the old bitmap
        // is recycled only when a new one was made.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static Bitmap.CompressFormat formatOf(String path) {
        return path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    private static byte[] encode(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        return out.toByteArray();
    }

    private static boolean write(String path, byte[] data) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A failure to create the folders is not checked here; opening the stream then throws
        // FileNotFoundException, an IOException, and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
