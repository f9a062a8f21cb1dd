package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.welsafen.softwaresolutions.sketch.view.customViews.pagerIndicator.CirclePageIndicator;

/**
 * Page dots of the how-to screen, whose pager gets a new set of pages for each category.
 */
public class HowToPageIndicator extends CirclePageIndicator {

    public HowToPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Forgets the pages shown so far, so the dots start again from the pager's current page (and
     * page count) after its pages were replaced.
     */
    public void resetIndexHistory() {
        mCurrentPage = mSnapPage = mViewPager != null ? mViewPager.getCurrentItem() : 0;
        mPageOffset = 0;
        mScrollState = ViewPager.SCROLL_STATE_IDLE;
        notifyDataSetChanged();
    }
}
