package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.graphics.RectF;
import android.os.Build;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

/**
 * This manager is used in handling the camera in the PhotoOverlayActivity.
 */
public class PhotoOverlayCameraManager {

    private PhotoOverlayViewModel viewModel;
    private PhotoOverlayView view;

    /**
     * Zoom pivot in view coordinates. setDeltaY moves it with each pan step, so the zoom stays
     * anchored on the moving line.
     */
    private float pivotX;
    private float pivotY;
    private float totalDeltaX;
    private float totalDeltaY;

    /**
     * Last animated values received. The setters subtract them so that each frame applies only its
     * increment. Example: frames 0, 4, 10 scroll 4 and then 6.
     */
    float deltaYOffset;
    float deltaXOffset;

    /**
     * Same bookkeeping for zoom: ratios 1, 1.5, 2 apply factors 1.5 and then 1.33, for 2 in total.
     */
    public float previousRatio;
    private float ratioDelta;


    private RectF savedImageBounds;
    private RectF viewRect = new RectF();
    private RectF lineRect = new RectF();

    private float offset = 0;
    private boolean animationInProgress = false;

    private final int animationDuration = 300;

    public PhotoOverlayCameraManager(PhotoOverlayViewModel viewModel, PhotoOverlayView view) {
        this.viewModel = viewModel;
        this.view = view;
    }

    /**
     * Axis-aligned box of the line, the same whichever endpoint comes first.
     */
    private void computeLineBounds(SketchLine line) {
        lineRect.setEmpty();

        SketchPoint start = line.getStartPoint();
        SketchPoint end = line.getEndPoint();

        lineRect.left = Math.min(start.getX(), end.getX());
        lineRect.right = Math.max(start.getX(), end.getX());
        lineRect.top = Math.min(start.getY(), end.getY());
        lineRect.bottom = Math.max(start.getY(), end.getY());
    }


    /**
     * Visible area without bottom padding and offset, shrunk by a tenth on each side. Example:
     * 1000 px wide gives 800 px. Below JELLY_BEAN, top keeps its previous value.
     */
    private void computeViewBounds() {
        viewRect.left = view.getX();
        viewRect.right = view.getX() + view.getWidth();

        // TODO there has got to be a better way
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            viewRect.top = view.getPaddingTop();

        viewRect.bottom = view.getHeight() - view.getPaddingBottom() - offset;

        // lines that take up the edges don't show up an animations
        float insetValue;

        insetValue = viewRect.width() / 10.0f;

        viewRect.inset(insetValue, viewRect.height() / 10.0f);
    }

    /**
     * When the user is in the process of setting measurement, they can click into an animated zoom
     * that will zoom and center on the specified line.
     */
    public void animate() {

        computeLineBounds(viewModel.getSelectedLine());
        computeViewBounds();

        pivotX = lineRect.centerX();
        pivotY = lineRect.centerY();

        // Each animation starts its values from 0 and ratio 1, so this bookkeeping must be reset
        // before starting one.
        totalDeltaX = 0;
        totalDeltaY = 0;
        deltaXOffset = 0;
        deltaYOffset = 0;
        previousRatio = 1;

        // A horizontal line has zero height, so ratio1 becomes Infinity and ratio2 wins. A
        // zero-length line makes both ratios infinite.
        float ratio1;
        float ratio2;
        // lines that take up the screen completely prevent automatic panning from working.

        ratio1 = viewRect.height() / lineRect.height();
        ratio2 = viewRect.width() / lineRect.width();

        // The smaller ratio keeps both sides of the line inside viewRect. Example: view 800x600
        // and line 400x100 give ratios 6 and 2, so 2 is used.
        float finalRatio;

        // decide which ratio we zoom in based on which would make the line take up the least
        // amount of screen
        if (ratio1 < ratio2) {
            finalRatio = ratio1;
        } else {
            finalRatio = ratio2;
        }

        // This pan moves the line's center onto the center of viewRect.
        float deltaX = (viewRect.centerX() - pivotX);
        float deltaY = (viewRect.centerY() - pivotY);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.setDuration(animationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        // These names map to setRatio, setDeltaX and setDeltaY. Only setDeltaY scrolls, using the
        // X increment that setDeltaX stored.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "ratio", 1, finalRatio),
                ObjectAnimator.ofFloat(this, "deltaX", 0, deltaX),
                ObjectAnimator.ofFloat(this, "deltaY", 0, deltaY)
        );


        animatorSet.start();
    }

    /**
     * Returns the image from its current rect to the bounds stored by saveCurrentImageBounds,
     * which must have been called first. Example: current height 2000 and saved height 1000 give
     * 0.5.
     */
    public void animateBack() {
        pivotX = view.getImageCurrentRect().centerX();
        pivotY = view.getImageCurrentRect().centerY();

        totalDeltaX = 0;
        totalDeltaY = 0;
        deltaXOffset = 0;
        deltaYOffset = 0;
        previousRatio = 1;

        float ratio1;
        float ratio2;
        // lines that take up the screen completely prevent automatic panning from working.

        ratio1 = savedImageBounds.height() / view.getImageCurrentRect().height();
        ratio2 = savedImageBounds.width() / view.getImageCurrentRect().width();

        float finalRatio;

        // decide which ratio we zoom in based on which would make the line take up the least
        // amount of screen
        if (ratio1 < ratio2) {
            finalRatio = ratio1;
        } else {
            finalRatio = ratio2;
        }

        float deltaX = (savedImageBounds.centerX() - pivotX);
        float deltaY = (savedImageBounds.centerY() - pivotY);

        // CameraAnimationListener sets this back to false on end or cancel.
        animationInProgress = true;

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new CameraAnimationListener());

        animatorSet.setDuration(animationDuration);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, "ratio", 1, finalRatio),
                ObjectAnimator.ofFloat(this, "deltaX", 0, deltaX),
                ObjectAnimator.ofFloat(this, "deltaY", 0, deltaY)

        );


        animatorSet.start();
    }

    public float getOffset() {
        return offset;
    }

    public boolean isAnimationInProgress() {
        return animationInProgress;
    }

    public void saveCurrentImageBounds() {
        // Copied so that later zooms, which change the view's current rect, leave the saved bounds
        // as they were.
        savedImageBounds = new RectF(view.getImageCurrentRect());
    }

    /**
     * This only records the X increment. The scroll for both axes happens in setDeltaY.
     */
    public void setDeltaX(float dx) {
        totalDeltaX = dx - deltaXOffset;

        deltaXOffset = dx;
    }

    public void setDeltaY(float dy) {
        totalDeltaY = dy - deltaYOffset;
        // For some reason, we need to move the ZoomRect on setDelta functions.
        view.scrollByNoCenter(totalDeltaX, totalDeltaY);

        // The pivot follows the scroll so that the next zoom step centers on the same content.
        pivotX += totalDeltaX;
        pivotY += totalDeltaY;

        deltaYOffset = dy;

    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setRatio(float ratio) {
        ratioDelta = ratio / previousRatio;

        // The view receives the factor relative to the previous frame, not the absolute ratio.
        view.zoomToNoCenter(ratioDelta, pivotX, pivotY);
        previousRatio = ratio;
    }

    public class CameraAnimationListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationCancel(Animator arg0) {
            animationInProgress = false;

        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            animationInProgress = false;

        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
            animationInProgress = true;

        }

        @Override
        public void onAnimationStart(Animator arg0) {
            animationInProgress = true;

        }
    }
}
