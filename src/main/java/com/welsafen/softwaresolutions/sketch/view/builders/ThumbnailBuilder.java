/*
 * Renders a sketch as a small PNG in the app's external pictures folder and returns the file's
 * absolute path, or null when an IOException is caught. Each public build method names the file
 * from the sketch's modified date plus a suffix and deletes any earlier thumbnail. It then calls a
 * create method, which rescales the sketch's own coordinates, draws onto a bitmap, and scales them
 * back. All drawing helpers share one Paint, Path and set of Region objects held in fields, so
 * each helper sets the paint state it needs, and one build call should finish before the next
 * starts.
 */
package com.welsafen.softwaresolutions.sketch.view.builders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Environment;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.managers.CameraManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.ZoomManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.NotesAndColorsManager;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

public class ThumbnailBuilder {
    /**
     * Tape parameters for the quarter-screen basic thumbnail, passed by position to
     * drawMeasuringTape: tick spacing, long and short tick length above the line, tick reach below
     * it, width of the yellow tape stroke, and width of the tick strokes.
     */
    private int basicTickSpacing = 3;
    private int basicTickLongLength = 3;
    private int basicTickShortLength = 1;
    private int basicTickOffset = 5;
    private int basicTickStrokeWidth = 10;
    private int basicTickEndWidth = 1;
    /**
     * The same tape parameters for the half-screen detailed thumbnail, roughly twice the basic
     * ones so the tape keeps its look at the larger size.
     */
    private int detailedTickSpacing = 6;
    private int detailedTickLongLength = 5;
    private int detailedTickShortLength = 2;
    private int detailedTickOffset = 7;
    private int detailedTickStrokeWidth = 15;
    private int detailedTickEndWidth = 2;

    /**
     * Each suffix is appended to the sketch's modified date to form a file name. The basic
     * thumbnail and the three unit-specific detailed ones of one sketch therefore never share a
     * file.
     */
    private String basicSuffix = "_basic";
    private String detailedMetricSuffix = "_detailedMetric";
    private String detailedImperialSuffix = "_detailedImperial";
    private String detailedInchesSuffix = "_detailedInches";

    /**
     * Read once in the constructor. Basic thumbnails are a square of a quarter of this width and
     * detailed ones a square of half of it.
     */
    private float screenWidth;

    private Context context;
    private MeasurementUnitsManager unitsManager;
    private SharedPrefsManager prefsManager;

    /**
     * Scratch objects reused across draws so that no allocation happens per line. Their contents
     * are valid only within the helper that last set them.
     */
    private Path path;
    private Paint paint;
    private Paint alphaPaint;
    /**
     * Union of the label areas already drawn in the current detailed thumbnail. It is emptied
     * before each label pass so that a previous thumbnail's labels cannot block this one.
     */
    private Region occupiedRegion;
    private RectF labelBounds;
    private Region labelRegion;
    private Rect textBounds;
    /**
     * Working copy of occupiedRegion. The in-place INTERSECT test runs on this copy so that
     * occupiedRegion itself is never shrunk.
     */
    private Region overlapRegion;
    private Region clipRegion;
    private StringBuilder labelBuilder;

    /**
     * Line and dot colours, resolved once here so the draw loops do not look them up per element.
     */
    private int permanentColor;
    private int measuringLineColor;

    @Inject
    public ThumbnailBuilder(Context context, MeasurementUnitsManager unitsManager, SharedPrefsManager prefsManager) {
        this.context = context;
        this.unitsManager = unitsManager;
        this.prefsManager = prefsManager;

        // Cached at construction, so later changes to the display width do not change the
        // thumbnail size.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        occupiedRegion = new Region();
        labelBounds = new RectF();
        labelRegion = new Region();
        textBounds = new Rect();
        overlapRegion = new Region();
        // The clip covers far more than any thumbnail, so setPath keeps the label shape whole
        // wherever it lies; a region cannot span the whole int range.
        clipRegion = new Region(Short.MIN_VALUE, Short.MIN_VALUE, Short.MAX_VALUE, Short.MAX_VALUE);
        labelBuilder = new StringBuilder();

        permanentColor = this.context.getResources().getColor(R.color.permanent);
        measuringLineColor = this.context.getResources().getColor(R.color.measuring_line_measured);
    }

    /**
     * Returns true as soon as any line attached to the point is measured, so that its connection
     * dot takes the measured colour. A point with no connected lines gets the permanent colour.
     */
    private boolean hasMeasuredLine(SketchPoint point) {
        for (SketchLine line : point.getConnectedLines()) {
            if (line.isMeasured()) return true;
        }
        return false;
    }

