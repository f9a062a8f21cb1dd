/*
 * Image view that slides vertically each time it is attached to a window. The offset comes from
 * its XML attributes, and the slide runs over 500 ms with a decelerating curve.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.welsafen.softwaresolutions.ridgidsketch.R;

public class SplashImageView extends AppCompatImageView {

    private float translationYOffset;

    public SplashImageView(Context context) {
        // When built in code without attributes, the offset stays 0 and the slide moves nothing.
        super(context);
    }

    public SplashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public SplashImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(@Nullable AttributeSet attributeSet) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.SplashImageView);
        // Reads the styleable's first attribute as a dimension in pixels, defaulting to 0.
        translationYOffset = typedArray.getDimension(0, 0f);
        // Recycled right after the read, as TypedArray requires.
        typedArray.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // translationYBy adds to the current translation, so each re-attach moves the view by a
        // further offset.
        ViewCompat.animate(this).
                translationYBy(translationYOffset).
                setDuration(500).
                setInterpolator(new DecelerateInterpolator()).
                start();
    }
}
