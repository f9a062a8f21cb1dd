/*
 * Draws a circular magnifier lens that shows the angle between two connected sketch lines as two
 * pie sectors, with a side label that holds either the degree values or a status text. magnify
 * picks the shared vertex and the two far endpoints. While ENABLED, onDraw turns them into screen
 * angles through angleBetween and passes them to drawMagnifier, which sizes each sector by its own
 * sweep. A Status field drives onDraw: setStatus resets the sweep fields to -1 and enters an
 * animating state, whose method steps the sweeps each frame, requests another frame, and finally
 * switches to ENABLED or DISABLED. onSizeChanged supplies the geometry, placing the lens in the
 * left square of the view, height by height, with the labels to its right.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;

public class MagnifierAngle extends View {
    int referenceSize = 160;
    private Paint fillPaint;
    private Paint permanentFillPaint;
    /**
     * Fill for the first sector; drawMagnifier sets its alpha to 127 or 255 on every draw,
     * depending on status.
     */
    private Paint primaryPaint;
    private Paint secondaryPaint;

    private Paint primaryTextPaint;
    private Paint secondaryTextPaint;
    private Paint grayTextPaint;
    private Paint backgroundPaint;
    private Paint shadowPaint;
    private Paint strokePaint;
    Path path;
    private float radius, margin;
    private float centerX, centerY;
    private RectF outerBounds, innerBounds;
    private float radiusScale;
    private float arcRadius;
    float innerArcRadius;
    private float pixelsPerDegree;
    /**
     * Sweep angles of the running animation, in degrees clockwise from the positive x axis; -1 in
     * both tells the next animation frame to initialise them and the steps.
     */
    private float sweepStart;
    private float sweepEnd;
    /**
     * Per-frame increments added to the sweeps, computed once on the first frame of an animation.
     */
    private float sweepStartStep;
    private float sweepEndStep;
    /**
     * Angles last drawn in the ENABLED state (origin to second point, origin to first point); the
     * disabling animation starts from them.
     */
    private float startAngle;
    private float endAngle;
    /**
     * Set to DISABLED in initPaints; selects the branch that onDraw takes.
     */
    private Status status;
    private RectF labelBounds;
    /**
     * When both this and drawing are true, drawMagnifier shows the live degree values, otherwise
     * the status label. magnify sets both, stopMagnify clears drawing, and the disabling animation
     * clears this one.
     */
    private boolean showingLabels;
    private boolean drawing;
    private Rect reusableRect;
    /**
     * Shared vertex and the far ends of the two lines, chosen by magnify and cleared by setStatus.
     */
    private SketchPoint originPoint, firstPoint, secondPoint;
    /**
     * Pressed state set by touchListener; it only changes the shadow offset.
     */
    private boolean touching;
    private float shadowRadius, shadowOffsetY;

    /**
     * Each constructor ends in initPaints, so paints, status and the touch listener are set up
     * whichever inflation path is used.
     */
    public MagnifierAngle(Context context) {
        super(context);
        initPaints();
    }

    public MagnifierAngle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MagnifierAngle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Calculate Angle between 2 vectors
     */
    private float angleBetween(float x1, float y1, float x2, float y2, float p1x, float p1y, float p2x, float p2y) {
        //Angle between 2 lines starting with the first guide line after converting the points
        double firstAngleX = x2 - x1;
        double firstAngleY = y2 - y1;
        double secondAngleX = p2x - p1x;
        double secondAngleY = p2y - p1y;
        // Dot product and lengths give the unsigned angle through acos, which lies in 0..180; the
        // quadrant test below turns it into a clockwise 0..360 screen angle.
        double dotProduct = firstAngleX * secondAngleX + firstAngleY * secondAngleY;
        double firstLineLength = Math.sqrt(firstAngleX * firstAngleX + firstAngleY * firstAngleY);
        double secondLineLength = Math.sqrt(secondAngleX * secondAngleX + secondAngleY * secondAngleY);
        // Only the first vector's signs are tested, and screen y grows downward, so quadrants 1
        // and 2 are the lower half. A vector pointing straight down counts as quadrant 1; any other
        // vector lying on an axis leaves quadrant at 0 and takes the 360 branch.
        int quadrant = 0;
        if (firstAngleX >= 0 && firstAngleY > 0)
            quadrant = 1;
        if (firstAngleX < 0 && firstAngleY > 0)
            quadrant = 2;
        if (firstAngleX < 0 && firstAngleY < 0)
            quadrant = 3;
        if (firstAngleX > 0 && firstAngleY < 0)
            quadrant = 4;

        // Example with origin (0,0): far point (0,10) gives vector (0,10), quadrant 1, dot 0 with
        // (1,0), so 90 is returned; far point (0,-10) leaves quadrant 0, giving 360 - 90 = 270. If
        // the two points coincide, both products are zero and the result is NaN.
        if (quadrant == 1 || quadrant == 2)
            return (float) Math.toDegrees(Math.acos(dotProduct / (firstLineLength * secondLineLength)));
        else
            return 360 - (float) Math.toDegrees(Math.acos(dotProduct / (firstLineLength * secondLineLength)));
    }

    /**
     * Draw Magnifier on Canvas
     */
    private void drawMagnifier(Canvas canvas, float sweepStart, float sweepEnd) {
        //Draw default status label
        if (!showingLabels || !drawing) {
            // The label is drawn first, so the shadow and lens drawn next cover its left end,
            // which starts at x = radius.
            drawStatusLabel(canvas);
        }

        //Draw Lens Shadow
        drawLensShadow(canvas);

        //Draw background circle
        if (status == Status.DISABLED)
            primaryPaint.setAlpha(127);
        else
            primaryPaint.setAlpha(255);

        // Lens disc at the same center and radius as the shadow circle, drawn over it before the
        // sectors.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        //For the angle specific magnifier, calculate arcs when a value is passed
        if (sweepStart > sweepEnd) {//draw inside out if the sweep layout is right-down - REVERSE
            // Here the first sector wraps past 0°. Example: start 300 and end 30 give reverseSweep
            // 270 and primarySweep 90. The primary arc runs clockwise from 300 through 0 to 30,
            // and the secondary arc runs from 30 back to 300.
            float reverseSweep = sweepStart - sweepEnd;
            float primarySweep = 360 - reverseSweep;
            // Each sector's radius grows with its own sweep: 3/8 of the lens radius plus sweep
            // times radiusScale, which adds a quarter radius at 360°. With radius 80 and a 90°
            // sweep, that is 30 + 90 × 80/1440 = 35.
            arcRadius = radius * 3 / 8 + primarySweep * radiusScale;
            innerArcRadius = radius * 3 / 8 + reverseSweep * radiusScale;

            outerBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
            innerBounds.set(centerX - innerArcRadius, centerY - innerArcRadius, centerX + innerArcRadius,
                    centerY + innerArcRadius);


            //Draw primary arc
            canvas.drawArc(outerBounds, sweepStart, primarySweep, true, primaryPaint);

            //Add negative angle area for disabled status
            if (status == Status.DISABLED) {
                // Disabled mode replaces the second sector with a square running from the center
                // to the right and up, with side innerArcRadius, over the 270..360 region. In the
                // DISABLED state the sweeps are 0 and 270, so this matches the second sector's
                // span.
                path.rewind();
                path.reset();
                path.moveTo(centerX, centerY);
                path.lineTo(centerX + innerBounds.width() / 2, centerY);
                path.lineTo(centerX + innerBounds.width() / 2, centerY - innerBounds.height() / 2);
                path.lineTo(centerX, centerY - innerBounds.height() / 2);
                path.close();

                canvas.drawPath(path, secondaryPaint);
            } else {
                // The second sector starts where the first ends, so the two together cover the
                // full circle.
                canvas.drawArc(innerBounds, sweepEnd, reverseSweep, true, secondaryPaint);
            }

            //Draw Primary and Negative angle values
            if (showingLabels && drawing) {
                // Text x is 2·radius + margin, which equals the view height because radius = (h −
                // margin)/2, placing the values just right of the lens. The first value sits above
                // the center line and the second below it.
                canvas.drawText(Math.round(primarySweep) + "°", radius * 2 + margin,
                        getHeight() / 2f - secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), primaryTextPaint);
                canvas.drawText(Math.round(reverseSweep) + "°", radius * 2 + margin,
                        getHeight() / 2f + secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), secondaryTextPaint);
            }

        } else {
            // Normal case, e.g. start 90 and end 315: primary 225° and secondary 135°, so the
            // larger angle gets the larger sector radius.
            float primarySweep = sweepEnd - sweepStart;
            float secondarySweep = 360 - primarySweep;
            arcRadius = radius * 3 / 8 + primarySweep * radiusScale;
            innerArcRadius = radius * 3 / 8 + secondarySweep * radiusScale;

            outerBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
            innerBounds.set(centerX - innerArcRadius, centerY - innerArcRadius, centerX + innerArcRadius, centerY + innerArcRadius);

            //Draw primary arc
            canvas.drawArc(outerBounds, sweepStart, primarySweep, true, primaryPaint);

            //Add negative angle area for disabled status
            if (status == Status.DISABLED) {
                path.rewind();
                path.reset();
                path.moveTo(centerX, centerY);
                path.lineTo(centerX + innerBounds.width() / 2, centerY);
                path.lineTo(centerX + innerBounds.width() / 2, centerY - innerBounds.height() / 2);
                path.lineTo(centerX, centerY - innerBounds.height() / 2);
                path.close();

                canvas.drawPath(path, secondaryPaint);
            } else {
                canvas.drawArc(innerBounds, sweepEnd, secondarySweep, true, secondaryPaint);
            }

            //Draw Primary and Negative angle values
            if (showingLabels && drawing) {
                canvas.drawText(Math.round(primarySweep) + "°", radius * 2 + margin,
                        getHeight() / 2f - secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), primaryTextPaint);
                canvas.drawText(Math.round(secondarySweep) + "°", radius * 2 + margin,
                        getHeight() / 2f + secondaryTextPaint.getTextSize() / 2 + getResources().getDimension(R.dimen.magnifier_line_stroke_2), secondaryTextPaint);
            }
        }

        // Draw center small circele
        canvas.drawCircle(centerX, centerY, getResources().getDimension(R.dimen.connection_are_colored_size), permanentFillPaint);

        // Draw Guides for angle drawing
        canvas.drawLine(centerX, centerY, (float) (centerX + radius * Math.cos(Math.toRadians(sweepStart))),
                (float) (centerY + radius * Math.sin(Math.toRadians(sweepStart))), strokePaint);

        // Like the first guide, this one runs from the center to the rim at its sweep angle.
        // Adding sin to y matches drawArc's clockwise angles because screen y grows downward.
        canvas.drawLine(centerX, centerY, (float) (centerX + radius * Math.cos(Math.toRadians(sweepEnd))),
                (float) (centerY + radius * Math.sin(Math.toRadians(sweepEnd))), strokePaint);
    }

    /**
     * Draw the label for the Magnifier labels
     */
    private void drawStatusLabel(Canvas canvas) {
        // The background spans from the lens center x to 8 stroke widths short of the right edge,
        // and from 15 stroke widths above the middle to 15 below it.
        labelBounds.set(radius, getHeight() / 2f - getResources().getDimension(R.dimen.magnifier_line_stroke_1) * 15,
                getWidth() - getResources().getDimension(R.dimen.magnifier_line_stroke_1) * 8,
                getHeight() / 2f + getResources().getDimension(R.dimen.magnifier_line_stroke_1) * 15);
        canvas.drawRoundRect(labelBounds, 10, 10, backgroundPaint);
        canvas.drawText("90°" + " WALLS", radius * 2 + margin * 1.5f, getHeight() / 2f - getResources().getDimension(R.dimen.magnifier_line_stroke_1) * 2, grayTextPaint);

        String cornersState;
        // The DISABLED state shows ON and any other status shows OFF; the measured bounds of the
        // chosen word set how far below the middle the second line is drawn.
        if (status == Status.DISABLED) {
            cornersState = "ON";
            grayTextPaint.getTextBounds(cornersState, 0, 2, reusableRect);
        } else {
            cornersState = "OFF";
            grayTextPaint.getTextBounds(cornersState, 0, 3, reusableRect);
        }

        canvas.drawText(cornersState, radius * 2 + margin * 1.5f, getHeight() / 2f + reusableRect.height() + getResources().getDimension(R.dimen.magnifier_line_stroke_1) * 2, grayTextPaint);
    }

    /**
     * Draw the shadow of the lens (as the lens is white)
     */
    private void drawLensShadow(Canvas canvas) {
        // Pressing lifts the lens: the blur radius is the same either way, and only the vertical
        // offset grows, from the dp085 dimension to the dp2 dimension.
        if (touching) {
            shadowRadius = getResources().getDimension(R.dimen.dp2) * 1.5f;
            shadowOffsetY = getResources().getDimension(R.dimen.dp2) * 1.5f;
        } else {
            shadowRadius = getResources().getDimension(R.dimen.dp2) * 1.5f;
            shadowOffsetY = getResources().getDimension(R.dimen.dp085) * 1.5f;
        }
        // The shadow paint is reconfigured on every draw, so a change in touching takes effect on
        // the next invalidate.
        shadowPaint.setShadowLayer(shadowRadius, 0f, shadowOffsetY,
                getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_shadow));
        canvas.drawCircle(centerX, centerY, radius, shadowPaint);
    }

    /**
     * Inits the paints
     */
    private void initPaints() {
        //Init Helper Class
        path = new Path();
        // Read here, before any size change, because onSizeChanged uses it to compute the radius.
        margin = getResources().getDimension(R.dimen.magnifier_margin);
        reusableRect = new Rect();

        // Init paints for primary fill
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(getResources().getColor(R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);

        //Init background paint
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(android.R.color.white));
        backgroundPaint.setStyle(Paint.Style.FILL);
        // The label background gets a softer shadow: half the blur and half the resting offset of
        // the lens shadow.
        backgroundPaint.setShadowLayer(getResources().getDimension(R.dimen.dp2) / 2f, 0f, getResources().getDimension(R.dimen.dp085) / 2f,
                getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_shadow));

        //Init shadow paint
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(getResources().getColor(android.R.color.white));
        shadowPaint.setStyle(Paint.Style.FILL);
        // A software layer for the whole view lets setShadowLayer on the circle and rounded
        // rectangles render; the paint argument only controls how the layer is composited.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);

        //Init paints for small circle
        permanentFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        permanentFillPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.permanent));
        permanentFillPaint.setStyle(Paint.Style.FILL);

        //Init Stroke paint for guidelines
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.permanent));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));

        //init bounds
        outerBounds = new RectF();
        innerBounds = new RectF();

        // Init arc paints
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_primary_colour));
        primaryPaint.setStyle(Paint.Style.FILL);

        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_secondary_colour));
        secondaryPaint.setStyle(Paint.Style.FILL);

        // Init text paints
        primaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryTextPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_primary_colour));
        primaryTextPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        primaryTextPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        primaryTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryTextPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_secondary_colour));
        secondaryTextPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        secondaryTextPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        secondaryTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        grayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayTextPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.material_gray400));
        grayTextPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        grayTextPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        grayTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // A fresh view therefore draws the 0..270 lens with the square second region and the ON
        // label.
        status = Status.DISABLED;

        // touchListener is a field initializer, which Java runs right after super(...) returns and
        // before initPaints, so it is non-null here.
        setOnTouchListener(touchListener);

        labelBounds = new RectF();
    }

    /**
     * Tracks only the pressed state for the shadow. Returning false lets the event continue to
     * onTouchEvent. Other actions return without a redraw, so touching keeps whatever the last
     * DOWN, UP or CANCEL set.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touching = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    break;
                default:
                    return false;
            }
            // Redraw so drawLensShadow picks up the new offset.
            invalidate();
            return false;
        }
    };

    /**
     * Animates the Magnifier when disabling
     */
    private void animateDisabling(Canvas canvas) {
        // Hiding the labels makes drawMagnifier show the status label during and after this
        // animation, until magnify sets them again.
        showingLabels = false;
        //First animation frame: start from the current angles and compute the steps
        if (sweepStart == -1 && sweepEnd == -1) {
            // The swap makes sweepStart the smaller angle, so it can move down to 0 while sweepEnd
            // moves to 270.
            if (startAngle > endAngle) {
                sweepStart = endAngle;
                sweepEnd = startAngle;
            } else {
                sweepStart = startAngle;
                sweepEnd = endAngle;
            }

            float mDifferenceStart = Math.abs(sweepStart);
            float mDifferenceEnd = Math.abs(sweepEnd - 270);

            // Both sweeps reach their targets in 12 frames. Example from 90 and 315: the start
            // step is −7.5 and the end step is −45/12 = −3.75.
            sweepStartStep = (float) ((-mDifferenceStart / 12.0));

            if (sweepEnd > 270) {
                sweepEndStep = (float) ((-mDifferenceEnd / 12.0));
            } else {
                sweepEndStep = (float) ((mDifferenceEnd / 12.0));
            }
        }

        sweepStart += sweepStartStep;
        sweepEnd += sweepEndStep;

        // The clamps snap any overshoot from the float steps to the exact targets, so the equality
        // test below can end the animation.
        if (sweepStart < 0) {
            sweepStart = 0;
        }
        if ((sweepEnd > 270 && sweepEndStep > 0) || (sweepEnd < 270 && sweepEndStep < 0)) {
            sweepEnd = 270;
        }

        // Once DISABLED, the next onDraw takes the static branch and posts no further frame.
        if (sweepStart == 0 && sweepEnd == 270) {
            status = Status.DISABLED;
        }
        drawMagnifier(canvas, sweepStart, sweepEnd);
        // Requests the next frame; the chain stops when status leaves the animating state.
        postInvalidateOnAnimation();
    }

    /**
     * Animates the Magnifier when enabling
     */
    private void animateEnabling(Canvas canvas) {
        // The enabling animation always starts from the disabled pose 0..270, whatever was drawn
        // before.
        if (sweepStart == -1 && sweepEnd == -1) {
            sweepStart = 0;
            sweepEnd = 270;

            float mDifferenceStart = Math.abs(90); //Magic angle for animation
            float mDifferenceEnd = Math.abs(sweepEnd - 270 - 43);
            // Start moves 9° and end 4.3° per frame. Start reaches 90 on frame 10, and end passes
            // 315 on frame 11 (270 + 11 × 4.3 = 317.3) and is clamped, so the status switches on
            // that frame.
            sweepStartStep = (float) ((mDifferenceStart / 10.0));
            sweepEndStep = (float) ((mDifferenceEnd / 10.0));
        }

        sweepStart += sweepStartStep;
        sweepEnd += sweepEndStep;

        if (sweepStart > 90) {
            sweepStart = 90;
        }

        if (sweepEnd > 315) {
            sweepEnd = 315;
        }
        if (sweepStart == 90 && sweepEnd == 315) {
            status = Status.ENABLED;
            // These become the angles a later disabling animation starts from, unless magnify has
            // supplied points since.
            startAngle = 90;
            endAngle = 270 + 43;
        }
        drawMagnifier(canvas, sweepStart, sweepEnd);
        postInvalidateOnAnimation();
    }

    /**
     * Is Magnifier Active
     */
    public boolean isActive() {
        // Returns false during both animations; only the settled ENABLED state counts.
        return status.equals(Status.ENABLED);
    }

    public boolean isDrawing() {
        return drawing;
    }

    /**
     * Endpoints are compared by reference, so two lines count as connected only if they share the
     * same SketchPoint object. The shared point becomes the origin. With no shared point, line1's
     * start is the origin and line2's start the second point.
     */
    public void magnify(SketchLine line1, SketchLine line2) {
        drawing = true;
        showingLabels = true;
        if (line1.getStartPoint() == line2.getStartPoint()) {
            originPoint = line1.getStartPoint();
            firstPoint = line1.getEndPoint();
            secondPoint = line2.getEndPoint();
        } else if (line1.getStartPoint() == line2.getEndPoint()) {
            originPoint = line1.getStartPoint();
            firstPoint = line1.getEndPoint();
            secondPoint = line2.getStartPoint();
        } else if (line1.getEndPoint() == line2.getStartPoint()) {
            originPoint = line1.getEndPoint();
            firstPoint = line1.getStartPoint();
            secondPoint = line2.getEndPoint();
        } else if (line1.getEndPoint() == line2.getEndPoint()) {
            originPoint = line1.getEndPoint();
            firstPoint = line1.getStartPoint();
            secondPoint = line2.getStartPoint();
        } else {
            originPoint = line1.getStartPoint();
            firstPoint = line1.getEndPoint();
            secondPoint = line2.getStartPoint();
        }

        // Angles are computed later in onDraw, and only while ENABLED.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (status) {
            case ANIMATING_ENABLING:
                animateEnabling(canvas);
                break;
            case ANIMATING_DISABLING:
                animateDisabling(canvas);
                break;
            case ENABLED:
                if (originPoint != null && firstPoint != null && secondPoint != null) {
                    // Background for the two degree values, tighter than the status label's, drawn
                    // only while drawing.
                    labelBounds.set(radius,
                            getHeight() / 2f - (secondaryTextPaint.getTextSize()) - getResources().getDimension(R.dimen.magnifier_line_stroke_2) * 2,
                            getWidth() - getResources().getDimension(R.dimen.magnifier_line_stroke_1) * 32,
                            getHeight() / 2f + (primaryTextPaint.getTextSize()));

                    if (drawing) canvas.drawRoundRect(labelBounds, 10, 10, backgroundPaint);
                    //Getting angles between lines dynamically

                    startAngle = angleBetween(originPoint.getX(), originPoint.getY(),
                            secondPoint.getX(), secondPoint.getY(), 0, 0, 1, 0);
                    endAngle = angleBetween(originPoint.getX(), originPoint.getY(),
                            firstPoint.getX(), firstPoint.getY(), 0, 0, 1, 0);

                    // The second point's angle is the sector start and the first point's angle its
                    // end. The reference vector (1,0) makes each a clockwise angle from the
                    // positive x axis; for example, a second point straight below the origin gives
                    // 90.
                    drawMagnifier(canvas, startAngle, endAngle);
                } else {
                    // Without points, the lens shows the default 90..315 pose.
                    drawMagnifier(canvas, 90, 315);
                }
                break;
            case DISABLED:
                // Fixed 0..270 pose, with the square second region drawn by drawMagnifier.
                drawMagnifier(canvas, 0, 270);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The lens diameter is height minus margin and its center sits at (h/2, h/2), so the lens
        // fills the left square and the width to its right holds the labels.
        radius = (h - margin) / 2;

        centerX = centerY = h / 2f;

        // A full 360° sweep adds radius/4 to a sector's radius.
        radiusScale = radius * 1 / 4 / 360f;

        pixelsPerDegree = radius / (referenceSize / 16f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Has touched inside the circle?
        if (Math.pow(event.getX() - centerX, 2) + Math.pow(event.getY() - centerY, 2) < Math.pow(radius, 2)) {
            // Comparing squared distances avoids a square root. Touches inside the lens go to the
            // default View handling; touches outside are consumed and ignored.
            return super.onTouchEvent(event);
        } else {
            return true;
        }
    }

    /**
     * Either direction resets the sweeps to the -1 sentinel, so the animation method initialises
     * its steps on the first frame; calling this again mid-animation restarts from that method's
     * starting pose.
     */
    public void setStatus(boolean isActive) {
        if (!isActive) {
            status = Status.ANIMATING_DISABLING;
            sweepStart = sweepEnd = -1;
        } else {
            sweepStart = sweepEnd = -1;
            status = Status.ANIMATING_ENABLING;
        }
        // Clearing the points makes ENABLED show the default 90..315 pose until magnify is called
        // again.
        originPoint = firstPoint = secondPoint = null;
        invalidate();
    }

    public void stopMagnify() {
        // With drawing false, onDraw skips the value background and drawMagnifier shows the status
        // label instead of the degree values.
        drawing = false;
        invalidate();
    }

    enum Status {
        DISABLED, ENABLED, ANIMATING_ENABLING, ANIMATING_DISABLING
    }


}
