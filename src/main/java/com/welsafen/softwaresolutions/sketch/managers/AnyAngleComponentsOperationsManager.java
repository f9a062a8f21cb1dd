/*
 * Edits a sketch's shape for any-angle drawing and keeps the shape's point and line lists in step
 * with each point's connected-lines list. addLine may first merge the new line with a line already
 * meeting it (as judged by the interaction manager), then insertLine places it at the front or
 * back of the line list and registers it on both endpoints. dragLine moves a line across its own
 * direction while its endpoints slide along the neighbouring lines; on a final move it checks for
 * quadrant flips and too-short lines and applies one corrective drag. The Context is used only to
 * read the minimum line length dimension.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;

import java.util.List;

public class AnyAngleComponentsOperationsManager implements ISketchComponentsOperationsManager {

    private Context context;
    private InteractionManager interactionManager;

    public AnyAngleComponentsOperationsManager(Context context, InteractionManager interactionManager) {
        this.context = context;
        this.interactionManager = interactionManager;
    }

    /**
     * Precondition: both endpoints are already set; with an empty line list the line simply goes
     * in at index 0.
     */
    private void insertLine(Sketch sketch, SketchLine line) {
        int position = 0;
        List<SketchLine> lineList = sketch.getShape().getLines();
        List<SketchPoint> pointList = sketch.getShape().getPoints();
        if (lineList.size() > 0) {
            SketchLine lastLine = lineList.get(0);
            // Compares by reference with the shape's first point: a line touching it is prepended,
            // anything else is appended, so the list follows the points from one open end to the
            // other.
            if (line.getEndPoint() == pointList.get(0) || line.getStartPoint() == pointList.get(0))
                position = 0;
            else
                position = lineList.size();
            // If the other line at this start point also starts there, the endpoints are swapped
            // so the two lines run head to tail instead of both leaving the shared point.
            SketchLine nextConnectedLine = line.getStartPoint().getOtherLine(line);
            if (nextConnectedLine != null && nextConnectedLine.getStartPoint().equals(line.getStartPoint())) {
                SketchPoint tempPoint = line.getStartPoint();
                line.setStartPoint(line.getEndPoint());
                line.setEndPoint(tempPoint);
            }
        }
        lineList.add(position, line);
        // The contains checks keep a line from being listed twice on a point, e.g. when
        // changePoint has already added it.
        if (!line.getStartPoint().getConnectedLines().contains(line))
            line.getStartPoint().getConnectedLines().add(line);
        if (!line.getEndPoint().getConnectedLines().contains(line))
            line.getEndPoint().getConnectedLines().add(line);
        GeometryTools.checkLabelPlace(lineList, pointList);
    }

    @Override
    public void addLine(Sketch sketch, SketchLine line) {
        // If the interaction manager reports true for the start point, that point is dropped from
        // the point list and the line already there is absorbed: the new line's start moves to
        // that line's far end, then the old line is detached.
        if (interactionManager.doLinesConnectedInPointHaveSameOrientation(line.getStartPoint())) {
            removePoint(sketch, line.getStartPoint());
            // The old line must be read before changePoint, since afterwards line.getStartPoint()
            // is already the far point.
            SketchLine lineToRemove = line.getStartPoint().getFirstLine();
            changePoint(line, line.getStartPoint(), lineToRemove.getOtherPoint(line.getStartPoint()), true);
            removeLine(sketch, lineToRemove);

        }
        // Same merge for the end point, done after the start so both ends can be merged in one
        // call.
        if (interactionManager.doLinesConnectedInPointHaveSameOrientation(line.getEndPoint())) {
            removePoint(sketch, line.getEndPoint());
            SketchLine lineToRemove = line.getEndPoint().getFirstLine();
            changePoint(line, line.getEndPoint(), lineToRemove.getOtherPoint(line.getEndPoint()), true);
            removeLine(sketch, lineToRemove);
        }
        insertLine(sketch, line);
    }

    @Override
    public void addPoint(Sketch sketch, SketchPoint point) {
        // A point not yet in the shape goes next to its neighbour: it is prepended when the first
        // point of a shape with more than one point is the far end of its first line, otherwise
        // appended.
        if (!point.isPointInShape()) {
            SketchPoint nextPoint = null;
            SketchLine nextLine = point.getFirstLine();
            if (nextLine != null)
                nextPoint = nextLine.getOtherPoint(point);
            if (sketch.getShape().getPoints().size() > 1 && sketch.getShape().getPoints().get(0).equals(nextPoint)) {
                sketch.getShape().getPoints().add(0, point);
            } else {
                sketch.getShape().getPoints().add(sketch.getShape().getPoints().size(), point);
            }
            point.setPointInShape();
        } else {
            // Reaching a point that is already in the shape closes the shape and marks it
            // permanent instead of adding a duplicate.
            sketch.getShape().setClosed(true);
            sketch.getShape().setPermanent(true);
        }
    }

    @Override
    public void changePoint(SketchLine line, SketchPoint oldPoint, SketchPoint newPoint, boolean setLabel) {
        // Replaces oldPoint by newPoint in the line and registers the line on newPoint.
        line.setCurrentPoint(oldPoint, newPoint);
        if (!newPoint.getConnectedLines().contains(line))
            newPoint.getConnectedLines().add(line);
        line.getOtherPoint(newPoint).getX();
        line.getOtherPoint(newPoint).getY();
    }

    @Override
    public boolean dragLine(SketchLine line, float dX, float dY, boolean drag, boolean bypass) {
        float startX, startY;
        float newDx, newDy;
        SketchLine nextConnectedLine = null;
        SketchLine nextConnectedLineSecondPoint = null;
        byte startPointQuadrant = 0;
        byte endPointQuadrant = 0;
        byte lineQuadrant;
        // d is l·sin(dragAngle − a), with a the angle from getAngle(line), and (newDx, newDy) =
        // d·(−sin a, cos a). With a = 0 and a drag of (3, 4): cosBeta = 0.8, l = 5, d = 4, giving
        // (0, 4), so only the part of the drag across the line is kept.
        double lineAngleToX = -GeometryTools.getAngle(line);
        float dragAngle = (float) Math.atan2(dY, dX);
        float cosBeta = (float) Math.cos(Math.PI / 2 - lineAngleToX - dragAngle);
        double l = Math.sqrt(Math.pow(dX, 2) + Math.pow(dY, 2));
        float d = (float) (l * cosBeta);
        newDx = (float) (Math.sin(lineAngleToX) * d);
        newDy = (float) (Math.cos(lineAngleToX) * d);
        // The start point moves by the same offset unless the line connected to it changes it
        startX = newDx;
        startY = newDy;

        // The other line at each end; null means that end is open and moves by the plain offset.
        nextConnectedLine = line.getStartPoint().getOtherLine(line);
        nextConnectedLineSecondPoint = line.getEndPoint().getOtherLine(line);


        if (nextConnectedLine != null) {

            float startLineAngleToX = (float) GeometryTools.getGradient(line);
            float nextConnectedLineAngleToX = (float) GeometryTools.getGradient(nextConnectedLine);
            // Both gradients finite: the start point moves to where the shifted line meets the
            // neighbouring line (through that line's start point), so the neighbour keeps its
            // direction.
            if (!(Double.isInfinite(nextConnectedLineAngleToX) || Double.isInfinite(startLineAngleToX))) {
                SketchPoint changedPoint = GeometryTools.findIntersection(startLineAngleToX, line.getStartPoint().getX() + newDx, line.getStartPoint().getY() + newDy,
                        nextConnectedLineAngleToX, nextConnectedLine.getStartPoint().getX(), nextConnectedLine.getStartPoint().getY());

                startX = changedPoint.getX() - line.getStartPoint().getX();
                startY = changedPoint.getY() - line.getStartPoint().getY();
            } else if (Double.isInfinite(nextConnectedLineAngleToX)) {
                startX = 0;

                startY = (float) (d / Math.cos(GeometryTools.getAngle(line)));
            } else if (Double.isInfinite(startLineAngleToX)) {
                startY = (float) (newDx * Math.tan(GeometryTools.getAngle(nextConnectedLine)));
            }

        }
        // Same three cases for the end point, written into newDx/newDy, which therefore become the
        // end point's offset.
        if (nextConnectedLineSecondPoint != null) {
            float startLineAngleToX = (float) GeometryTools.getGradient(line);
            float nextConnectedLineAngleToX = (float) GeometryTools.getGradient(nextConnectedLineSecondPoint);
            if (!(Double.isInfinite(nextConnectedLineAngleToX) || Double.isInfinite(startLineAngleToX))) {
                SketchPoint changedPoint = GeometryTools.findIntersection(startLineAngleToX, line.getEndPoint().getX() + newDx, line.getEndPoint().getY() + newDy,
                        nextConnectedLineAngleToX, nextConnectedLineSecondPoint.getStartPoint().getX(), nextConnectedLineSecondPoint.getStartPoint().getY());
                newDx = changedPoint.getX() - line.getEndPoint().getX();
                newDy = changedPoint.getY() - line.getEndPoint().getY();
            } else if (Double.isInfinite(nextConnectedLineAngleToX)) {

                newDx = 0;
                newDy = (float) (d / Math.cos(GeometryTools.getAngle(line)));
            } else if (Double.isInfinite(startLineAngleToX)) {
                newDy = (float) (newDx * Math.tan(GeometryTools.getAngle(nextConnectedLineSecondPoint)));
            }
        }

        // Quadrants are recorded before moving so they can be compared afterwards; an absent
        // neighbour stays 0 on both sides and so never counts as a change.
        if (nextConnectedLine != null)
            startPointQuadrant = GeometryTools.getQuadrang(nextConnectedLine);
        if (nextConnectedLineSecondPoint != null)
            endPointQuadrant = GeometryTools.getQuadrang(nextConnectedLineSecondPoint);
        lineQuadrant = GeometryTools.getQuadrang(line);

        // The endpoints are shared with the neighbouring lines, so those lines stretch or shrink
        // with this update.
        line.getStartPoint().updateBy(startX, startY);
        line.getEndPoint().updateBy(newDx, newDy);


        // Checks run only for a final move (drag false); while dragging, any shape is allowed.
        if (!drag) {
            boolean correctionNeeded = false;
            byte startPointNextQuadrant = 0;
            byte endPointNextQuadrant = 0;
            byte lineNextQuadrant;
            // Float.MAX_VALUE for an absent neighbour keeps its length from ever falling below the
            // minimum.
            float nextStartLineDistance = Float.MAX_VALUE;
            float nextEndLineDistance = Float.MAX_VALUE;
            float selectedLineDistance;
            if (nextConnectedLine != null)
                startPointNextQuadrant = GeometryTools.getQuadrang(nextConnectedLine);
            if (nextConnectedLineSecondPoint != null)
                endPointNextQuadrant = GeometryTools.getQuadrang(nextConnectedLineSecondPoint);
            lineNextQuadrant = GeometryTools.getQuadrang(line);
            if (nextConnectedLine != null)
                nextStartLineDistance = GeometryTools.lineDistance(nextConnectedLine);
            if (nextConnectedLineSecondPoint != null)
                nextEndLineDistance = GeometryTools.lineDistance(nextConnectedLineSecondPoint);
            selectedLineDistance = GeometryTools.lineDistance(line);
            float minimalDistance = context.getResources().getDimensionPixelOffset(R.dimen.line_minimum_lenght);
            // Some line changed quadrant: a correction vector is built that pushes back.
            if (!((startPointNextQuadrant == startPointQuadrant) && (endPointNextQuadrant == endPointQuadrant) && (lineNextQuadrant == lineQuadrant))) {
                float distanceCorrect = 0;
                double angleCorrect = 0;
                // A flipped start neighbour gives −(min + its length) along its angle; a flipped
                // end neighbour gives +(min + its length) and replaces the start value only if
                // larger. With min 20, lengths 5 and 10: −25, then +30 wins.
                if (startPointNextQuadrant != startPointQuadrant) {
                    distanceCorrect = -(minimalDistance + nextStartLineDistance);
                    angleCorrect = GeometryTools.getAngle(nextConnectedLine);
                }
                if (endPointNextQuadrant != endPointQuadrant) {
                    if (Math.abs(distanceCorrect) < minimalDistance + nextEndLineDistance) {
                        distanceCorrect = minimalDistance + nextEndLineDistance;
                        angleCorrect = GeometryTools.getAngle(nextConnectedLineSecondPoint);
                    }
                }

                // Only the dragged line flipped: the length to restore is min plus its current
                // length, divided by the sum of the cotangents of the corner angles at its ends to
                // get the shift across the line; an open end adds 0 to that sum.
                if ((startPointNextQuadrant == startPointQuadrant) && (endPointNextQuadrant == endPointQuadrant)) {
                    if (lineNextQuadrant != lineQuadrant) {
                        double nextStartLinePointAngle = 0;
                        double nextEndLinepointAngle = 0;
                        double selectedlineAngle = GeometryTools.getAbsoluteAngle(line.getStartPoint(), line.getEndPoint());
                        double cotStartAngle = 0;
                        double cotEndAngle = 0;

                        if (nextConnectedLine != null) {
                            SketchPoint point = line.getStartPoint();
                            nextStartLinePointAngle = GeometryTools.getAbsoluteAngle(point.getOtherLine(line).getOtherPoint(point), point, line.getEndPoint());
                        }
                        if (nextConnectedLineSecondPoint != null) {
                            SketchPoint point = line.getEndPoint();
                            nextEndLinepointAngle = GeometryTools.getAbsoluteAngle(line.getStartPoint(), point, point.getOtherLine(line).getOtherPoint(point));
                        }
                        if (nextConnectedLine != null)
                            cotStartAngle = 1 / Math.tan(nextStartLinePointAngle);
                        if (nextConnectedLineSecondPoint != null)
                            cotEndAngle = 1 / Math.tan(nextEndLinepointAngle);
                        float correctionLength = (float) ((minimalDistance + selectedLineDistance) / (cotStartAngle + cotEndAngle));

                        float startLengthCorrect, endLengthCorrect;
                        startLengthCorrect = (float) (Math.sin(selectedlineAngle) * correctionLength);
                        endLengthCorrect = (float) (Math.cos(selectedlineAngle) * correctionLength);

                        // The shift is split by the line's angle and signed against the original
                        // drag, so it reverses the drag direction.
                        newDx = Math.abs(startLengthCorrect) * Math.signum(-dX);
                        newDy = Math.abs(endLengthCorrect) * Math.signum(-dY);
                    }
                } else {
                    newDx = (float) (distanceCorrect * Math.cos(angleCorrect));
                    newDy = (float) (distanceCorrect * Math.sin(angleCorrect));
                }
                correctionNeeded = true;
            }
            // No flip, but a line shorter than the minimum is pushed out by the shortfall, the
            // larger of the two neighbour shortfalls winning. With min 20 and neighbours 12 and
            // 15: 8 along the start neighbour.
            if (!correctionNeeded) {
                if ((nextStartLineDistance < minimalDistance) || (nextEndLineDistance < minimalDistance) || (selectedLineDistance < minimalDistance)) {
                    float lengthCorrect = 0;
                    double angleCorrect = 0;
                    if (nextStartLineDistance < minimalDistance) {
                        angleCorrect = GeometryTools.getAngle(nextConnectedLine);
                        lengthCorrect = minimalDistance - nextStartLineDistance;
                    }
                    if (nextEndLineDistance < minimalDistance) {
                        if (Math.abs(lengthCorrect) < minimalDistance - nextEndLineDistance) {
                            lengthCorrect = -(minimalDistance - nextEndLineDistance);
                            angleCorrect = GeometryTools.getAngle(nextConnectedLineSecondPoint);
                        }
                    }

                    if ((nextStartLineDistance < minimalDistance) || (nextEndLineDistance < minimalDistance)) {
                        newDx = (float) (lengthCorrect * Math.cos(angleCorrect));
                        newDy = (float) (lengthCorrect * Math.sin(angleCorrect));
                    } else if (selectedLineDistance < minimalDistance) {
                        double nextStartLinePointAngle = 0;
                        double nextEndLinepointAngle = 0;
                        double selectedlineAngle = GeometryTools.getAbsoluteAngle(line);
                        double cotStartAngle = 0;
                        double cotEndAngle = 0;

                        if (nextConnectedLine != null) {
                            SketchPoint point = line.getStartPoint();
                            nextStartLinePointAngle = GeometryTools.getAbsoluteAngle(point.getOtherLine(line).getOtherPoint(point), point, line.getEndPoint());
                        }
                        if (nextConnectedLineSecondPoint != null) {
                            SketchPoint point = line.getEndPoint();
                            nextEndLinepointAngle = GeometryTools.getAbsoluteAngle(line.getStartPoint(), point, point.getOtherLine(line).getOtherPoint(point));
                        }
                        if (nextConnectedLine != null)
                            cotStartAngle = 1 / Math.tan(nextStartLinePointAngle);
                        if (nextConnectedLineSecondPoint != null)
                            cotEndAngle = 1 / Math.tan(nextEndLinepointAngle);
                        float correctionLength = (float) ((minimalDistance - selectedLineDistance) / (cotStartAngle + cotEndAngle));

                        float startLengthCorrect, endLengthCorrect;
                        startLengthCorrect = (float) (Math.sin(selectedlineAngle) * correctionLength);
                        endLengthCorrect = (float) (Math.cos(selectedlineAngle) * correctionLength);

                        newDx = Math.abs(startLengthCorrect) * Math.signum(-dX);
                        newDy = Math.abs(endLengthCorrect) * Math.signum(-dY);
                    }
                    correctionNeeded = true;
                }
            }
            // The correction is applied with drag true, so it is not checked again and recursion
            // stops after one level; it passes through the projection at the top, so only its part
            // across the line takes effect. false tells the caller the move was corrected.
            if (correctionNeeded) {
                dragLine(line, newDx, newDy, true, false);
                return false;
            }
        }
        return true;
    }

    @Override
    public void removeLine(Sketch sketch, SketchLine line) {
        List<SketchLine> lineList = sketch.getShape().getLines();
        List<SketchPoint> pointList = sketch.getShape().getPoints();

        // The line is detached from both endpoints; the points themselves stay in the point list.
        line.getStartPoint().getConnectedLines().remove(line);
        line.getEndPoint().getConnectedLines().remove(line);
        lineList.remove(line);
    }

    @Override
    public void removePoint(Sketch sketch, SketchPoint point) {
        // Only the point list changes; lines connected to the point are left as they are.
        sketch.getShape().getPoints().remove(point);
    }
}
