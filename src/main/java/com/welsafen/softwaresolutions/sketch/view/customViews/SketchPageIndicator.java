/*
 * Draws a row or column of dots, one per line of the current sketch shape rather than one per
 * page. Each redraw reads the lines and the selected line from the view model given to
 * setSketchManager. Until a view model with a sketch is set, nothing is drawn. The selected line's
 * dot uses the fill paint. Every other dot uses the page-fill paint, recoloured by whether its
 * line is measured.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import static android.widget.LinearLayout.HORIZONTAL;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.view.customViews.pagerIndicator.CirclePageIndicator;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.util.List;

public class SketchPageIndicator extends CirclePageIndicator {
    /**
     * Drawing related attributes
     */
    int notMeasuredColor;
    int measuredColor;
    int selectedColor;
    SketchViewModel sketchViewModel;

    public SketchPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        measuredColor= context.getResources().getColor(R.color.measuring_line_measured);
        notMeasuredColor = context.getResources().getColor(R.color.measuring_line_not_measured);
        selectedColor = context.getResources().getColor(R.color.measuring_line_selected);
        // Colours are set once here; onDraw only recolours the page-fill paint.
        mPaintStroke.setColor(notMeasuredColor);
        mPaintFill.setColor(selectedColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sketchViewModel == null || sketchViewModel.getSketch() == null) {
            return;
        }
        List<SketchLine> sketchLines = sketchViewModel.getSketch().getShape().getLines();
        final int count = sketchLines.size();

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
        final float yPosition = getHeight() / 2;
        float centerDistance = mRadius + paddingStart;
        if (mCentered) {
            // Shifts the row so its span of count times four radii is centred in the padded width.
            // Example: radius 5, width 300, padding 10 on each side and four lines. Spacing is 20
            // and the start is 15, plus 140 minus 40, which gives 115. The centres fall at 115,
            // 135, 155 and 175.
            centerDistance += ((width - paddingStart - paddingEnd) / 2.0f) - ((count * spaceBetweenCenters) / 2.0f);
        }

        float strokeWidth = 0;
        if (mPaintStroke.getStrokeWidth() > 0) {
            // Half the stroke width is added to each radius, so a 4 px stroke enlarges every dot
            // by 2 px.
            strokeWidth = mPaintStroke.getStrokeWidth() / 2;
        }
        Paint paint;
        float dx;
        float dy;
        for (int i = 0; i < count; i++) {
            dx = centerDistance + (i * spaceBetweenCenters);
            dy = yPosition;
            if (mOrientation != HORIZONTAL) {
                // In a vertical layout the dots sit on the horizontal middle and step along Y
                // instead. The integer division means a width of 25 gives x = 12.
                dx = getWidth() / 2;
                dy = centerDistance + (i * spaceBetweenCenters);
            }
            if (!sketchLines.get(i).equals(sketchViewModel.getSelectedLine())) {
                if (sketchLines.get(i).isMeasured()) {
                    mPaintPageFill.setColor(measuredColor);
                } else {
                    mPaintPageFill.setColor(notMeasuredColor);
                }
                paint = mPaintPageFill;
            } else {
                paint = mPaintFill;
            }
            canvas.drawCircle(dx, dy, mRadius + strokeWidth, paint);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Only records the page and redraws. Which dot is highlighted still comes from the view
        // model's selected line.
        mCurrentPage = item;
        invalidate();
    }

    public void setSketchManager(SketchViewModel sketchViewModel) {
        this.sketchViewModel = sketchViewModel;
    }
}
