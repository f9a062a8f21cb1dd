/*
 * Draws a pill-shaped button: a white rounded rectangle, a shadowed white circle at its left end
 * holding a delete icon, and two stacked words to the right of the circle. onSizeChanged derives
 * the circle's center and radius from the view height, and onDraw depends on them, so the layout
 * is only right after the first size pass. The touch listener keeps a pressed flag that deepens
 * the circle's shadow, while onTouchEvent lets only touches inside the circle reach the standard
 * click handling.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsafen.softwaresolutions.ridgidsketch.R;

public class MagnifierDeleteButton extends View {

    Paint circlePaint;
    Paint shadowPaint;
    Paint textPaint;
    float centerX;
    float centerY;
    float margin;
    float radius;
    Rect textBounds;
    boolean drawing;
    float shadowRadius;
    float shadowOffset;
    RectF bounds;
    private Paint backgroundPaint;
    private Bitmap deleteIcon;
    boolean pressed;

    public MagnifierDeleteButton(Context context) {
        super(context);
        initPaints();
    }

    public MagnifierDeleteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MagnifierDeleteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void drawButton(Canvas canvas) {

        // These are recomputed on every draw so that the pressed state can override them; when
        // pressed, the offset grows to the dp2 size while the radius stays the same, so the circle
        // looks lifted.
        shadowRadius = ((getResources().getDimension(R.dimen.dp2))) * 1.5f;
        shadowOffset = ((getResources().getDimension(R.dimen.dp085))) * 1.5f;
        if(pressed) {
            shadowRadius = ((getResources().getDimension(R.dimen.dp2))) * 1.5f;
            shadowOffset = ((getResources().getDimension(R.dimen.dp2))) * 1.5f;
        }

        // The rectangle starts at x = radius, just left of the circle's center, so the circle
        // drawn next covers its left end. It is 30 stroke units tall, centered on mid-height, and
        // stops 24 stroke units short of the right edge.
        bounds.set(radius, (getHeight()/2f) - (getResources().getDimension(R.dimen.magnifier_line_stroke_1))*15f, getWidth() - (getResources().getDimension(R.dimen.magnifier_line_stroke_1))*24f, (getHeight()/2f) + (getResources().getDimension(R.dimen.magnifier_line_stroke_1))*15f);
        canvas.drawRoundRect(bounds, 10, 10, backgroundPaint);

        // The shadow layer is set here because its size follows the pressed state. The shadow
        // circle is drawn first and the plain white circle goes over it at the same spot, so only
        // the shadow's spill past the edge shows.
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffset, getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_shadow));
        canvas.drawCircle(centerX, centerY, radius, shadowPaint);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        textPaint.getTextBounds("DELETE", 0, "DELETE".length(), textBounds);
        // Both words start just right of the circle, at its diameter plus 1.5 margins. DELETE's
        // baseline sits two stroke units above mid-height.
        canvas.drawText("DELETE", radius * 2f + margin * 1.5f, (getHeight()/2f) - ((getResources().getDimension(R.dimen.magnifier_line_stroke_1)))*2, textPaint);

        textPaint.getTextBounds("WALL", 0, "WALL".length(), textBounds);
        // WALL's baseline is placed one text height plus two stroke units below mid-height, so its
        // top lands just under the middle, beneath DELETE.
        canvas.drawText("WALL", radius * 2f + margin * 1.5f, (getHeight()/2f) + textBounds.height() + ((getResources().getDimension(R.dimen.magnifier_line_stroke_1)))*2, textPaint);

        // The icon is decoded and scaled once, on the first draw, to a square half the view
        // height; later size changes keep this cached size.
        if(deleteIcon == null) {
            deleteIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_delete), getHeight()/2, getHeight()/2, false);
        }
        // Offsetting by half the icon size from h/2 on both axes centers it on the circle.
        // Example: h=100 gives a 50-pixel icon drawn at (25,25).
        canvas.drawBitmap(deleteIcon, (getHeight()/2f) - (deleteIcon.getHeight()/2f), (getHeight()/2f) - (deleteIcon.getHeight()/2f), null);
    }

    private void initPaints() {

        margin = getResources().getDimension(R.dimen.magnifier_margin);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(getResources().getColor(android.R.color.white));
        shadowPaint.setStyle(Paint.Style.FILL);
        // Shapes drawn with a shadow layer need software rendering on hardware-accelerated views
        // before Android 9, so the whole view uses a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(getResources().getColor(R.color.white));
        circlePaint.setStyle(Paint.Style.FILL);
        // radius and centerX are still 0 here because onSizeChanged has not run yet, and a zero
        // shadow radius removes the shadow layer. The circle's visible shadow therefore comes from
        // shadowPaint alone.
        circlePaint.setShadowLayer(radius, centerX / 2f, 3f, getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_shadow));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.material_gray400));
        textPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        textPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        shadowRadius = ((getResources().getDimension(R.dimen.dp2))) * 1.5f;
        shadowOffset = ((getResources().getDimension(R.dimen.dp085))) * 1.5f;
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(android.R.color.white));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShadowLayer(shadowRadius/2f, 0, shadowOffset/2f, getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_shadow));

        setOnTouchListener(touchListener);

        textBounds = new Rect();
        bounds = new RectF();
    }

    /**
     * Sets pressed on down, clears it on up or cancel, and redraws; other actions such as moves
     * return early without a redraw. It always returns false, so onTouchEvent still receives each
     * event and decides whether a click happens.
     */
    View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    break;
                default:
                    return false;
            }
            invalidate();
            return false;
        }
    };

    public boolean isDrawing() {
        return drawing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawButton(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The circle fills the view's height less the margin and sits in the left square, inset
        // margin/2 from top, bottom and left. Example: h=80 and margin=8 give radius 36 at
        // (40,40).
        radius = (h-margin)/2f;
        centerY = centerX = h / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares squared distances, so no square root is needed. A touch outside the circle
        // returns true, which consumes it without reaching the default handling, so no click
        // fires; a press that slides out of the circle is cancelled there, which clears the
        // pressed state and the long-press check. Example: h=100 and margin=10 give radius 45 at
        // (50,50). A touch at (90,50) gives 1600 < 2025, which is inside.
        if(Math.pow(event.getX()-centerX,2)+Math.pow(event.getY()-centerY,2)<Math.pow(radius,2)) {
            return super.onTouchEvent(event);
        }
        else if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            // A copy is turned into the cancel so the caller's event keeps its action; the copy is
            // recycled once the base class has handled it.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        else
            return true;
    }
}
