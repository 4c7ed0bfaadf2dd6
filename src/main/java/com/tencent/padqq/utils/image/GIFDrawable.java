/*
 * Animated Drawable built from a whole GIF held in memory. Each constructor takes or reads the
 * bytes, runs a GifDecoder on this thread with this object as its GifAction, then checks that
 * frames were added. Frames are added when onDecoded is called with index -1, shrunk if needed to
 * fit a maximum width and height, and the animation loops. The limited constructors pass a size
 * threshold to the decoder and report status -2 as GIFExceedMaxSizeException instead of a format
 * error.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GIFDrawable extends AnimationDrawable implements GifDecoder.GifAction {
    public static final String TAG = "GIFDrawable";
    private GifDecoder decoder;

    private Context context;
    /**
     * 0 means no limit on that axis; only the limited constructors set these.
     */
    private int maxHeight = 0;
    private int maxWidth = 0;

    /**
     * Load GIF without scaling the frames.
     *
     * @throws GIFFormatException thrown if no frame can be decoded.
     */
    public GIFDrawable(InputStream src, Context context) throws GIFFormatException {
        this.context = context;
        try {
            // The stream is sized with available() and read once; an IOException skips decoding
            // and is swallowed, leaving a drawable with no frames and no exception.
            byte[] gifBytes = new byte[src.available()];
            src.read(gifBytes);
            this.decodeFrames(gifBytes);
        } catch (IOException e) {
        } finally {
            // The stream is closed in every case, so callers must not reuse it.
            if (src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Load GIF.
     *
     * @param maxLW Max layer width
     * @param maxLH Max layer height
     */
    public GIFDrawable(InputStream src, Context context, int maxLW, int maxLH, int thsldMaxSize) throws GIFExceedMaxSizeException, GIFFormatException {
        this.maxWidth = maxLW;
        this.maxHeight = maxLH;
        this.context = context;
        try {
            byte[] gifBytes = new byte[src.available()];
            src.read(gifBytes);
            this.decodeFramesLimited(gifBytes, thsldMaxSize);
        } catch (IOException e) {
        } finally {
            if (src != null) {
                try {
                    src.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Load GIF without scaling the frames.
     *
     * @param src source
     * @throws GIFFormatException thrown if no frame can be decoded.
     */
    public GIFDrawable(byte[] src, Context context) throws GIFFormatException {
        this.context = context;
        this.decodeFrames(src);
    }

    /**
     * Load GIF.
     *
     * @param maxLW Max layer width
     * @param maxLH Max layer height
     */
    public GIFDrawable(byte[] src, Context context, int maxLW, int maxLH, int thsldMaxSize) throws GIFExceedMaxSizeException, GIFFormatException {
        this.maxWidth = maxLW;
        this.maxHeight = maxLH;
        this.context = context;
        this.decodeFramesLimited(src, thsldMaxSize);
    }

    private void decodeFrames(byte[] src) throws GIFFormatException {
        // run() is called directly, so the frame check below sees whatever frames the decode
        // added; this path passes 0 as the size argument.
        decoder = new GifDecoder(src, this, 0);
        decoder.run();
        decoder.finish();

        // Fewer than one frame means nothing decodable was found.
        if (getNumberOfFrames() < 1) {
            throw new GIFFormatException();
        }
    }

    private void decodeFramesLimited(byte[] src, int maxSize) throws GIFExceedMaxSizeException, GIFFormatException {
        decoder = new GifDecoder(src, this, maxSize);
        decoder.run();
        decoder.finish();

        if (getNumberOfFrames() < 1) {
            // Status -2 becomes GIFExceedMaxSizeException; any other empty result is a format
            // error.
            if (decoder.getStatus() == -2) {
                throw new GIFExceedMaxSizeException();
            }
            throw new GIFFormatException();
        }
    }

    @Override
    public void onDecoded(boolean parseStatus, int frameIndex) {
        // Only index -1 triggers work; calls with any other index are ignored.
        if (frameIndex == -1) {
            GifFrame frame = this.decoder.getFirstFrame();
            // Walks the linked frame list, stopping after getFrameCount() frames or at a null next
            // link.
            for (int i = 0; (i < this.decoder.getFrameCount()) && (frame != null); frame = frame.next, i++) {
                if (frame.bitmap == null) {
                    continue;
                }
                Bitmap bitmap = frame.bitmap;
                int frameWidth = bitmap.getWidth();
                int frameHeight = bitmap.getHeight();

                // Scales only when a nonzero limit is exceeded. An axis whose limit is 0 or larger
                // than the frame keeps the frame size, giving ratio 1; the smaller ratio keeps the
                // aspect. E.g. frame 400x300 with limits 200 and 0 gives sx 0.5, sy 1, s 0.5, so
                // 200x150.
                if (((this.maxWidth != 0) && (frameWidth > this.maxWidth)) || ((this.maxHeight != 0) && (frameHeight > this.maxHeight))) {
                    int maxWidth = this.maxWidth;
                    int maxHeight = this.maxHeight;

                    if (maxWidth == 0 || maxWidth > frameWidth) {
                        maxWidth = bitmap.getWidth();
                    }
                    if (maxHeight == 0 || maxHeight > frameHeight) {
                        maxHeight = bitmap.getHeight();
                    }

                    float sx = ((float) maxWidth) / frameWidth;
                    float sy = ((float) maxHeight) / frameHeight;
                    float s = Math.min(sx, sy);

                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (s * frameWidth), (int) (s * frameHeight), false);
                    // Once the scaled copy exists, the decoder's original is recycled and the
                    // frame link cleared; unscaled frames share their bitmap with the drawable.
                    frame.bitmap.recycle();
                    frame.bitmap = null;
                }

                if (this.context != null) {
                    // Delays of 100 ms or less become 100 ms, e.g. 40 becomes 100 and 150 stays
                    // 150; the Resources form takes the display density, the other is used when no
                    // context was given.
                    this.addFrame(new BitmapDrawable(this.context.getResources(), bitmap), frame.delay <= 100 ? 100 : frame.delay);
                } else {
                    this.addFrame(new BitmapDrawable(bitmap), frame.delay <= 100 ? 100 : frame.delay);
                }

            }
            // Loops forever and restarts from the first frame.
            this.setOneShot(false);
            this.setVisible(true, true);
        }
    }
}
