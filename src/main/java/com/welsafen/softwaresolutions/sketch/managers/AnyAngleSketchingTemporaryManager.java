/*
 * Keeps the temporary shape that follows the finger from a start point until it is saved as real
 * lines or cancelled. A gesture runs createTemporaryShape, then updateProjection on each move,
 * then canSave or cancel. updateProjection moves the end point and records any open point under it
 * in intersectionPoint, which canSave uses to snap the end. The cancelled flag shuts out later
 * updates until canSave clears it.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

public class AnyAngleSketchingTemporaryManager implements ISketchingTemporaryManager {
    private InteractionManager interactionManager;
    private Context context;
    private SketchViewModel sketchViewModel;
    /**
     * Set by cancel; while true, updateProjection does nothing and canSave fails, after which
     * canSave resets it.
     */
    boolean cancelled = false;
    private TemporaryShape temporaryShape = new TemporaryShape();
    private SketchPoint intersectionPoint;

    public AnyAngleSketchingTemporaryManager(Context context, SketchViewModel viewModel, InteractionManager interactionManager) {
        this.context = context;
        this.sketchViewModel = viewModel;
        this.interactionManager = interactionManager;
    }

    @Override
    public boolean canSave() {
        // The shape is made inactive whatever the outcome; it fails if cancelled or if the end
        // lies within half the connection-area size of the start (with a 48 px area, 24 px or
        // less).
        boolean result = true;
        temporaryShape.setActive(false);
        SketchPoint startPoint = temporaryShape.getStartPoint();
        SketchPoint endPoint = temporaryShape.getEndPoint();
        if (cancelled || !(GeometryTools.distanceBetweenTwoPoints(startPoint, endPoint.getX(), endPoint.getY()) >
                context.getResources().getDimension(R.dimen.connection_area_size) / 2)) {
            result = false;
        } else {
            // Snaps the end to the open point only once the shape has more than one line, then
            // clears it so it is not used twice.
            if (intersectionPoint != null && sketchViewModel.getSketch().getShape().getLines().size() > 1) {
                temporaryShape.setEndPoint(intersectionPoint);
                intersectionPoint = null;
            }
            if (temporaryShape.getIntermediatePoint().isEnabled()) { //Any angle dual line
                temporaryShape.createTwoLines();
            } else { //Any angle single line
                temporaryShape.createOneLine();
            }
        }
        // Reset on both paths so the next gesture starts uncancelled.
        cancelled = false;
        return result;
    }

    @Override
    public void cancel() {
        SketchPoint oldPoint = null;
        // Only an active shape is cancelled; a start point with no connected lines is newly
        // created and is handed to the view model, otherwise it gets null.
        if (temporaryShape.isActive()) {
            cancelled = true;
            temporaryShape.setActive(false);
            if (temporaryShape.getStartPoint().getConnectedLines().size() == 0) {
                oldPoint = temporaryShape.getStartPoint();
            }
            disable();
        }
        sketchViewModel.onTemporaryShapeCancelled(oldPoint);
    }

    @Override
    public SketchPoint createTemporaryShape(float x, float y) {
        SketchPoint point = new SketchPoint(x, y);
        temporaryShape.createNewPoints(point);
        return point;
    }

    @Override
    public void createTemporaryShape(SketchPoint point) {
        temporaryShape.createNewPoints(point);
    }

    @Override
    public void disable() {
        temporaryShape.disable();
    }

    @Override
    public SketchPoint getIntersectionPoint() {
        return intersectionPoint;
    }

    @Override
    public TemporaryShape getTemporaryShape() {
        return temporaryShape;
    }

    @Override
    public SketchPoint getTemporaryStartPoint() {
        return temporaryShape.getStartPoint();
    }

    @Override
    public void isOpenPointLineAndOpenDraggedLineGradientTheSame(SketchLine selectedLine) {
        double angle1, angle2;
        // The open point is dropped when the direction into it along its first line equals the
        // direction into the selected line's open point; the check is exact double equality.
        if (intersectionPoint != null) {
            angle1 = GeometryTools.getAngle(intersectionPoint.getFirstLine().getOtherPoint(intersectionPoint), intersectionPoint);
            angle2 = GeometryTools.getAngle(selectedLine.getOtherPoint(selectedLine.getOpenPoint()), selectedLine.getOpenPoint());
            if (angle1 == angle2) {
                intersectionPoint = null;
            }
        }

    }

    @Override
    public void setIntersectionPoint(SketchPoint point) {
        this.intersectionPoint = point;
    }

    @Override
    public void updateProjection(float eventX, float eventY) {
        if (!cancelled) {
            temporaryShape.setActive(true);
            // This first check uses the raw touch position; it is replaced after the end point has
            // moved.
            intersectionPoint = interactionManager.checkIfLocationIsOpenPoint(temporaryShape.getStartPoint(), eventX, eventY);
            SketchLine start = temporaryShape.getStartPoint().getFirstLine();
            if (start != null) {
                double startAngle = GeometryTools.getAngle(temporaryShape.getStartPoint(), eventX, eventY);
                double endAngle = GeometryTools.getAngle(temporaryShape.getStartPoint(), start.getOtherPoint(temporaryShape.getStartPoint()));
                // If the touch lies within 0.05 of the direction of the start point's existing
                // line, the new line would lie over that line, so the end collapses onto the start
                // and canSave then rejects it as too short.
                if (GeometryTools.equality(startAngle, endAngle, 0.05)) {
                    eventX = temporaryShape.getStartPoint().getX();
                    eventY = temporaryShape.getStartPoint().getY();
                }
            }
            if (temporaryShape.getEndPoint() != null) {
                temporaryShape.getEndPoint().updateTo(eventX, eventY);
            }
            // Checked again at the end point's final position, so intersectionPoint matches what
            // is drawn.
            intersectionPoint = interactionManager.checkIfLocationIsOpenPoint(temporaryShape.getStartPoint(), temporaryShape.getEndPoint().getX(), temporaryShape.getEndPoint().getY());

        }
    }
}