    /**
     * Draws two strokes of length |offset| from the point, one at angle+45 degrees and, after the
     * extra -90 rotation, one at angle-45 degrees. A positive offset opens the V toward +x of the
     * line's frame and a negative one toward -x. The save/restore pair keeps the rotations from
     * leaking to later drawing.
     */
    private void drawArrowHead(Canvas canvas, float angle, SketchPoint point, int offset){
        canvas.save();
        canvas.rotate((45 + angle), point.getX(), point.getY());

        canvas.drawLine(point.getX(), point.getY(), point.getX() + offset, point.getY(), paint);
        canvas.rotate(-90, point.getX(), point.getY());
        canvas.drawLine(point.getX(), point.getY(), point.getX() + offset, point.getY(), paint);

        canvas.restore();
    }

    /**
     * Places a V at both ends of the line, with arms at the start opening toward the end and arms
     * at the end opening toward the start. Stroke width, round caps and joins are set here, but
     * the colour comes from the line.
     */
    private void drawLineArrows(Canvas canvas, SketchLine line, int lineWidth, int arrowLength){
        paint.setColor(line.getColor());
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        canvas.save();

        // atan gives an angle within (-90, 90) degrees, which keeps the line's slope but not which
        // way it runs. The sign of drawingOffset on the next line restores the direction.
        final float angle = (float) (Math.atan(line.getVectorDirection()) * 180 / Math.PI);
        // Example: a horizontal line from (0,0) to (10,0) has angle 0 and equal y values, so the
        // sign is (-1)*(-1) = +1. The start arms then reach toward +x and the end arms toward -x.
        int drawingOffset = arrowLength * (angle > 0 ? 1 : -1) * (line.getEndPoint().getY() > line.getStartPoint().getY() ? 1 : -1);

        // When both y values are equal the y test cannot tell direction, so x order decides. A
        // line drawn right to left gets the offset negated.
        if (line.getStartPoint().getY() == line.getEndPoint().getY()) {
            if (line.getStartPoint().getX() > line.getEndPoint().getX()) {
                drawingOffset = -drawingOffset;
            }
        }

        drawArrowHead(canvas, angle, line.getStartPoint(), drawingOffset);
        drawArrowHead(canvas, angle, line.getEndPoint(), -drawingOffset);
    }

    /**
     * Plain sketches are drawn as a filled shape with coloured lines and dots. Photo overlays are
     * drawn as arrows or tapes plus note icons, without labels.
     */
    private void drawBasicSketch(Sketch sketch, Canvas canvas) {
        if (!sketch.isPhotoOverlay()) {

            List<SketchPoint> points = sketch.getShape().getPoints();
            List<SketchLine> lines = sketch.getShape().getLines();
            // The fill traces the points in list order as one polygon. A closed shape must have at
            // least one point, since get(0) is read unguarded.
            if (sketch.getShape().isClosed()) {
                path.reset();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(context.getResources().getColor(R.color.background_thumbnail_fill));
                path.moveTo(points.get(0).getX(), points.get(0).getY());
                for (int i = 1; i < points.size(); i++) {
                    path.lineTo(points.get(i).getX(), points.get(i).getY());
                }
                path.close();
                canvas.drawPath(path, paint);
            }

            // Lines are drawn after the fill so they sit on top of it. Dots come last so that they
            // cover the joints between lines.
            for (SketchLine line : lines) {
                int color = line.isMeasured() ? measuringLineColor : permanentColor;
                paint.setColor(color);
                drawStrokeLine(canvas, line.getStartPoint(), line.getEndPoint(), (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_colored_width_thumbnail));
            }

            for (int i = 0; i < points.size(); i++) {
                SketchPoint point = points.get(i);
                int color = hasMeasuredLine(point) ? measuringLineColor : permanentColor;
                drawPointDot(canvas, point, color, (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.lines_connection_dot_size_thumbnail));
            }
        } else if (sketch.isPhotoOverlay()) {

            // Each line resets colour and stroke width first, because a tape drawn earlier in the
            // loop leaves the shared paint black with a different width.
            paint.setAntiAlias(true);
            int arrowThickness = (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_arrow_thickness_basic);
            int arrowLength = (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_line_arrow_length);

            for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
                SketchLine line = sketch.getShape().getLines().get(i);
                paint.setColor(line.getColor());
                paint.setStrokeWidth(arrowThickness);

                // Lines missing an end cannot be drawn or measured, so they are skipped.
                if (line.getStartPoint() == null || line.getEndPoint() == null) continue;

                // line type 2 is a measuring tape
                if (line.getLineType() == 2) {
                    drawMeasuringTape(canvas, line, basicTickSpacing, basicTickLongLength, basicTickShortLength, basicTickOffset, basicTickStrokeWidth, basicTickEndWidth);
                } else {
                    canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(),
                            line.getEndPoint().getX(), line.getEndPoint().getY(), paint);
                    drawLineArrows(canvas, line, arrowThickness, arrowLength);
                }

            }

