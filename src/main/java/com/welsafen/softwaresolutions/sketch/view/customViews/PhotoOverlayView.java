/*
 * Shows a photo that can be zoomed and panned by touch and draws a sketch overlay over it on each
 * frame. Touch events go to a scale detector and a gesture detector, whose listeners pass most
 * gestures on to the IGesturesListener set from outside. Drawing maps the photo's pixel bounds
 * through the image matrix to a screen rectangle, then hands that rectangle and the current matrix
 * to the view model before the injected drawing manager paints the overlay. The view model,
 * gesture listener and magnifier view are all used without null checks, so they must be set before
 * the view draws or receives touches.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.sketch.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch.ImageViewTouchBase;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

import javax.inject.Inject;

public class PhotoOverlayView extends ImageViewTouchBase implements ViewTreeObserver.OnPreDrawListener {

    IGesturesListener gesturesListener;
    Matrix matrix;
    PhotoOverlayViewModel photoOverlayViewModel;
    View magnifierView;
    /**
     * Next double-tap zoom direction: 1 steps the zoom in, -1 means the next double tap resets the
     * scale to 1.0.
     */
    protected int mDoubleTapDirection;
    protected boolean mDoubleTapEnabled = true;
    protected GestureDetector mGestureDetector;
    protected GestureDetector.OnGestureListener mGestureListener;
    protected ScaleGestureDetector mScaleDetector;
    protected boolean mScaleEnabled = true;
    /**
     * Zoom step for double taps, one third of the max scale, recomputed whenever a drawable is
     * set.
     */
    protected float mScaleFactor;
    protected ScaleGestureDetector.OnScaleGestureListener mScaleListener;
    protected boolean mScrollEnabled = true;
    protected int mTouchSlop;
    @Inject
    PhotoOverlayDrawingManager mPhotoOverlayDrawingManager;
    private OnImageViewTouchDoubleTapListener doubleTapListener;
    private RectF imageCurrentRect;
    private RectF photoBounds = new RectF();
    private OnImageViewTouchSingleTapListener singleTapListener;

    public PhotoOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        imageCurrentRect = new RectF();
        getViewTreeObserver().addOnPreDrawListener(this);

    }

    @Override
    protected void _setImageDrawable(Drawable drawable, Matrix matrix, float f, float f1) {
        super._setImageDrawable(drawable, matrix, f, f1);
        // Runs after the super call, so it reads the max scale in effect once the new drawable is
        // in place.
        mScaleFactor = getMaxScale() / 3F;
    }

    /**
     * Returns false when there is no bitmap rect. When the image's right edge is at or past the
     * visible right edge and the direction is negative, scrolling is allowed only if the gap
     * exceeds one pixel. Otherwise it compares the image's left edge with mScrollRect's left edge,
     * with the same one-pixel tolerance.
     */
    public boolean canScroll(int direction) {
        RectF bitmapRect = getBitmapRect();
        updateRect(bitmapRect, mScrollRect);
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);

        if (bitmapRect == null) {
            return false;
        }
        if (bitmapRect.right >= rect.right) {
            if (direction < 0) {
                return Math.abs(bitmapRect.right - rect.right) > 1.0F;
            }
        }
        return Math.abs(bitmapRect.left - mScrollRect.left) > 1.0D;
    }

    public boolean getDoubleTapEnabled() {
        return mDoubleTapEnabled;
    }

    protected GestureDetector.OnGestureListener getGestureListener() {
        return new GestureListener();
    }

    public RectF getImageCurrentRect() {
        return imageCurrentRect;
    }

    protected ScaleGestureDetector.OnScaleGestureListener getScaleListener() {
        return new ScaleListener();
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet, int i) {
        super.init(context, attributeSet, i);
        // Fills mPhotoOverlayDrawingManager; onDraw uses it, so this must run before the first
        // draw.
        WelsafenSketchApplication.component().inject(this);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mGestureListener = getGestureListener();
        mScaleListener = getScaleListener();

        // Both detectors are built here from the listener factory methods, so a subclass that
        // overrides those methods changes the gesture handling.
        mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
        mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
        mDoubleTapDirection = 1;
    }

    public boolean onDoubleTap(MotionEvent motionevent) {
        if (mDoubleTapEnabled) {
            mUserScaled = true;
            float f = onDoubleTapPost(getScale(), getMaxScale());
            // The stepped scale is clamped to [min, max] and animated around the tap point.
            zoomToWithAnimation(Math.min(getMaxScale(), Math.max(f, getMinScale())), motionevent.getX(), motionevent.getY(), 300F);
            invalidate();
        }
        return true;
    }

    /**
     * Steps the zoom by mScaleFactor while a full step still fits under the max, then jumps to the
     * max and flips direction. The next call resets the scale to 1.0. For example, with a max of 3
     * and a step of 1: scale 1 gives 2 (since 1+2 <= 3), scale 2 gives 3 (since 2+2 > 3) and flips
     * the direction, and the call after that returns 1.0.
     */
    public float onDoubleTapPost(float f, float f1) {
        if (mDoubleTapDirection == 1) {
            if (2.0F * mScaleFactor + f <= f1) {
                return f + mScaleFactor;
            } else {
                mDoubleTapDirection = -1;
                return f1;
            }
        } else {
            mDoubleTapDirection = 1;
            return 1.0F;
        }
    }

    public boolean onDown(MotionEvent motionevent) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view is filled with opaque white first, so any area the photo does not cover shows
        // white.
        canvas.drawARGB(0xff, 0xff, 0xff, 0xff);
        super.onDraw(canvas);
        // Maps the photo's pixel bounds through the current image matrix to get where the photo
        // sits on screen after zoom and pan.
        getImageMatrix().mapRect(imageCurrentRect, photoBounds);

        // The matrix must be set before drawing so the overlay follows the current zoom and pan.
        // The first on-screen rect is handed over before the overlay is drawn, which maps the
        // sketch onto it.
        photoOverlayViewModel.setMatrix(getSuppMatrix());
        photoOverlayViewModel.setImageInitialRect(imageCurrentRect);
        mPhotoOverlayDrawingManager.drawOverlayOnScreen(photoOverlayViewModel, canvas);
        // The magnifier is redrawn on every frame so it tracks the same zoom and overlay.
        magnifierView.invalidate();
    }

    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f,
                           float f1) {
        float f2 = motionevent1.getX() - motionevent.getX();
        float f3 = motionevent1.getY() - motionevent.getY();
        // Only fast flings scroll: more than 800 px/s on either axis. The view then pans by half
        // the drag distance, for example a 200 px drag moves it 100 px.
        if (Math.abs(f) > 800F || Math.abs(f1) > 800F) {
            mUserScaled = true;
            scrollBy(f2 / 2.0F, f3 / 2.0F, 300D);
            invalidate();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onPreDraw() {
        // Removes itself straight away, so this setup runs once, before the first frame.
        getViewTreeObserver().removeOnPreDrawListener(this);

        Bitmap bitmap = photoOverlayViewModel.getSketch().getPhoto();
        if (matrix == null) {
            matrix = new Matrix();
        }

        getImageMatrix().mapRect(imageCurrentRect, photoBounds);
        // Sets the photo's bounds in bitmap pixels. onDraw maps these to screen space, so the
        // sketch's photo must exist before the first frame.
        photoBounds.set(0F, 0F, bitmap.getWidth(), bitmap.getHeight());
        return true;
    }

    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
        mUserScaled = true;
        // The scroll deltas are negated because GestureDetector reports them as previous minus
        // current position.
        scrollBy(-f, -f1);
        invalidate();
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }

    public boolean onSingleTapUp(MotionEvent motionevent) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {

        // The scale detector sees every event. The gesture detector is skipped during a pinch, so
        // two-finger moves are not also read as scrolls or flings.
        mScaleDetector.onTouchEvent(motionevent);

        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(motionevent);
        }
        // The mask removes the pointer index bits, so action 1 (ACTION_UP) is matched no matter
        // which pointer lifted.
        switch (motionevent.getAction() & 0xFF) {

            default:
                break;

            case 1: // ACTION_UP
                // On finger lift, the outer gesture listener's result becomes this method's return
                // value.
                return gesturesListener.onUp(motionevent);
        }
        return true;
    }

    public boolean onUp(MotionEvent motionevent) {
        return true;
    }

    public void setDoubleTapEnabled(boolean doubleTabEnabled) {
        mDoubleTapEnabled = doubleTabEnabled;
    }

    public void setDoubleTapListener(OnImageViewTouchDoubleTapListener onImageViewTouchDoubleTapListener) {
        doubleTapListener = onImageViewTouchDoubleTapListener;
    }

    public void setGestureListener(IGesturesListener iGesturesListener) {
        gesturesListener = iGesturesListener;
    }

    public void setMagnifierView(View view) {
        magnifierView = view;
    }

    public void setPhotoOverlayModel(PhotoOverlayViewModel photoOverlayViewModel) {
        this.photoOverlayViewModel = photoOverlayViewModel;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mScaleEnabled = scaleEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        mScrollEnabled = scrollEnabled;
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener onimageviewtouchsingletaplistener) {
        singleTapListener = onimageviewtouchsingletaplistener;
    }

    public class ScaleListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Starts true; while it is true, every scale event with a span change applies the zoom.
         */
        protected boolean mScaled;
        /**
         * -1 marks that no focus point has been recorded yet in the current pinch.
         */
        float lastFocusX;
        float lastFocusY;

        {
            mScaled = true;
            lastFocusX = -1F;
            lastFocusY = -1F;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scalegesturedetector) {
            float f = scalegesturedetector.getCurrentSpan() - scalegesturedetector.getPreviousSpan();
            // The proposed scale is the current scale times the detector's frame-to-frame factor.
            float maxScale = getScale() * scalegesturedetector.getScaleFactor();
            if (mScaleEnabled) {
                // Events where the finger span did not change are skipped, so zoom and pan are not
                // applied for them.
                if (mScaled && f != 0.0F) {
                    mUserScaled = true;
                    maxScale = Math.min(getMaxScale(), Math.max(maxScale, getMinScale()));
                    zoomTo(maxScale, scalegesturedetector.getFocusX(), scalegesturedetector.getFocusY());
                    // After a pinch, the next double tap steps the zoom in again rather than
                    // resetting it.
                    mDoubleTapDirection = 1;
                    gesturesListener.onScale(maxScale, maxScale, scalegesturedetector.getFocusX(), scalegesturedetector.getFocusY());
                    // From the second event of a pinch on, the view also pans by how far the focus
                    // point moved, so the content follows the fingers as well as scaling.
                    if (lastFocusX != -1F && lastFocusY != -1F)
                        scrollBy(scalegesturedetector.getFocusX() - lastFocusX,
                                scalegesturedetector.getFocusY() - lastFocusY);
                    lastFocusX = scalegesturedetector.getFocusX();
                    lastFocusY = scalegesturedetector.getFocusY();
                    invalidate();
                    return true;
                }
                if (!mScaled)
                    mScaled = true;
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scalegesturedetector) {
            super.onScaleEnd(scalegesturedetector);
            // Clears the focus sentinel so the next pinch does not pan by the gap between the two
            // pinches.
            lastFocusX = -1F;
            lastFocusY = -1F;
        }
    }

    /**
     * Forwards detector callbacks to the outer gesture listener, first notifying the optional tap
     * listeners and filtering out gestures that should not pan.
     */
    public class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent motionevent) {
            if (doubleTapListener != null)
                doubleTapListener.onDoubleTap();
            return gesturesListener.onDoubleTap(motionevent);
        }

        @Override
        public boolean onDown(MotionEvent motionevent) {
            return gesturesListener.onDown(motionevent);
        }

        @Override
        public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
                               float f, float f1) {
            // Flings are dropped when scrolling is off, with more than one pointer, during a
            // pinch, or at scale exactly 1.0.
            if (!mScrollEnabled)
                return false;
            if (motionevent != null && motionevent1 != null && motionevent.getPointerCount() <= 1 && motionevent1.getPointerCount() <= 1) {
                if (mScaleDetector.isInProgress()) {
                    return false;
                } else {
                    if (getScale() == 1.0F) {
                        return false;
                    } else {
                        return gesturesListener.onFling(motionevent, motionevent1, f, f1);
                    }
                }
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent motionevent) {
            // Long presses made while pinching are ignored.
            if (mScaleDetector.isInProgress())
                return;
            else {

                gesturesListener.onLongPress(motionevent.getX(), motionevent.getY());
                return;
            }
        }

        @Override
        public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1) {
            if (!mScrollEnabled) {
                return false;
            } else {
                // Scrolls are forwarded only for single-pointer events that are not part of a
                // pinch.
                if (motionevent != null && motionevent1 != null && motionevent.getPointerCount() <= 1 && motionevent1.getPointerCount() <= 1) {

                    if (mScaleDetector.isInProgress()) {
                        return false;
                    } else {
                        return gesturesListener.onScroll(motionevent, motionevent1, f, f1);
                    }
                } else {
                    return false;
                }
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionevent) {
            if (singleTapListener != null)
                singleTapListener.onSingleTapConfirmed();
            return gesturesListener.onSingleTapConfirmed(motionevent);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionevent) {
            return gesturesListener.onSingleTapUp(motionevent);
        }

    }

    public interface OnImageViewTouchDoubleTapListener {

        public abstract void onDoubleTap();
    }

    public interface OnImageViewTouchSingleTapListener {

        public abstract void onSingleTapConfirmed();
    }

}
