/*
 * Draws measurement lines, virtual-tape lines, their labels, notes and a zoomed magnifier inset
 * onto an Android Canvas laid over a photo, for three targets: the live screen, the magnifier and
 * a shared image. Every public draw method funnels into the same private helpers, which share one
 * mutable linePaint and the scratch rectangles textBounds and labelRect. Each helper sets only the
 * paint state it needs, so some results depend on what the previous call left behind, and draws
 * from two threads at once would mix that state. Line type 2 is drawn as a yellow tape with tick
 * marks, and its label value is recomputed from the first type-1 line in the sketch. The magnifier
 * applies a temporary virtual zoom and pan to the view model's sketch, draws the overlay, then
 * reverses both in the opposite order.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.helpers.VectorMath;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

import javax.inject.Inject;

public class PhotoOverlayDrawingManager {

    /**
     * Its alpha is set in drawNotes.
     */
    Paint notePaint = new Paint();
    /**
     * Scratch rectangles that are overwritten by each label and note-number draw, so their
     * contents are only meaningful within a single call.
     */
    private Rect textBounds = new Rect();
    private RectF labelRect = new RectF();
    private Paint linePaint = new Paint();
    /**
     * Configured as a translucent white fill at the start of drawOverlayOnScreen; drawEndCircles
     * uses it to fill the end circles, so those circles depend on that setup having run.
     */
    private Paint circlePaint = new Paint();
    private Paint magnifierBorderPaint = new Paint();
    /**
     * Holds the last view model passed to drawOverlayOnScreen.
     */
    PhotoOverlayViewModel viewModel;
    VirtualTapeStyle style;

    private Context context;
    /**
     * Created lazily on the first drawMagnifier call, sized from that canvas, and kept afterwards.
     * drawOverlayOnMagnifier clips to it, so it is still null if drawMagnifier has never run.
     */
    private Rect magnifierRect;

    private SharedPrefsManager sharedPrefsManager;
    private int lineStrokeWidth;

    @Inject
    public PhotoOverlayDrawingManager(Context context, SharedPrefsManager sharedPrefsManager) {
        this.context = context;
        this.sharedPrefsManager = sharedPrefsManager;
        // getDimension returns pixels as a float; the cast truncates, so for example 4.5px becomes
        // 4.
        lineStrokeWidth = (int) context.getResources().getDimension(R.dimen.line_stroke_width);
        style = new VirtualTapeStyle(this.context);

        // A fixed 3px gray outline drawn around the magnifier square.
        magnifierBorderPaint.setStyle(Paint.Style.STROKE);
        magnifierBorderPaint.setColor(Color.GRAY);
        magnifierBorderPaint.setStrokeWidth(3);

    }

    /**
     * Draws a V-shaped tick at point as two segments of length scale, rotated +45 and -45 degrees
     * from the line angle. A negative scale flips both segments to the opposite side, so the ticks
     * at the two ends of a line can point in opposite directions.
     */
    private void drawEndTick(Canvas c, float angle, SketchPoint point, int scale) {
        c.save();
        c.rotate(angle + 45, point.getX(), point.getY());
        c.drawLine(point.getX(), point.getY(), point.getX() + scale, point.getY(), linePaint);
        c.rotate(-90, point.getX(), point.getY());
        c.drawLine(point.getX(), point.getY(), point.getX() + scale, point.getY(), linePaint);
        c.restore();
    }

    /**
     * Sets linePaint colour, width and round joins and caps from the line, then draws the ticks at
     * both ends. Callers drawing the line body afterwards inherit this paint state.
     */
    private void drawLineEnds(Canvas c, SketchLine line, int lineWidth, int lineLength) {
        linePaint.setColor(line.getColor());
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        c.save();
        // atan yields an angle only in (-90, 90) degrees, so it cannot tell which way along the
        // line the end point lies; the sign computed next restores that.
        float angle = (float) (Math.atan(line.getVectorDirection()) * (180 / Math.PI));
        // The sign is the product of the angle's sign and whether the end lies below the start.
        // Example: angle 30 with the end above the start gives 1 * -1, so direction = -lineLength.
        // For a horizontal line the angle is 0 and dy is 0, so this gives -1 * -1 = +1.
        int direction = (int) ((angle > 0 ? 1 : -1) * (line.getEndPoint().getY() > line.getStartPoint().getY() ? 1 : -1));
        direction *= lineLength;
        // Horizontal lines always produce a positive sign above, so the sign is flipped here when
        // the line runs right to left. With lineLength 16, left-to-right gives +16 and
        // right-to-left gives -16.
        if (line.getStartPoint().getY() == line.getEndPoint().getY() && line.getStartPoint().getX() > line.getEndPoint().getX()) {
            direction = -direction;
        }
        drawEndTick(c, angle, line.getStartPoint(), direction);
        // The end point gets the opposite sign so its tick faces the other way along the line from
        // the start tick.
        drawEndTick(c, angle, line.getEndPoint(), -direction);
        c.restore();
    }

    /**
     * Marks both ends of the selected line with circles placed a short way along the line. Tape
     * lines use the tape yellow and other lines use their own colour. linePaint is left in STROKE
     * style.
     */
    private void drawLineEndMarks(SketchLine line, Canvas c, int lineWidth) {
        // line type 2: virtual tape
        if (line.getLineType() == 2) {
            linePaint.setColor(context.getResources().getColor(com.welsafen.productregistrationmodule.R.color.measurement_tape_color_yellow));
        } else {
            linePaint.setColor(line.getColor());
        }
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.STROKE);
        float angle = (float) (Math.atan(line.getVectorDirection()) * (180 / Math.PI));
        // The offset magnitude is line_arrow_length * sqrt(2) / 4, truncated to int. For example,
        // 16px gives about 5.66, which becomes 5. The sign follows the same rule as drawLineEnds.
        int direction = (int) ((angle > 0 ? 1 : -1) * ((line.getEndPoint().getY() > line.getStartPoint().getY() ? 1 : -1) * (context.getResources().getDimension(R.dimen.line_arrow_length) * Math.sqrt(2) / 4)));
        if (line.getStartPoint().getY() == line.getEndPoint().getY() && line.getStartPoint().getX() > line.getEndPoint().getX()) {
            direction = -direction;
        }

        drawEndCircles(line.getStartPoint(), c, angle, direction);
        drawEndCircles(line.getEndPoint(), c, angle, -direction);
    }

    /**
     * Rotating the canvas about the point by the line angle makes a shift along x a shift along
     * the line. The circle is stroked with linePaint and then filled with circlePaint on top.
     */
    private void drawEndCircles(SketchPoint point, Canvas c, float angle, int direction) {
        c.save();
        c.rotate(angle, point.getX(), point.getY());
        c.drawCircle(point.getX() + direction, point.getY(), context.getResources().getDimension(R.dimen.line_circle_radius), linePaint);
        c.drawCircle(point.getX() + direction, point.getY(), context.getResources().getDimension(R.dimen.line_circle_radius), circlePaint);
        c.restore();
    }

    /**
     * Draws "#number" in a white rounded box centred over a note of the given width, with the box
     * above y. Text size scales with the canvas width: a canvas 2000px wide against a
     * shared_imaged_width of 1000px doubles the size.
     */
    private void drawNoteNumber(Canvas c, int y, int x, int width, int number) {
        float scale = (float) c.getWidth() / context.getResources().getDimension(R.dimen.shared_imaged_width);
        int textSize = (int) (context.getResources().getDimension(R.dimen.text_size_photo_overlay_share_sketch) * scale);

        String measurementTextStr = "#" + number;
        linePaint.setStrokeWidth((int) context.getResources().getDimension(R.dimen.line_text_stroke_width));
        linePaint.setTextSize(textSize);
        linePaint.getTextBounds(measurementTextStr, 0, measurementTextStr.length(), textBounds);
        // Centres the text horizontally over the note. For example, width 32 and text 20 wide give
        // an offset of 6.
        int xOffSet = width / 2 - textBounds.width() / 2;
        int yOffSet = 0;
        // getTextBounds measures relative to the baseline, so the offset moves the box to start at
        // x + xOffSet and sit above y.
        textBounds.offset(x + xOffSet, y - textBounds.height() - yOffSet);
        labelRect.set(textBounds);
        labelRect.inset(
                -((int) context.getResources().getDimension(R.dimen.line_text_padding)),
                -((int) context.getResources().getDimension(R.dimen.line_text_padding))
        );

        linePaint.setColor(Color.WHITE);
        // This first round rect is a white fill only because linePaint is already in FILL style at
        // this point. drawNotes sets that style before its loop, and the end of this method
        // restores it for the next note.
        c.drawRoundRect(labelRect, context.getResources().getDimension(R.dimen.label_corner_radius), context.getResources().getDimension(R.dimen.label_corner_radius), linePaint);
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        c.drawRoundRect(labelRect, context.getResources().getDimension(R.dimen.label_corner_radius), context.getResources().getDimension(R.dimen.label_corner_radius), linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setTextAlign(Paint.Align.CENTER);
        c.drawText(measurementTextStr, textBounds.centerX(), textBounds.bottom, linePaint);
    }

    /**
     * Draws a line's value in a rounded box centred on the line's midpoint and rotated to match
     * the line. The box is skipped when it would not fit between the end circles, unless
     * showComplex is true. linePaint is reset first, so no state from earlier helpers carries in.
     */
    private void drawMeasurementLabel(Canvas canvas, Sketch sketch, SketchLine line, boolean showComplex, int textSize, boolean onShare) {
        linePaint.reset();
        linePaint.setTextSize(textSize);
        linePaint.setAntiAlias(true);
        boolean skipExtraDecimals = true;
        // virtual tape labels are shown without extra decimals
        if (line.getLineType() == 2) {
            skipExtraDecimals = false;
            // find the reference line (type 1) and calculate the measurement of the supplied line from it
            SketchLine refLine = null;
            for (SketchLine l : sketch.getShape().getLines()) {
                if (l.getLineType() == 1) {
                    refLine = l;
                    break;
                }
            }
            // The tape line's stored measurement is overwritten on every draw, so the value shown
            // always reflects the current reference line.
            line.setMeasurement(VectorMath.calculateVirtualMeasurement(line, refLine));
        }
        // On share every line gets a label. Otherwise only lines with a positive measurement get
        // one, which for tape lines means a positive value from the calculation above.
        if (onShare ||line.getMeasurement() > 0.0F) {
            float angle = (float) (Math.atan(line.getVectorDirection()) * (180 / Math.PI));
            canvas.save();
            float centerX = (line.getStartPoint().getX() + line.getEndPoint().getX()) / 2;
            float centerY = (line.getStartPoint().getY() + line.getEndPoint().getY()) / 2;
            canvas.rotate(angle, centerX, centerY);
            textBounds.setEmpty();
            String measurementTextStr = MeasurementLabel.Builder.with(line.getMeasurement(), sharedPrefsManager.getCurrentMeasurementUnit())
                    .setIndex(onShare ? sketch.getShape().getLines().indexOf(line) + 1 : -1)
                    .setWithExtraDecimals(skipExtraDecimals)
                    .build()
                    .getSpannedString().toString();
            // On share the built string is replaced, so the shared image shows only the 1-based
            // position of the line in the list. For example, the third line shows "#3".
            if (onShare) {
                measurementTextStr = "#" + (sketch.getShape().getLines().indexOf(line) + 1);
            }
            linePaint.getTextBounds(measurementTextStr, 0, measurementTextStr.length(), textBounds);
            float labelWidth = textBounds.width() + context.getResources().getDimension(R.dimen.label_width_padding);
            float labelHeight = textBounds.height() + context.getResources().getDimension(R.dimen.label_height_padding);

            // The box is centred on the midpoint, in the rotated frame, before the padding inset
            // applied below.
            labelRect.set(centerX - labelWidth / 2, centerY - labelHeight / 2, centerX + labelWidth / 2, centerY + labelHeight / 2);
            linePaint.setStrokeWidth((int) context.getResources().getDimension(R.dimen.line_text_stroke_width));
            linePaint.setTextSize(textSize);

            if (
                    labelRect.width() < (GeometryTools.distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint()) - 2.5 * context.getResources().getDimension(R.dimen.line_circle_radius))
                            || showComplex
                    ) {
                // Shifts the baseline-relative text bounds so the text is centred on the midpoint.
                textBounds.offset((int) centerX - textBounds.width() / 2, (int) centerY + textBounds.height() / 2);

                linePaint.setColor(Color.WHITE);
                linePaint.setStyle(Paint.Style.FILL);
                // A negative inset grows the box by line_text_padding on every side.
                labelRect.inset(
                        -((int) context.getResources().getDimension(R.dimen.line_text_padding)),
                        -((int) context.getResources().getDimension(R.dimen.line_text_padding))
                );
                canvas.drawRoundRect(labelRect, context.getResources().getDimension(R.dimen.label_corner_radius), context.getResources().getDimension(R.dimen.label_corner_radius), linePaint);

                // line color
                if (line.getLineType() == 2) {
                    linePaint.setColor(context.getResources().getColor(com.welsafen.productregistrationmodule.R.color.measurement_tape_color_yellow));
                } else {
                    linePaint.setColor(line.getColor());
                }
                linePaint.setStyle(Paint.Style.STROKE);
                // The border is drawn over the white fill in the line's colour, or in tape yellow
                // for virtual tape.
                canvas.drawRoundRect(labelRect, context.getResources().getDimension(R.dimen.label_corner_radius), context.getResources().getDimension(R.dimen.label_corner_radius), linePaint);

                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setStrokeWidth(context.getResources().getDimension(R.dimen.line_measurement_label_line_size));
                linePaint.setAntiAlias(true);
                linePaint.setTextAlign(Paint.Align.CENTER);
                linePaint.setColor(Color.BLACK);
                canvas.drawText(measurementTextStr, textBounds.centerX(), textBounds.bottom, linePaint);
            }
            canvas.restore();
        }
    }

    /**
     * Draws each note's colour bitmap centred on the note position, shrunk by scaleFactor. When
     * showId is true, it numbers the notes 1, 2, 3 and so on in list order.
     */
    private void drawNotes(Context context, Canvas canvas, Sketch viewModelSketch, int scaleFactor, boolean showId) {
        // A new NotesAndColorsManager is built on every call.
        NotesAndColorsManager notesAndColorsManager = new NotesAndColorsManager(context);
        linePaint.setStyle(Paint.Style.FILL);
        int currentId = 0;
        notePaint.setAlpha(80);
        for (SketchNote note : viewModelSketch.getNotes()) {
            linePaint.setColor(note.getColor());

            Bitmap notesBitmap = notesAndColorsManager.getNoteByColor(note.getColor());
            // Despite the names, these hold the full bitmap size divided by scaleFactor. For
            // example, a 64px bitmap with scaleFactor 2 gives 32, and x = noteX - 16, so the
            // shrunken bitmap is centred on the note.
            int halfHeight = (notesBitmap.getHeight() / scaleFactor);
            int halfWidth = notesBitmap.getWidth() / scaleFactor;
            int x = (int) (note.getX() - halfWidth / 2);
            int y = (int) (note.getY() - halfHeight / 2);

            if (scaleFactor == 1) {
                canvas.drawBitmap(notesBitmap, x, y, null);
            } else {
                canvas.save();
                float scale = 1f / scaleFactor;
                // Scaling about (x, y) keeps the bitmap's top-left corner at (x, y) while
                // shrinking it, which matches the centring computed above.
                canvas.scale(scale, scale, x, y);
                canvas.drawBitmap(notesBitmap, x, y, null);
                canvas.restore();
            }
            if (showId) {
                currentId += 1;
                drawNoteNumber(canvas, y, x, notesBitmap.getWidth() / scaleFactor, currentId);
            }
        }
    }

    private void drawNotesForModel(Canvas canvas, PhotoOverlayViewModel vm, int scaleFactor, boolean showId) {
        drawNotes(context, canvas, vm.getSketch(), scaleFactor, showId);
    }

    /**
     * Draws a tape line as a solid tape-coloured stroke with square (BUTT) ends, then black scale
     * ticks along it. linePaint is left black, at scaleStrokeWidth and with BUTT caps.
     */
    private void drawDashedLine(Canvas canvas, SketchLine line) {
        linePaint.setColor(style.color);
        linePaint.setStrokeWidth(style.strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.BUTT);
        canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY(), linePaint);

        // draw scale
        float angle = (float) (Math.atan(line.getVectorDirection()) * (180 / Math.PI));

        canvas.save();
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(style.scaleStrokeWidth);
        int counter = 0;

        double distance = GeometryTools.distanceBetweenTwoPoints(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY());

        // After rotating about the start by the atan angle, the line lies along the start's x
        // axis. It runs toward +x when the start is left of the end and toward -x otherwise, so
        // the two branches step in opposite directions.
        if (line.getStartPoint().getX() <= line.getEndPoint().getX()) {
            canvas.rotate(angle, line.getStartPoint().getX(), line.getStartPoint().getY());
            // Ticks are spaced every scaleDistance over the line length. With scaleDistance 10 and
            // a length of 35, ticks fall at offsets 0, 10, 20 and 30. The loop relies on
            // scaleDistance being positive.
            for (float i = line.getStartPoint().getX(); i < line.getStartPoint().getX() + distance; i += style.scaleDistance) {
                // Every fourth tick (counters 0, 4, 8 and so on) is long. Each tick runs from half
                // the tape width below the line to the scale size above it.
                if (counter % 4 == 0) {
                    canvas.drawLine(i, line.getStartPoint().getY() + (style.strokeWidth / 2f), i, line.getStartPoint().getY() - (style.largeScaleSize), linePaint);
                } else {
                    canvas.drawLine(i, line.getStartPoint().getY() + (style.strokeWidth / 2f), i, line.getStartPoint().getY() - (style.smallScaleSize), linePaint);
                }
                counter++;
            }
        } else {
            canvas.rotate(angle, line.getStartPoint().getX(), line.getStartPoint().getY());
            for (float i = (int) line.getStartPoint().getX(); i > line.getStartPoint().getX() - distance; i -= style.scaleDistance) {
                if (counter % 4 == 0) {
                    canvas.drawLine(i, line.getStartPoint().getY() + (style.strokeWidth / 2f), i, line.getStartPoint().getY() - (style.largeScaleSize), linePaint);
                } else {
                    canvas.drawLine(i, line.getStartPoint().getY() + (style.strokeWidth / 2f), i, line.getStartPoint().getY() - (style.smallScaleSize), linePaint);
                }
                counter++;
            }

        }
        canvas.restore();
    }

    /**
     * Draws a zoomed square of the photo, with the overlay on top, in a corner of the canvas. It
     * computes the photo crop under the touch point, temporarily zooms and pans the sketch so its
     * lines match that crop, draws, and then undoes both.
     */
    public void drawMagnifier(PhotoOverlayViewModel vm, Canvas canvas, float x, float y, int menuHeight) {
        if (magnifierRect == null) {
            // The square is a third of the canvas width. For example, a 1080px canvas gives 360 x
            // 360 at the top left.
            magnifierRect = new Rect(0, 0, canvas.getWidth() / 3, canvas.getWidth() / 3);
        }
        float zoomFactor = 1f;
        // zoomFactor = 2 * image rect width / canvas width. For example, an image shown 1080px
        // wide on a 1080px canvas gives 2.
        zoomFactor *= vm.getImageCurrentRect().width() * 2;
        zoomFactor /= (float) canvas.getWidth();
        canvas.save();
        int shadowShift = 0;
        int nXswap = canvas.getWidth() * 2 / 3;
        int nSquareSize = (int) context.getResources().getDimension(R.dimen.overlay_magnifier_padding);
        // The rectangle is enlarged by the padding only for the touch test and shrunk back right
        // after, so the stored size is unchanged.
        magnifierRect.inset(-nSquareSize, -nSquareSize);

        // move the magnifier to the other side when the touch point is under it
        if (magnifierRect.contains((int) x, (int) y - menuHeight)) {
            // Shifting by two thirds of the width moves the one-third-wide square flush to the
            // right edge. For example, on a 1080px canvas it then spans 720 to 1080.
            shadowShift = nXswap;
        }
        magnifierRect.inset(nSquareSize, nSquareSize);
        canvas.translate(shadowShift, menuHeight);

        // The number of photo pixels that fill the square after scaling by zoomFactor. For
        // example, 360 / 2 gives 180.
        int panSizeX = (int) Math.ceil(magnifierRect.width() / zoomFactor);
        int panSizeY = (int) Math.ceil(magnifierRect.height() / zoomFactor);
        Matrix m = new Matrix();
        m.postScale(zoomFactor, zoomFactor);
        // Converts the touch point from screen coordinates to photo pixels. For example, with the
        // image rect at left 0 and 540px wide, and a photo 2160px wide, a touch at 270 becomes
        // 1080.
        x -= vm.getImageCurrentRect().left;
        y -= vm.getImageCurrentRect().top;
        x *= vm.getSketch().getPhoto().getWidth();
        x /= vm.getImageCurrentRect().width();
        y *= vm.getSketch().getPhoto().getHeight();
        y /= vm.getImageCurrentRect().height();
        int left = (int) x - panSizeX / 2;
        int top = (int) y - panSizeY / 2;
        int cropLeft = 0, cropTop = 0, cropRight = 0, cropBottom = 0;

        // Clamps the crop window to the photo and records how far it fell off each side. For
        // example, left = -50 leaves panSizeX 50 smaller, cropLeft = 50 and left = 0.
        if (left < 0) {
            panSizeX += left;
            cropLeft = 0 - left;
            left = 0;
        }
        if (top < 0) {
            panSizeY += top;
            cropTop = 0 - top;
            top = 0;
        }

        if (left + panSizeX > (vm.getSketch().getPhoto().getWidth())) {
            cropRight = panSizeX + left - vm.getSketch().getPhoto().getWidth();
            panSizeX = (vm.getSketch().getPhoto().getWidth()) - left;
        }
        if (top + panSizeY > (vm.getSketch().getPhoto().getHeight())) {
            cropBottom = panSizeY + top - vm.getSketch().getPhoto().getHeight();
            panSizeY = (vm.getSketch().getPhoto().getHeight()) - top;
        }
        // Converts the crop margins to magnifier pixels. With zoom 2, a cropLeft of 50 becomes
        // 100, so the bitmap is drawn 100px in and the gray background shows beside it. The
        // compound assignment truncates back to int.
        cropLeft *= zoomFactor;
        cropTop *= zoomFactor;
        cropRight *= zoomFactor;
        cropBottom *= zoomFactor;
        canvas.clipRect(magnifierRect);

        // tmpPoint sits in the shape's point list only while the zoom runs. Its coordinates
        // afterwards give the pan offset, and it is removed before anything is drawn.
        SketchPoint tmpPoint = new SketchPoint(vm.getImageCurrentRect().left, vm.getImageCurrentRect().top);
        vm.getSketch().getShape().getPoints().add(tmpPoint);

        // Photo pixels per screen pixel times zoomFactor gives the magnifier scale. For example,
        // 2160 / 540 = 4, and 4 * 2 = 8.
        float photoZoomFactor = ((float) vm.getSketch().getPhoto().getHeight()) / vm.getImageCurrentRect().height();
        float imageFocusX = vm.getImageCurrentRect().centerX();
        float imageFocusY = vm.getImageCurrentRect().centerY();
        float virtualZoomFactor = photoZoomFactor * zoomFactor;
        vm.virtualZoom(imageFocusX, imageFocusY, virtualZoomFactor);
        // The pan moves the zoomed image corner to the origin, then back by the crop window origin
        // in magnified pixels, then forward by the left and top crop margins.
        float deltaPanX = -tmpPoint.getX();
        float deltaPanY = -tmpPoint.getY();
        deltaPanX -= zoomFactor * left;
        deltaPanX += cropLeft;
        deltaPanY -= zoomFactor * top;
        deltaPanY += cropTop;
        vm.virtualPan(deltaPanX, deltaPanY);
        vm.getSketch().getShape().getPoints().remove(tmpPoint);

        // Opaque light gray fills the areas of the square that the photo crop does not cover.
        canvas.drawColor(Color.argb(255, 235, 235, 235));
        // The matrix scales the crop by zoomFactor with filtering, so it fills the magnifier
        // square.
        Bitmap bmap = Bitmap.createBitmap(vm.getSketch().getPhoto(), left, top, panSizeX, panSizeY, m, true);
        canvas.drawBitmap(bmap, cropLeft, cropTop, null);
        // The square is anchored at (0, 0) in the translated canvas, so this outline traces it.
        canvas.drawRect(0, 0, magnifierRect.right, magnifierRect.bottom, magnifierBorderPaint);

        // Shrinks the clip area to the part covered by the photo, so overlay lines are not drawn
        // over the gray margins. The next block restores it.
        magnifierRect.left += (cropLeft);
        magnifierRect.top += (cropTop);
        magnifierRect.bottom -= (cropBottom);
        magnifierRect.right -= (cropRight);

        drawOverlayOnMagnifier(vm, canvas);

        magnifierRect.left -= (cropLeft);
        magnifierRect.top -= (cropTop);
        magnifierRect.bottom += (cropBottom);
        magnifierRect.right += (cropRight);

        // The pan is undone before the zoom, the reverse of the order in which they were applied.
        vm.virtualPan(-deltaPanX, -deltaPanY);
        vm.virtualZoom(vm.getImageCurrentRect().centerX(), vm.getImageCurrentRect().centerY(), 1.0f / virtualZoomFactor);

        // The crop bitmap is only used for this draw and is recycled here.
        bmap.recycle();
        canvas.restore();
    }

    /**
     * Draws every line, including the selected one, plus any line being created, clipped to
     * magnifierRect, without labels or notes. It expects the sketch to already be in magnifier
     * coordinates, as set up by drawMagnifier.
     */
    public void drawOverlayOnMagnifier(PhotoOverlayViewModel vm, Canvas canvas) {

        linePaint.setAntiAlias(true);

        canvas.save();
        canvas.clipRect(magnifierRect);
        int lineLength = (int) context.getResources().getDimension(R.dimen.line_arrow_length);

        for (int i = 0; i < vm.getSketch().getShape().getLines().size(); i++) {
            SketchLine line = vm.getSketch().getShape().getLines().get(i);
            linePaint.setStrokeWidth(lineStrokeWidth);
            linePaint.setColor(line.getColor());

            if (line.getLineType() == 2) {
                drawDashedLine(canvas, line);
            } else {
                // drawLineEnds sets linePaint to this line's colour and width, and the body stroke
                // below uses that state.
                drawLineEnds(canvas, line, lineStrokeWidth, lineLength);
                canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY(), linePaint);
            }

        }
        if (vm.getTemporaryManager().isEnabled()) {
            linePaint.setStrokeWidth(lineStrokeWidth);
            linePaint.setColor(vm.getLineColor());
            InterfacePhotoOverlayTemporaryManager man = vm.getTemporaryManager();
            canvas.drawPoint(man.getTemporaryStart().getX(), man.getTemporaryStart().getY(), linePaint);
            canvas.drawPoint(man.getTemporaryEnd().getX(), man.getTemporaryEnd().getY(), linePaint);
            // draw dashed line
            if (man.getTemporaryLine().getLineType() == 2) {
                drawDashedLine(canvas, man.getTemporaryLine());
            } else {
                canvas.drawLine(man.getTemporaryStart().getX(), man.getTemporaryStart().getY(), man.getTemporaryEnd().getX(), man.getTemporaryEnd().getY(), linePaint);
                drawLineEnds(canvas, man.getTemporaryLine(), lineStrokeWidth, lineLength);
            }
        }
        canvas.restore();
    }

    /**
     * Draws the live overlay: the unselected lines with labels, the line being created, the
     * shading outside the dimension plan in tape modes, the notes, and finally the selected line
     * on top with end circles.
     */
    public void drawOverlayOnScreen(PhotoOverlayViewModel vm, Canvas canvas) {
        linePaint.setAntiAlias(true);
        // Configures circlePaint, which drawEndCircles uses when the selected line's end marks are
        // drawn later in this method.
        circlePaint.setColor(Color.WHITE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setAlpha(100);
        this.viewModel = vm;
        canvas.save();
        // ensure point lie on image
        canvas.clipRect(vm.getImageCurrentRect());
        int lineLength = (int) context.getResources().getDimension(R.dimen.line_arrow_length);
        // draw existing lines
        for (int i = 0; i < vm.getSketch().getShape().getLines().size(); i++) {
            SketchLine line = vm.getSketch().getShape().getLines().get(i);
            // The selected line is skipped here so it can be drawn last, above the notes and
            // shading.
            if (line != vm.getSelectedLine()) {
                if (line.getLineType() != 2) {
                    drawLineEnds(canvas, line, lineStrokeWidth, lineLength);
                }
                linePaint.setColor(line.getColor());
                linePaint.setStrokeWidth(lineStrokeWidth);
                if (line.getLineType() == 2) {
                    drawDashedLine(canvas, line);
                } else {
                    canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY(), linePaint);
                }

                // draw measurement label for non zero length lines only
                if (line.getMeasurement() > 0.0F||line.getLineType()==2) {
                    drawMeasurementLabel(canvas, vm.getSketch(), line, false, (int) context.getResources().getDimension(R.dimen.line_text_height), false);
                }
            }
        }

        // draw line in process of creating
        if (vm.getTemporaryManager().isEnabled()) {
            linePaint.setColor(vm.getLineColor());
            // Copying the colour onto the temporary line makes drawLineEnds, which reads the
            // line's own colour, match the body stroke.
            vm.getTemporaryManager().getTemporaryLine().setColor(vm.getLineColor());
            linePaint.setStrokeWidth(lineStrokeWidth);
            InterfacePhotoOverlayTemporaryManager man = vm.getTemporaryManager();
            canvas.drawPoint(man.getTemporaryStart().getX(), man.getTemporaryStart().getY(), linePaint);
            canvas.drawPoint(man.getTemporaryEnd().getX(), man.getTemporaryEnd().getY(), linePaint);
            // draw dashed line
            if (man.getTemporaryLine().getLineType() == 2) {
                drawDashedLine(canvas, man.getTemporaryLine());
            } else {
                drawLineEnds(canvas, man.getTemporaryLine(), lineStrokeWidth, lineLength);
                canvas.drawLine(man.getTemporaryStart().getX(), man.getTemporaryStart().getY(), man.getTemporaryEnd().getX(), man.getTemporaryEnd().getY(), linePaint);
                drawLineEnds(canvas, man.getTemporaryLine(), lineStrokeWidth, lineLength);
            }
            // reset the measurement before drawing the label
            vm.getTemporaryManager().getTemporaryLine().setCachedDimmension(0f);
            vm.getTemporaryManager().getTemporaryLine().setMeasurement(0f);
            drawMeasurementLabel(canvas, vm.getSketch(), vm.getTemporaryManager().getTemporaryLine(), false, (int) context.getResources().getDimension(R.dimen.line_text_height), false);
        }
        linePaint.setStyle(Paint.Style.FILL);
        // Width 0 makes linePaint a hairline fill for the shading rectangles.
        linePaint.setStrokeWidth(0f);
        if (vm.getSketch().getPhotoOverlayDimensionPlan() != null
                && (vm.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape || vm.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup || vm.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape)) {
            linePaint.setColor(context.getResources().getColor(com.welsafen.productregistrationmodule.R.color.outside_of_rectangle_color_active));
            // The four rectangles cover the canvas outside the plan rectangle: the strip left of
            // it, the area below it, the area to its right above its bottom edge, and the strip
            // above it.
            canvas.drawRect(0, 0, vm.getSketch().getPhotoOverlayDimensionPlan().getPointTopLeft().getX(), canvas.getHeight(), linePaint);
            canvas.drawRect(vm.getSketch().getPhotoOverlayDimensionPlan().getPointTopLeft().getX(), vm.getSketch().getPhotoOverlayDimensionPlan().getPointBottomRight().getY(), canvas.getWidth(), canvas.getHeight(), linePaint);
            canvas.drawRect(vm.getSketch().getPhotoOverlayDimensionPlan().getPointBottomRight().getX(), 0f, canvas.getWidth(), vm.getSketch().getPhotoOverlayDimensionPlan().getPointBottomRight().getY(), linePaint);
            canvas.drawRect(vm.getSketch().getPhotoOverlayDimensionPlan().getPointTopLeft().getX(), 0f, vm.getSketch().getPhotoOverlayDimensionPlan().getPointBottomRight().getX(), vm.getSketch().getPhotoOverlayDimensionPlan().getPointTopLeft().getY(), linePaint);
        }
        // draw notes
        drawNotesForModel(canvas, vm, 1, false);

        // draw selected line
        if (vm.getSelectedLine() != null) {
            SketchLine selectedLine = vm.getSelectedLine();
            if (selectedLine.getLineType() == 2) {
                drawDashedLine(canvas, selectedLine);
                drawLineEndMarks(vm.getSelectedLine(), canvas, lineStrokeWidth);
            } else {
                // The end circles are drawn first, and the ticks and body are then drawn over
                // them.
                drawLineEndMarks(vm.getSelectedLine(), canvas, lineStrokeWidth);
                drawLineEnds(canvas, selectedLine, lineStrokeWidth, lineLength);
                canvas.drawLine(selectedLine.getStartPoint().getX(), selectedLine.getStartPoint().getY(), selectedLine.getEndPoint().getX(), selectedLine.getEndPoint().getY(), linePaint);
                drawLineEnds(canvas, selectedLine, lineStrokeWidth, lineLength);
            }
            // draw measurement label only for line with non zero length
            if (selectedLine.getMeasurement() > 0.0F||selectedLine.getLineType()==2) {
                drawMeasurementLabel(canvas, vm.getSketch(), selectedLine, false, (int) context.getResources().getDimension(R.dimen.line_text_height), false);
            }
        }

        canvas.restore();
    }

    /**
     * Renders the overlay for sharing with sizes scaled to the canvas. For example, a 3000px
     * canvas against a shared_imaged_width of 1000px gives a factor of 3, so tick length 48 and
     * line width 18. Every line is labelled with its "#n" number, and notes are drawn at half size
     * with numbers.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public void drawOverlayOnShare(Context context, Sketch sketch, Canvas canvas) {
        float scaleFactor = canvas.getWidth() / context.getResources().getDimension(R.dimen.shared_imaged_width);
        int lineLength = (int) (16 * scaleFactor);
        int lineWidth = (int) (6 * scaleFactor);
        // The text size is read through the injected context, while scaleFactor above uses the
        // context parameter.
        int textSize = (int) (this.context.getResources().getDimension(R.dimen.text_size_photo_overlay_share_sketch) * scaleFactor);
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        for (SketchLine line : sketch.getShape().getLines()) {
            if (line.getLineType() == 2) {
                // Tape lines keep the unscaled VirtualTapeStyle sizes even on a large share
                // canvas.
                drawDashedLine(canvas, line);
            } else {
                drawLineEnds(canvas, line, lineWidth, lineLength);
                linePaint.setColor(line.getColor());
                linePaint.setStrokeWidth(lineWidth);
                canvas.drawLine(line.getStartPoint().getX(), line.getStartPoint().getY(), line.getEndPoint().getX(), line.getEndPoint().getY(), linePaint);
            }
            drawMeasurementLabel(canvas, sketch, line, true, textSize, true);
        }
        drawNotes(context, canvas, sketch, 2, true);
    }

    public void drawOverlayOnShare(PhotoOverlayViewModel viewModel, Canvas canvas) {
        // Uses the injected context for the share rendering.
        drawOverlayOnShare(context, viewModel.getSketch(), canvas);
    }

    /**
     * Holds the tape colour and sizes read once from resources when the manager is constructed.
     */
    private class VirtualTapeStyle {
        Context context;
        public int color;
        public float strokeWidth ;
        public float scaleStrokeWidth ;
        public int smallScaleSize ;
        public int largeScaleSize ;
        public int scaleDistance;

        public VirtualTapeStyle(Context context) {
            this.context = context;
            loadDimensions();
        }

        /**
         * The int fields truncate the pixel dimensions. For example, a tick spacing of 12.75px
         * becomes 12.
         */
        private void loadDimensions() {
            this.color = context.getResources().getColor(com.welsafen.productregistrationmodule.R.color.measurement_tape_color_yellow);
            this.strokeWidth = context.getResources().getDimension(R.dimen.virtual_tape_line_width);
            this.scaleStrokeWidth = context.getResources().getDimension(R.dimen.virtual_tape_line_scale_width);
            this.scaleDistance = (int) context.getResources().getDimension(R.dimen.virtual_tape_line_distance_between_scales);
            this.smallScaleSize = (int) context.getResources().getDimension(R.dimen.virtual_tape_line_scale_size_small);
            this.largeScaleSize = (int) context.getResources().getDimension(R.dimen.virtual_tape_line_scale_size_large);
        }




    }


}
