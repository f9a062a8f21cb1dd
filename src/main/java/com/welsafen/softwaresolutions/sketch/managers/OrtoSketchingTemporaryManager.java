/*
 * Builds the preview of an axis-aligned line or an L-shaped pair of lines while the user drags
 * from a start point, then turns it into real lines. createTemporaryShape seeds the
 * TemporaryShape, updateProjection runs on each pointer move, and canSave or cancel ends the
 * gesture. Each move writes a candidate end position into currentX and currentY, which
 * snapToProjection and updateIntermediatePoint adjust in turn. It also asks the InteractionManager
 * for an open point to snap to, kept in intersectionPoint until canSave uses it. The cancelled
 * flag makes updateProjection ignore moves after cancel until canSave clears it.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.entity.TemporarySketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

public class OrtoSketchingTemporaryManager implements ISketchingTemporaryManager {

    /**
     * Only used to read the connection_area_size dimension; half of it is the distance threshold
     * for saving and for placing the corner.
     */
    Context context;

    private TemporaryShape temporaryShape;

    /**
     * Picks which corner of the L is used: true puts the corner at the start point's x and the
     * pointer's y, false puts it at the pointer's x and the start point's y.
     */
    boolean alternateCorner;

    private SketchViewModel viewModel;

    /**
     * Scratch end position shared by snapToProjection and updateIntermediatePoint;
     * updateProjection copies it into the end point.
     */
    float currentX, currentY;

    /**
     * Open point the end currently snaps to, or null; canSave moves the shape onto it and then
     * clears it.
     */
    private SketchPoint intersectionPoint;
    private InteractionManager interactionManager;
    /**
     * Set by cancel and cleared by every canSave call, so pointer moves between a cancel and the
     * next canSave are ignored.
     */
    boolean cancelled = false;

    public OrtoSketchingTemporaryManager(Context context, SketchViewModel viewModel,InteractionManager interactionManager) {
        this.temporaryShape = new TemporaryShape();
        this.context = context;
        this.viewModel = viewModel;
        this.interactionManager = interactionManager;
    }

    /**
     * Ends the gesture by deactivating the preview and returns whether lines were created. A save
     * needs the end to be more than half of connection_area_size from the start; with a size of
     * 40, an end 15 units away is rejected and nothing is built.
     */
    @Override
    public boolean canSave() {
        temporaryShape.setActive(false);
        boolean canSave = false;
        SketchPoint startPoint = temporaryShape.getStartPoint();
        SketchPoint endPoint = temporaryShape.getEndPoint();
        if (!cancelled && GeometryTools.distanceBetweenTwoPoints(startPoint, endPoint.getX(), endPoint.getY()) > context.getResources().getDimension(R.dimen.connection_area_size)/2) {
            canSave = true;
            // The end point is replaced by the snap target, and the preview is bent so the last
            // segment keeps its orientation while meeting the target.
            if (intersectionPoint != null) {
                temporaryShape.setEndPoint(intersectionPoint);
                if (temporaryShape.getIntermediatePoint().isEnabled()) {
                    // endPoint still holds the old end, read before setEndPoint, so orientation is
                    // judged against where the pointer left it. A vertical last segment gets the
                    // intermediate's x moved to the target's x; a horizontal one gets its y moved.
                    if (GeometryTools.isVertical(temporaryShape.getIntermediatePoint(), endPoint))
                        temporaryShape.getIntermediatePoint().updateTo(intersectionPoint.getX(), temporaryShape.getIntermediatePoint().getY());
                    else if (GeometryTools.isHorizontal(temporaryShape.getIntermediatePoint(), endPoint)) {
                        temporaryShape.getIntermediatePoint().updateTo(temporaryShape.getIntermediatePoint().getX(), intersectionPoint.getY());
                    }
                } else {
                    // Single straight line: the start point slides across to line up with the
                    // target, and if the start's first line runs the same way, its far point
                    // slides too so that line keeps its orientation.
                    SketchPoint draggedPointOtherPoint = null;
                    if (GeometryTools.isVertical(startPoint, endPoint)) {

                        SketchLine draggedPointFirstLine = startPoint.getFirstLine();
                        if (draggedPointFirstLine != null && GeometryTools.isVertical(draggedPointFirstLine.getStartPoint(), draggedPointFirstLine.getEndPoint()))
                            draggedPointOtherPoint = draggedPointFirstLine.getOtherPoint(startPoint);
                        startPoint.updateTo(intersectionPoint.getX(), startPoint.getY());
                        if (draggedPointOtherPoint != null) {
                            draggedPointOtherPoint.updateTo(intersectionPoint.getX(), draggedPointOtherPoint.getY());
                        }
                    } else if (GeometryTools.isHorizontal(startPoint, endPoint)) {
                        SketchLine draggedPointFirstLine = startPoint.getFirstLine();
                        if (draggedPointFirstLine != null && GeometryTools.isHorizontal(draggedPointFirstLine.getStartPoint(), draggedPointFirstLine.getEndPoint()))
                            draggedPointOtherPoint = draggedPointFirstLine.getOtherPoint(startPoint);
                        startPoint.updateTo(startPoint.getX(), intersectionPoint.getY());
                        if (draggedPointOtherPoint != null) {
                            draggedPointOtherPoint.updateTo(draggedPointOtherPoint.getX(), intersectionPoint.getY());
                        }
                    }
                }
                // Cleared so a later save does not reuse a stale target.
                intersectionPoint = null;
            }
        }
        // An enabled intermediate point means an L shape, built as two lines.
        if (canSave) {
            if (temporaryShape.getIntermediatePoint().isEnabled())
                temporaryShape.createTwoLines();
            else
                temporaryShape.createOneLine();
        }
        // Reset even when nothing was saved, so the next gesture starts uncancelled.
        cancelled = false;
        return canSave;
    }

    /**
     * Stops an active preview and tells the view model. The start point is passed only when it has
     * no connected lines, otherwise null; the view model is also called with null when no preview
     * is active.
     */
    @Override
    public void cancel() {
        SketchPoint canceledShape = null;
        if (temporaryShape.isActive()) {
            cancelled = true;
            this.temporaryShape.setActive(false);
            if (this.temporaryShape.getStartPoint().getConnectedLines().size()==0)
                canceledShape = temporaryShape.getStartPoint();
            disable();
        }
        viewModel.onTemporaryShapeCancelled(canceledShape);
    }

    /**
     * Starts a preview at a new point and returns that point to the caller.
     */
    @Override
    public SketchPoint createTemporaryShape(float x, float y) {
        SketchPoint sketchPoint = new SketchPoint(x, y);
        temporaryShape.createNewPoints(sketchPoint);
        return sketchPoint;
    }

    /**
     * Starts the preview from an existing point instead of creating one.
     */
    @Override
    public void createTemporaryShape(SketchPoint sketchPoint){
        temporaryShape.createNewPoints(sketchPoint);
    }

    @Override
    public void disable() {
        this.temporaryShape.disable();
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

    /**
     * Drops the snap when the open point's own line points exactly the same way as the dragged
     * line toward its open point. Assumes the snapped point has a first line.
     */
    @Override
    public void isOpenPointLineAndOpenDraggedLineGradientTheSame(SketchLine draggingLine) {
        if (intersectionPoint != null) {
            if (GeometryTools.getAngle(intersectionPoint.getFirstLine().getOtherPoint(intersectionPoint),
                    intersectionPoint) ==
                    GeometryTools.getAngle(draggingLine.getOtherPoint(draggingLine.getOpenPoint()),
                            draggingLine.getOpenPoint())) {
                intersectionPoint = null;
            }
        }
    }

    @Override
    public void setIntersectionPoint(SketchPoint intersectionPoint) {
        this.intersectionPoint = intersectionPoint;
    }

    /**
     * Runs per pointer move: finds the pointer's distance and direction from the start point, plus
     * the direction of the start's first line (0 when there is none, a value snapToProjection then
     * ignores), lets snapToProjection settle the end, and moves the end point there.
     */
    @Override
    public void updateProjection(float mX, float mY) {

        if (!cancelled) {
            temporaryShape.setActive(true);
            SketchPoint startPoint = temporaryShape.getStartPoint();
            SketchLine firstLine = startPoint.getFirstLine();

            double angle = GeometryTools.getAngle(startPoint, mX, mY);

            double distanceToPointer = GeometryTools.distanceBetweenTwoPoints(startPoint, mX, mY);
            double startPointAngle = firstLine == null ? 0 : GeometryTools.getAngle(startPoint, firstLine.getOtherPoint(startPoint));
            snapToProjection(startPoint, firstLine, distanceToPointer, angle, startPointAngle, mX, mY);

            this.temporaryShape.getEndPoint().updateTo(currentX, currentY);
            // Recomputed at the final end position, only when snapToProjection kept a snap.
            if (this.intersectionPoint != null)
                this.intersectionPoint = interactionManager.checkIfLocationIsOpenPoint(startPoint,this.temporaryShape.getEndPoint().getX(),
                        this.temporaryShape.getEndPoint().getY());
        }
    }

    /**
     * The parameter named angle holds the first line's direction, while pointerAngle is the
     * pointer's direction. currentX and currentY are first rebuilt from the start point, that
     * direction and the distance.
     */
    private void snapToProjection(SketchPoint startPoint, SketchLine firstLine, double pointerDistance, double pointerAngle, double angle, float mX, float mY) {
        currentX = (float) (startPoint.getX() + Math.cos(pointerAngle) * pointerDistance);
        currentY = (float) (startPoint.getY() + pointerDistance * Math.sin(pointerAngle));
        boolean shouldUpdateProjectionToOriginalPosition = false;

        // Places or collapses the corner for the raw pointer position before any snapping.
        updateIntermediatePoint(false);
        // If the first segment would run in exactly the first line's direction from the start, it
        // would lie over that line; the corner is flipped, and with no corner the end is later
        // pulled back to the start.
        if (firstLine != null) {
            if (angle == GeometryTools.getAngle(startPoint, temporaryShape.getIntermediatePoint().getX(), temporaryShape.getIntermediatePoint().getY())) {
                if (temporaryShape.getIntermediatePoint().isEnabled())
                    updateIntermediatePoint(true);
                shouldUpdateProjectionToOriginalPosition = true;
            }
        }

        // Replaces any earlier snap with a lookup at the adjusted position.
        intersectionPoint = interactionManager.checkIfLocationIsOpenPoint(startPoint, currentX, currentY);

        if (intersectionPoint != null) {
            // Direction along the open point's line as it arrives at the open point.
            double openPointAngle = GeometryTools.getAngle(intersectionPoint.getFirstLine().getOtherPoint(intersectionPoint), intersectionPoint);

            if (temporaryShape.getIntermediatePoint().isEnabled()) {
                double interAngle = GeometryTools.getAngle(temporaryShape.getIntermediatePoint(), currentX, currentY);
                // The last segment would continue straight along the open point's line, so the
                // corner is flipped; if the flipped first segment now lies over the start's first
                // line, the corner is dropped and the snap discarded.
                if (openPointAngle == interAngle) {
                    updateIntermediatePoint(true);
                    if (firstLine != null && GeometryTools.getAngle(temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint())
                            == GeometryTools.getAngle(temporaryShape.getStartPoint(), temporaryShape.getStartPoint().getFirstLine().getOtherPoint(temporaryShape.getStartPoint()))) {
                        temporaryShape.getIntermediatePoint().disable();
                        intersectionPoint = null;
                    }
                    shouldUpdateProjectionToOriginalPosition = true;
                }
            } else {
                // A single segment continuing straight along the open point's line does not snap.
                if (openPointAngle == GeometryTools.getAngle(temporaryShape.getStartPoint(), currentX, currentY))
                    intersectionPoint = null;
            }
        }

        // Collapsing the end onto the start gives a zero-length preview, which canSave then
        // refuses.
        if (shouldUpdateProjectionToOriginalPosition && !temporaryShape.getIntermediatePoint().isEnabled()) {
            currentX = startPoint.getX();
            currentY = startPoint.getY();
        }
    }

    /**
     * Chooses the corner of the L from the gap between currentX, currentY and the start, with half
     * of connection_area_size as threshold; passing true flips alternateCorner first.
     */
    private void updateIntermediatePoint(boolean isAngleEnabled) {
        if (isAngleEnabled)
            alternateCorner = !alternateCorner;

        SketchPoint startPoint = temporaryShape.getStartPoint();

        //If not too close - build simple right intermediate point
        if (Math.abs(currentX - startPoint.getX()) > context.getResources().getDimension(R.dimen.connection_area_size) / 2 &&
                Math.abs(currentY - startPoint.getY()) > context.getResources().getDimension(R.dimen.connection_area_size) / 2) {
            if (alternateCorner)
                temporaryShape.getIntermediatePoint().updateTo(temporaryShape.getStartPoint().getX(), currentY);
            else
                temporaryShape.getIntermediatePoint().updateTo(currentX, temporaryShape.getStartPoint().getY());
        }
        // Was snapped
        else if (temporaryShape.getIntermediatePoint().isEnabled()) {
            // A gap fell under the threshold while a corner was shown: the corner is dropped and
            // the end takes the corner's old position.
            temporaryShape.getIntermediatePoint().disable();
            currentX = temporaryShape.getIntermediatePoint().getX();
            currentY = temporaryShape.getIntermediatePoint().getY();
        }
        // Too close
        else {
            // With a threshold of 20, start (0, 0) and pointer (100, 10) give gaps of 100 and 10,
            // so the end becomes (100, 0) with alternateCorner false, a horizontal line.
            if (Math.abs(currentX - startPoint.getX()) > context.getResources().getDimension(R.dimen.connection_area_size) / 2) {
                currentY = temporaryShape.getStartPoint().getY();
                alternateCorner = false;
            } else if (Math.abs(currentY - startPoint.getY()) > context.getResources().getDimension(R.dimen.connection_area_size) / 2) {
                currentX = temporaryShape.getStartPoint().getX();
                alternateCorner = true;
            } else {
                // Within the threshold on both axes, the end sits on the start.
                currentX = temporaryShape.getStartPoint().getX();
                currentY = temporaryShape.getStartPoint().getY();
            }

            // The intermediate point is parked on the end and disabled, so only one line would be
            // built.
            temporaryShape.getIntermediatePoint().updateTo(currentX, currentY);
            temporaryShape.getIntermediatePoint().disable();
        }
    }
}
