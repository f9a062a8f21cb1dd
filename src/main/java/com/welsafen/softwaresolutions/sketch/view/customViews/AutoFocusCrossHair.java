/*
 * A view that shows a focus crosshair drawable and plays a short pulse on it. initialize must run
 * first: it sets the crosshair as the background and makes the view visible. animateCrosshair then
 * fades the view in while growing it to 1.5x over 300 ms. Its listener chains a second 300 ms step
 * that shrinks it back to 1x and fades it to alpha 0, so the view stays VISIBLE but transparent
 * between pulses.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.ridgidsketch.R;

public class AutoFocusCrossHair extends View {

    public AutoFocusCrossHair(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setDrawable(int resId) {
        setBackgroundResource(resId);
    }

    //fades the cross hair in while growing it, then shrinks and fades it out
    public void animateCrosshair()
    {
        // Stops any pulse already running. If the grow step was running, its listener's
        // onAnimationCancel puts the scale back to 1 before the new pulse starts.
        this.animate().cancel();
        // The fade-in always starts from fully transparent, wherever an earlier pulse stopped.
        this.setAlpha(0);
        this.animate()
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(1)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The view's property animator keeps its listener from one animation to
                        // the next. Without setListener(null), the end of the shrink step would
                        // call this method again and the pulse would repeat without end.
                        AutoFocusCrossHair.this.animate()
                                .scaleX(1f)
                                .scaleY(1f)
                                .setDuration(300)
                                .alpha(0)
                                .setListener(null)
                                .start();

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        AutoFocusCrossHair.this.setScaleX(1f);
                        AutoFocusCrossHair.this.setScaleY(1f);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .start();
    }

    public void fail() {
    }

    public void initialize() {
        setDrawable(R.drawable.focus_crosshair_image);
        this.setVisibility(VISIBLE);
    }

    public void success() {
    }
}
