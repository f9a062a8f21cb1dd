/*
 * Holds a repeating animator meant to pan the photo overlay while the user's finger stays near a
 * screen edge. automaticPan starts it for a given edge when isValid accepts the edge and
 * direction, and a null edge stops it through clear. While running, the animator calls setDelta on
 * every frame.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.managers.InteractionManager;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

import java.util.List;

public class PhotoOverlayAutomaticPanManager {

    private PhotoOverlayViewModel viewModel;
    /**
     * Animates the "delta" property from 0 to 10 over 400 ms, repeating.
     */
    ObjectAnimator animator;
    List<SketchPoint> points;
    /**
     * Edge for which panning was last started; only set once isValid accepts it.
     */
    InteractionManager.Edge edge;
    private final int animationDuration = 400;
    private boolean panForward;

    public PhotoOverlayAutomaticPanManager(PhotoOverlayViewModel viewModel) {
        this.viewModel = viewModel;
        // The property name is resolved to the setDelta setter by name, so renaming setDelta would
        // break the animation.
        animator = ObjectAnimator.ofInt(this, "delta", 0, 10);
        animator.setDuration(animationDuration);
        // Infinite repeats mean the animator only stops through clear.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        points = viewModel.getSketch().getShape().getPoints();
    }

    /**
     * Execute or clear the automatic panning animation based on if the user's finger is/isn't near an
     * edge.
     *
     * @param position the edge of the screen the user is around
     */
    public void automaticPan(boolean status, InteractionManager.Edge position) {
        // Direction flag is stored even when no panning starts.
        panForward = status;
        if (position != null) {
            if (isValid(position, panForward)) {
                animator.start();
                edge = position;
            }
        } else {
            // A null edge means the finger has left every edge, so any running pan stops.
            clear();
        }
    }

    public void clear() {
        if (animator != null) {
            // end jumps the animator to its final value and cancel then stops it; both only run
            // when the animator is active.
            if (animator.isRunning() || animator.isStarted()) {
                animator.end();
                animator.cancel();
            }
        }
    }

    public boolean isValid(InteractionManager.Edge position, boolean status) {
        return false;
    }

    /**
     * Receives the animated value on each frame; the isRunning check skips values delivered
     * outside a run.
     */
    public void setDelta(int delta) {
        if (animator.isRunning()) {
            // TODO move accordingly

        }
    }

    public class AnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator arg0) {
        }

        @Override
        public void onAnimationEnd(Animator arg0) {
            points.clear();
        }

        @Override
        public void onAnimationRepeat(Animator arg0) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

    }

}
