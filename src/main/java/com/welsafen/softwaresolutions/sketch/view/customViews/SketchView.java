/*
 * Hosts the sketch canvas. Drawing goes to an injected DrawingManager together with the view
 * model. Touch input becomes pinch, pan, scroll, fling, tap and long-press callbacks on an
 * IGesturesListener. Each touch event goes to the scale detector first. The gesture detector sees
 * an event only while no pinch is running or has been seen in the current gesture, and that scale
 * flag is cleared on up or cancel. On a size change the view also sets the pixels-per-unit scale
 * if it is still unset.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.managers.DrawingManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import javax.inject.Inject;

public class SketchView extends View {

    @Inject
    SharedPrefsManager sharedPrefsManager;
    @Inject
    MeasurementUnitsManager measurementUnitsManager;
    @Inject
    DrawingManager drawingManager;
    /**
     * Listeners
     */
    IGesturesListener gesturesListener;
    OnSizeChangedListener sizeChangedListener;
    /**
     * Canvas related attributes
     */
    protected boolean mScaleEnabled = true;
    protected boolean mScrollEnabled = true;
    /**
     * Logic related attributes
     */
    protected GestureListener mGestureListener;
    protected ScaleListener mScaleListener;
    protected ScaleGestureDetector mScaleDetector;
    protected GestureDetector mGestureDetector;
    protected int mDoubleTapDirection;
    protected int mTouchSlop;
    SketchViewModel viewModel;
    /**
     * Drawing related attributes
     */
    Paint paint;

    public SketchView(Context context, SketchViewModel viewModel, OnSizeChangedListener sizeChangedListener, IGesturesListener gesturesListener) {
        super(context);
        // Injection runs first, so the managers are in place before any draw, size or touch
        // callback uses them.
        WelsafenSketchApplication.component().inject(this);
        paint = new Paint();
        this.viewModel = viewModel;
        this.gesturesListener = gesturesListener;
        this.sizeChangedListener = sizeChangedListener;
        init(context, null, 0);
    }

    protected GestureListener getGestureListener() {
        return new GestureListener();
    }

    protected ScaleListener getScaleListener() {
        return new ScaleListener();
    }

    public void highlightDeletableLines(boolean enabled) {
        drawingManager.highlightDeletableLines(enabled);
        invalidate();
    }

    protected void init(Context context, AttributeSet attrs, int defStyle) {
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mGestureListener = getGestureListener();
        mScaleListener = getScaleListener();
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
        mDoubleTapDirection = 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawingManager.drawSketchOnCanvas(viewModel, canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        measurementUnitsManager.setSketchWidthInPixels(width);
        // -1 marks an unset scale, so the scale is derived only once. A 1080 px wide view with a
        // default of 10 units gives 108 pixels per unit.
        if (measurementUnitsManager.getPixelsForUnit() == -1f) {
            measurementUnitsManager.setPixelsForUnit((float) width / measurementUnitsManager.getDefaultValue(sharedPrefsManager.getCurrentMeasurementUnit()));
        }
        // Called on every size change, after the scale is in place.
        sizeChangedListener.onSizeChanged(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);

        // Once a pinch has been detected, taps, scrolls and flings are withheld until the last
        // finger lifts. Lifting one finger from a pinch therefore does not start a pan.
        if(!mScaleDetector.isInProgress() && !mScaleListener.isScaleDetected()) {
            mGestureDetector.onTouchEvent(event);
        }

        // Masking drops the pointer index bits, so the action is compared by type only.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                mScaleListener.clear();
                // The result for the final lift comes from the listener.
                return gesturesListener.onUp(event);
            case MotionEvent.ACTION_CANCEL:
                mScaleListener.clear();
                break;
        }
        // Every other event returns true, so the view keeps receiving the whole event stream.
        return true;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return gesturesListener.onDoubleTap(event);
        }

        @Override
        public boolean onDown(MotionEvent event) {
            return gesturesListener.onDown(event);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only single-finger drags reach the listener. Disabled scrolling, a missing start
            // event, more than one pointer or a running pinch each drop the fling.
            if (!mScrollEnabled)  return false;
            if(e1 == null || e2 == null) return false;

            if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
            if (mScaleDetector.isInProgress()) return false;
            return gesturesListener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only the press coordinates are passed on.
            gesturesListener.onLongPress(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Same filters as onFling, applied to scrolling.
            if (!mScrollEnabled) return false;

            if(e1 == null || e2 == null) return false;
            if(e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;

            if (mScaleDetector.isInProgress()) return false;

            return gesturesListener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return gesturesListener.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return gesturesListener.onSingleTapUp(event);
        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Nothing in this class resets this flag, so only the first onScale call after
         * construction is swallowed without being forwarded.
         */
        protected boolean mScaled = false;
        float lastFocusX = -1;
        float lastFocusY = -1;
        /**
         * Set by any onScale call, even with scaling disabled. onTouchEvent reads it to keep the
         * gesture detector out until clear() runs on up or cancel.
         */
        private boolean scaleDetected = false;

        public void clear() {
            scaleDetected = false;
        }

        public boolean isScaleDetected() {
            return scaleDetected;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = detector.getCurrentSpan() - detector.getPreviousSpan();
            scaleDetected = true;
            if (mScaleEnabled) {
                // Events with no span change are skipped.
                if (mScaled && scale != 0) {
                    final float scaleFactor = detector.getScaleFactor();
                    mDoubleTapDirection = 1;

                    gesturesListener.onScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
                    if (lastFocusX != -1 && lastFocusY != -1) {

                        // The pan is the focus movement since the previous event: a focus moving
                        // from (100, 200) to (110, 195) gives onPan(10, -5). The -1 values mark
                        // the first event of a pinch, which only records the focus.
                        gesturesListener.onPan(detector.getFocusX() + (-1) * lastFocusX, detector.getFocusY() + (-1) * lastFocusY);
                    }
                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();
                    invalidate();
                    return true;
                }
                if(!mScaled) {
                    mScaled = true;
                }
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Resetting the markers stops the next pinch from panning by the jump between its
            // focus and this pinch's last focus.
            lastFocusX = -1;
            lastFocusY = -1;
        }

    }
}
