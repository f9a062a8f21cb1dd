/*
 * Gives a RelativeLayout a touch reaction that slides its third child sideways while the layout is
 * pressed. The layout registers itself as its own touch listener. A press starts the right slide,
 * and a release or cancel sends the view back. Both TranslateAnimation objects are built once per
 * instance from a shared static offset. translateViewLeft checks the state of the right animation
 * to decide whether to reverse now, after the right slide ends, or not at all.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.welsafen.softwaresolutions.ridgidsketch.R;

public class RelativeLayoutWithChevronAnimationOnTouch extends RelativeLayout implements View.OnTouchListener {
    /**
     * Static, so every instance shares one value. Each constructor re-reads it in pixels from the
     * dimension resource before building its animations.
     */
    private static float chevronOffset = 0f;
    private final int animationDuration = 200;
    private Animation rightAnimation;
    private Animation leftAnimation;

    public RelativeLayoutWithChevronAnimationOnTouch(Context context) {
        super(context);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        // Must come after the offset is read, since each TranslateAnimation keeps the deltas it
        // was built with.
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    public RelativeLayoutWithChevronAnimationOnTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        chevronOffset = context.getResources().getDimension(R.dimen.offset_animation_chevron);
        setOnTouchListener(this);
        initAnimations();
    }

    /**
     * Builds the pair as mirror images: right moves X from 0 to chevronOffset and left moves it
     * back, so a 12 px offset sends the view out 12 px and returns it. Fill-after holds each end
     * position, which keeps the view out while the finger stays down. The overshoot interpolator
     * passes the target briefly before settling.
     */
    private void initAnimations() {
        rightAnimation = new TranslateAnimation(0, chevronOffset, 0, 0);
        rightAnimation.setFillAfter(true);
        rightAnimation.setInterpolator(new OvershootInterpolator());
        rightAnimation.setDuration(animationDuration);
        leftAnimation = new TranslateAnimation(chevronOffset, 0, 0, 0);
        leftAnimation.setFillAfter(true);
        leftAnimation.setInterpolator(new OvershootInterpolator());
        leftAnimation.setDuration(animationDuration);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves each event to the layout's own onTouchEvent, so its click
        // handling still runs. Moves and other actions change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                translateViewRight(this);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                translateViewLeft(this);
                break;
            default:
                break;
        }
        return false;
    }

    public void translateViewLeft(ViewGroup view) {
        // The animated view is the child at index 2. With fewer than three children, getChildAt
        // returns null and the call does nothing.
        View chevronView = view.getChildAt(2);
        if (chevronView != null) {
            // If the right slide has finished, slide back at once. If it is still running or waiting
            // for its first frame, wait until it ends so the two don't cut each other off. If it was
            // never started, do nothing.
            if (rightAnimation.hasStarted() && rightAnimation.hasEnded()) {
                chevronView.startAnimation(leftAnimation);
            } else if(rightAnimation.hasStarted() || chevronView.getAnimation() == rightAnimation){
                // Setting a listener replaces any earlier one, so several releases during one
                // right slide queue only a single return.
                rightAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        chevronView.startAnimation(leftAnimation);
                        // Cleared after use, so a later right slide does not start the return by
                        // itself when it ends.
                        rightAnimation.setAnimationListener(null);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                });
            }
        }
    }

    public void translateViewRight(ViewGroup view) {
        View chevronView = view.getChildAt(2);
        if (chevronView != null) {
            chevronView.startAnimation(rightAnimation);
        }
    }
}
