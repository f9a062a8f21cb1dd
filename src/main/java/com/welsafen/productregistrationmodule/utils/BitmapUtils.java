/*
 * Turns a bitmap into a round icon. The image is first centred on a white canvas 1.4 times its
 * size, and that padded image is then clipped to the largest circle that fits inside it.
 */
package com.welsafen.productregistrationmodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.welsafen.productregistrationmodule.R;

public class BitmapUtils {

    public static Bitmap getCircularBitmap(Bitmap bm, Context context) {
        Bitmap paddedBitmap = createPaddedBitmap(bm, context);
        int width = paddedBitmap.getWidth(), height = paddedBitmap.getHeight();
        Bitmap round = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Path clippingPath = new Path();
        // The circle is centred on the padded bitmap with a radius of half its shorter side. For
        // example, a 100x60 source pads to 140x84, giving centre (70,42) and radius 42, so the
        // wider edges are cut off.
        clippingPath.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CCW);
        Canvas canvas = new Canvas(round);
        // The clip is set before drawing, so only pixels inside the circle are copied and the rest
        // of the new bitmap stays transparent.
        canvas.clipPath(clippingPath);
        canvas.drawBitmap(paddedBitmap, 0, 0, null);
        return round;
    }

    private static Bitmap createPaddedBitmap(Bitmap bm, Context context) {
        int paddedWidth = (int) (bm.getWidth() * 1.4);
        int paddedHeight = (int) (bm.getHeight() * 1.4);

        Bitmap paddedBitmap = Bitmap.createBitmap(paddedWidth, paddedHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.white));
        paint.setStyle(Paint.Style.FILL);

        Canvas canvas = new Canvas(paddedBitmap);
        canvas.drawPaint(paint);

        // These offsets centre the source. A 100-pixel-wide image in a 140-pixel canvas gets
        // (140-100)/2 = 20 pixels of white on each side.
        canvas.drawBitmap(bm, (paddedWidth - bm.getWidth()) / 2, (paddedHeight - bm.getHeight()) / 2, paint);

        return paddedBitmap;
    }
}
