/*
 * Turns diagonal flings into queries on a GestureTouchListener: an up-left fling asks allowsFling,
 * a down-right fling asks allowsScroll, and the answer becomes onFling's return value.
 */
package com.melvivio.nfilter;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final GestureTouchListener viewHandler;
    /**
     * Both limits apply to each axis separately: distance in pixels between the down and up
     * events, velocity in pixels per second as GestureDetector reports it.
     */
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;

    private SwipeGestureListener(GestureTouchListener viewHandler) {
        this.viewHandler = viewHandler;
    }

    public SwipeGestureListener(GestureTouchListener viewHandler, SwipeAccessTag tag) {
        this(viewHandler);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // Up-left case: both deltas negative and every limit passed. Example: (300,300) to
            // (150,120) gives dx -150, dy -180; with velocities of 500 this asks allowsFling.
            if (diffX < 0 && diffY < 0
                    && Math.abs(diffX) > MIN_DISTANCE && Math.abs(diffY) > MIN_DISTANCE
                    && Math.abs(velocityX) > MIN_VELOCITY && Math.abs(velocityY) > MIN_VELOCITY
            ) {
                result = this.viewHandler.allowsFling();
            }
            // Mirror of the test above; the two cases exclude each other, so at most one handler
            // method is asked, and straight or other diagonal flings return false.
            if (diffX > 0 && diffY > 0
                    && Math.abs(diffX) > MIN_DISTANCE && Math.abs(diffY) > MIN_DISTANCE
                    && Math.abs(velocityX) > MIN_VELOCITY && Math.abs(velocityY) > MIN_VELOCITY
            ) {
                result = this.viewHandler.allowsScroll();
            }
        } catch (Exception exception) {
            // Any exception is printed and onFling returns whatever result held, false if no
            // branch ran.
            exception.printStackTrace();
        }
        return result;
    }

    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }
}
