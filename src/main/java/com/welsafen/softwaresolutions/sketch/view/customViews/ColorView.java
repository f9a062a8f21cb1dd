/*
 * A view that draws a single filled, anti-aliased circle in its colour, centred, with a diameter
 * of 80% of the view's width. The colour is red until setColor is called. When showOutline is
 * false and the colour is exactly argb(255, 246, 247, 248), a 1 px ring in the guideline colour is
 * drawn over the same circle, giving that near-white fill a visible edge.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.productregistrationmodule.R;

public class ColorView extends View {
    private int color = android.graphics.Color.RED;
    private Paint paint = new Paint();
    private boolean showOutline;

    public ColorView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The style is reset on every draw because an earlier draw may have left the paint set to
        // STROKE.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        // Radius is 0.8 × width / 2: a 100 px wide view draws a circle of radius 40 at (50, 50).
        // The height is used only to find the centre.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 0.8f * getWidth() / 2, paint);
        if (!showOutline && color == Color.argb(255, 246, 247, 248)) {
            paint.setColor(getContext().getResources().getColor(R.color.guideline));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, 0.8f * getWidth() / 2, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Stores both values and invalidates, so the circle is redrawn with the new colour and outline
     * rule.
     */
    public void setColor(int color,boolean showOutline) {
        this.color = color;
        this.showOutline = showOutline;
        invalidate();
    }
}
