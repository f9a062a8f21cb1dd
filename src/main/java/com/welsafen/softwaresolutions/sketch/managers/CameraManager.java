/*
 * Moves and zooms the sketch view so that a set of lines fits the visible area, either animated or
 * at once. animate and focus build the lines' bounding box in static shared RectFs and pick a zoom
 * ratio that fits it inside the visible rect, inset by a margin. They then hand off to
 * animateToRect or focusOnRect, which reset the step state and drive the setDelta and setRatio
 * setters. Those setters turn absolute progress values into increments for viewModel.pan and
 * viewModel.zoom. setDeltaX only records its step and setDeltaY applies both steps, so X must be
 * set before Y.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.util.List;

public class CameraManager {
    public static final int ANIMATION_DURATION = 300;
    Context context;
    SketchViewModel viewModel;

    /**
     * Pan increments since the previous setter call; setDeltaY passes both to viewModel.pan.
     */
    private float deltaXStep;
    private float deltaYStep;

    private float ratioDelta;
    /**
     * Ratio already applied, reset to 1 at each start. The incremental zooms then multiply out to
     * the target: 1.5 followed by 2 applies 1.5 and then 1.333.
     */
    public float previousRatio;

    /**
     * Zoom pivot; setDeltaY moves it with each pan step so the zoom stays centred on the moving
     * content.
     */
    private float centerX;
    private float centerY;

    // needed to calculate deltaXStep and deltaYStep
    float previousDeltaX;
    float previousDeltaY;

    /**
     * These rects are static and shared by every instance. createShapeBounds returns shapeBounds
     * itself, so the returned rect is overwritten by the next bounds computation in any instance.
     */
    private static RectF shapeBounds = new RectF();
    private static RectF lineBounds = new RectF();
    private static RectF visibleRect = new RectF();

    public CameraManager(Context context, SketchViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
    }

    /**
     * Pans from the centre of shapeBounds to the centre of toRect and zooms from 1 to finalRatio.
     */
    private void animateToRect(RectF toRect, float finalRatio, int animationDuration) {
        centerX = shapeBounds.centerX();
        centerY = shapeBounds.centerY();

        deltaXStep = 0;
        deltaYStep = 0;

        previousDeltaX = 0;
        previousDeltaY = 0;

        previousRatio = 1;

        float finalDeltaX = toRect.centerX() - centerX;
        float finalDeltaY = toRect.centerY() - centerY;

        // A positive duration runs all three properties together with deceleration, and the
        // animator calls setRatio, setDeltaX and setDeltaY by reflection.
        if (animationDuration > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(animationDuration);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.playTogether(ObjectAnimator.ofFloat(this, "ratio", 1f, finalRatio),
                    ObjectAnimator.ofFloat(this, "deltaX", 0f, finalDeltaX),
                    ObjectAnimator.ofFloat(this, "deltaY", 0f, finalDeltaY));

            animatorSet.start();
        } else {
            // Immediate path. Example: shape centre (100,100) and target centre (400,300) pan by
            // (300,200) and move the pivot to (400,300).
            setDeltaX(finalDeltaX);
            setDeltaY(finalDeltaY);

            // previousDeltaX and previousDeltaY already equal the final values, so these calls pan
            // by (0,0).
            setDeltaXForFocus(finalDeltaX);
            setDeltaYForFocus(finalDeltaY);

            // Because previousRatio is 1, this zooms by finalRatio about the target centre.
            setRatio(finalRatio);
        }
    }

    /**
     * Grows each side of shapeBounds independently so it also covers lineBounds.
     */
    private static void unionLineBounds() {
        if (shapeBounds.top > lineBounds.top) {
            shapeBounds.top = lineBounds.top;
        }

        if (shapeBounds.left > lineBounds.left) {
            shapeBounds.left = lineBounds.left;
        }

        if (shapeBounds.bottom < lineBounds.bottom ) {
            shapeBounds.bottom = lineBounds.bottom;
        }

        if (shapeBounds.right < lineBounds.right) {
            shapeBounds.right = lineBounds.right;
        }
    }

    /**
     * Leaves rect untouched when either endpoint is null.
     */
    private static void addLineBounds(RectF rect, SketchLine line, int offset) {
        if (line.getStartPoint() != null && line.getEndPoint() != null) {
            setLineRect(rect, line.getStartPoint(), line.getEndPoint(), offset);
        }
    }

    /**
     * An empty list returns shapeBounds set to all zeros.
     */
    public static RectF createShapeBounds(List<SketchLine> lines) {
        shapeBounds.setEmpty();

        if (lines.size() > 0) {
            SketchLine line = lines.get(0);
            addLineBounds(shapeBounds, line, 0);

            for (int i = 1; i < lines.size(); i++) {
                SketchLine lineTemp = lines.get(i);
                addLineBounds(lineBounds, lineTemp, 0);
                unionLineBounds();
            }
        }

        return shapeBounds;
    }

    /**
     * A negative inset enlarges the rect: a zero-width line is padded top and bottom, any other
     * line left and right. Every caller here passes 0.
     */
    private static void setLineRect(RectF rect, SketchPoint start, SketchPoint end, int offset) {
        rect.setEmpty();

        float left = Math.min(start.getX(), end.getX());
        float top = Math.min(start.getY(), end.getY());
        float right = Math.max(start.getX(), end.getX());
        float bottom = Math.max(start.getY(), end.getY());
        rect.set(left, top, right, bottom);

        if (left == right) {
            rect.inset(0, -offset);
        } else {
            rect.inset(-offset, 0);
        }
    }

    /**
     * Applies the result without animation, zooming first about the shape centre and then panning.
     */
    private void focusOnRect(RectF toRect, float finalRatio) {
        centerX = shapeBounds.centerX();
        centerY = shapeBounds.centerY();

        deltaXStep = 0;
        deltaYStep = 0;

        previousDeltaX = 0;
        previousDeltaY = 0;

        previousRatio = 1;

        float finalDeltaX = toRect.centerX() - centerX;
        float finalDeltaY = toRect.centerY() - centerY;

        setRatioForFocus(finalRatio);
        setDeltaXForFocus(finalDeltaX);
        setDeltaYForFocus(finalDeltaY);
    }

    /**
     * Does nothing for an empty list.
     */
    public void animate(List<SketchLine> lines, int animationDuration) {
        shapeBounds.setEmpty();

        if (lines.size() > 0) {
            SketchLine line = lines.get(0);
            addLineBounds(shapeBounds, line, 0);
            for (int i = 1; i < lines.size(); i++) {
                SketchLine temp = lines.get(i);
                addLineBounds(lineBounds, temp, 0);

                unionLineBounds();
            }

            RectF visibleRect = viewModel.getSketchVisibleRect();

            CameraManager.visibleRect.set(visibleRect);
            if(viewModel.isFullSize()) {
                CameraManager.visibleRect.inset(context.getResources().getDimension(R.dimen.focusing_margin_full), context.getResources().getDimension(R.dimen.focusing_margin_full));
            } else {
                CameraManager.visibleRect.inset(context.getResources().getDimension(R.dimen.focusing_margin), context.getResources().getDimension(R.dimen.focusing_margin));
            }

            float horizontalRatio = CameraManager.visibleRect.width() / shapeBounds.width();
            float verticalRatio = CameraManager.visibleRect.height() / shapeBounds.height();

            float ratio = horizontalRatio;

            // The horizontal ratio is kept unless scaling by it would make the shape at least as
            // tall as the visible rect. Example: visible 800×600 with a 400×100 shape keeps ratio
            // 2, since 200 < 600. A 400×400 shape would reach 800, so it uses 600/400 = 1.5.
            boolean fitVertically = !(shapeBounds.height() * horizontalRatio < CameraManager.visibleRect.height());
            if (fitVertically) {
                ratio = verticalRatio;
            }

            animateToRect(CameraManager.visibleRect, ratio, animationDuration);
        }
    }

    public void animate(List<SketchLine> lines, SketchLine selectedLine) {

        // Animates over ANIMATION_DURATION.
        animate(lines, ANIMATION_DURATION);
    }

    /**
     * Animates only the zoom about a fixed pivot; no pan runs, so centerX and centerY stay at the
     * pivot.
     */
    public void animateZoom(float pivotX, float pivotY, float finalRatio) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        centerX = pivotX;
        centerY = pivotY;
        previousRatio = 1;

        animatorSet.play(ObjectAnimator.ofFloat(this, "ratio", 1f, finalRatio));
        animatorSet.start();
    }

    public void focus(List<SketchLine> lines) {
        shapeBounds.setEmpty();

        if (lines.size() > 0) {
            SketchLine line = lines.get(0);
            addLineBounds(shapeBounds, line, 0);

            for (int i = 1; i < lines.size(); i++) {
                SketchLine temp = lines.get(i);
                addLineBounds(lineBounds, temp, 0);

                unionLineBounds();
            }

            RectF visibleRect = viewModel.getSketchVisibleRect();

            CameraManager.visibleRect.set(visibleRect);

            if(viewModel.isFullSize()) {
                CameraManager.visibleRect.inset(context.getResources().getDimension(R.dimen.focusing_margin_full), context.getResources().getDimension(R.dimen.focusing_margin_full));
            } else {
                CameraManager.visibleRect.inset(context.getResources().getDimension(R.dimen.focusing_margin), context.getResources().getDimension(R.dimen.focusing_margin));
            }

            float horizontalRatio = CameraManager.visibleRect.width() / shapeBounds.width();
            float verticalRatio = CameraManager.visibleRect.height() / shapeBounds.height();

            float ratio = horizontalRatio;

            boolean fitVertically = !(shapeBounds.height() * horizontalRatio < CameraManager.visibleRect.height());
            if (fitVertically) {
                ratio = verticalRatio;
            }

            focusOnRect(CameraManager.visibleRect, ratio);
        }
    }

    /**
     * Only records the step; the pan happens in the following setDeltaY call.
     */
    public void setDeltaX(float x) {
        deltaXStep = x - previousDeltaX;
        previousDeltaX = x;
    }

    public void setDeltaXForFocus(float x) {
        deltaXStep = x - previousDeltaX;
        previousDeltaX = x;
    }

    /**
     * Pans by both pending steps and moves the zoom pivot with them.
     */
    public void setDeltaY(float y) {
        deltaYStep = y - previousDeltaY;
        viewModel.pan(deltaXStep, deltaYStep);

        centerX += deltaXStep;
        centerY += deltaYStep;

        previousDeltaY = y;
    }

    public void setDeltaYForFocus(float y) {
        deltaYStep = y - previousDeltaY;
        viewModel.pan(deltaXStep, deltaYStep);

        centerX += deltaXStep;
        centerY += deltaYStep;

        previousDeltaY = y;
    }

    /**
     * Zooms by the ratio relative to the last applied one, about the current centre.
     */
    public void setRatio(float ratio) {
        ratioDelta = ratio / previousRatio;
        viewModel.zoom(centerX, centerY, ratioDelta);

        this.previousRatio = ratio;
    }

    public void setRatioForFocus(float ratio) {
        ratioDelta = ratio / previousRatio;
        viewModel.zoom(centerX, centerY, ratioDelta);

        this.previousRatio = ratio;
    }

}
