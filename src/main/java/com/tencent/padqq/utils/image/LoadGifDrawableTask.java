/*
 * Decodes a GIF file into a GIFDrawable and posts the result to a Handler as an ImageLookerModel
 * in a message whose what is 7. The task's state moves from inited to running to finished, which
 * isStarted and isFinished report to callers that poll it. The model's state field carries 0 for
 * success, 1 for any exception and 2 for out of memory.
 */
package com.tencent.padqq.utils.image;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LoadGifDrawableTask implements Runnable {
    private static final int TASK_STATE_INITED = 0;
    private static final int TASK_STATE_RUNNING = 1;
    private static final int TASK_STATE_FINISHED = 2;

    private Context context;
    private Handler handler;
    private int position;
    private String filePath;
    private ImageView imageView;
    /**
     * Holds one of the three TASK_STATE constants; only run changes it after construction.
     */
    private int state;

    public LoadGifDrawableTask(Context context, Handler handler, int position, ImageView imageView, String path) {
        this.context = context;
        this.handler = handler;
        this.position = position;
        this.imageView = imageView;
        this.filePath = path;

        this.state = TASK_STATE_INITED;
    }

    /**
     * True as soon as run has begun, and it stays true after the task finishes.
     */
    public boolean isStarted() {
        boolean result;

        if (state == TASK_STATE_INITED) {
            result = false;
        } else {
            result = true;
        }

        return(result);
    }

    public boolean isFinished() {
        boolean result;

        if (state == TASK_STATE_FINISHED) {
            result = true;
        } else {
            result = false;
        }

        return(result);
    }

    public ImageView getImageView() {
        return(imageView);
    }

    @Override
    public void run() {
        state = TASK_STATE_RUNNING;

        // The model carries path, position and view even when decoding fails, so the receiver can
        // tell which gallery item the message belongs to.
        ImageLookerModel model = new ImageLookerModel();
        model.path = filePath;
        model.position = position;
        model.imageView = imageView;

        // A null path skips decoding and leaves drawable and state as the ImageLookerModel
        // constructor set them.
        if (filePath != null) {
            try {
                model.drawable = new GIFDrawable(new FileInputStream(filePath), context);
                model.utils = null;
                model.state = 0;
            } catch (GIFFormatException e) {
                model.drawable = null;
                model.state = 1;
            } catch (final FileNotFoundException e) {
                model.drawable = null;
                model.state = 1;
            } catch (final SecurityException e) {
                model.drawable = null;
                model.state = 1;
            } catch (final Exception e) {
                model.drawable = null;
                model.state = 1;
            } catch (final OutOfMemoryError e) {
                model.drawable = null;
                model.state = 2;
            }
        }

        // The task is marked finished before the message goes out.
        state = TASK_STATE_FINISHED;

        // Without a handler the result is discarded, though the task still ends in the finished
        // state.
        if (handler != null) {
            final Message msg = Message.obtain();
            msg.obj = model;
            msg.what = 7;
            handler.sendMessage(msg);
        }
    }
}
