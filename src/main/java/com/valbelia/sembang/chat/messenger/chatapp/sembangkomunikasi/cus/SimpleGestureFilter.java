package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.cus;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the touch events handed to onTouchEvent into a single tap, a double tap or a swipe for its
 * listener. A swipe's direction is 1 up, 2 down, 3 left or 4 right, by the larger of the two moves.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_UP = 1;
    private static final int SWIPE_DOWN = 2;
    private static final int SWIPE_LEFT = 3;
    private static final int SWIPE_RIGHT = 4;

    public interface SimpleGestureListener {
        void onSwipe(int direction);

        void onDoubleTap();

        void onTouchSingle();
    }

    private final GestureDetector detector;
    private final SimpleGestureListener listener;
    /** Shortest move, in pixels, that counts as a swipe (50dp). */
    private final float minDistance;

    public SimpleGestureFilter(Context context, SimpleGestureListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, this);
        this.minDistance = 50 * context.getResources().getDisplayMetrics().density;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null)
            return false;
        float dx = e2.getX() - e1.getX();
        float dy = e2.getY() - e1.getY();
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) < minDistance)
                return false;
            listener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
        } else {
            if (Math.abs(dy) < minDistance)
                return false;
            listener.onSwipe(dy < 0 ? SWIPE_UP : SWIPE_DOWN);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        listener.onTouchSingle();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        listener.onDoubleTap();
        return true;
    }
}
