package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that measures to its full content height when its height is wrap_content.
 */
public class WelsafenCardGridView extends GridView {
    public WelsafenCardGridView(Context context) {
        super(context);
    }

    public WelsafenCardGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WelsafenCardGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = heightMeasureSpec;
        // Any other height passes the parent's spec through unchanged. getLayoutParams() must be
        // non-null here, so the view needs layout params before it is measured.
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // The two leftmost bits in the height measure spec have
            // a special meaning, hence we can't use them to describe height.
            spec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }

        // With wrap_content, AT_MOST at the largest encodable size lets GridView measure every row
        // rather than a scrolling viewport.
        super.onMeasure(widthMeasureSpec, spec);
    }
}
