/*
 * A SeekBar that paints its own ruler: a horizontal baseline, 17 tick marks at sixteenth steps,
 * the fraction labels "0" to "1" above them, and the thumb bitmap at the current progress. The
 * constructor reads the paint, font and pixel sizes once, and setThumb keeps the thumb so onDraw
 * can draw it itself. Positions are computed as progress times one sixteenth of the padded width,
 * so the drawing lines up only for progress values from 0 to 16.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.welsafen.softwaresolutions.ridgidsketch.R;

/**
 * Custom Seekbar with laid out fractions moving depending on change.
 */
public class SeekBarWithFractions extends SeekBar {
    /**
     * The fraction labels drawn along the bar.
     */
    private String[] fractionLabels = new String[]{
            "0", "1/16", "1/8", "3/16", "1/4", "5/16", "3/8", "7/16", "1/2", "9/16", "5/8", "11/16", "3/4", "13/16", "7/8", "15/16", "1"};
    /**
     * The Thumb drawable.
     */
    private Drawable thumbDrawable;
    /**
     * The Typeface.
     */
    private Typeface typeface;

    /**
     * The Paint.
     */
    Paint paint;

    /**
     * The Unit text height.
     */
    private int unitTextHeight;
    /**
     * The Double unit text height.
     */
    private int doubleUnitTextHeight;
    /**
     * The Text height.
     */
    private int textHeight;
    /**
     * The Line height diff.
     */
    private int lineHeightDiff;

    /**
     * Instantiates a new Seek bar with fractions.
     *
     * @param context              the context
     * @param attrs                the attrs
     */
    public SeekBarWithFractions(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/Roboto-Bold.ttf");
        // Dimensions are truncated to whole pixels; the doubled unit height is computed here so
        // each draw can reuse it.
        unitTextHeight = (int) getResources().getDimension(R.dimen.text_height_unit);
        doubleUnitTextHeight = unitTextHeight * 2;
        textHeight = (int) getResources().getDimension(R.dimen.text_height);
        lineHeightDiff = (int) getResources().getDimension(R.dimen.line_height_diff);

    }

    /**
     * Gets seek bar thumb.
     *
     * @return the seek bar thumb
     */
    public Drawable getSeekBarThumb() {
        // Returns the drawable last passed to setThumb, or null if none has been set.
        return thumbDrawable;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        float progress = getProgress();
        int linesDistanceHeight = textHeight;
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int seekbarLeftBoundX, seekbarRightBoundX;

        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(2);
        seekbarLeftBoundX = paddingLeft;
        // The baseline sits below a band of two unit heights plus one text height, a quarter of
        // the leftover height further down; e.g. height 200 with a band of 80 gives 30, so the
        // baseline is at y 110.
        int additionalHeight = (doubleUnitTextHeight + textHeight);
        int lineHeight = getHeight() - additionalHeight;
        lineHeight /= 4;
        int horizontalLinePositionY = lineHeight + additionalHeight;

        seekbarRightBoundX = this.getWidth() - paddingRight;
        // Sixteen gaps give seventeen ticks; e.g. width 340 with 10 px padding on each side gives
        // 20 px per step.
        float partialProgress = (seekbarRightBoundX - seekbarLeftBoundX) / 16f;
        canvas.drawLine(seekbarLeftBoundX, horizontalLinePositionY, seekbarRightBoundX, horizontalLinePositionY, paint);
        int lineHeightDifference = lineHeightDiff;

        //region Cool lines
        for (int i = 0; i <= 16; i++) {
            int lineHeightDT = lineHeightDifference;

            // The two ends and the middle tick are twice the base length, other even ticks 1.5
            // times (truncated to int by the compound assignment), and odd ticks keep the base
            // length.
            if (i ==0 || i == 8 || i == 16){
                lineHeightDT *= 2;
            } else if (i % 2 == 0) {
                lineHeightDT *= 1.5f;
            }

            float partialProgressOffset = paddingLeft + (partialProgress * i);


            canvas.drawLine(partialProgressOffset, horizontalLinePositionY, partialProgressOffset, horizontalLinePositionY - lineHeightDT, paint);
            canvas.save();
        }
        //endregion

        //region Cool quick writing
        linesDistanceHeight = textHeight;
        paint.setTextSize(linesDistanceHeight);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= 16; i++) {
            // The label at the current progress is drawn larger and in red; the text size is reset
            // after each label so only that one is enlarged.
            if (progress == i) {
                paint.setTextSize(textHeight * 1.2f);
                paint.setColor(Color.RED);
            } else
                paint.setColor(Color.GRAY);

            float partialProgressOffset = paddingLeft + (partialProgress * i);
            linesDistanceHeight = unitTextHeight;
            // Label heights above the baseline follow the tick pattern, with 1.7 for the even
            // labels.
            if (i ==0 || i == 8 || i == 16){
                linesDistanceHeight *= 2;
            } else if (i % 2 == 0) {
                linesDistanceHeight *= 1.7f;
            }

            canvas.restore();
            canvas.drawText(fractionLabels[i], partialProgressOffset, horizontalLinePositionY - linesDistanceHeight, paint);
            paint.setTextSize(textHeight);
        }

        //endregion

        //region THUMB DRAWABLE

        BitmapDrawable bitmapDrawable = (BitmapDrawable) getSeekBarThumb();
        // The thumb must be a BitmapDrawable set through setThumb before the first draw, or this
        // cast and lookup fail.
        Bitmap bitmap = bitmapDrawable.getBitmap();
        float thumbOffset = getProgress() * partialProgress;
        // Centers the bitmap horizontally on the progress position and vertically on the baseline.
        canvas.drawBitmap(bitmap, (thumbOffset - (bitmap.getWidth() / 2)) + paddingLeft, (horizontalLinePositionY - (bitmap.getHeight() / 2)), paint);

        //endregion
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
        // Kept so onDraw can draw the thumb bitmap at its own computed position.
        thumbDrawable = thumb;
    }
}
