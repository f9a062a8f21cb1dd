/*
 * A RelativeLayout that listens to its own touches and slides its third child (index 2) right on
 * press, then back on release or cancel, using two overshooting 200 ms translate animations.
 * translateViewRight starts the slide-right. translateViewLeft starts the slide-back at once if
 * the slide-right has finished, or otherwise chains it to the end of the slide-right through a
 * one-shot listener. onTouch returns false, so the event still reaches the view's own touch
 * handling, such as click listeners.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.welsafen.softwaresolutions.connectionwidgetmodule.R;

public class RelativeLayoutWithChevronAnimationOnTouch extends RelativeLayout implements View.OnTouchListener {

    /**
     * This field is static, so every instance shares the last value read from the dimension
     * resource. Each constructor overwrites it before building its animations.
     */
    private static float offset;

    private final int animationDuration = 200;
    private Animation slideRightAnimation;
    private Animation slideBackAnimation;

    public RelativeLayoutWithChevronAnimationOnTouch(Context context) {
        super(context);
        offset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        offset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        offset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    private void initAnimations() {
        slideRightAnimation = new TranslateAnimation(0, offset, 0, 0);
        // Fill-after keeps the child at the offset once the slide ends instead of snapping back,
        // which is why the slide-back starts from offset.
        slideRightAnimation.setFillAfter(true);
        slideRightAnimation.setInterpolator(new OvershootInterpolator());
        slideRightAnimation.setDuration(animationDuration);

        slideBackAnimation = new TranslateAnimation(offset, 0, 0, 0);
        slideBackAnimation.setFillAfter(true);
        slideBackAnimation.setInterpolator(new OvershootInterpolator());
        slideBackAnimation.setDuration(animationDuration);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                translateViewRight((ViewGroup) this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                translateViewLeft((ViewGroup) this);
        }
        return false;
    }

    public void translateViewLeft(ViewGroup layout) {
        // Index 2 is the third child. A layout with fewer children returns null here and nothing
        // animates.
        View child = layout.getChildAt(2);
        if (child != null)
            if (slideRightAnimation.hasStarted() && slideRightAnimation.hasEnded()) {
                // The slide-right has run to its end, so the slide-back can start immediately.
                child.startAnimation(slideBackAnimation);
            } else if (slideRightAnimation.hasStarted() || child.getAnimation() == slideRightAnimation) {
                // Slide back once the running or still waiting slide-right animation has finished
                slideRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        child.startAnimation(slideBackAnimation);
                        // The listener removes itself after one use, so later slide-right runs do
                        // not trigger a slide-back on their own.
                        slideRightAnimation.setAnimationListener(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
    }

    public void translateViewRight(ViewGroup layout) {
        View child = layout.getChildAt(2);
        if (child != null)
            child.startAnimation(slideRightAnimation);
    }

}