            // Each note icon is fetched for its colour and drawn at half size, centred on the
            // note. The scale pivot is the icon's corner, so a bitmap of width W drawn at le spans
            // le to le+W/2. Example: a W=80 icon with note x 100 gives bw 40 and le 80, so it
            // spans 80 to 120, centred on 100.
            NotesAndColorsManager manager = new NotesAndColorsManager(context);
            paint.setStyle(Paint.Style.FILL);
            alphaPaint.setAlpha(80);
            for (SketchNote note : sketch.getNotes()) {
                paint.setColor(note.getColor());

                int color = note.getColor();
                Bitmap tempBitmap = manager.getNoteByColor(color);

                int bh = tempBitmap.getHeight() / 2;
                int bw = tempBitmap.getWidth() / 2;

                int le = (int)(note.getX() - bw / 2);
                int to = (int)(note.getY() - bh / 2);

                canvas.save();
                canvas.scale(0.5f, 0.5f, le, to);
                canvas.drawBitmap(tempBitmap, le, to, null);
                canvas.restore();
                // The icon is recycled right after it is drawn, so it must not be used again once
                // this loop moves on.
                tempBitmap.recycle();
            }
        }
    }

    /**
     * Fills a circle, so the style is forced to FILL here, whatever the last stroke call left.
     */
    private void drawPointDot(Canvas canvas, SketchPoint point, int color, int radius) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);

        canvas.drawCircle(point.getX(), point.getY(), radius, paint);
    }

    /**
     * Same layout as drawBasicSketch, plus text. Plain sketches get a label on every line, placed
     * only where it does not overlap an earlier label. Photo overlays get boxed measurement text
     * on measured lines only.
     */
    private void drawDetailedSketch(Sketch sketch, MeasurementUnitsManager.Unit unit, Canvas canvas) {
        if (!sketch.isPhotoOverlay()) {

            List<SketchPoint> points = sketch.getShape().getPoints();
            List<SketchLine> lines = sketch.getShape().getLines();
            if (sketch.getShape().isClosed()) {
                path.reset();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(context.getResources().getColor(R.color.background_thumbnail_fill));
                path.moveTo(points.get(0).getX(), points.get(0).getY());
                for (int i = 1; i < points.size(); i++) {
                    path.lineTo(points.get(i).getX(), points.get(i).getY());
                }
                path.close();
                canvas.drawPath(path, paint);
            }

            for (SketchLine line : lines) {
                int color = line.isMeasured() ? measuringLineColor : permanentColor;
                paint.setColor(color);
                drawStrokeLine(canvas, line.getStartPoint(), line.getEndPoint(), (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_colored_width_thumbnail));
            }

            for (int i = 0; i < points.size(); i++) {
                SketchPoint point = points.get(i);
                int color = hasMeasuredLine(point) ? measuringLineColor : permanentColor;
                drawPointDot(canvas, point, color, (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.lines_connection_dot_size_thumbnail));
            }

            occupiedRegion.setEmpty();

            // The text size is set before the loop because drawLineLabel measures its text with
            // the paint's current size before it sets the size itself.
            paint.setTextSize(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_text_size));
            for (int i = 0; i < lines.size(); i++) {
                drawLineLabel(canvas, lines.get(i), sketch, unit);
            }

        } else {
            paint.setAntiAlias(true);
            int arrowThickness = (int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_arrow_thickness_detailed);
            // Half of the full line_arrow_length dimension, whereas the basic thumbnail uses a
            // dedicated thumbnail dimension.
            int arrowLength = (int) (context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_arrow_length) / 2f);

            for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
                SketchLine line = sketch.getShape().getLines().get(i);
                paint.setColor(line.getColor());
                paint.setStrokeWidth(arrowThickness);

                if (line.getStartPoint() == null || line.getEndPoint() == null) continue;

                // line type 2 is a measuring tape
                if (line.getLineType() == 2) {
                    drawMeasuringTape(canvas, line, detailedTickSpacing, detailedTickLongLength, detailedTickShortLength, detailedTickOffset, detailedTickStrokeWidth, detailedTickEndWidth);
                } else {
                    canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(),
                            line.getEndPoint().getX(), line.getEndPoint().getY(), paint);

                    drawLineArrows(canvas, sketch.getShape().getLines().get(i), arrowThickness, arrowLength);
                }
            }

            NotesAndColorsManager manager = new NotesAndColorsManager(context);
            paint.setStyle(Paint.Style.FILL);
            alphaPaint.setAlpha(80);
            for (SketchNote note : sketch.getNotes()) {
                paint.setColor(note.getColor());

                int color = note.getColor();
                Bitmap tempBitmap = manager.getNoteByColor(color);

                int bh = tempBitmap.getHeight() / 2;
                int bw = tempBitmap.getWidth() / 2;

                int le = (int)(note.getX() - bw / 2);
                int to = (int)(note.getY() - bh / 2);

                canvas.save();
                canvas.scale(0.5f, 0.5f, le, to);
                canvas.drawBitmap(tempBitmap, le, to, null);
                canvas.restore();
                tempBitmap.recycle();
            }

            occupiedRegion.setEmpty();
            // Only measured lines that have both endpoints get text here. Unmeasured overlay lines
            // stay unlabelled.
            for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
                if (sketch.getShape().getLines().get(i).isMeasured()
                        && sketch.getShape().getLines().get(i).getStartPoint() != null
                        && sketch.getShape().getLines().get(i).getEndPoint() != null) {
                    drawMeasurementText(sketch.getShape().getLines().get(i), canvas, false, context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_text_size),
                            false, sketch, unit);
                }
            }

        }
    }

    /**
     * Colour, cap and join are whatever the caller or the last helper left on the shared paint;
     * only the width is set here.
     */
    private void drawStrokeLine(Canvas canvas, SketchPoint start, SketchPoint end, int width) {
        paint.setStrokeWidth(width);
        canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), paint);
    }

    /**
     * Converts the line's stored measurement from the sketch's unit to the target unit and formats
     * it with MeasurementLabel. It draws the result centred on the line's midpoint, rotated to the
     * line's angle, in a white rounded box whose border is the tape yellow or the line colour. It
     * uses its own local Rect and RectF rather than the shared fields.
     */
    private void drawMeasurementText(SketchLine line, Canvas canvas, boolean forceDraw, float textSize, boolean withExtraDecimals,
                                     Sketch sketch, MeasurementUnitsManager.Unit unit) {

        Rect textBounds = new Rect();
        RectF boundsW = new RectF();

        paint.setTextSize(textSize);

        final float angle = (float) (Math.atan(line.getVectorDirection()) * 180 / Math.PI);

        canvas.save();

        MeasurementUnitsManager.Unit sketchUnit = unitsManager.getUnit(sketch.getMeasurementUnit());
        final String label = MeasurementLabel.Builder
                .with(unitsManager.convertValue(line.getMeasurement(), sketchUnit, unit), unit)
                .setWithExtraDecimals(withExtraDecimals).build().getSpannedString().toString();
        paint.setStrokeWidth((int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_text_stroke_width));
        paint.getTextBounds(label, 0, label.length(), textBounds);

        float cx = (line.getStartPoint().getX() + line.getEndPoint().getX()) / 2;
        float cy = (line.getStartPoint().getY() + line.getEndPoint().getY()) / 2;
        canvas.rotate(angle, cx, cy);

        // The box is drawn when forceDraw is set or when the line is longer than boundsW's width
        // plus 2.5 endpoint-circle radii. Otherwise nothing is drawn and only the save/restore
        // pair runs.
        if (boundsW.width() < GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint()) - context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_circle_radius) * 2.5 || forceDraw) {

            // getTextBounds gives a rectangle relative to the baseline, with its top above zero.
            // Shifting it by half its size centres it on the midpoint. Example: bounds
            // (0,-10,40,0) with midpoint (100,50) become (80,45,120,55).
            textBounds.offset((int) cx - textBounds.width() / 2, (int) cy + textBounds.height() / 2);

            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            boundsW.set(textBounds);

            // A negative inset grows the box by the padding on every side, so the text does not
            // touch the border.
            boundsW.inset(-(int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_text_padding), -(int) context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.line_text_padding));

            // The white fill is drawn first, and the stroked border is drawn over it with the same
            // corner radius.
            canvas.drawRoundRect(boundsW, context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_corner_radius),
                    context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_corner_radius), paint);

            // line type 2 is a measuring tape
            if (line.getLineType() == 2) {
                paint.setColor(context.getResources().getColor(R.color.measurement_tape_color_yellow));
            } else {
                paint.setColor(line.getColor());
            }

            paint.setStyle(Paint.Style.STROKE);

            canvas.drawRoundRect(boundsW, context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_corner_radius),
                    context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.label_corner_radius), paint);

            // The text is centred horizontally on the box, with its baseline at the text
            // rectangle's bottom. The paint keeps CENTER alignment and FILL_AND_STROKE after this
            // call.
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(permanentColor);
            canvas.drawText(label, textBounds.centerX(), textBounds.bottom, paint);

        }
        canvas.restore();
    }

    /**
     * Builds the label's rotated rectangle in sketch coordinates as a four-corner path stored on
     * the line, and turns it into a region. The label is drawn and its region added to
     * occupiedRegion only when that region does not meet any label drawn before it. Labels earlier
     * in the line list therefore win.
     */
    private void drawLineLabel(Canvas canvas, SketchLine line, Sketch sketch, MeasurementUnitsManager.Unit unit) {
        paint.setColor(permanentColor);

        final float lw = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_label_width);
        final float lh = context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_label_height);

        float length = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint());

        labelBuilder.setLength(0);
        labelBounds.set(0, 0, lw, lh);

        // direction picks the side of the line the label sits on, in the line's rotated frame. It
        // is 0 when the label-left flag and the positive flag differ, which puts the box below the
        // line (y 0 to lh). Otherwise it is lh, which puts the box above it (y -lh to 0).
        float direction = line.isLabelToTheLeft() && !line.isPositive() || !line.isLabelToTheLeft() && line.isPositive() ? 0 : labelBounds.height();

        final double angle = Math.atan(line.getVectorDirection());
        final float angleDegrees = (float) (angle * 180 / Math.PI);

        final float cx = (line.getStartPoint().getX() + line.getEndPoint().getX()) / 2;
        final float cy = (line.getStartPoint().getY() + line.getEndPoint().getY()) / 2;

        // (sa, ca) is the rotated frame's +y axis in sketch coordinates, and (ca, -sa) is its +x
        // axis along the line. Corners a and b lie (lh - direction) out along the normal, half a
        // label width either side of the midpoint.
        final float sa = (float) Math.sin(-angle);
        final float ca = (float) Math.cos(-angle);

        final float ax = cx + sa * (-direction + labelBounds.height()) - ca * labelBounds.width() / 2;
        final float ay = cy + ca * (-direction + labelBounds.height()) + sa * labelBounds.width() / 2;

        final float bx = cx + sa * (-direction + labelBounds.height()) + ca * labelBounds.width() / 2;
        final float by = cy + ca * (-direction + labelBounds.height()) - sa * labelBounds.width() / 2;

        // Corners e and f lie 1.3 label heights back toward the line. The collision shape
        // therefore covers the drawn box plus a 0.3-height margin. Example: angle 0, lw 60, lh 20,
        // midpoint (100,100), direction 0 gives a (70,120), b (130,120), e (70,94) and f (130,94).
        final float ex = ax - sa * labelBounds.height() * 1.3f;
        final float ey = ay - ca * labelBounds.height() * 1.3f;

        final float fx = bx - sa * labelBounds.height() * 1.3f;
        final float fy = by - ca * labelBounds.height() * 1.3f;

        // The path belongs to the line and is overwritten on every pass, so it always holds the
        // last computed label shape.
        line.getLabelPath().reset();
        line.getLabelPath().moveTo(ax, ay);
        line.getLabelPath().lineTo(bx, by);
        line.getLabelPath().lineTo(fx, fy);
        line.getLabelPath().lineTo(ex, ey);
        line.getLabelPath().lineTo(ax, ay);
        line.getLabelPath().close();

        labelRegion.setEmpty();
        labelRegion.setPath(line.getLabelPath(), clipRegion);

        // op with INTERSECT changes overlapRegion in place and returns whether the result is
        // non-empty, which is why it runs on a fresh copy of occupiedRegion.
        overlapRegion.setEmpty();
        overlapRegion.op(occupiedRegion, Region.Op.UNION);
        float value = line.getMeasurement();

        // only draw the label if it doesn't overlap an already drawn one
        if (!overlapRegion.op(labelRegion, Region.Op.INTERSECT)) {
            canvas.save();
            canvas.rotate(angleDegrees, cx, cy);
            canvas.translate(cx - labelBounds.width() / 2, cy - direction);

            // A stored value of zero or less is taken as unmeasured. The on-screen length is then
            // converted through the sketch's pixels-per-unit. Otherwise the stored value is
            // converted from the sketch's unit to the target unit.
            if (value <= 0) {
                value = unitsManager.fromPixelsToMeasurement(length, sketch.getPpu(), sketch.getUnit(), unitsManager.getUnit(sketch.getMeasurementUnit()), unit);
            } else {
                MeasurementUnitsManager.Unit sketchUnit = unitsManager.getUnit(sketch.getMeasurementUnit());
                value = unitsManager.convertValue(line.getMeasurement(), sketchUnit, unit);
            }

            labelBuilder.append(MeasurementLabel.Builder.with(value, unit).build().getSpannedString());

            String tmp = labelBuilder.toString();
            paint.getTextBounds(tmp, 0, tmp.length(), textBounds);

            paint.setTextSize(context.getResources().getDimension(com.welsafen.softwaresolutions.ridgidsketch.R.dimen.thumbnail_text_size));
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline is set so that the text's bounding height is centred in the box.
            // Example: with lh 20 and a text height of 10, the baseline sits at y 15 of the box.
            canvas.drawText(tmp, labelBounds.centerX(), labelBounds.bottom - (labelBounds.height() - textBounds.height()) / 2, paint);

            canvas.restore();

            // The region is added only after drawing, so the label blocks later labels but never
            // blocks itself.
            occupiedRegion.op(labelRegion, Region.Op.UNION);
        }
    }

    /**
     * Draws a wide yellow band between the endpoints, with BUTT caps so it ends exactly at them.
     * Black ticks are then drawn along it in a frame rotated about the start point, where the line
     * runs horizontally from the start.
     */
    private void drawMeasuringTape(Canvas canvas, SketchLine line, int tickSpacing, int tickLongLength,
                                   int tickShortLength, int tickOffset, int strokeWidth, int secondStrokeWidth) {

        //GENERIC YELLOW LINE
        paint.setColor(context.getResources().getColor(R.color.measurement_tape_color_yellow));
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY(), paint);

        // This colour is overwritten by black before any tick is drawn; only the width, join and
        // cap set here carry over to the ticks.
        paint.setColor(line.getColor());
        paint.setStrokeWidth(secondStrokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        final float angle =  (float) (Math.atan(line.getVectorDirection()) * 180 / Math.PI);
        canvas.save();

        //DRAW TAPE TICK MARKS, EVERY FOURTH ONE LONGER
        paint.setColor(Color.BLACK);
        double distance = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY());
        // A rotation within ±90 degrees always points +x to the right. When the end lies left of
        // the start, the ticks therefore step in -x from the start.
        if (line.getStartPoint().getX() <= line.getEndPoint().getX()) {
            canvas.rotate(angle, line.getStartPoint().getX(), line.getStartPoint().getY());
            int counter = 0;
            // One tick is drawn per spacing step until the line's length is covered. Example:
            // distance 30 and spacing 3 give ticks at offsets 0, 3 … 27, which is ten ticks, with
            // long ones at 0, 12 and 24.
            for (float x = line.getStartPoint().getX(); x < (line.getStartPoint().getX() + distance); x = (float) (x + tickSpacing)) {
                if (counter % 4 == 0) {
                    canvas.drawLine(x, line.getStartPoint().getY() + tickOffset, x, line.getStartPoint().getY() - tickLongLength, paint);
                } else {
                    canvas.drawLine(x, line.getStartPoint().getY() + tickOffset, x, line.getStartPoint().getY() - tickShortLength, paint);
                }
                counter++;
            }
        } else {
            canvas.rotate(angle, line.getStartPoint().getX(), line.getStartPoint().getY());
            int counter = 0;
            // This run starts at the start x truncated to an int, so it may begin up to a pixel
            // from the true start.
            for (float x = (int) line.getStartPoint().getX(); x > (line.getStartPoint().getX() - distance); x = (float) (x - tickSpacing)) {
                if (counter % 4 == 0) {
                    canvas.drawLine(x, line.getStartPoint().getY() + tickOffset, x, line.getStartPoint().getY() - tickLongLength, paint);
                } else {
                    canvas.drawLine(x, line.getStartPoint().getY() + tickOffset, x, line.getStartPoint().getY() - tickShortLength, paint);
                }
                counter++;
            }
        }

        canvas.restore();
    }

    /**
     * For a plain sketch, the shape's bounds are fitted into two thirds of a quarter-screen
     * square. Example: on a 1080-pixel screen the square is 270 and the usable size 180. Bounds of
     * 360x90 then give scales of 0.5 and 2, so 0.5 is used. An axis of zero size yields
     * Float.MAX_VALUE, so the other axis decides.
     */
    private Bitmap createBasicThumbnail(Sketch sketch) {
        if (!sketch.isPhotoOverlay()) {
            float thumbnailWidth = screenWidth/4;
            float thumbnailHeight = screenWidth/4;

            RectF bounds = CameraManager.createShapeBounds(sketch.getShape().getLines());
            float scaleByX = bounds.width() > 0 ? (thumbnailWidth - thumbnailWidth / 3) / bounds.width() : Float.MAX_VALUE;
            float scaleByY = bounds.height() > 0 ? (thumbnailHeight - thumbnailHeight / 3) / bounds.height() : Float.MAX_VALUE;
            float scale = scaleByX < scaleByY ? scaleByX : scaleByY;

            // This zoom and pan change the sketch's own coordinates. They are undone after drawing
            // in reverse order: first the pan back, then the inverse zoom about the same centre.
            // The reverse order matters because the zoom pivot is the bounds centre before
            // panning.
            ZoomManager.virtualZoom(sketch, bounds.centerX(), bounds.centerY(), scale, unitsManager);
            ZoomManager.virtualPan(sketch, thumbnailWidth / 2 - bounds.centerX(), thumbnailHeight / 2 - bounds.centerY());

            Bitmap destinationBitmap = Bitmap.createBitmap((int) thumbnailWidth, (int) thumbnailHeight, Bitmap.Config.ARGB_8888);
            Canvas thumbnailCanvas = new Canvas(destinationBitmap);
            // Clears the new bitmap to transparent, so that areas without drawing stay see-through
            // in the PNG.
            thumbnailCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            thumbnailCanvas.save();
            drawBasicSketch(sketch, thumbnailCanvas);
            thumbnailCanvas.restore();

            ZoomManager.virtualPan(sketch, bounds.centerX() - thumbnailWidth / 2, bounds.centerY() - thumbnailHeight / 2);
            ZoomManager.virtualZoom(sketch, bounds.centerX(), bounds.centerY(), 1.0f / scale, unitsManager);

            return destinationBitmap;
        } else {
            // For a photo overlay, the photo is fitted inside the square while keeping its aspect
            // ratio, and the sketch is scaled by the same factor. Example: a 4000x3000 photo on a
            // 270 square has ratios 0.0675 and 0.09, so the height becomes 202 and scalef is
            // 0.0675.
            float thumbnailWidth = screenWidth/4;
            float thumbnailHeight = screenWidth/4;

            Bitmap bitmapBackground = sketch.getPhoto();
            float scaleX = thumbnailWidth / bitmapBackground.getWidth();
            float scaleY = thumbnailHeight / bitmapBackground.getHeight();
            float scale = bitmapBackground.getHeight();
            float scalex = bitmapBackground.getWidth();
            float scalef;
            if (scaleX < scaleY) {
                thumbnailHeight = (int) (bitmapBackground.getHeight() * scaleX);
                scalef = thumbnailWidth / scalex;
            } else {
                thumbnailWidth = (int) (bitmapBackground.getWidth() * scaleY);
                scalef = thumbnailHeight / scale;
            }
            Bitmap convertedBitmap = Bitmap.createScaledBitmap(bitmapBackground, (int) thumbnailWidth, (int) thumbnailHeight, true);

            // Points and notes are scaled about the origin so that coordinates matching the
            // full-size photo land on the same spot of the smaller copy. The next scaleSketch call
            // divides the factor back out.
            scaleSketch(sketch, 0, 0, scalef);

            Canvas thumbnailCanvas = new Canvas(convertedBitmap);
            drawBasicSketch(sketch, thumbnailCanvas);
            scaleSketch(sketch, 0, 0, 1/scalef);
            return convertedBitmap;
        }
    }

    /**
     * Same fitting as createBasicThumbnail, but on a half-screen square, with the unit passed
     * through so the labels are drawn in that unit.
     */
    private Bitmap createDetailedThumbnail(Sketch sketch, MeasurementUnitsManager.Unit unit) {
        if (!sketch.isPhotoOverlay()) {
            float thumbnailWidth = screenWidth/2;
            float thumbnailHeight = screenWidth/2;

            RectF bounds = CameraManager.createShapeBounds(sketch.getShape().getLines());
            float scaleByX = bounds.width() > 0 ? (thumbnailWidth - thumbnailWidth / 3) / bounds.width() : Float.MAX_VALUE;
            float scaleByY = bounds.height() > 0 ? (thumbnailHeight - thumbnailHeight / 3) / bounds.height() : Float.MAX_VALUE;
            float scale = scaleByX < scaleByY ? scaleByX : scaleByY;

            ZoomManager.virtualZoom(sketch, bounds.centerX(), bounds.centerY(), scale, unitsManager);
            ZoomManager.virtualPan(sketch, thumbnailWidth / 2 - bounds.centerX(), thumbnailHeight / 2 - bounds.centerY());


            Bitmap destinationBitmap = Bitmap.createBitmap((int) thumbnailWidth, (int) thumbnailHeight, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
            Canvas thumbnailCanvas = new Canvas(destinationBitmap);
            thumbnailCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            thumbnailCanvas.save();
            drawDetailedSketch(sketch, unit, thumbnailCanvas);
            thumbnailCanvas.restore();

            ZoomManager.virtualPan(sketch, bounds.centerX() - thumbnailWidth / 2, bounds.centerY() - thumbnailHeight / 2);
            ZoomManager.virtualZoom(sketch, bounds.centerX(), bounds.centerY(), 1.0f / scale, unitsManager);

            return destinationBitmap;
        } else {
            float thumbnailWidth = screenWidth/2;
            float thumbnailHeight = screenWidth/2;

            Bitmap bitmapBackground = sketch.getPhoto();
            float scaleX = thumbnailWidth / bitmapBackground.getWidth();
            float scaleY = thumbnailHeight / bitmapBackground.getHeight();
            float scale = bitmapBackground.getHeight();
            float scalex = bitmapBackground.getWidth();
            float scalef;
            if (scaleX < scaleY) {
                thumbnailHeight = (int) (bitmapBackground.getHeight() * scaleX);
                scalef = thumbnailWidth / scalex;
            } else {
                thumbnailWidth = (int) (bitmapBackground.getWidth() * scaleY);
                scalef = thumbnailHeight / scale;
            }
            Bitmap convertedBitmap = Bitmap.createScaledBitmap(bitmapBackground, (int) thumbnailWidth, (int) thumbnailHeight, true);

            scaleSketch(sketch, 0, 0, scalef);

            Canvas thumbnailCanvas = new Canvas(convertedBitmap);
            drawDetailedSketch(sketch, unit, thumbnailCanvas);
            scaleSketch(sketch, 0, 0, 1/scalef);
            return convertedBitmap;
        }
    }

    /**
     * Moves every shape point and note to (p - c) * scale + c. Example: with scale 0.5 about
     * (0,0), the point (200,100) becomes (100,50).
     */
    private void scaleSketch(Sketch sketch, float cx, float cy, float scale) {
        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            point.updateTo((point.getX() - cx) * scale + cx,
                    (point.getY() - cy) * scale + cy);
        }

        for (int i = 0; i < sketch.getNotes().size(); i++) {
            SketchNote note = sketch.getNotes().get(i);
            note.updateTo((note.getX() - cx) * scale + cx,
                    (note.getY() - cy) * scale + cy);
        }
    }

    /**
     * Any file under the sketch's stored basic name is deleted first, even when the new name would
     * be the same. The rendered bitmap is written as PNG and recycled after the stream closes.
     */
    public String buildThumbnailBasic(Sketch sketch) {
        try {
            String filename = sketch.getThumbnailBasic();
            if (filename == null) {
                filename = String.valueOf(sketch.getModifiedDate() + basicSuffix);
            } else {
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
                file.delete();
                filename = String.valueOf(sketch.getModifiedDate() + basicSuffix);
            }
            Bitmap thumbnailBitmap = createBasicThumbnail(sketch);
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
            // An existing file at the new name is deleted and the stream below creates it again.
            // Otherwise the file is created empty first. Either way it ends up holding only the
            // new image.
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(file);
            String path = file.getAbsolutePath();
            // PNG is lossless, so the quality argument of 70 does not change the output.
            thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            fOut.close();
            thumbnailBitmap.recycle();
            return path;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The units manager's pixels-per-unit, target unit and unit value are set from this sketch
     * before drawing, since the label conversions read that shared manager state.
     */
    public String buildThumbnailDetailed(Sketch sketch, MeasurementUnitsManager.Unit unit) {
        try {
            String filename;

            unitsManager.setPixelsForUnit(sketch.getPpu());
            unitsManager.changeUnit(unit);

            float initialMeasurement = unitsManager.convertValue(sketch.getUnit(), unitsManager.getUnit(sketch.getMeasurementUnit()));
            unitsManager.setUnitValue(initialMeasurement);

            // Only meters, feet and inches have a stored file name. Any other unit leaves the name
            // null here and in the switches below.
            if (unit.equals(MeasurementUnitsManager.Unit.meters)) {
                filename = sketch.getThumbnailDetailedMetric();
            } else if (unit.equals(MeasurementUnitsManager.Unit.feet)) {
                filename = sketch.getThumbnailDetailedImperial();
            } else if (unit.equals(MeasurementUnitsManager.Unit.inches)) {
                filename = sketch.getThumbnailDetailedInches();
            } else {
                filename = null;
            }

            if (filename == null) {
                switch (unit) {
                    case meters:
                        filename = String.valueOf(sketch.getModifiedDate() + detailedMetricSuffix);
                        break;
                    case feet:
                        filename = String.valueOf(sketch.getModifiedDate() + detailedImperialSuffix);
                        break;
                    case inches:
                        filename = String.valueOf(sketch.getModifiedDate() + detailedInchesSuffix);
                        break;
                }
            } else {
                // The old file for this unit is deleted before the name is rebuilt from the
                // current modified date.
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
                file.delete();
                switch (unit) {
                    case meters:
                        filename = String.valueOf(sketch.getModifiedDate() + detailedMetricSuffix);
                        break;
                    case feet:
                        filename = String.valueOf(sketch.getModifiedDate() + detailedImperialSuffix);
                        break;
                    case inches:
                        filename = String.valueOf(sketch.getModifiedDate() + detailedInchesSuffix);
                        break;
                }
            }

            Bitmap thumbnailBitmap = createDetailedThumbnail(sketch, unit);
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), filename);
            if (file.exists()) {
                file.delete();
            } else {
                file.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(file);
            String path = file.getAbsolutePath();
            thumbnailBitmap.compress(Bitmap.CompressFormat.PNG, 70, fOut);
            // The bitmap is recycled once compress has written it, before the stream is flushed
            // and closed.
            thumbnailBitmap.recycle();
            fOut.flush();
            fOut.close();
            return path;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
