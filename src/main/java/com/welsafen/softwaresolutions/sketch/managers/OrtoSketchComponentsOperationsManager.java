/*
 * Keeps a sketch shape's ordered lists of points and lines, and each point's list of connected
 * lines, in step as lines and points are added, removed or re-pointed. Adding a line first merges
 * it with a neighbour when the interaction manager reports that the lines at a shared point have
 * the same orientation. The line then goes to the front or back of the line list, and its
 * direction is flipped so it chains with the line already at its start point. Dragging moves a
 * line sideways while its endpoints slide along the neighbouring lines. On the first call only,
 * the drag checks quadrants and minimum lengths and may issue one corrective drag through a
 * recursive call.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;

import java.util.List;

public class OrtoSketchComponentsOperationsManager implements ISketchComponentsOperationsManager {
    /**
     * Used only to read the minimum line length dimension in dragLine.
     */
    private Context context;

    /**
     * Answers whether the lines meeting at a point share an orientation, which decides merging in
     * addLine.
     */
    private InteractionManager interactionManager;

    public OrtoSketchComponentsOperationsManager(Context context, InteractionManager interactionManager) {
        this.context = context;
        this.interactionManager = interactionManager;
    }

    /**
     * Detaches the line from the connected-line lists of both endpoints before dropping it from
     * the shape's line list. The endpoints stay in the point list, so callers remove them
     * separately with removePoint.
     */
    @Override
    public void removeLine(Sketch sketch, SketchLine line) {
        List<SketchLine> sketchLines = sketch.getShape().getLines();

        line.getStartPoint().getConnectedLines().remove(line);
        line.getEndPoint().getConnectedLines().remove(line);

        sketchLines.remove(line);
    }

    /**
     * Removes the point from the shape's point list only. Lines that reference it, and its own
     * connected-line list, are left as they are.
     */
    @Override
    public void removePoint(Sketch sketch, SketchPoint point) {
        List<SketchPoint> sketchPoints = sketch.getShape().getPoints();
        sketchPoints.remove(point);
    }

    /**
     * Inserts the line at the front of the line list when it touches the shape's first point, and
     * at the end otherwise, following the order in which points were prepended or appended. With
     * an empty line list the index stays 0. The line is then registered on both endpoints without
     * duplicates, and GeometryTools repositions labels for the updated lists.
     */
    private void addLineToSketch(Sketch sketch, SketchLine line) {
        List<SketchLine> sketchLines = sketch.getShape().getLines();
        List<SketchPoint> sketchPoints = sketch.getShape().getPoints();
        int addIndex = 0;
        if (sketchLines.size() > 0) {
            if (line.getEndPoint() == sketchPoints.get(0)
                    || line.getStartPoint() == sketchPoints.get(0)) {
                addIndex = 0;
            } else {
                addIndex = sketchLines.size();
            }
            // The start point may already carry another line that also starts there, so both lines
            // point away from the shared point. Swapping this line's ends makes it end where the
            // other one starts, so the two chain head to tail.
            SketchLine endpointSecondLine = line.getStartPoint().getOtherLine(line);
            if (endpointSecondLine != null) {
                if (endpointSecondLine.getStartPoint().equals(line.getStartPoint())) {
                    SketchPoint tempPoint = line.getStartPoint();
                    line.setStartPoint(line.getEndPoint());
                    line.setEndPoint(tempPoint);
                }
            }

        }
        sketchLines.add(addIndex, line);

        // The contains checks keep each connected-line list free of duplicates even when the line
        // was already registered, for example by changePoint.
        if (!line.getStartPoint().getConnectedLines().contains(line)) {
            line.getStartPoint().getConnectedLines().add(line);
        }

        if (!line.getEndPoint().getConnectedLines().contains(line)) {
            line.getEndPoint().getConnectedLines().add(line);
        }

        // Runs after the insertion so label placement sees the final line and point lists.
        GeometryTools.checkLabelPlace(sketchLines, sketchPoints);

    }

    /**
     * When the lines at the new line's start point share an orientation, that point is redundant.
     * It is dropped from the point list, the new line's start moves to the far end of the first
     * line at that point, and that line is removed, so the two become one line. The same is done
     * at the end point, then the merged line is inserted.
     */
    @Override
    public void addLine(Sketch sketch, SketchLine line) {

        if (interactionManager.doLinesConnectedInPointHaveSameOrientation(line.getStartPoint())) {
            removePoint(sketch, line.getStartPoint());
            // This still works after removePoint, because removePoint leaves connected lines
            // alone. The other point is read before removeLine detaches this line from its
            // endpoints.
            SketchLine startPointFirstLine = line.getStartPoint().getFirstLine();
            changePoint(line, line.getStartPoint(), startPointFirstLine.getOtherPoint(line.getStartPoint()), true);
            removeLine(sketch, startPointFirstLine);

        }

        if (interactionManager.doLinesConnectedInPointHaveSameOrientation(line.getEndPoint())) {
            removePoint(sketch, line.getEndPoint());
            SketchLine endPointFirstLine = line.getEndPoint().getFirstLine();
            changePoint(line, line.getEndPoint(), endPointFirstLine.getOtherPoint(line.getEndPoint()), true);
            removeLine(sketch, endPointFirstLine);

        }
        addLineToSketch(sketch, line);
    }

    /**
     * A point not yet in the shape goes to the front of the point list when there are at least two
     * points and its first line leads to the current first point; otherwise it is appended, then
     * marked as in the shape. A point already in the shape means the outline has reached an
     * existing point again, so the shape is marked closed and permanent instead.
     */
    @Override
    public void addPoint(Sketch sketch, SketchPoint point) {
        if (!point.isPointInShape()) {
            SketchLine line = point.getFirstLine();

            // For a point with no line, otherPoint stays null, which under the equals contract
            // does not match the first point, so the point is appended.
            SketchPoint otherPoint = null;
            if (line != null) {
                otherPoint = line.getOtherPoint(point);
            }
            if (sketch.getShape().getPoints().size() > 1 && sketch.getShape().getPoints().get(0).equals(otherPoint)) {
                sketch.getShape().getPoints().add(0, point);
            } else {
                sketch.getShape().getPoints().add(sketch.getShape().getPoints().size(), point);
            }
            point.setPointInShape();
        } else {
            sketch.getShape().setClosed(true);
            sketch.getShape().setPermanent(true);
        }
    }

    /**
     * Points the line's toChange end at newTo through setCurrentPoint and registers the line on
     * newTo once. The isStart flag is not read here, and toChange's connected-line list keeps its
     * contents.
     */
    @Override
    public void changePoint(SketchLine line, SketchPoint toChange, SketchPoint newTo, boolean isStart) {
        line.setCurrentPoint(toChange, newTo);
        if (!newTo.getConnectedLines().contains(line)) {
            newTo.getConnectedLines().add(line);
        }
    }

    /**
     * Moves draggedLine parallel to itself by the part of the drag that is perpendicular to it,
     * sliding each endpoint along the neighbouring line at that end. canCallDragLine is false for
     * a direct drag and true for the single corrective call this method makes on itself; only the
     * direct drag is checked. Returns true when the drag stands as is, and false when a corrective
     * drag was applied.
     */
    @Override
    public boolean dragLine(SketchLine draggedLine, float distanceX, float distanceY, boolean canCallDragLine,
                            boolean isConstrainedLine) {
        double lineSlope = -GeometryTools.getAngle(draggedLine);
        float distanceToLineDirection = (float) Math
                .atan2(distanceY, distanceX);

        // Component of the drag vector perpendicular to the dragged line
        float distance = (float) (
                (float) Math.cos(Math.PI / 2 - lineSlope
                        - distanceToLineDirection)
                        * Math.sqrt(Math.pow(distanceX, 2)
                        + Math.pow(distanceY, 2)));
        // Worked case: with lineSlope 0, distance is cos(pi/2 - theta) times the drag length,
        // which is sin(theta) times it, that is distanceY. So moveByX is 0 and moveByY is
        // distanceY: only the vertical part of the drag survives.
        float moveByX = (float) (Math.sin(lineSlope) * distance);
        float moveByY = (float) (Math.cos(lineSlope) * distance);

        // Each neighbour is the other line at that endpoint. With no neighbour (null), the
        // endpoint just moves by the perpendicular offset.
        SketchLine startLine = draggedLine.getStartPoint().getOtherLine(draggedLine);
        SketchLine endLine = draggedLine.getEndPoint().getOtherLine(draggedLine);
        float startMoveByX;
        float startMoveByY;
        if (startLine != null) {

            float draggedLineSlope = (float) GeometryTools.getGradient(draggedLine);
            float startEndpointLineSlope = (float) GeometryTools.getGradient(startLine);

            // An infinite gradient cannot go into the slope-based intersection below. If the
            // neighbour's gradient is infinite, the start point moves only in y. Otherwise it
            // keeps the x move and takes a y change of moveByX times the tangent of the
            // neighbour's angle.
            if (Float.isInfinite(startEndpointLineSlope) || Float.isInfinite(draggedLineSlope)) {
                if (Float.isInfinite(startEndpointLineSlope)) {
                    startMoveByX = 0;
                    startMoveByY = (float) (distance / Math.cos(GeometryTools.getAngle(draggedLine)));
                } else {
                    startMoveByX = moveByX;
                    startMoveByY = (float) (moveByX * Math.tan(GeometryTools
                            .getAngle(startLine)));
                }
            } else {
                // Intersects the dragged line, shifted through its moved start point with the same
                // gradient, with the neighbour's line through the neighbour's start point. The
                // start point's move is the offset to that intersection, so it stays on the
                // neighbour line.
                SketchPoint intersectionPoint = GeometryTools.findIntersection(
                        draggedLineSlope,
                        draggedLine.getStartPoint().getX() + moveByX,
                        draggedLine.getStartPoint().getY() + moveByY,
                        startEndpointLineSlope, startLine.getStartPoint().getX(),
                        startLine.getStartPoint().getY());

                startMoveByX = intersectionPoint.getX()
                        - draggedLine.getStartPoint().getX();
                startMoveByY = intersectionPoint.getY()
                        - draggedLine.getStartPoint().getY();
            }

        } else {
            startMoveByX = moveByX;
            startMoveByY = moveByY;
        }
        // The end point gets the same treatment but reuses moveByX and moveByY. From here on they
        // hold the end point's move, not the perpendicular offset.
        if (endLine != null) {

            float draggedLineSlope = (float) GeometryTools.getGradient(draggedLine);
            float endpointLineSlope = (float) GeometryTools.getGradient(endLine);

            if (Float.isInfinite(endpointLineSlope) || Float.isInfinite(draggedLineSlope)) {
                if (Float.isInfinite(endpointLineSlope)) {
                    moveByX = 0;
                    moveByY = (float) (distance / Math.cos(GeometryTools.getAngle(draggedLine)));
                } else if (Float.isInfinite(draggedLineSlope)) {
                    // When only the dragged line's gradient is infinite, moveByX keeps its
                    // perpendicular value and only y is recomputed.
                    moveByY = (float) (moveByX * Math.tan(GeometryTools
                            .getAngle(endLine)));
                }
            } else {
                SketchPoint intersectionPoint = GeometryTools.findIntersection(
                        draggedLineSlope,
                        draggedLine.getEndPoint().getX() + moveByX,
                        draggedLine.getEndPoint().getY() + moveByY,
                        endpointLineSlope, endLine.getStartPoint().getX(),
                        endLine.getStartPoint().getY());
                moveByX = intersectionPoint.getX()
                        - draggedLine.getEndPoint().getX();
                moveByY = intersectionPoint.getY()
                        - draggedLine.getEndPoint().getY();
            }

        }

        // Quadrants are taken before the points move so they can be compared with those after. A
        // missing line gets 0 on both sides and so never counts as changed.
        byte startPointFirstLineQuadrange;
        if (startLine != null) {
            startPointFirstLineQuadrange = GeometryTools.getQuadrang(startLine);
        } else {
            startPointFirstLineQuadrange = 0;
        }

        byte endPointFirstLineQuadrange;
        if (endLine != null) {
            endPointFirstLineQuadrange = GeometryTools.getQuadrang(endLine);
        } else {
            endPointFirstLineQuadrange = 0;
        }

        byte draggingLineQuadrange = GeometryTools.getQuadrang(draggedLine);

        boolean isChangePoints = false;
        // Both endpoints move in place, so the neighbour lines that share these point objects
        // change with them.
        draggedLine.getStartPoint().updateBy(startMoveByX, startMoveByY);
        draggedLine.getEndPoint().updateBy(moveByX, moveByY);
        // A far end of the end neighbour that belongs to no other line moves by the same offset as
        // the shared point, so that line is shifted rather than stretched.
        if (endLine != null && endLine.getEndPoint() != null && endLine.getEndPoint().getConnectedLines().size() == 1) {
            endLine.getEndPoint().updateBy(moveByX, moveByY);
        }

        // Corrective drags are not checked again
        if (!canCallDragLine) {
            byte startPointFirstLineNewQuadrange;
            if (startLine != null) {
                startPointFirstLineNewQuadrange = GeometryTools.getQuadrang(startLine);
            } else {
                startPointFirstLineNewQuadrange = 0;
            }
            byte endPointFirstLineNewQuadrange;
            if (endLine != null) {
                endPointFirstLineNewQuadrange = GeometryTools.getQuadrang(endLine);
            } else {
                endPointFirstLineNewQuadrange = 0;
            }

            byte newDraggingLineQuadran = GeometryTools.getQuadrang(draggedLine);
            // A missing neighbour gets Float.MAX_VALUE as its length so it never fails the
            // minimum-length checks below.
            float secondLineDistance = Float.MAX_VALUE;
            float thirdLineDistance = Float.MAX_VALUE;
            if (startLine != null) {
                secondLineDistance = GeometryTools.lineDistance(startLine);
            }
            if (endLine != null) {
                thirdLineDistance = GeometryTools.lineDistance(endLine);
            }
            float draggingLineDistance = GeometryTools.lineDistance(draggedLine);

            // Minimum length in pixels from the dimension resource; it also sizes the corrective
            // drags.
            float minimumLineLenght = context.getResources().getDimensionPixelOffset(
                    R.dimen.line_minimum_lenght);
            double alpha = 0;
            float moveXSquareAbsolute = 0;
            float moveYSquareAbsolute = 0;
            // Unchanged quadrants for all three lines mean no line turned over, so only the length
            // check remains.
            if (startPointFirstLineNewQuadrange == startPointFirstLineQuadrange
                    && endPointFirstLineNewQuadrange == endPointFirstLineQuadrange
                    && newDraggingLineQuadran == draggingLineQuadrange) {
                isChangePoints = true;
            } else {
                // A line flipped its quadrant: compute a drag back in the opposite direction
                double squareAlpha = 0.0;
                float dragToSquareLength = 0f;
                float firstRectangleSide = 0f;
                // A neighbour that turned over must be brought back by its current length plus the
                // minimum. Worked case with minimum 20: a start neighbour of length 8 gives 28,
                // and an end neighbour of length 12 needs 32, which is larger, so 32 along the end
                // neighbour's angle is used.
                if (startPointFirstLineNewQuadrange != startPointFirstLineQuadrange) {
                    dragToSquareLength = secondLineDistance + minimumLineLenght;
                    squareAlpha = GeometryTools.getAngle(startLine);
                }
                if (endPointFirstLineNewQuadrange != endPointFirstLineQuadrange) {
                    if (Math.abs(dragToSquareLength) < thirdLineDistance + minimumLineLenght + firstRectangleSide) {
                        dragToSquareLength = thirdLineDistance + minimumLineLenght
                                + firstRectangleSide;
                        squareAlpha = GeometryTools.getAngle(endLine);
                    }
                }
                // Here the dragged line itself turned over, so its length must change by its
                // current length plus the minimum. Taking firstLineAlpha and secondLineAlpha as
                // the angles at its two corners, a parallel shift h changes its length by h times
                // the sum of their cotangents. So sigma, that length divided by the cotangent sum,
                // is the shift to apply; a missing neighbour adds 0 to the sum.
                if (newDraggingLineQuadran != draggingLineQuadrange) {
                    double draggingLineAlpha = GeometryTools
                            .getAbsoluteAngle(draggedLine.getStartPoint(), draggedLine.getEndPoint());

                    double firstLineAlpha = 0;

                    if (startLine != null) {
                        SketchPoint originalStartPoint = draggedLine.getStartPoint();
                        firstLineAlpha = GeometryTools
                                .getAbsoluteAngle(
                                        originalStartPoint.getOtherLine(draggedLine).getOtherPoint(
                                                originalStartPoint), originalStartPoint, draggedLine.getEndPoint());
                    }
                    double secondLineAlpha = 0;
                    if (endLine != null) {
                        SketchPoint originalEndpoint = draggedLine.getEndPoint();
                        secondLineAlpha = GeometryTools.getAbsoluteAngle(
                                draggedLine.getStartPoint(), originalEndpoint,
                                originalEndpoint.getOtherLine(draggedLine).getOtherPoint(
                                        originalEndpoint));
                    }
                    double zeta = 0;

                    if (startLine != null) {
                        zeta = 1 / Math.tan(firstLineAlpha);
                    }
                    double moe = 0;
                    if (endLine != null) {
                        moe = 1 / Math.tan(secondLineAlpha);
                    }
                    float sigma = (float) ((minimumLineLenght + draggingLineDistance)
                            / (zeta + moe));

                    // Math.signum(-distanceX) points the correction against the original drag. A
                    // zero drag component gives 0, so there is no correction on that axis.
                    moveXSquareAbsolute = Math.signum(-distanceX)
                            * Math.abs((float) (Math.sin(draggingLineAlpha) * sigma));
                    moveYSquareAbsolute = Math.signum(-distanceY)
                            * Math.abs((float) (Math.cos(draggingLineAlpha) * sigma));
                } else if (startPointFirstLineNewQuadrange == startPointFirstLineQuadrange
                        && endPointFirstLineNewQuadrange == endPointFirstLineQuadrange) {
                    moveXSquareAbsolute = 0;
                    moveYSquareAbsolute = 0;
                } else {
                    // Correction along the angle of the neighbour that turned over, again signed
                    // against the drag.
                    moveXSquareAbsolute = (float) Math.abs(Math.cos(squareAlpha)
                            * dragToSquareLength)
                            * Math.signum(-distanceX);
                    moveYSquareAbsolute = (float) Math.abs(Math.sin(squareAlpha)
                            * dragToSquareLength)
                            * Math.signum(-distanceY);
                }
            }

            if (isChangePoints) {
                // Short lines are corrected only when no quadrant changed. When all lengths are at
                // least the minimum, the drag is accepted and no corrective call is made.
                if (!(secondLineDistance < minimumLineLenght || thirdLineDistance < minimumLineLenght || draggingLineDistance < minimumLineLenght)) {
                    return true;
                }

                // A line became shorter than the minimum length: compute a drag that restores it
                float dragToSquareLength = 0f;
                float firstRectangleSide = 0f;
                // Each short neighbour must grow by the minimum minus its length, along its own
                // angle. Worked case with minimum 20: a start neighbour of length 5 needs 15, and
                // an end neighbour of length 2 needs 18, which wins. It is stored as -18, so the
                // move along the end angle has the opposite sense.
                if (secondLineDistance < minimumLineLenght) {
                    dragToSquareLength = minimumLineLenght - secondLineDistance;
                    alpha = GeometryTools.getAngle(startLine);
                }
                if (thirdLineDistance < minimumLineLenght) {
                    if (dragToSquareLength < minimumLineLenght - thirdLineDistance
                            + firstRectangleSide) {
                        dragToSquareLength = -(minimumLineLenght - thirdLineDistance
                                + firstRectangleSide);
                        alpha = GeometryTools.getAngle(endLine);
                    }
                }
                if (secondLineDistance < minimumLineLenght || thirdLineDistance < minimumLineLenght) {
                    moveXSquareAbsolute = (float) (Math.cos(alpha)
                            * dragToSquareLength);
                    moveYSquareAbsolute = (float) (dragToSquareLength
                            * Math.sin(alpha));
                } else if (draggingLineDistance < minimumLineLenght) {

                    // A dragged line that is too short uses the same cotangent-sum shift as above,
                    // now for the missing length: the minimum minus its current length.
                    double startLineAlpha = GeometryTools.getAbsoluteAngle(draggedLine);
                    double zeta = 0;

                    if (startLine != null) {
                        SketchPoint startPoint = draggedLine.getStartPoint();
                        double firstLineAlpha = GeometryTools.getAbsoluteAngle(
                                startPoint.getOtherLine(draggedLine).getOtherPoint(startPoint),
                                startPoint, draggedLine.getEndPoint());
                        zeta = 1 / Math.tan(firstLineAlpha);
                    }
                    double moe = 0;

                    if (endLine != null) {
                        SketchPoint originalEndpoint = draggedLine.getEndPoint();
                        double secondLineAlpha = GeometryTools.getAbsoluteAngle(
                                draggedLine.getStartPoint(), originalEndpoint,
                                originalEndpoint.getOtherLine(draggedLine).getOtherPoint(
                                        originalEndpoint));
                        moe = 1 / Math.tan(secondLineAlpha);
                    }

                    float signature = (float) ((minimumLineLenght - draggingLineDistance)
                            / (zeta + moe));

                    moveXSquareAbsolute = Math.abs((float) (Math.sin(startLineAlpha) * signature))
                            * Math.signum(-distanceX);
                    moveYSquareAbsolute = Math.abs((float) (Math.cos(startLineAlpha) * signature))
                            * Math.signum(-distanceY);
                }
            }

            // The corrective drag runs with canCallDragLine true, so it moves the points, skips
            // every check and returns true; this call then reports false.
            dragLine(
                    draggedLine,
                    moveXSquareAbsolute,
                    moveYSquareAbsolute,
                    true, false);
            return false;
        }
        // Reached only by the corrective call, which accepts its move without checks.
        return true;

    }

}
