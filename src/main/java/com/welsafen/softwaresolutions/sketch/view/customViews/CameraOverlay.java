/*
 * A zoomable image view laid over the camera feed. It draws capture guides under the image and
 * forwards touch gestures to gesturesListener. While no review bitmap is set, onDraw paints a
 * rule-of-thirds grid when notFocusing is true, plus a green frame when automeasurement mode and
 * vertical are both on. In the focus state it clears the canvas and draws a ring mask instead.
 * After setPhotoReview stores a bitmap, the view shows that bitmap over a light grey fill. The
 * inner gesture and scale listeners filter events before forwarding them, and the scale listener
 * also zooms and pans the view itself.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.softwaresolutions.sketch.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch.ImageViewTouchBase;

public class CameraOverlay extends ImageViewTouchBase {
    private Paint gridPaint;
    private Paint greenFramePaint;
    private Paint borderPaint;
    /**
     * Uses the ADD transfer mode, so the ring's colour is added to the pixels under it instead of
     * replacing them.
     */
    private final Paint maskPaint;
    /**
     * Read from a dimension resource; here it is used only as the stroke width of the focus ring.
     */
    private float gridWidth;
    /**
     * imageRect and mappedRect are reused by getImageCurrentRect so it allocates nothing. Callers
     * get the shared mappedRect, which changes on the next call.
     */
    private RectF imageRect = new RectF();
    private RectF mappedRect = new RectF();
    private Bitmap photoReview;
    /**
     * maxBitmapHeight and maxBitmapWidth stay 0 until the first frame drawn outside the focus
     * state records the canvas limits.
     */
    private int maxBitmapHeight;
    private int maxBitmapWidth;
    private boolean shouldDrawFocus;
    protected GestureDetector mGestureDetector;
    protected GestureDetector.OnGestureListener mGestureListener;
    protected int mDoubleTapDirection;
    protected boolean mScaleEnabled = true;
    protected boolean mScrollEnabled = true;
    protected float mScaleFactor;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    protected ScaleGestureDetector mScaleDetector;
    protected int mTouchSlop;
    private boolean automeasurementMode;
    private boolean vertical;
    /**
     * Both the thirds grid and the grey review background are drawn only while this flag is true.
     */
    private boolean notFocusing;

    public CameraOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint = new Paint();
        gridPaint.setColor(getResources().getColor(R.color.white_overlay_camera_grid));
        gridPaint.setStrokeWidth(3);

        greenFramePaint = new Paint();
        greenFramePaint.setColor(getResources().getColor(R.color.green_grid_take_photo));
        greenFramePaint.setStyle(Paint.Style.STROKE);
        greenFramePaint.setStrokeWidth(getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.photo_capture_green_frame_stroke_width));

        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.theme_color_transparent_super_super_light_grey));
        borderPaint.setStrokeWidth(getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.dimen_camera_shutter_picture));
        borderPaint.setStyle(Paint.Style.STROKE);

        gridWidth = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.camera_grid_width);

        maskPaint = new Paint();
        maskPaint.setColor(getResources().getColor(R.color.theme_color_transparent_super_super_light_grey));
        maskPaint.setStrokeWidth(gridWidth);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setAntiAlias(true);
        maskPaint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.ADD));
    }

    /**
     * Clears the whole canvas to transparent, then draws a ring of radius 75 px around the centre
     * and a border along the view's edges.
     */
    private void drawShutterMask(Canvas canvas) {

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The centre uses integer division: a 1081 px wide view puts the ring at x = 540.
        canvas.drawCircle(getWidth()/2, getHeight()/2, 75, maskPaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
    }

    @Override
    protected void _setImageDrawable(Drawable drawable, android.graphics.Matrix initial_matrix, float min_zoom, float max_zoom) {
        super._setImageDrawable(drawable, initial_matrix, min_zoom, max_zoom);
        // Recomputed each time a drawable is installed. For example, a max scale of 3 gives 1.
        mScaleFactor = getMaxScale() / 3;
    }

    public void drawCameraGridAndBackground(Canvas canvas) {
        if (shouldDrawFocus)
            drawShutterMask(canvas);
        else {
            // Read only on frames outside the focus state, so the getters report the limits of the
            // last such canvas.
            this.maxBitmapHeight = canvas.getMaximumBitmapHeight();
            this.maxBitmapWidth = canvas.getMaximumBitmapWidth();
            if (isInCameraMode() && notFocusing) {

                int width = getWidth();
                int height = getHeight();
                // Integer thirds. A 1080x1920 view gives vertical lines at x 360 and 720 and
                // horizontal lines at y 640 and 1280; any leftover pixels fall into the last
                // third.
                int widthStep = width / 3;
                int heightStep = height / 3;
                for (int i = 0; i < 2; i++) {
                    float heightI = heightStep * (i + 1);
                    canvas.drawLine(0, heightI, width, heightI, gridPaint);
                    float widthI = widthStep * (i + 1);
                    canvas.drawLine(widthI, 0, widthI, height, gridPaint);
                }

                String draws = "Draw" + automeasurementMode + vertical;

                // The green frame needs both flags. setIsInAutomeasurementMode does not
                // invalidate, so the frame appears only on the next redraw.
                if (automeasurementMode && vertical)
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), greenFramePaint);
            } else if (notFocusing)
                canvas.drawColor(Color.argb(255, 235, 235, 235));
        }
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    /**
     * Returns the drawable's on-screen bounds under the current image matrix. It needs a drawable
     * to be set, since getDrawable is used without a check.
     */
    public RectF getImageCurrentRect() {
        getImageMatrix().mapRect(mappedRect, imageRect);
        // Example: a 1000x500 drawable under a matrix with scale 0.5 and translation (10, 20) maps
        // to (10, 20, 510, 270).
        imageRect.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable()
                .getIntrinsicHeight());
        getImageMatrix().mapRect(mappedRect, imageRect);
        return mappedRect;
    }

    public int getMaxBitmapHeight() {
        return maxBitmapHeight;
    }

    public int getMaxBitmapWidth() {
        return maxBitmapWidth;
    }

    public Bitmap getPhotoReview() {
        return photoReview;
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        super.init(context, attrs, defStyle);
        // The touch slop comes from the system ViewConfiguration for this context.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // Listeners come from overridable factory methods and are created before the detectors,
        // because each detector takes its listener when it is constructed.
        mGestureListener = getGestureListener();
        mScaleListener = getScaleListener();

        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        // With a null Handler, the detector posts its tap timing messages on the calling thread's
        // looper.
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);

        mDoubleTapDirection = 1;
    }

    /**
     * Camera mode means only that no review bitmap is stored.
     */
    public boolean isInCameraMode() {
        return photoReview == null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The grid or background is drawn before the superclass draws the image, so the image ends
        // up on top.
        drawCameraGridAndBackground(canvas);
        super.onDraw(canvas);
    }

    public void setIsInAutomeasurementMode(boolean automeasurementMode) {
        this.automeasurementMode = automeasurementMode;
    }

    public void setNotFocusing(boolean notFocusing) {
        this.notFocusing = notFocusing;
        invalidate();
    }

    public void setPhotoReview(Bitmap photoReview) {
        this.photoReview = photoReview;
        // Storing a non-null bitmap turns isInCameraMode off; passing null turns it back on.
        setImageBitmap(photoReview, new Matrix(), -1,
                -1);
    }

    public void setShouldDrawFocus(boolean shouldDrawFocus) {
        this.shouldDrawFocus = shouldDrawFocus;
        invalidate();
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        invalidate();
    }

    /**
     * Used without a null check by both inner listeners, so it must be assigned before any gesture
     * reaches this view.
     */
    IGesturesListener gesturesListener;

    /**
     * Filters raw gestures and forwards them to gesturesListener. Taps and presses are forwarded
     * directly, while fling and scroll are dropped in the cases checked below.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return gesturesListener.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return gesturesListener.onDown(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling is forwarded only when scrolling is on, both events exist, each has one
            // pointer, no pinch is running and the scale is not exactly 1. An unzoomed image
            // therefore never flings.
            if (!mScrollEnabled) {
                return false;
            }
            if (e1 == null || e2 == null) {
                return false;
            }
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
            if (mScaleDetector.isInProgress()) {
                return false;
            }
            if (getScale() == 1f) {
                return false;
            }
            return gesturesListener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Long presses that happen during a pinch are dropped; the listener receives only the
            // press coordinates.
            if (mScaleDetector.isInProgress()) {
                return;
            }
            gesturesListener.onLongPress(e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses the same filters as onFling except the scale check, so panning is forwarded
            // even at scale 1.
            if (!mScrollEnabled) {
                return false;
            }
            if (e1 == null || e2 == null) {
                return false;
            }
            if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
                return false;
            }
            if (mScaleDetector.isInProgress()) {
                return false;
            }

            return gesturesListener.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return gesturesListener.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return gesturesListener.onSingleTapUp(e);

        }
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * The first scale event only sets this flag, and zooming starts with the second event.
         * onScaleEnd does not reset it, so only the very first event seen by this listener is
         * skipped.
         */
        protected boolean mScaled = false;
        /**
         * -1 means no focus point has been recorded yet in the current pinch; onScaleEnd sets both
         * values back to -1.
         */
        float lastFocusX = -1;
        float lastFocusY = -1;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The change in finger spread since the previous event. A zero change skips the zoom
            // step.
            float span = detector.getCurrentSpan() - detector.getPreviousSpan();
            float targetScale = getScale() * detector.getScaleFactor();

            if (mScaleEnabled) {
                if (mScaled && span != 0) {
                    mUserScaled = true;
                    // Clamps the scale to between 0.1 below the minimum and the maximum. With min
                    // 1 and max 4, a target of 0.5 becomes 0.9 and a target of 5 becomes 4.
                    targetScale = Math.min(getMaxScale(), Math.max(targetScale, getMinScale() - 0.1f));

                    zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
                    mDoubleTapDirection = 1;
                    // The same scale value is sent for both axes, together with the pinch focus
                    // point.
                    gesturesListener.onScale(targetScale, targetScale, detector.getFocusX(), detector.getFocusY());
                    //If this is a multitouch trigger we need to manually handle panning.

                    if (lastFocusX != -1 && lastFocusY != -1) {
                        // Pans by how far the focus point moved since the last event. For example,
                        // a focus moving from x 500 to 520 scrolls by 20 on x.
                        float focusX = detector.getFocusX();
                        float focusY = detector.getFocusY();
                        //Calculate the distance for translation
                        float xdistance = getXDistance(focusX, lastFocusX);
                        float ydistance = getYDistance(focusY, lastFocusY);
                        scrollBy(xdistance, ydistance);
                    }

                    lastFocusX = detector.getFocusX();
                    lastFocusY = detector.getFocusY();
                    invalidate();
                    return true;
                }

                if (!mScaled) {
                    mScaled = true;
                }
            }
            // Returning true marks every event as handled, so the detector measures the next scale
            // factor from this event instead of adding it to the next one.
            return true;
        }

        private float getXDistance(float currentFocusX, float lastFocusX) {
            return currentFocusX - lastFocusX;
        }

        private float getYDistance(float currentFocusY, float lastFocusY) {
            return currentFocusY - lastFocusY;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // Clears the stored focus point so the next pinch does not pan from where this one
            // ended.
            lastFocusX = -1;
            lastFocusY = -1;
        }
    }
}
