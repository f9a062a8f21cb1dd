package com.welsafen.softwaresolutions.sketch.userInteractions;

import android.view.MotionEvent;

/**
 * Gesture callbacks that the drawing views (SketchView, CameraOverlay, PhotoOverlayView) forward
 * to their screen. The boolean results are handed back to the gesture detector as "consumed".
 */
public interface IGesturesListener {
    boolean onDoubleTap(MotionEvent event);

    void onDoubleTapPost(float x, float y);

    boolean onDown(MotionEvent event);

    boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY);

    void onLongPress(float x, float y);

    /**
     * The distance the pinch focus moved since the previous scale step.
     */
    void onPan(float distanceX, float distanceY);

    /**
     * displayX and displayY are the pinch focus in view coordinates.
     */
    void onScale(float scaleFactor, float previousScaleFactor, float displayX, float displayY);

    boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY);

    boolean onSingleTapConfirmed(MotionEvent event);

    boolean onSingleTapUp(MotionEvent event);

    /**
     * The finger left the screen.
     */
    boolean onUp(MotionEvent event);
}
