/*
 * ImageView that keeps a checked flag and exposes it as the state_checked drawable state, then
 * paints a StateListDrawable taken from its style over the image so that the overlay follows the
 * flag. setChecked refreshes the drawable state, which runs onCreateDrawableState to add
 * state_checked and then drawableStateChanged to push the new state into the overlay and request a
 * redraw.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.multichoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.welsafen.softwaresolutions.ridgidsketch.R;

/**
 * <p>An ImageView that implements the Checkable interface. It draws the
 * state-list drawable from its style over its content, so that drawable
 * reflects the checked state.
 */
public class CheckableImageView extends ImageView implements Checkable {
    private static final int[] checkedStateSet = {
            android.R.attr.state_checked
    };

    private StateListDrawable drawable;
    private boolean checked;

    /**
     * Leaves drawable null, so a view built with this constructor draws no overlay.
     */
    public CheckableImageView(Context context) {
        super(context);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CheckableImageView, R.attr.checkableImageViewStyle,
                R.style.MultiChoiceAdapter_DefaultCheckableImageViewStyle);
        // Index 0 is the first attribute of the CheckableImageView styleable, resolved from XML,
        // then the checkableImageViewStyle theme attribute, then the default style; a drawable of
        // another type throws ClassCastException here.
        drawable = (StateListDrawable) array.getDrawable(0);
        array.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (drawable != null) {
            int[] myDrawableState = getDrawableState();
            drawable.setState(myDrawableState);

            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so that mergeDrawableStates has room to append state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawable != null) {
            // Bounds are reset to the full canvas on every draw, so the overlay follows size
            // changes; it is drawn after super, so it sits on top of the image.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // Skips the refresh when the value is unchanged. Example: toggle on an unchecked view
        // calls setChecked(true), which sets the flag and refreshes, so the overlay switches to
        // its checked item.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
