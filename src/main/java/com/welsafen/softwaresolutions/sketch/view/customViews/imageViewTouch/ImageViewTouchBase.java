package com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch.utils.ICoordinatesTransformationListener;

/**
 * The library's zoom-and-pan image base, plus direct access to the support matrix, zoom and scroll
 * steps that skip the re-centering, and a listener told of each relative zoom step and each pan
 * applied to the image.
 */
public abstract class ImageViewTouchBase extends it.sephiroth.android.library.imagezoom.ImageViewTouchBase {

    private ICoordinatesTransformationListener mCoordinatesListener;

    public ImageViewTouchBase(Context context) {
        super(context);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCoordinatesListener(ICoordinatesTransformationListener listener) {
        mCoordinatesListener = listener;
    }

    /**
     * A copy of the user's zoom and pan on top of the base matrix.
     */
    public Matrix getSuppMatrix() {
        return new Matrix(mSuppMatrix);
    }

    /**
     * Restores a zoom and pan taken from getSuppMatrix (null means none). The listener is not told,
     * since whoever holds the matrix already matches it.
     */
    public void setSuppMatrix(Matrix matrix) {
        mSuppMatrix.set(matrix);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Scrolls by (x, y) as given, without keeping the image inside the view.
     */
    public void scrollByNoCenter(float x, float y) {
        postTranslate(x, y);
    }

    /**
     * Scales by the relative factor scale around (centerX, centerY), without the max clamp or the
     * re-centering of zoomTo.
     */
    public void zoomToNoCenter(float scale, float centerX, float centerY) {
        postScale(scale, centerX, centerY);
    }

    /**
     * Animates to the absolute scale around (centerX, centerY) over durationMs.
     */
    public void zoomToWithAnimation(float scale, float centerX, float centerY, float durationMs) {
        zoomTo(scale, centerX, centerY, durationMs);
    }

    @Override
    protected void postTranslate(float deltaX, float deltaY) {
        super.postTranslate(deltaX, deltaY);
        // Like the library, a zero move changes nothing and is not reported.
        if (mCoordinatesListener != null && (deltaX != 0 || deltaY != 0)) {
            mCoordinatesListener.pan(deltaX, deltaY);
        }
    }

    @Override
    protected void postScale(float scale, float centerX, float centerY) {
        float previousScale = getScale();
        super.postScale(scale, centerX, centerY);
        if (mCoordinatesListener != null) {
            mCoordinatesListener.scale(scale, previousScale, centerX, centerY);
        }
    }
}
