/*
 * Renders a sketch's lines, points, guidelines, measurement labels and an empty-sketch scale frame
 * onto an Android Canvas, both for the live editor and for two sharing exports. drawSketchOnCanvas
 * uses the view model's status to choose between the full editing view and the edit-line view.
 * drawInSharing and drawHtmlShare draw a Sketch on its own. Every routine draws with one shared
 * Paint and reuses scratch rects, regions and paths, so each step sets the color, style and width
 * it needs, and calls must not run at the same time. Labels are placed in a rotated frame at each
 * line's midpoint. drawnLabelsRegion, cleared at the start of each pass, collects the labels
 * already drawn so that a later overlapping label is moved or skipped.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.text.DecimalFormat;
import java.util.List;

import javax.inject.Inject;

/**
 * Built by injection with the app Context and the unit and preference managers. It resolves every
 * color and most sizes from resources once in the constructor, while several draw methods read
 * further dimensions on each call.
 */
public class DrawingManager {

    MeasurementUnitsManager measurementUnitsManager;
    SharedPrefsManager sharedPrefsManager;
    Context context;
    /**
     * The one Paint used by every draw method. Its color, style, stroke width, text size,
     * alignment and path effect persist between calls, so each step sets what it relies on before
     * drawing.
     */
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    DecimalFormat decimalFormat = new DecimalFormat();
    /**
     * labelRect, textBounds, labelRegion and scratchRegion are scratch objects overwritten for
     * every label. computeOffsetY reads labelRect's height, so labelRect must be set first.
     */
    private RectF labelRect = new RectF();
    private Rect textBounds = new Rect();
    private Region labelRegion = new Region();
    private Region scratchRegion = new Region();
    /**
     * The Short range gives a clip square from -32768 to 32767, about 65535 pixels per side,
     * centered on the origin so that label parts at negative coordinates are kept as well.
     */
    private Region clipBounds = new Region(Short.MIN_VALUE, Short.MIN_VALUE, Short.MAX_VALUE, Short.MAX_VALUE);
    /**
     * Reused for each dashed diagonal in drawEditLineSketch and reset before every use.
     */
    private Path diagonalPath = new Path();

    int permanentColor;
    int temporaryColor;
    int guidelineColor;
    int permanentShapeColor;
    int temporaryShapeColor;
    int measuredLineColor;
    int notMeasuredLineColor;
    int selectedLineColor;

    int magnifierPrimaryColor;
    int magnifierSecondaryColor;

    /**
     * Pixel sizes from resource dimensions. auraSize is the outer radius of the open-point marker
     * and half of it the inner radius; dragPointSize is truncated to whole pixels.
     */
    float auraSize;
    float coloredLineWidth;
    int dragPointSize;
    float coloredPointSize;

    float guidelineTextSize;
    int transparentGrayColor;

    /**
     * Built in the constructor with equal on and off lengths, so a 6 px dash width shows 6 px of
     * line, then 6 px of gap. It is set on the paint only while diagonals are drawn.
     */
    private DashPathEffect dashPathEffect;

    /**
     * Set through highlightDeletableLines and read only by drawEditLineSketch, where it overrides
     * the usual line and point colors.
     */
    private boolean deletableLinesHighlighted;

