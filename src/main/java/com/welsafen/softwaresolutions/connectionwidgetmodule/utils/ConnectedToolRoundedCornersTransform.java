/*
 * Crops the incoming bitmap to its centered square, paints that square clipped to a rounded
 * rectangle, and strokes a border in the given color over the same outline, returning a new
 * bitmap. The radius and color set in the constructor drive both the drawing and the cache key.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

public class ConnectedToolRoundedCornersTransform implements Transformation {

    private float radius;
    private int color;

    public ConnectedToolRoundedCornersTransform(float radius, int color) {
        super();

        this.radius = radius;
        this.color = color;
    }

    @Override
    public String key() {
        // The key has to differ for every radius and color pair so that Picasso caches each look
        // separately; radius 8 with color -1 gives "rounded_corners8.0_-1".
        return "rounded_corners" + radius + "_" + color;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // A 300x200 source gives dimensions 200, x 50 and y 0, so the middle 200x200 is kept;
        // strokeWidth is 200/15 = 13 by integer division.
        int dimensions = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - dimensions) / 2;
        int y = (source.getHeight() - dimensions) / 2;
        int strokeWidth = dimensions / 15;

        Bitmap output = Bitmap.createBitmap(source, x, y, dimensions, dimensions);
        // createBitmap can hand back the source itself when the crop covers the whole bitmap, so
        // the source is recycled only when a new bitmap was made; Picasso expects a replaced
        // source to be recycled.
        if (output != source) {
            source.recycle();
        }

        Bitmap roundedCornersBitmap = Bitmap.createBitmap(dimensions, dimensions, output.getConfig());
        Canvas canvas = new Canvas(roundedCornersBitmap);
        Paint paintRoundedCornersFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRoundedCornersFill.setShader(new BitmapShader(output, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paintRoundedCornersFill.setAntiAlias(true);
        // The rectangle is inset by half the stroke because the stroke is centered on the outline,
        // which keeps the whole border inside the bitmap; with 200 and 13 it spans 6.5 to 193.5.
        RectF r = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f, dimensions - (strokeWidth / 2.0f), dimensions - (strokeWidth / 2.0f));
        canvas.drawRoundRect(r, radius, radius, paintRoundedCornersFill);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        RectF rBorder = new RectF(strokeWidth / 2.0f, strokeWidth / 2.0f, dimensions - (strokeWidth / 2.0f), dimensions - (strokeWidth / 2.0f));
        canvas.drawRoundRect(rBorder, radius, radius, paint);

        // Both round rects have already been drawn from the shader, so the cropped bitmap is no
        // longer needed and only the new bitmap is returned.
        output.recycle();

        return roundedCornersBitmap;
    }
}
