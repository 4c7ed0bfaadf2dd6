package com.tencent.padqq.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

/**
 * MapView that tells an observer when the map centre starts moving and when it has stayed still
 * for 100 ms.
 */
public class PadQQMapView extends MapView {

    PadQQMapView.QQMapViewObserver observer;

    private static final int SCROLL_END = 0;

    private static final int SCROLL_START = 1;

    GeoPoint currentPoint;

    boolean scrolling = false;

    /**
     * Runs on a new thread for every computeScroll. It compares the map centre with the last
     * centre seen.
     */
    Runnable scrollRunnable = new Runnable() {

        @Override
        public synchronized void run() {
            GeoPoint centerPoint = getMapCenter();
            if (!scrolling) {
                if (currentPoint != null && currentPoint.getLongitudeE6() == centerPoint.getLongitudeE6()
                        && currentPoint.getLatitudeE6() == centerPoint.getLatitudeE6()) {
                    return;
                }
                // First movement: report the start at once and remember the centre.
                Message msg = createMessage(SCROLL_START, centerPoint);
                scrollHandler.sendMessage(msg);
                scrolling = true;
                currentPoint = centerPoint;
                scrollHandler.sendMessageDelayed(createMessage(SCROLL_END, centerPoint), 100);
            } else {
                // Cancel any message on the handler thread that end scrolling so we
                // do not have to stop scrolling and start scrolling again.
                int oldX = currentPoint.getLongitudeE6();
                int oldY = currentPoint.getLatitudeE6();
                int centerX = centerPoint.getLongitudeE6();
                int centerY = centerPoint.getLatitudeE6();

                if (oldX == centerX && oldY == centerY) {
                    // Has not really scrolled yet, so ignore this...
                    return;
                }
                // Still moving, so restart the delayed end-of-scroll message
                currentPoint = centerPoint;
                Message msg = createMessage(SCROLL_END, centerPoint);
                // Each real move pushes the end report 100 ms further back. onScrollEnd therefore
                // fires only after 100 ms without a change of centre.
                scrollHandler.removeMessages(SCROLL_END);
                scrollHandler.sendMessageDelayed(msg, 100);
            }
        }
    };

    /**
     * Bound to the looper of the thread that created the view, so observer callbacks run on that
     * thread.
     */
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The kind of message is carried in arg1 and also in what.
            switch (msg.arg1) {
                case SCROLL_END:
                    // Reset so that the next movement reports a new start.
                    scrolling = false;
                    if (observer != null) {
                        observer.onScrollEnd((GeoPoint) msg.obj);
                    }
                    break;
                case SCROLL_START:
                    if (observer != null) {
                        observer.onScrollStart((GeoPoint) msg.obj);
                    }
                    break;
            }
        }
    };

    Message createMessage(int id, GeoPoint point) {
        Message newMessage = new Message();
        newMessage.arg1 = id;
        newMessage.what = id;
        newMessage.obj = point;
        return newMessage;
    }

    public void setObserver(PadQQMapView.QQMapViewObserver obs) {
        this.observer = obs;
    }

    @Override
    public void computeScroll() {

        super.computeScroll();

        // Start a new thread whenever we scroll so we can detect when the scrolling is
        // complete
        Thread t = new Thread(scrollRunnable);
        t.start();
    }

    public PadQQMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	/**
	 * Receives map-centre updates from PadQQMapView, on the thread that created the view.
	 */
	public interface QQMapViewObserver {
	    void onScrollStart(GeoPoint point);

	    void onScrollEnd(GeoPoint point);

	}
}
