/*
 * Draws a circular magnifier in which one or two sketch lines and their endpoints are scaled to
 * fill a disc, with formatted length labels to its right. A magnify call fills the shared lines
 * and points lists and the connected and parallel flags, then invalidates. onDraw reads that state
 * along with the radius and center that onSizeChanged sets. In two-line mode each line gets its
 * own colour and label; in connected mode the chosen line is shown with the lines joined at its
 * ends and a single label. When magnify sets parallel, onDraw draws nothing and isDrawing reports
 * false.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.Circle;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.geometrytools.MinimalEnclosingCircle;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Shows a magnification of a length measurement if the measurement is connected to another
 * measurement, it will show both measurements together.
 */
public class MagnifierLength extends View {

    /**
     * Filled by the application component in initPaints. onDraw uses both injected managers to
     * turn pixel lengths into labels in the user's current unit.
     */
    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    /**
     * Holds the unique endpoints of the lines in lines. They are used only to compute the
     * enclosing circle that sets the zoom.
     */
    List<SketchPoint> points;
    List<SketchLine> lines;
    float centerX;
    float centerY;
    float margin;
    float radius;
    /**
     * Recomputed on each draw: the smallest circle around all points, plus the scale and offsets
     * that map it onto the magnifier disc.
     */
    Circle enclosingCircle;
    double scale;
    double offsetX;
    double offsetY;
    String upperLabel;
    String lowerLabel;
    /**
     * Set by magnify when its slope check matches; while it is true, onDraw returns before drawing
     * anything.
     */
    boolean parallel;
    Paint shadowPaint;
    Paint secondaryLinePaint;
    Paint primaryLinePaint;
    Paint permanentLinePaint;
    Paint permanentPaint;
    Paint secondaryDotPaint;
    Paint primaryDotPaint;
    Paint primaryTextPaint;
    Paint secondaryTextPaint;
    Paint backgroundPaint;

    @Inject
    SharedPrefsManager prefsManager;
    /**
     * True for the single-line mode that gathers neighbouring lines, false for the two-line mode.
     */
    boolean connected = false;
    float shadowRadius;
    RectF bounds;
    float shadowOffset;

    public MagnifierLength(Context context) {
        super(context);
        initPaints();
    }

