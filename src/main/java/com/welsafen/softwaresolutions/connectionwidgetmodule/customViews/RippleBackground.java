/*
 * A RelativeLayout that shows a pulsing, filled, rounded shape centred in itself. initialize adds
 * rippleCount RippleView children sized twice the base width and builds one AnimatorSet that
 * scales each child between 1.03 and 1.15 and fades its alpha between 1.0 and 0.3, repeating
 * forever in reverse. startRippleAnimation and stopRippleAnimation show or hide the ripples and
 * start or end the set. The running flag guards both, so repeated calls do nothing. In the layout
 * editor initialize returns early, and the paint, animators and ripple views are not created.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.customViews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.welsafen.softwaresolutions.connectionwidgetmodule.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {
    private Paint paint;
    private int rippleColor;
    private float baseWidth;
    /**
     * Read at each onDraw and starts at 0, giving square corners. A value passed to
     * setCornerRadius takes effect the next time the ripples are drawn.
     */
    private float cornerRadius;
    private float scale;
    /**
     * A value of 2 selects a filled paint; any other value draws outlines.
     */
    private int style;
    private int duration;
    private int rippleCount;
    private int startDelay;

    private ArrayList<Animator> animators;
    private AnimatorSet animatorSet;
    private LayoutParams layoutParams;

    private boolean running = false;

    private ArrayList<RippleView> ripples = new ArrayList<>();

    public RippleBackground(Context context) {
        super(context);
        initialize(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        if (isInEditMode())
            return;

        rippleColor = getResources().getColor(R.color.ripple_color);
        baseWidth = getResources().getDimension(R.dimen.width_tool_connection_status);
        duration = 900;
        rippleCount = 1;
        scale = 1.15f;
        style = 2;

        // With duration 900 and one ripple, ripple i starts i * 900 ms late, so the single ripple
        // at i = 0 starts at once.
        int delay = duration / rippleCount;
        startDelay = delay;

        paint = new Paint();
        paint.setAntiAlias(true);
        if (style == 2) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setColor(rippleColor);

        // Each ripple is a square of 2 * baseWidth pixels, truncated to int; for example, a base
        // width of 40.3 gives 80.6, which becomes 80.
        layoutParams =
                new LayoutParams((int) (2 * (baseWidth)), (int) (2 * (baseWidth)));
        layoutParams.addRule(CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animators = new ArrayList<Animator>();

        for (int i = 0; i < rippleCount; i++) {
            final RippleView rippleView = new RippleView(getContext());
            addView(rippleView, layoutParams);
            ripples.add(rippleView);

            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", 1.03f, scale);
            // -1 means repeat forever, and with REVERSE each cycle runs from 1.03 to 1.15 and then
            // back over another 900 ms.
            scaleXAnimator.setRepeatCount(-1);
            scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleXAnimator.setStartDelay(i * startDelay);
            scaleXAnimator.setDuration(duration);
            animators.add(scaleXAnimator);

            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", 1.03f, scale);
            scaleYAnimator.setRepeatCount(-1);
            scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleYAnimator.setStartDelay(i * startDelay);
            scaleYAnimator.setDuration(duration);
            animators.add(scaleYAnimator);

            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", 1.0f, 0.3f);
            alphaAnimator.setRepeatCount(-1);
            alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            alphaAnimator.setStartDelay(i * startDelay);
            alphaAnimator.setDuration(duration);
            animators.add(alphaAnimator);


        }

        // All three animators of every ripple start together, each offset only by its own start
        // delay.
        animatorSet.playTogether(animators);
    }
    public boolean isRippleAnimationRunning(){
        return this.running;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void startRippleAnimation() {
        if (!isRippleAnimationRunning()) {
            for (RippleView rippleView : ripples) {
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            this.running = true;
        }
    }

    public void stopRippleAnimation() {
        if (isRippleAnimationRunning()) {
            for (RippleView rippleView : ripples) {
                rippleView.setVisibility(INVISIBLE);
            }
            // end() is needed to stop these infinitely repeating animators, which never finish on
            // their own.
            animatorSet.end();
            this.running = false;
        }
    }

    /**
     * A child view that draws one rounded square using the outer paint and cornerRadius. It stays
     * invisible until startRippleAnimation shows it.
     */
    private class RippleView extends View {
        RectF rect = new RectF();


        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Uses integer division, so a 101 × 80 view gets radius 40 and draws an 80 × 80 shape
            // from the top-left corner.
            int radius = (Math.min(this.getWidth(), this.getHeight()) / 2);
            rect.set(0, 0, radius * 2, radius * 2);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
    }
}