    @Inject
    public DrawingManager(Context context, MeasurementUnitsManager measurementUnitsManager, SharedPrefsManager sharedPrefsManager) {
        this.context = context;
        this.measurementUnitsManager = measurementUnitsManager;
        this.sharedPrefsManager = sharedPrefsManager;

        // Colors are resolved to ARGB ints once here, so draw calls pick among cached values
        // instead of going back to resources.
        permanentColor = context.getResources().getColor(R.color.permanent);
        temporaryColor = this.context.getResources().getColor(R.color.temporary);
        guidelineColor = this.context.getResources().getColor(R.color.guideline);
        permanentShapeColor = this.context.getResources().getColor(R.color.permanent_shape);
        temporaryShapeColor = this.context.getResources().getColor(R.color.temporary_shape);

        measuredLineColor = this.context.getResources().getColor(R.color.measuring_line_measured);
        notMeasuredLineColor = this.context.getResources().getColor(R.color.measuring_line_not_measured);
        selectedLineColor = this.context.getResources().getColor(R.color.measuring_line_selected);

        magnifierPrimaryColor = this.context.getResources().getColor(com.welsafen.softwaresolutions.ridgidsketch.R.color.magnifier_primary_colour_with_alpha);
        magnifierSecondaryColor = this.context.getResources().getColor(R.color.magnifier_secondary_colour);

        auraSize = this.context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.aura_size);
        coloredLineWidth = this.context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_colored_width);
        dragPointSize = (int) this.context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.connection_are_colored_size_drag_point);
        coloredPointSize = this.context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.connection_are_colored_size);

        guidelineTextSize = this.context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.guideline_text_size);
        transparentGrayColor = this.context.getResources().getColor(com.welsafen.softwaresolutions.ridgidsketch.R.color.transparent_gray);

        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        // Center alignment makes the x of every drawText below the horizontal middle of the text.
        // No method here sets any other alignment, so the label code relies on this.
        paint.setAntiAlias(true);
        paint.setTextSize(this.context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.text_size_share_sketch));
        paint.setTextAlign(Paint.Align.CENTER);

        float width = this.context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.dash_line_width);
        dashPathEffect = new DashPathEffect(new float[]{width, width}, 0);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
    }

    /**
     * Returns true as soon as any connected line is measured; a point with no connected lines
     * yields false.
     */
    private boolean isConnectedToMeasuredLine(SketchPoint point) {
        for (SketchLine sketchLine : point.getConnectedLines()) {
            if (sketchLine.isMeasured()) return true;
        }

        return false;
    }

    /**
     * Matches by equals against both ends of the selected line; with no selected line, every point
     * yields false.
     */
    private boolean isEndpointOfSelectedLine(SketchViewModel sketchViewModel, SketchPoint point) {
        SketchLine selectedLine = sketchViewModel.getSelectedLine();

        return selectedLine != null && (point.equals(selectedLine.getStartPoint()) || point.equals(selectedLine.getEndPoint()));
    }

    /**
     * The radius is the dimension truncated to int, so 7.5 px draws a 7 px circle; the resource is
     * read on each call.
     */
    private void drawPoint(Canvas canvas, SketchPoint sketchPoint, int color) {
        drawPointCircle(canvas, sketchPoint, color,
                (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.connection_are_colored_size));
    }

    /**
     * Sets FILL itself, so any style left by earlier strokes doesn't matter, but the chosen color
     * stays on the shared paint for later steps.
     */
    private void drawPointCircle(Canvas canvas, SketchPoint sketchPoint, int color, int radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(sketchPoint.getX(), sketchPoint.getY(), radius, paint);
    }

    /**
     * Works like drawPoint but uses the HTML share size; it is used only by drawHtmlShare.
     */
    private void drawHtmlSharePoint(Canvas canvas, SketchPoint sketchPoint, int color) {
        drawPointCircle(canvas, sketchPoint, color,
                (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.connection_are_colored_size_html_share));
    }

    /**
     * Draws a larger circle in a different color and a filled in inner circle in the normal color
     */
    private void drawOpenPoint(Canvas canvas, SketchPoint point, int circleColor, int quotessssssssssasdasdaddsublumenColor, float circleRadius, float quotessssssssssasdasdaddsublumenRadius) {
        // The first disc is painted first, so the circleColor disc painted second covers it
        // wherever they overlap. When circleRadius is smaller, a ring of the first color stays
        // visible around it.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(quotessssssssssasdasdaddsublumenColor);
        canvas.drawCircle(point.getX(), point.getY(), quotessssssssssasdasdaddsublumenRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawCircle(point.getX(), point.getY(), circleRadius, paint);
    }

    /**
     * Draws guide lines through the corners of the shape being drawn. Each guide runs either
     * across the visible width or from the visible rect's top to its bottom. Nothing is drawn
     * while the temporary shape isn't active.
     */
    private void drawGuidelines(SketchViewModel sketchViewModel, Canvas canvas) {
        TemporaryShape temporaryShape = sketchViewModel.getTemporaryShape();
        paint.setStrokeWidth(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.guideline_width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(guidelineColor);

        SketchPoint intermediatePoint = temporaryShape.getIntermediatePoint();
        SketchPoint endPoint = temporaryShape.getEndPoint();

        if (temporaryShape.isActive()) {

            // With a bend point, the guide through it runs perpendicular to the first leg: a
            // vertical first leg gives a horizontal guide at the bend's y, otherwise a vertical
            // guide at its x.
            if (temporaryShape.getIntermediatePoint().isEnabled()) {
                if (isVerticalSegment(temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint())) {
                    canvas.drawLine(0, intermediatePoint.getY(), sketchViewModel.getSketchVisibleRect().width(), intermediatePoint.getY(), paint);
                } else {
                    canvas.drawLine(intermediatePoint.getX(), sketchViewModel.getSketchVisibleRect().top, intermediatePoint.getX(), sketchViewModel.getSketchVisibleRect().bottom, paint);
                }

                // The same rule applies to the second leg. A vertical last leg gets only a
                // horizontal guide through the end point and returns early, so the vertical guide
                // below is skipped.
                if (isVerticalSegment(temporaryShape.getIntermediatePoint(), temporaryShape.getEndPoint())) {
                    canvas.drawLine(0, endPoint.getY(), sketchViewModel.getSketchVisibleRect().width(), endPoint.getY(), paint);
                    return;
                }
            } else {
                // Without a bend point, the end point gets both guides, this horizontal one and
                // the vertical one below, forming a full cross.
                canvas.drawLine(0, endPoint.getY(), sketchViewModel.getSketchVisibleRect().width(), endPoint.getY(), paint);
            }

            canvas.drawLine(endPoint.getX(), sketchViewModel.getSketchVisibleRect().top, endPoint.getX(), sketchViewModel.getSketchVisibleRect().bottom, paint);
        }
    }

    /**
     * Draws the selected line extended across the canvas in the guideline color and width,
     * underneath everything drawn after it.
     */
    private void drawInfiniteLine(Canvas canvas, SketchLine selectedLine) {

        paint.setStrokeWidth(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.guideline_width));
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(guidelineColor);

        // The coordinates below work out to end + 100·(end − start) and start + 99·(start − end).
        // For start (0,0) and end (10,0), the line runs from x ≈ 1010 to x ≈ −990; equal start and
        // end points collapse it to a single point.
        SketchPoint start = selectedLine.getStartPoint();
        SketchPoint end = selectedLine.getEndPoint();
        // extrapolate the line far beyond both of its end points
        canvas.drawLine((start.getX() - end.getX() * 1.01f) / -0.00999999f, (start.getY() - end.getY() * 1.01f) / -0.00999999f, (start.getX() - end.getX() * 0.99f) / 0.00999999f, (start.getY() - end.getY() * 0.99f) / 0.00999999f, paint);

    }

    /**
     * Draws one rotated measurement label for the HTML export, trying one side of the line and
     * then the other, and records a placed label in drawnLabelsRegion. The label's index is the
     * line's position in lines plus one.
     */
    private void drawLineLabel(Canvas canvas, SketchLine lineToBeDrawn, List<SketchLine> lines, int colorLabel) {
        paint.setColor(colorLabel);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_measurement_label_line_size_share));
        // height fixes the label box height and offset is the gap between the line and the box;
        // both are read from resources on each call.
        float height = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_measurement_label_height_share);
        float corner = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_measurement_label_corner_share);
        float offset = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_measurement_label_offset_share);
        float longestSide = GeometryTools.distanceBetweenTwoPoints(lineToBeDrawn.getStartPoint(), lineToBeDrawn.getEndPoint());
        float marginOffset = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.html_share_label_padding);
        float measureInUnits = lineToBeDrawn.getMeasurement();

        // A stored measurement of zero or below is replaced by the line's on-screen length
        // converted to units.
        if (measureInUnits <= 0) {
            measureInUnits = measurementUnitsManager.fromPixelsToMeasurement(longestSide);
        }
        // withExtraDecimals follows isMeasured here, whereas drawMeasurementLabel bases it on
        // whether a positive measurement was stored.
        MeasurementLabel[] labels = {MeasurementLabel.Builder.with(measureInUnits, sharedPrefsManager.getCurrentMeasurementUnit()).setIndex(lines.indexOf(lineToBeDrawn) + 1).setWithExtraDecimals(lineToBeDrawn.isMeasured()).build(),};
        String measurementLabel1 = labels[0].getSpannedString().toString();
        paint.setTextSize(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.text_size_on_share_sketch));
        paint.getTextBounds(measurementLabel1, 0, measurementLabel1.length(), textBounds);
        float labelWidth = textBounds.width() + marginOffset;

        // if it is too long, use short label
        if (GeometryTools.distanceBetweenTwoPoints(lineToBeDrawn.getStartPoint(), lineToBeDrawn.getEndPoint()) < labelWidth) {
            // Example: a 40 px line whose full label would be 70 px wide falls back to the short
            // text "#3" for the third line. The text is remeasured so the box shrinks to fit.
            measurementLabel1 = new String();
            measurementLabel1 += "#" + String.valueOf(lines.indexOf(lineToBeDrawn) + 1);
            paint.getTextBounds(measurementLabel1, 0, measurementLabel1.length(), textBounds);
            labelWidth = textBounds.width() + marginOffset;
        }
        // labelRect must hold the final size before computeOffsetY runs, because that method reads
        // its height.
        labelRect.set(0, 0, labelWidth, height);

        // check if label will draw on line
        float offsetY = computeOffsetY(lineToBeDrawn, false, offset);

        // atan yields an angle strictly between −90° and 90°, so the text is never turned more
        // than a quarter turn; 180·a/π converts it to degrees for Canvas.rotate.
        double labelAngle = Math.atan(lineToBeDrawn.getVectorDirection());
        float labelAngleDegrees = (float) ((180 * labelAngle) / Math.PI);
        float centerX = (lineToBeDrawn.getStartPoint().getX() + lineToBeDrawn.getEndPoint().getX()) / 2f;
        float centerY = (lineToBeDrawn.getStartPoint().getY() + lineToBeDrawn.getEndPoint().getY()) / 2f;

        // The corners trace the label in the rotated frame, where a local point (u, v) maps to (cx
        // + u·cos a − v·sin a, cy + u·sin a + v·cos a). Corners 1 and 2 lie on the box's bottom
        // edge at v = h − offsetY, and corners 4 and 5 sit 1.3·h further toward its top. The hit
        // area is therefore the drawn box grown by 0.3·h beyond its top edge.
        float sinAngle = (float) Math.sin(-labelAngle);
        float cosAngle = (float) Math.cos(-labelAngle);
        float x1 = centerX + (-offsetY + labelRect.height()) * sinAngle - labelRect.width() / 2f * cosAngle;
        float y1 = centerY + (-offsetY + labelRect.height()) * cosAngle + labelRect.width() / 2f * sinAngle;

        float x2 = centerX + (-offsetY + labelRect.height()) * sinAngle + labelRect.width() / 2f * cosAngle;
        float y2 = centerY + (-offsetY + labelRect.height()) * cosAngle - labelRect.width() / 2f * sinAngle;

        float x4 = x1 - labelRect.height() * sinAngle * 1.3f;
        float y4 = y1 - labelRect.height() * cosAngle * 1.3f;

        float x5 = x2 - labelRect.height() * sinAngle * 1.3f;
        float y5 = y2 - labelRect.height() * cosAngle * 1.3f;

        // The quad is stored on the line's own label path, so each line keeps the outline of its
        // last tried placement.
        lineToBeDrawn.getLabelPath().reset();
        lineToBeDrawn.getLabelPath().moveTo(x1, y1);
        lineToBeDrawn.getLabelPath().lineTo(x2, y2);
        lineToBeDrawn.getLabelPath().lineTo(x5, y5);
        lineToBeDrawn.getLabelPath().lineTo(x4, y4);
        lineToBeDrawn.getLabelPath().lineTo(x1, y1);
        lineToBeDrawn.getLabelPath().close();
        labelRegion.setEmpty();
        // clipBounds spans far more than any screen or shared image, so setPath keeps the full label
        // quad; a region cannot span the whole int range, and a larger clip makes setPath slow.
        labelRegion.setPath(lineToBeDrawn.getLabelPath(), clipBounds);

        // Copies the labels drawn so far into scratchRegion, so the INTERSECT below tests for
        // overlap without altering drawnLabelsRegion; op returns true when the result isn't empty.
        scratchRegion.setEmpty();
        scratchRegion.op(drawnLabelsRegion, Region.Op.UNION);
        // The first side is rejected when it overlaps an earlier label or when
        // GeometryTools.isRectIntersectingLine returns true for it; the code below then mirrors
        // the label to the other side of the line.
        if (scratchRegion.op(labelRegion, Region.Op.INTERSECT) || GeometryTools.isRectIntersectingLine(labelRegion, lines)) {
            labelRect.set(0, 0, labelWidth, height);

            // Passing true flips the side. With offset 8 and height 30, a placement above at y
            // −38…−8 in the rotated frame becomes one below at 8…38.
            float offsetY1 = computeOffsetY(lineToBeDrawn, true, offset);

            double labelAngle1 = Math.atan(lineToBeDrawn.getVectorDirection());
            float labelAngleDegrees1 = (float) ((180 * labelAngle1) / Math.PI);
            float centerX1 = (lineToBeDrawn.getStartPoint().getX() + lineToBeDrawn.getEndPoint().getX()) / 2f;
            float centerY1 = (lineToBeDrawn.getStartPoint().getY() + lineToBeDrawn.getEndPoint().getY()) / 2f;

            float sinAngle1 = (float) Math.sin(-labelAngle1);
            float cosAngle1 = (float) Math.cos(-labelAngle1);
            float x11 = centerX1 + (-offsetY1 + labelRect.height()) * sinAngle1 - labelRect.width() / 2f * cosAngle1;
            float y11 = centerY1 + (-offsetY1 + labelRect.height()) * cosAngle1 + labelRect.width() / 2f * sinAngle1;

            float x21 = centerX1 + (-offsetY1 + labelRect.height()) * sinAngle1 + labelRect.width() / 2f * cosAngle1;
            float y21 = centerY1 + (-offsetY1 + labelRect.height()) * cosAngle1 - labelRect.width() / 2f * sinAngle1;

            float x41 = x11 - labelRect.height() * sinAngle1 * 1.3f;
            float y41 = y11 - labelRect.height() * cosAngle1 * 1.3f;

            float x51 = x21 - labelRect.height() * sinAngle1 * 1.3f;
            float y51 = y21 - labelRect.height() * cosAngle1 * 1.3f;

            lineToBeDrawn.getLabelPath().reset();
            lineToBeDrawn.getLabelPath().moveTo(x11, y11);
            lineToBeDrawn.getLabelPath().lineTo(x21, y21);
            lineToBeDrawn.getLabelPath().lineTo(x51, y51);
            lineToBeDrawn.getLabelPath().lineTo(x41, y41);
            lineToBeDrawn.getLabelPath().lineTo(x11, y11);
            lineToBeDrawn.getLabelPath().close();
            labelRegion.setEmpty();
            labelRegion.setPath(lineToBeDrawn.getLabelPath(), clipBounds);

            scratchRegion.setEmpty();
            scratchRegion.op(drawnLabelsRegion, Region.Op.UNION);

            // Only isRectIntersectingLine decides the flipped placement. If it returns true, the
            // line gets no label at all and nothing is added to drawnLabelsRegion.
            if (GeometryTools.isRectIntersectingLine(labelRegion, lines)){
                return;
            }


            // Rotates about the midpoint, then moves the origin to the box's top-left corner, so
            // labelRect at (0,0) lands centered along the line at offsetY.
            canvas.save();
            canvas.rotate(labelAngleDegrees1, centerX1, centerY1);
            canvas.translate(centerX1 - labelRect.width() / 2f, centerY1 - offsetY1);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // The white fill goes down first to hide the line under the label, then the colored
            // outline is drawn on top.
            canvas.drawRoundRect(labelRect, corner, corner, paint);
            paint.setColor(colorLabel);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(labelRect, corner, corner, paint);
            // FILL_AND_STROKE also strokes the glyphs with the current label stroke width, so text
            // on this flipped side comes out heavier than the FILL text on the first side.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setSubpixelText(true);
            // The baseline sits half the leftover height above the bottom: a 30 px box with 20 px
            // text puts the baseline at 25.
            canvas.drawText(measurementLabel1, labelRect.centerX(),
                    labelRect.bottom - (labelRect.height() - textBounds.height()) / 2f, paint);
            paint.setSubpixelText(false);
            canvas.restore();
            // Records the placed label so that later labels in the same pass avoid it.
            drawnLabelsRegion.op(labelRegion, Region.Op.UNION);
        } else {
            canvas.save();
            canvas.rotate(labelAngleDegrees, centerX, centerY);
            canvas.translate(centerX - labelRect.width() / 2f, centerY - offsetY);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(labelRect, corner, corner, paint);
            paint.setColor(colorLabel);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(labelRect, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setSubpixelText(true);
            canvas.drawText(measurementLabel1, labelRect.centerX(),
                    labelRect.bottom - (labelRect.height() - textBounds.height()) / 2f, paint);
            paint.setSubpixelText(false);
            canvas.restore();
            drawnLabelsRegion.op(labelRegion, Region.Op.UNION);
        }
    }

    /**
     * Draws the normal editing view in layers, each painted over the previous one. The order is:
     * guidelines, the scale frame for an empty sketch, the selected line's extension, the
     * temporary segments, the temporary fill, the sketch lines, the points, the selected line, the
     * temporary shape's points and finally the labels.
     */
    private void drawSketch(SketchViewModel sketchViewModel, Canvas canvas) {
        drawGuidelines(sketchViewModel, canvas);

        List<SketchPoint> points = sketchViewModel.getSketch().getShape().getPoints();
        List<SketchLine> lines = sketchViewModel.getSketch().getShape().getLines();
        TemporaryShape temporaryShape = sketchViewModel.getTemporaryShape();

        // The scale frame shows only while nothing has been drawn: there are no lines and no shape
        // in progress.
        if (!temporaryShape.isActive() && lines.isEmpty()) {
            drawScaleOnScreen(sketchViewModel, canvas);
        }

        // Drawn early so that the sketch lines and points cover the extended guide.
        if (sketchViewModel.getSelectedLine() != null) {
            drawInfiniteLine(canvas, sketchViewModel.getSelectedLine());
        }

        paint.setStrokeWidth(coloredLineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(temporaryColor);

        if (temporaryShape.isActive()) {
            SketchPoint pathEndPoint;
            // With no enabled bend point, the temporary shape is a single segment from start to
            // end; otherwise two segments join at the bend.
            if (temporaryShape.getIntermediatePoint() == null || !temporaryShape.getIntermediatePoint().isEnabled()) {
                pathEndPoint = temporaryShape.getStartPoint();
            } else {
                drawColoredLine(canvas, temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint());
                pathEndPoint = temporaryShape.getIntermediatePoint();
            }

            drawColoredLine(canvas, pathEndPoint, temporaryShape.getEndPoint());
        }

        // The fill is previewed only while the shape is marked temporarily closed and the user is
        // either drawing or has a line selected.
        if (sketchViewModel.getSketch().getShape().isTemporaryClosed() && (temporaryShape.isActive() || sketchViewModel.getSelectedLine() != null)) {
            paint.setColor(temporaryShapeColor);
            paint.setStyle(Paint.Style.FILL);
            shapePath.reset();

            if (points.size() > 0) {
                shapePath.moveTo(points.get(0).getX(), points.get(0).getY());

                // The outline follows the stored points in order, then passes through the
                // temporary bend and end points before returning.
                for (int i = 1; i < points.size(); i++) {
                    shapePath.lineTo(points.get(i).getX(), points.get(i).getY());
                }

                if (temporaryShape.getEndPoint() != null) {

                    if (temporaryShape.getIntermediatePoint().isEnabled()) {
                        // When the temporary shape starts at the first point, a new contour begins
                        // there and runs to the bend, the end and then the last stored point;
                        // filling closes it back to the first point.
                        if (points.get(0).equals(temporaryShape.getStartPoint())) {
                            shapePath.moveTo(points.get(0).getX(), points.get(0).getY());
                        }

                        shapePath.lineTo(temporaryShape.getIntermediatePoint().getX(), temporaryShape.getIntermediatePoint().getY());
                    }

                    shapePath.lineTo(temporaryShape.getEndPoint().getX(), temporaryShape.getEndPoint().getY());
                }

                if (points.get(0).equals(temporaryShape.getStartPoint())) {
                    shapePath.lineTo(points.get(points.size() - 1).getX(), points.get(points.size() - 1).getY());
                } else {
                    // Otherwise the outline returns from the temporary end to the first point.
                    shapePath.lineTo(points.get(0).getX(), points.get(0).getY());
                }
            }

            paint.setStyle(Paint.Style.FILL);

            // The offscreen bitmap is made on first use at the visible rect's size and kept for
            // later frames. Bitmap.createBitmap throws if either size truncates to 0.
            if ((temporaryBitmap == null)) {
                temporaryBitmap = Bitmap.createBitmap((int) sketchViewModel.getSketchVisibleRect().width(), (int) sketchViewModel.getSketchVisibleRect().height(), Bitmap.Config.ARGB_8888);

                temporaryCanvas = new Canvas(temporaryBitmap);
            }
            temporaryCanvas.save();
            // CLEAR wipes the previous frame's fill to transparent; in that mode the color
            // argument has no effect.
            temporaryCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
            temporaryCanvas.drawPath(shapePath, paint);
            temporaryCanvas.restore();
            canvas.drawBitmap(temporaryBitmap, 0, 0, paint);
        }

        // While the shape is temporarily closed, every line uses the temporary color; otherwise
        // each line picks the measured or permanent color in the loop.
        int color = sketchViewModel.getSketch().getShape().isTemporaryClosed() ? temporaryColor : permanentColor;
        paint.setStrokeWidth(coloredLineWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);

        for (SketchLine line : lines) {
            if (!sketchViewModel.getSketch().getShape().isTemporaryClosed()) {
                int lineColor = line.isMeasured() ? measuredLineColor : permanentColor;
                paint.setColor(lineColor);
            }

            drawColoredLine(canvas, line.getStartPoint(), line.getEndPoint());
        }

        paint.setColor(color);

        // In point-drag mode, every point uses dragPointSize in the temporary color. The exception
        // is an open point other than the temporary start, which gets the two-disc marker.
        if (sketchViewModel.getCurrentStatus() == SketchViewModel.Status.DragPoint) {
            for (int i = 0; i < points.size(); i++) {
                SketchPoint point = points.get(i);
                color = temporaryColor;

                if (point.isOpen() && !point.equals(temporaryShape.getStartPoint())) {
                    int quotessssssssssasdasdaddsublumenColor = magnifierSecondaryColor;
                    int circleColor = magnifierPrimaryColor;
                    float circleRadius = auraSize / 2;
                    float quotessssssssssasdasdaddsublumenRadius = auraSize;

                    // By argument position, the outer disc of radius auraSize gets
                    // magnifierPrimaryColor and the inner disc of auraSize/2 gets
                    // magnifierSecondaryColor.
                    drawOpenPoint(canvas, point, quotessssssssssasdasdaddsublumenColor, circleColor, circleRadius, quotessssssssssasdasdaddsublumenRadius);
                } else {
                    drawPointCircle(canvas, point, color, dragPointSize);
                }
            }

            if (sketchViewModel.getSelectedPoint() != null) {
                SketchPoint selectedPoint = sketchViewModel.getSelectedPoint();

                // The lines on both sides of the dragged point are redrawn in the temporary color
                // over the ones drawn above; a null side is skipped.
                SketchLine lineS = selectedPoint.getLineWherePointIsStart();
                SketchLine lineE = selectedPoint.getLineWherePointIsEnd();

                paint.setColor(temporaryColor);
                paint.setStrokeWidth(coloredLineWidth);

                if (lineS != null) drawColoredLine(canvas, lineS.getStartPoint(), lineS.getEndPoint());
                if (lineE != null) drawColoredLine(canvas, lineE.getStartPoint(), lineE.getEndPoint());

            }
        } else {
            for (int i = 0; i < points.size(); i++) {
                SketchPoint point = points.get(i);

                // Color priority is: end of the selected line, then touching a measured line, then
                // permanent. A temporarily closed shape overrides all of these with the temporary
                // color.
                color = isEndpointOfSelectedLine(sketchViewModel, point) ? selectedLineColor : isConnectedToMeasuredLine(point) ? measuredLineColor : permanentColor;

                if (sketchViewModel.getSketch().getShape().isTemporaryClosed()) {
                    color = temporaryColor;
                }

                // An open point gets the primary color at auraSize under the secondary color at
                // auraSize/2. When the shape is temporarily closed, both discs use the secondary
                // color at auraSize/2, leaving one small disc.
                if (point.isOpen() && !point.equals(temporaryShape.getStartPoint())) {
                    float radius = auraSize;
                    int quotessssssssssasdasdaddsublumenRadius = magnifierPrimaryColor;

                    if (sketchViewModel.getSketch().getShape().isTemporaryClosed()) {
                        quotessssssssssasdasdaddsublumenRadius = magnifierSecondaryColor;
                        radius = auraSize / 2;
                    }

                    drawOpenPoint(canvas, point, magnifierSecondaryColor, quotessssssssssasdasdaddsublumenRadius, auraSize / 2, radius);
                } else {
                    drawPoint(canvas, point, color);
                }
            }
        }

        // The selected line and its ends are redrawn in the temporary color on top of the normal
        // coloring above.
        if (sketchViewModel.getSelectedLine() != null) {
            paint.setColor(temporaryColor);
            paint.setStrokeWidth(coloredLineWidth);
            drawColoredLine(canvas, sketchViewModel.getSelectedLine().getStartPoint(), sketchViewModel.getSelectedLine().getEndPoint());
            paint.setStrokeWidth(coloredPointSize);

            drawPoint(canvas, sketchViewModel.getSelectedLine().getStartPoint(), temporaryColor);
            drawPoint(canvas, sketchViewModel.getSelectedLine().getEndPoint(), temporaryColor);
        }

        paint.setStyle(Paint.Style.FILL);

        // For the shape in progress, the start is drawn only when a bend exists, and the bend or
        // the start is always drawn. The moving end gets a gray outer disc of auraSize, or a
        // single secondary disc of auraSize/2 when the shape is temporarily closed.
        if (temporaryShape.isActive()) {
            float radius = auraSize;
            int quotessssssssssasdasdaddsublumenRadius = transparentGrayColor;

            if (sketchViewModel.getSketch().getShape().isTemporaryClosed()) {
                quotessssssssssasdasdaddsublumenRadius = magnifierSecondaryColor;
                radius = auraSize / 2;
            }

            SketchPoint pathEndPoint;

            if (temporaryShape.getIntermediatePoint().isEnabled()) {
                drawPoint(canvas, temporaryShape.getStartPoint(), temporaryColor);
                pathEndPoint = temporaryShape.getIntermediatePoint();
            } else {
                pathEndPoint = temporaryShape.getStartPoint();
            }

            drawPoint(canvas, pathEndPoint, temporaryColor);

            drawOpenPoint(canvas, temporaryShape.getEndPoint(), magnifierSecondaryColor, quotessssssssssasdasdaddsublumenRadius, auraSize / 2, radius);
        }

        // Labels use the temporary color only while the shape is temporarily closed and still
        // being drawn.
        color = sketchViewModel.getSketch().getShape().isTemporaryClosed() && temporaryShape.isActive() ? temporaryColor : permanentColor;

        // Clears the overlap record so this frame's labels only avoid each other. The text size is
        // set again because drawScaleOnScreen may have changed it.
        drawnLabelsRegion.setEmpty();
        paint.setTextSize(guidelineTextSize);
        // Labels are placed in line order, so when two overlap, the earlier line keeps its label
        // and the later one is skipped.
        for (int i = 0; i < lines.size(); i++) {
            SketchLine sketchLine = lines.get(i);
            drawMeasurementLabel(canvas, sketchViewModel.getSketch(), sketchLine, color, false);
        }
    }

    /**
     * Draws the edit-line view: the sketch lines, the diagonals of a measured shape as dashed
     * lines, then the points. Each is colored by measurement, selection or the deletable
     * highlight; no labels or guidelines are drawn here.
     */
    private void drawEditLineSketch(SketchViewModel sketchViewModel, Canvas canvas) {
        List<SketchPoint> points = sketchViewModel.getSketch().getShape().getPoints();
        List<SketchLine> lines = sketchViewModel.getSketch().getShape().getLines();
        List<SketchLine> diagonals = sketchViewModel.getSketch().getShape().getDiagonals();
        int color = 0;

        for (SketchLine line : lines) {
            // draw the line in the right color
            color = line.isMeasured() ? measuredLineColor : notMeasuredLineColor;
            if (line.equals(sketchViewModel.getSelectedLine())) {
                color = selectedLineColor;
            }

            // With the highlight on, a line whose two ends each join exactly two lines uses the
            // not-measured color and every other line uses the selected color, replacing the
            // measurement and selection colors.
            if (deletableLinesHighlighted){
                SketchPoint start = line.getStartPoint();
                SketchPoint end = line.getEndPoint();

                if (start.getConnectedLines().size() == 2 && end.getConnectedLines().size() == 2){
                    color = notMeasuredLineColor;
                }
                else {
                    color = selectedLineColor;
                }
            }

            paint.setColor(color);
            drawColoredLine(canvas, line.getStartPoint(), line.getEndPoint());
        }

        // Diagonals appear only when the shape is measured, and each one must also pass
        // isCompatibleDiagonal.
        if (diagonals != null && sketchViewModel.getSketch().getShape().isMeasured()) {
            for (int i = 0; i < diagonals.size(); i++) {
                SketchLine line = diagonals.get(i);

                if (!line.isCompatibleDiagonal()) continue;

                // draw the line in the right color
                color = (line.isMeasured() && !(line.isVirtualMeasured())) ? measuredLineColor : permanentColor;
                if (line.equals(sketchViewModel.getSelectedLine())) {
                    color = selectedLineColor;
                }

                // Drawn as a path so the dash effect applies. Virtually measured diagonals take
                // the permanent color, the same as unmeasured ones.
                paint.setStyle(Paint.Style.STROKE);
                paint.setPathEffect(dashPathEffect);
                paint.setColor(color);

                diagonalPath.reset();
                diagonalPath.moveTo(line.getStartPoint().getX(), line.getStartPoint().getY());
                diagonalPath.lineTo(line.getEndPoint().getX(), line.getEndPoint().getY());

                canvas.drawPath(diagonalPath, paint);
            }
        }

        // draw the points in the right color
        paint.setPathEffect(null);
        // The dash effect is cleared just above so that later lines and points on the shared paint
        // are not dashed.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(coloredPointSize);
        paint.setColor(color);

        for (int i = 0; i < points.size(); i++) {
            SketchPoint point = points.get(i);

            color = isEndpointOfSelectedLine(sketchViewModel, point) ? selectedLineColor : isConnectedToMeasuredLine(point) ? measuredLineColor : notMeasuredLineColor;

            // With the highlight on, a point joining exactly two lines uses the not-measured color
            // and any other count uses the selected color.
            if (deletableLinesHighlighted){
                color = point.getConnectedLines().size() == 2 ? notMeasuredLineColor : selectedLineColor;
            }

            drawPoint(canvas, point, color);
        }
    }

    /**
     * Reads the width dimension on each call and truncates it to int, so a 4.5 px width strokes at
     * 4 px; the color comes from the shared paint.
     */
    private void drawColoredLine(Canvas canvas, SketchPoint start, SketchPoint end) {
        int lineColoredWidth = (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_colored_width);
        drawLineWithWidth(canvas, start, end, lineColoredWidth);
    }

    /**
     * Canvas.drawLine ignores the paint style, so only the paint's color and this stroke width
     * shape the line.
     */
    private void drawLineWithWidth(Canvas canvas, SketchPoint start, SketchPoint end, int lineColoredWidth) {
        this.paint.setStrokeWidth(lineColoredWidth);
        canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), paint);
    }

    /**
     * Works like drawColoredLine but uses the HTML share width.
     */
    private void drawHtmlShareLine(Canvas canvas, SketchPoint start, SketchPoint end) {
        int lineColoredWidth = (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_colored_width_html_share);
        drawLineWithWidth(canvas, start, end, lineColoredWidth);
    }

    /**
     * Draws one rotated label for a line using the paint's current text size. Unlike
     * drawLineLabel, it never tries the other side and skips the label if it would overlap one
     * already drawn. A false factorMeasurementIndex passes index −1 to the label builder.
     */
    private void drawMeasurementLabel(Canvas canvas, Sketch currentSketch, SketchLine sketchLine, int color, boolean factorMeasurementIndex) {
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_measurement_label_line_size));

        boolean withExtraDecimals;
        float measure = sketchLine.getMeasurement();
        // Without a stored positive measurement, the pixel length is converted and shown without
        // extra decimals; a stored measurement is shown with extra decimals.
        if (measure <= 0) {
            measure = measurementUnitsManager.fromPixelsToMeasurement(GeometryTools.distanceBetweenTwoPoints(sketchLine.getStartPoint(), sketchLine.getEndPoint()));
            withExtraDecimals = false;
        } else {
            withExtraDecimals = true;
        }

        int index = factorMeasurementIndex ? currentSketch.getShape().getLines().indexOf(sketchLine) + 1 : -1;

        MeasurementLabel[] labels = {MeasurementLabel.Builder.with(measure, sharedPrefsManager.getCurrentMeasurementUnit()).setWithExtraDecimals(withExtraDecimals).setIndex(index).build(),};

        String measurementLabel1 = labels[0].getSpannedString().toString();
        this.paint.getTextBounds(measurementLabel1, 0, measurementLabel1.length(), textBounds);
        float labelWidth = textBounds.width() + context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_width_padding);
        float labelHeight = textBounds.height() + context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_height_padding);
        float corner = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_corner_radius);
        float offset = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_offset);

        labelRect.set(0, 0, labelWidth, labelHeight);
        // Uses the same side rule as computeOffsetY with alternativeLabelSide false: offset +
        // height puts the box above the line and −offset puts it below.
        float offsetY = (sketchLine.isLabelToTheLeft() ? !sketchLine.isPositive() : sketchLine.isPositive()) ? -offset : offset + labelRect.height();
        double labelAngle = Math.atan(sketchLine.getVectorDirection());
        float labelAngleDegrees = (float) ((180 * labelAngle) / Math.PI);
        float centerX = (sketchLine.getStartPoint().getX() + sketchLine.getEndPoint().getX()) / 2f;
        float centerY = (sketchLine.getStartPoint().getY() + sketchLine.getEndPoint().getY()) / 2f;

        float sinAngle = (float) Math.sin(-labelAngle);
        float cosAngle = (float) Math.cos(-labelAngle);
        // The corners are built the same way as in drawLineLabel, so the hit quad is the box grown
        // by 0.3 of its height beyond its top edge.
        float x1 = centerX + (-offsetY + labelRect.height()) * sinAngle - labelRect.width() / 2f * cosAngle;
        float y1 = centerY + (-offsetY + labelRect.height()) * cosAngle + labelRect.width() / 2f * sinAngle;

        float x2 = centerX + (-offsetY + labelRect.height()) * sinAngle + labelRect.width() / 2f * cosAngle;
        float y2 = centerY + (-offsetY + labelRect.height()) * cosAngle - labelRect.width() / 2f * sinAngle;

        float x4 = x1 - labelRect.height() * sinAngle * 1.3f;
        float y4 = y1 - labelRect.height() * cosAngle * 1.3f;

        float x5 = x2 - labelRect.height() * sinAngle * 1.3f;
        float y5 = y2 - labelRect.height() * cosAngle * 1.3f;

        sketchLine.getLabelPath().reset();
        sketchLine.getLabelPath().moveTo(x1, y1);
        sketchLine.getLabelPath().lineTo(x2, y2);
        sketchLine.getLabelPath().lineTo(x5, y5);
        sketchLine.getLabelPath().lineTo(x4, y4);
        sketchLine.getLabelPath().lineTo(x1, y1);
        sketchLine.getLabelPath().close();
        labelRegion.setEmpty();
        labelRegion.setPath(sketchLine.getLabelPath(), clipBounds);

        scratchRegion.setEmpty();
        scratchRegion.op(drawnLabelsRegion, Region.Op.UNION);
        // op returns true when the copy of earlier labels intersects this one; only a free spot is
        // drawn and recorded.
        if (!scratchRegion.op(labelRegion, Region.Op.INTERSECT)) {
            canvas.save();
            canvas.rotate(labelAngleDegrees, centerX, centerY);
            canvas.translate(centerX - labelRect.width() / 2f, centerY - offsetY);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(labelRect, corner, corner, paint);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(labelRect, corner, corner, paint);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(measurementLabel1, labelRect.centerX(), labelRect.bottom - (labelRect.height() - textBounds.height()) / 2f, paint);

            canvas.restore();
            drawnLabelsRegion.op(labelRegion, Region.Op.UNION);
        }
    }

    /**
     * A segment counts as vertical when the absolute value of its angle is strictly between 45 and
     * 135 degrees: 90 or −100 are vertical, but exactly 45 is not.
     */
    private boolean isVerticalSegment(SketchPoint start, SketchPoint end) {
        double angle = GeometryTools.getAngleInDegrees(start, end);

        angle = Math.abs(angle);

        return (angle > 45 && angle < 135);
    }

    /**
     * Returns the label box's offset from the line in the rotated frame: offset +
     * labelRect.height() puts the box above with an offset gap, and −offset puts it below. For
     * example, offset 8 and height 30 give 38 (box from −38 to −8) or −8 (box from 8 to 38).
     * labelRect must already hold the label size.
     */
    public float computeOffsetY(SketchLine lineToBeDrawn, boolean alternativeLabelSide, float offset) {
        boolean aboveLine = (lineToBeDrawn.isLabelToTheLeft() ? lineToBeDrawn.isPositive() : !lineToBeDrawn.isPositive());
        if (alternativeLabelSide) aboveLine = !aboveLine;
        float offsetY = aboveLine ? offset + labelRect.height() : -offset;
        return offsetY;
    }

    /**
     * Draws a sketch for the HTML export: the closed shape's fill, the lines, the points, then
     * every label with collision handling, so labels sit on top. It first sets the units manager's
     * unit from the sketch, which later conversions and the scale frame keep using.
     */
    public void drawHtmlShare(Sketch currentSketch, Canvas canvas) {
        List<SketchPoint> points = currentSketch.getShape().getPoints();
        List<SketchLine> lines = currentSketch.getShape().getLines();

        measurementUnitsManager.setUnitValue(currentSketch.getUnit());

        paint.setTextSize(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.text_size_html_share_sketch));

        drawnLabelsRegion.setEmpty();

        int color = 0;

        // A closed shape is filled from its point list, which must then be non-empty because the
        // first point is read directly.
        if (currentSketch.getShape().isClosed()) {
            shapePath.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(context.getResources().getColor(R.color.background_html_fill));

            shapePath.moveTo(points.get(0).getX(), points.get(0).getY());
            for (int i = 1; i < points.size(); i++) {
                shapePath.lineTo(points.get(i).getX(), points.get(i).getY());
            }
            shapePath.close();
            canvas.drawPath(shapePath, paint);
        }

        for (SketchLine line : lines) {
            color = line.isMeasured() ? measuredLineColor : permanentColor;
            paint.setColor(color);
            drawHtmlShareLine(canvas, line.getStartPoint(), line.getEndPoint());
        }

        paint.setStyle(Paint.Style.FILL);
        float coloredPointSize = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.connection_are_colored_size);
        paint.setStrokeWidth(coloredPointSize);
        paint.setColor(color);

        for (int i = 0; i < points.size(); i++) {
            SketchPoint point = points.get(i);
            color = isConnectedToMeasuredLine(point) ? measuredLineColor : permanentColor;
            drawHtmlSharePoint(canvas, point, color);
        }

        // Labels come last so they cover lines and points; each line's label is tried on both
        // sides, one line after another.
        for (SketchLine lineToBeDrawn : lines) {
            drawLineLabel(canvas, lineToBeDrawn, lines, permanentColor);
        }
    }

    /**
     * Draws a Sketch for sharing: each line followed at once by its numbered label, then all
     * points on top. Labels that overlap earlier ones are skipped, and later lines may paint over
     * earlier labels.
     */
    public void drawInSharing(Sketch currentSketch, Canvas canvas) {
        List<SketchPoint> points = currentSketch.getShape().getPoints();
        List<SketchLine> lines = currentSketch.getShape().getLines();

        paint.setTextSize(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.text_size_share_sketch));

        drawnLabelsRegion.setEmpty();
        int color = 0;

        for (SketchLine line : lines) {
            color = line.isMeasured() ? measuredLineColor : permanentColor;
            paint.setColor(color);
            drawColoredLine(canvas, line.getStartPoint(), line.getEndPoint());
            drawMeasurementLabel(canvas, currentSketch, line, permanentColor, true);
        }

        paint.setStyle(Paint.Style.FILL);
        float coloredPointSize = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.connection_are_colored_size);
        paint.setStrokeWidth(coloredPointSize);
        paint.setColor(color);

        for (int i = 0; i < points.size(); i++) {
            SketchPoint point = points.get(i);
            color = isConnectedToMeasuredLine(point) ? measuredLineColor : permanentColor;
            drawPoint(canvas, point, color);
        }
    }

    /**
     * Does the same drawing as the Sketch overload, taking the sketch from the view model.
     */
    public void drawInSharing(SketchViewModel sketchViewModel, Canvas canvas) {
        List<SketchPoint> points = sketchViewModel.getSketch().getShape().getPoints();
        List<SketchLine> lines = sketchViewModel.getSketch().getShape().getLines();

        paint.setTextSize(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.text_size_share_sketch));

        drawnLabelsRegion.setEmpty();
        int color = 0;

        for (SketchLine line : lines) {
            color = line.isMeasured() ? measuredLineColor : permanentColor;
            paint.setColor(color);
            drawColoredLine(canvas, line.getStartPoint(), line.getEndPoint());
            drawMeasurementLabel(canvas, sketchViewModel.getSketch(), line, permanentColor, true);
        }

        paint.setStyle(Paint.Style.FILL);
        float coloredPointSize = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.connection_are_colored_size);
        paint.setStrokeWidth(coloredPointSize);
        paint.setColor(color);

        for (int i = 0; i < points.size(); i++) {
            SketchPoint point = points.get(i);
            color = isConnectedToMeasuredLine(point) ? measuredLineColor : permanentColor;
            drawPoint(canvas, point, color);
        }
    }

    /**
     * Draws the empty-sketch scale: a frame around the sketch area showing its width and height in
     * the current unit, each marked by a diamond, plus a two-line message. While the user is
     * pinching, the message is hidden and the frame and values switch to the temporary color and
     * larger text.
     */
    public void drawScaleOnScreen(SketchViewModel sketchViewModel, Canvas canvas) {
        int top = (int) sketchViewModel.getSketchSizeRect().top;
        // The frame extends below the sketch rect by the results shadow height.
        int bottom = (int) sketchViewModel.getSketchSizeRect().bottom + sketchViewModel.getResultsShadowHeight();
        int scaleWidth = canvas.getWidth();

        int colorNormalMode = context.getResources().getColor(R.color.scale_margin_color);

        int color = sketchViewModel.isUserAMonkeyAndPinching() ? temporaryColor : colorNormalMode;
        this.paint.setColor(color);

        int scaleMargin = (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.scale_margin);
        int scaleMarginDiv2 = scaleMargin / 2;

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(scaleMargin);

        // The rect is inset by half the stroke because strokes are centered on the path. With a 20
        // px margin, the rect is drawn 10 px in, so the band covers 0 to 20 px from each edge.
        canvas.drawRect(0 + scaleMarginDiv2, top + scaleMarginDiv2, scaleWidth - scaleMarginDiv2, bottom - scaleMarginDiv2, this.paint);

        float textSize = sketchViewModel.isUserAMonkeyAndPinching() ? context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.scale_text_active_height) : context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.scale_text_height);
        // The diamond size always comes from the normal text height, even when pinching enlarges
        // the text.
        int textHeight = (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.scale_text_height);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.paint.setTextSize(textSize);

        float pixelsForUnit = measurementUnitsManager.getPixelsForUnit();
        float unitValue = measurementUnitsManager.getUnitValue();
        // Pixel spans are converted to units through unitValue / pixelsForUnit. With width 1080,
        // margin 20, unitValue 1 and 100 px per unit, (1080 − 10 + 20) gives 10.9.
        float unitX = (scaleWidth - scaleMarginDiv2 + scaleMargin) * unitValue / pixelsForUnit;
        float height = (bottom - scaleMarginDiv2) - (top + scaleMarginDiv2);
        // height + scaleMargin equals bottom − top, so this value covers the whole frame: top 0
        // and bottom 1500 at 100 px per unit show 15.
        float unitY = (height + scaleMargin) * unitValue / pixelsForUnit;

        String textWidth = MeasurementLabel.Builder.with(unitX, sharedPrefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();
        String textHeight1 = MeasurementLabel.Builder.with(unitY, sharedPrefsManager.getCurrentMeasurementUnit()).build().getSpannedString().toString();

        this.paint.setStyle(Paint.Style.FILL);
        canvas.save();
        // Moves the origin to the top edge's midpoint (using integer division) just inside the
        // band. The width text goes below it, and a square rotated 45° forms a diamond centered on
        // the origin.
        canvas.translate((scaleWidth - scaleMarginDiv2) / 2, top + scaleMarginDiv2 + scaleMarginDiv2);
        this.paint.getTextBounds(textWidth, 0, textWidth.length(), textBounds);
        canvas.drawText(textWidth, 0, textBounds.height() / 2 + scaleMargin + (int) textHeight / 2, this.paint);
        canvas.rotate(45);
        canvas.drawRect(-(int) textHeight / 2, -(int) textHeight / 2, (int) textHeight / 2, (int) textHeight / 2, this.paint);
        canvas.restore();

        canvas.save();
        // Moves the origin to the left edge's vertical middle. With center alignment, x = half the
        // text width + margin + 4 puts the text's left edge margin + 4 px to the right of the
        // origin.
        canvas.translate(scaleMargin, top + scaleMarginDiv2 + (int) height / 2);
        this.paint.getTextBounds(textHeight1, 0, textHeight1.length(), textBounds);
        canvas.drawText(textHeight1, textBounds.width() / 2 + scaleMargin + 4, textBounds.height() / 2, this.paint);
        canvas.rotate(45);
        canvas.drawRect(-(int) textHeight / 2, -(int) textHeight / 2, (int) textHeight / 2, (int) textHeight / 2, this.paint);
        canvas.restore();

        // The message lines are centered at (width − margin)/2, with the second one a text height
        // plus 2 px below the first.
        if (!sketchViewModel.isUserAMonkeyAndPinching()) {
            this.paint.setColor(guidelineColor);
            String firstLine = context.getResources().getString(com.welsafen.softwaresolutions.ridgidsketch.R.string.scale_message_line_1);
            this.paint.setTextSize(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.scale_message_text_height));
            String secondLine = context.getResources().getString(com.welsafen.softwaresolutions.ridgidsketch.R.string.scale_message_line_2);
            canvas.drawText(firstLine, ((scaleWidth - scaleMarginDiv2) - (0 + scaleMarginDiv2)) / 2, top + scaleMarginDiv2 + (int) height / 2, this.paint);
            canvas.drawText(secondLine, ((scaleWidth - scaleMarginDiv2) - (0 + scaleMarginDiv2)) / 2, top + scaleMarginDiv2 + (int) height / 2 + context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.scale_message_text_height) + 2, this.paint);
        }
    }

    /**
     * Entry point for the live view: both edit-line statuses use the edit-line rendering, and
     * every other status uses the full editing view.
     */
    public void drawSketchOnCanvas(SketchViewModel sketchViewModel, Canvas canvas) {
        if (sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLine || sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLineText) {
            drawEditLineSketch(sketchViewModel, canvas);
        } else {
            drawSketch(sketchViewModel, canvas);
        }
    }

    /**
     * Offscreen target for the temporary fill, created lazily by drawSketch and reused afterwards.
     */
    private Bitmap temporaryBitmap;
    private Canvas temporaryCanvas;
    /**
     * Union of the labels placed in the current pass; each pass clears it before drawing labels.
     */
    private Region drawnLabelsRegion = new Region();
    /**
     * Reused for the closed-shape fill in drawHtmlShare and the temporary fill in drawSketch, and
     * reset before each use.
     */
    private Path shapePath = new Path();

    /**
     * Takes effect on the next drawEditLineSketch call, the only place the flag is read.
     */
    public void highlightDeletableLines(boolean highlight) {
        this.deletableLinesHighlighted = highlight;
    }
}