    public MagnifierLength(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MagnifierLength(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Returns rise over run for the segment. magnify compares absolute values, treating 0 as
     * horizontal and positive infinity as vertical.
     */
    private double slope(SketchPoint point1, SketchPoint point2) {
        return (point2.getY() - point1.getY()) / (point2.getX() - point1.getX());
    }

    private void initPaints() {

        // Fills measurementUnitsManager and prefsManager, which onDraw needs; every constructor
        // reaches this call.
        WelsafenSketchApplication.component().inject(this);

        margin = getResources().getDimension(R.dimen.magnifier_margin);
        lines = new ArrayList<>();
        points = new ArrayList<>();

        // The disc shadow uses the raw dp2 and dp085 sizes, and the background rectangle uses half
        // of each below.
        shadowRadius = ((getResources().getDimension(R.dimen.dp2)));
        shadowOffset = ((getResources().getDimension(R.dimen.dp085)));
        // Shadow layers on shapes need the software pipeline on hardware-accelerated views before
        // Android 9.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shadowPaint);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(getResources().getColor(android.R.color.white));
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setShadowLayer(shadowRadius, 0, shadowOffset, getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_shadow));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(getResources().getColor(android.R.color.white));
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setShadowLayer(shadowRadius/2f, 0, shadowOffset/2f, getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_shadow));

        secondaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryLinePaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_secondary_colour));
        secondaryLinePaint.setStyle(Paint.Style.STROKE);
        secondaryLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));

        primaryLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryLinePaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_primary_colour));
        primaryLinePaint.setStyle(Paint.Style.STROKE);
        primaryLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));

        permanentLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        permanentLinePaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.permanent));
        permanentLinePaint.setStyle(Paint.Style.STROKE);
        permanentLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.magnifier_line_stroke_2));

        permanentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        permanentPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.permanent));
        permanentPaint.setStyle(Paint.Style.FILL);

        secondaryDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryDotPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_secondary_colour));
        secondaryDotPaint.setStyle(Paint.Style.FILL);

        primaryDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryDotPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_primary_colour));
        primaryDotPaint.setStyle(Paint.Style.FILL);

        primaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryTextPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_primary_colour));
        primaryTextPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        primaryTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        primaryTextPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));

        secondaryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryTextPaint.setColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.magnifier_secondary_colour));
        secondaryTextPaint.setTextSize(getResources().getDimension(R.dimen.guideline_text_size));
        secondaryTextPaint.setStrokeWidth(getResources().getDimension(R.dimen.line_text_stroke_width));
        secondaryTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bounds = new RectF();
    }

    /**
     * Returns false only when the last magnify call set parallel, which also makes onDraw draw
     * nothing.
     */
    public boolean isDrawing() {
        return !parallel;
    }

    /**
     * In two-line mode the first line gets the primary colour and the upper label, and the second
     * gets the secondary colour and the lower label. Endpoints enter points once each, compared by
     * equals, so a point shared by both lines counts once in the zoom.
     */
    public void magnify(SketchLine line, SketchLine line2) {
        lines.clear();
        points.clear();
        connected = false;
        parallel = false;
        lines.add(line);
        lines.add(line2);
        for(SketchLine newLine : lines) {
            if(!points.contains(newLine.getStartPoint()))
                points.add(newLine.getStartPoint());
            if(!points.contains(newLine.getEndPoint()))
                points.add(newLine.getEndPoint());
        }
        invalidate();
    }

    /**
     * In connected mode this collects the line plus up to three neighbours found through its
     * endpoints: the line ending at its start, the line starting at its end, and another line
     * starting at its start. Each is skipped if null or the same object as the main line.
     * checkSlope turns on the checks below.
     */
    public void magnify(SketchLine line, boolean checkSlope) {
        lines.clear();
        points.clear();
        connected=true;
        parallel = false;
        lines.add(line);
        if(line.getStartPoint().getLineWherePointIsEnd() != null && line.getStartPoint().getLineWherePointIsEnd() != lines.get(0)) {
            lines.add(line.getStartPoint().getLineWherePointIsEnd());
        }
        if(line.getEndPoint().getLineWherePointIsStart() != null && line.getEndPoint().getLineWherePointIsStart() != lines.get(0)) {
            lines.add(line.getEndPoint().getLineWherePointIsStart());
        }
        if(line.getStartPoint().getLineWherePointIsStart() != null && line.getStartPoint().getLineWherePointIsStart() != lines.get(0)) {
            lines.add(line.getStartPoint().getLineWherePointIsStart());
        }

        for(SketchLine newLine : lines) {
            if(!points.contains(newLine.getStartPoint()))
                points.add(newLine.getStartPoint());
            if(!points.contains(newLine.getEndPoint()))
                points.add(newLine.getEndPoint());
        }

        // With exactly two neighbours, parallel is set when their absolute slopes compare exactly
        // equal, so slopes that differ only by floating-point error do not count. With three
        // neighbours no check runs.
        if(lines.size() == 3 && checkSlope) {
            if(Double.compare(Math.abs(slope(lines.get(1).getStartPoint(), lines.get(1).getEndPoint())), Math.abs(slope(lines.get(2).getStartPoint(), lines.get(2).getEndPoint()))) == 0) {
                parallel = true;
            }
        }
        else if(lines.size() == 2 && checkSlope){
            double slope1 = Math.abs(slope(lines.get(0).getStartPoint(), lines.get(0).getEndPoint()));
            double slope2 = Math.abs(slope(lines.get(1).getStartPoint(), lines.get(1).getEndPoint()));
            if(((slope1 == 0f && slope2 == Double.POSITIVE_INFINITY)) || (slope1 == Double.POSITIVE_INFINITY && slope2 == 0f)) {
                parallel = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        // There is nothing to draw before the first magnify call or after a slope check has
        // matched.
        if(points.isEmpty() || parallel)
            return;

        // Connected mode shows one label, so the backdrop is a strip one label height tall,
        // centred on mid-height. Otherwise it spans from above the upper text to below the lower
        // one, with centerX serving as the vertical middle since it equals centerY. Both versions
        // start at x = radius, so the disc covers their left end, and both stop 32 stroke units
        // from the right edge.
        if(connected) {
            bounds.set(radius, ((getHeight()/2f) - getResources().getDimension(R.dimen.line_measurement_label_height)/2f), getWidth() - (getResources().getDimension(R.dimen.magnifier_line_stroke_1))*32f, (getHeight()/2f) + (getResources().getDimension(R.dimen.line_measurement_label_height)/2f));
        }
        else {
            bounds.set(radius, centerX - secondaryTextPaint.getTextSize() - ((getResources().getDimension(R.dimen.magnifier_line_stroke_2))) * 2f, getWidth() - (getResources().getDimension(R.dimen.magnifier_line_stroke_1))*32f, centerX + primaryTextPaint.getTextSize());
        }
        canvas.drawRoundRect(bounds, 10, 10, backgroundPaint);

        // The white shadowed disc is the magnifier face; the lines are drawn on top of it.
        canvas.drawCircle(centerX, centerY, radius, shadowPaint);

        // A point p maps to p*scale - offset, which sends the enclosing circle's centre to
        // (centerX, centerY) and its rim onto the disc edge. Example: points (0,0) and (20,0) give
        // centre (10,0) and r=10. With radius 45 and centre 50, scale is 4.5, offsetX is -5 and
        // offsetY is -50, so the points land at (5,50) and (95,50).
        enclosingCircle = MinimalEnclosingCircle.makeCircle(points);
        scale = (radius / enclosingCircle.r);
        offsetX = (enclosingCircle.c.x * scale) - centerX;
        offsetY = (enclosingCircle.c.y * scale) - centerY;

        if(connected) {

            // The label is the main line's pixel length, converted by measurementUnitsManager and
            // formatted in the current unit; toString drops the styling spans.
            upperLabel = MeasurementLabel.Builder.with(measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(lines.get(0).getStartPoint().getX(), lines.get(0).getStartPoint().getY(), lines.get(0).getEndPoint().getX(), lines.get(0).getEndPoint().getY())), prefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
            // Neighbours are drawn first in the permanent colour, so the main line, drawn after
            // the loop, stays on top where they meet.
            for(int i=1; i<lines.size(); i++) {
                float startX = (float) ((lines.get(i).getStartPoint().getX()*scale) - offsetX);
                float startY = (float) ((lines.get(i).getStartPoint().getY()*scale) - offsetY);
                float stopX = (float) ((lines.get(i).getEndPoint().getX()*scale) - offsetX);
                float stopY = (float) ((lines.get(i).getEndPoint().getY()*scale) - offsetY);
                canvas.drawLine(startX, startY, stopX, stopY, permanentLinePaint);
                canvas.drawCircle((float) ((lines.get(i).getStartPoint().getX()*scale) - offsetX), (float) ((lines.get(i).getStartPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), permanentPaint);
                canvas.drawCircle((float) ((lines.get(i).getEndPoint().getX()*scale) - offsetX), (float) ((lines.get(i).getEndPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), permanentPaint);
            }
            float startX = (float) ((lines.get(0).getStartPoint().getX()*scale) - offsetX);
            float startY = (float) ((lines.get(0).getStartPoint().getY()*scale) - offsetY);
            float stopX = (float) ((lines.get(0).getEndPoint().getX()*scale) - offsetX);
            float stopY = (float) ((lines.get(0).getEndPoint().getY()*scale) - offsetY);
            canvas.drawLine(startX, startY, stopX, stopY, secondaryLinePaint);
            canvas.drawCircle((float) ((lines.get(0).getStartPoint().getX()*scale) - offsetX), (float) ((lines.get(0).getStartPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryDotPaint);
            canvas.drawCircle((float) ((lines.get(0).getEndPoint().getX()*scale) - offsetX), (float) ((lines.get(0).getEndPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryDotPaint);
            // The single label's baseline sits half a text size below mid-height, less one stroke
            // width, which roughly centres it in the strip.
            canvas.drawText(upperLabel, radius*2f + margin, (getHeight()/2) + (secondaryTextPaint.getTextSize()/2f) - ((getResources().getDimension(R.dimen.magnifier_line_stroke_2))), secondaryTextPaint);
        }
        else {
            // indexOf returns the first equal entry, so if both lines are equal, each pass takes
            // the primary branch.
            for (SketchLine newLine : lines) {
                if(lines.indexOf(newLine) == 0) {
                    upperLabel = MeasurementLabel.Builder.with(measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(newLine.getStartPoint().getX(), newLine.getStartPoint().getY(), newLine.getEndPoint().getX(), newLine.getEndPoint().getY())), prefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
                    float startX = (float) ((newLine.getStartPoint().getX()*scale) - offsetX);
                    float startY = (float) ((newLine.getStartPoint().getY()*scale) - offsetY);
                    float stopX = (float) ((newLine.getEndPoint().getX()*scale) - offsetX);
                    float stopY = (float) ((newLine.getEndPoint().getY()*scale) - offsetY);
                    canvas.drawLine(startX, startY, stopX, stopY, primaryLinePaint);
                    canvas.drawCircle((float) ((newLine.getStartPoint().getX()*scale) - offsetX), (float) ((newLine.getStartPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), primaryDotPaint);
                    canvas.drawCircle((float) ((newLine.getEndPoint().getX()*scale) - offsetX), (float) ((newLine.getEndPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), primaryDotPaint);
                    // The upper label's baseline sits half a text size above mid-height, plus one
                    // stroke. Example: h=100, text size 40 and stroke 2 give 32, and the lower
                    // label's formula gives 72.
                    canvas.drawText(upperLabel, radius*2f + margin, (getHeight()/2) - (secondaryTextPaint.getTextSize()/2f) + ((getResources().getDimension(R.dimen.magnifier_line_stroke_2))), primaryTextPaint);
                }
                else {
                    lowerLabel = MeasurementLabel.Builder.with(measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(newLine.getStartPoint().getX(), newLine.getStartPoint().getY(), newLine.getEndPoint().getX(), newLine.getEndPoint().getY())), prefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
                    float startX = (float) ((newLine.getStartPoint().getX()*scale) - offsetX);
                    float startY = (float) ((newLine.getStartPoint().getY()*scale) - offsetY);
                    float stopX = (float) ((newLine.getEndPoint().getX()*scale) - offsetX);
                    float stopY = (float) ((newLine.getEndPoint().getY()*scale) - offsetY);
                    canvas.drawLine(startX, startY, stopX, stopY, secondaryLinePaint);
                    canvas.drawCircle((float) ((newLine.getStartPoint().getX()*scale) - offsetX), (float) ((newLine.getStartPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryDotPaint);
                    canvas.drawCircle((float) ((newLine.getEndPoint().getX()*scale) - offsetX), (float) ((newLine.getEndPoint().getY()*scale) - offsetY), getResources().getDimension(R.dimen.connection_are_colored_size), secondaryDotPaint);
                    canvas.drawText(lowerLabel, radius*2f + margin, (getHeight()/2f) + (primaryTextPaint.getTextSize()/2f) + ((getResources().getDimension(R.dimen.magnifier_line_stroke_2))), secondaryTextPaint);
                }
            }
        }
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // This uses the same circle layout as the delete button: the disc fills the height less
        // the margin, in the left square of the view.
        radius = (h-margin)/2f;
        centerY = centerX = h / 2f;
    }
}
