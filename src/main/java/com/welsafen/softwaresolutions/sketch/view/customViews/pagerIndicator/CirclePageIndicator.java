package com.welsafen.softwaresolutions.sketch.view.customViews.pagerIndicator;

import static android.widget.LinearLayout.HORIZONTAL;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the bound ViewPager, with the current page's dot filled. It
 * follows the pager's page changes and passes each of them on to its own listener. With snap on,
 * the filled dot jumps to a page once it is selected; without it, the dot slides while the pager
 * scrolls.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    protected final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float mRadius;
    protected int mOrientation = HORIZONTAL;
    protected boolean mCentered = true;
    protected boolean mSnap;
    protected ViewPager mViewPager;
    protected ViewPager.OnPageChangeListener mListener;
    protected int mCurrentPage;
    protected int mSnapPage;
    protected float mPageOffset;
    protected int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        // Unselected dots are outlined only; the selected one is filled.
        mPaintPageFill.setStyle(Paint.Style.FILL);
        mPaintPageFill.setColor(Color.TRANSPARENT);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.GRAY);
        mPaintStroke.setStrokeWidth(density);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    /**
     * Follows pager from now on; the previously bound pager is let go.
     */
    public void setViewPager(ViewPager pager) {
        if (mViewPager == pager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = pager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mSnapPage = pager.getCurrentItem();
        mPageOffset = 0;
        invalidate();
    }

    /**
     * Moves the bound pager, if any, and the filled dot to item.
     */
    public void setCurrentItem(int item) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        mCurrentPage = mSnapPage = item;
        mPageOffset = 0;
        invalidate();
    }

    /**
     * Redraws after the pager's page count changed.
     */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    /**
     * Receives every page change the indicator gets from its pager; null stops passing them on.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setSnap(boolean snap) {
        mSnap = snap;
        invalidate();
    }

    protected int getPageCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Keeps the filled dot in the row after the page count shrank.
        final int current = Math.min(mSnap ? mSnapPage : mCurrentPage, count - 1);

        int width;
        int paddingStart;
        int paddingEnd;
        if (mOrientation == HORIZONTAL) {
            width = getWidth();
            paddingStart = getPaddingLeft();
            paddingEnd = getPaddingRight();
        } else {
            width = getHeight();
            paddingStart = getPaddingTop();
            paddingEnd = getPaddingBottom();
        }

        final float spaceBetweenCenters = mRadius * 4;
        final float crossPosition = (mOrientation == HORIZONTAL ? getHeight() : getWidth()) / 2f;
        float centerDistance = mRadius + paddingStart;
        if (mCentered) {
            centerDistance += ((width - paddingStart - paddingEnd) / 2.0f) - ((count * spaceBetweenCenters) / 2.0f);
        }

        // The outline is drawn inside the dot, so it doesn't make it bigger.
        final float strokeWidth = mPaintStroke.getStrokeWidth();
        for (int i = 0; i < count; i++) {
            float along = centerDistance + (i * spaceBetweenCenters);
            drawDot(canvas, along, crossPosition, mRadius, mPaintPageFill);
            if (strokeWidth > 0) {
                drawDot(canvas, along, crossPosition, mRadius - strokeWidth / 2.0f, mPaintStroke);
            }
        }

        float along = current * spaceBetweenCenters;
        if (!mSnap) {
            along += mPageOffset * spaceBetweenCenters;
        }
        drawDot(canvas, centerDistance + along, crossPosition, mRadius, mPaintFill);
    }

    private void drawDot(Canvas canvas, float along, float across, float radius, Paint paint) {
        if (mOrientation == HORIZONTAL) {
            canvas.drawCircle(along, across, radius, paint);
        } else {
            canvas.drawCircle(across, along, radius, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mOrientation == HORIZONTAL) {
            setMeasuredDimension(measureLong(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                    measureShort(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        } else {
            setMeasuredDimension(measureShort(widthMeasureSpec, getPaddingLeft() + getPaddingRight()),
                    measureLong(heightMeasureSpec, getPaddingTop() + getPaddingBottom()));
        }
    }

    /**
     * Length along the row: room for every dot unless the parent fixes it.
     */
    private int measureLong(int measureSpec, int padding) {
        final int count = getPageCount();
        int wanted = (int) Math.ceil(padding + 2 * mRadius + Math.max(0, count - 1) * mRadius * 4 + 1);
        return resolveSize(wanted, measureSpec);
    }

    private int measureShort(int measureSpec, int padding) {
        int wanted = (int) Math.ceil(padding + 2 * mRadius + 1);
        return resolveSize(wanted, measureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap the dot already follows the scroll; a selection made without scrolling
        // (from code) still has to move it.
        if (mSnap || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mSnapPage = position;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
