/*
 * Answers touch and geometry questions about the sketch held by the view model: which line,
 * diagonal, point or screen edge lies under a touch, whether lines cross, and which diagonals may
 * be measured. Line crossing is tested by turning each segment into a thin rotated rectangle,
 * filling an android Region from it, and intersecting the Regions. Line taps use the distance to
 * the segment instead. The rectangle, path and regions are shared scratch objects that every call
 * overwrites. A result has to be used before the next call, and the object is not meant for use by
 * several threads at once. Tolerances come from dimension resources and are read in the
 * constructor or on each call.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.util.ArrayList;
import java.util.List;

public class InteractionManager {
    /**
     * Square used by isIntersectingConnectionArea around an open point. Its size is cut to whole
     * pixels.
     */
    Rect rectBuffer = new Rect();
    RectF touchRect = new RectF();
    Path path = new Path();
    /**
     * lineRegion is reused by several tests and also overwritten by Region.op with the
     * intersection it finds.
     */
    Region lineRegion = new Region();
    Region segmentRegion = new Region();
    Region clipRegion = new Region();
    SketchViewModel sketchViewModel;
    Context context;
    /**
     * Half of the drawn line width. A tap closer than this to a line counts as touching it.
     */
    float lineHalfWidth;
    float coloredLineHalfWidth;
    float connectionHalfSize;
    /**
     * Scratch list for the three points passed to checkRotationSense.
     */
    private List<SketchPoint> points = new ArrayList<>();

    public InteractionManager(Context context, SketchViewModel sketchViewModel) {
        this.context = context;
        lineHalfWidth = context.getResources().getDimension(R.dimen.line_width) / 2;
        coloredLineHalfWidth = this.context.getResources().getDimension(R.dimen.line_colored_width) / 2;
        connectionHalfSize = this.context.getResources().getDimension(R.dimen.connection_area_size) / 2;
        this.sketchViewModel = sketchViewModel;
        // Region.setPath clips to the region it is given. This one spans far more than any screen,
        // so that paths are never cut off; a region cannot span the whole int range, and a larger
        // clip makes setPath slow.
        clipRegion.set(Short.MIN_VALUE,
                Short.MIN_VALUE,
                Short.MAX_VALUE,
                Short.MAX_VALUE);
    }

    private boolean hasIntersectionWithLines(SketchLine line, List<SketchLine> lines) {
        boolean foundDiagonalInstersection = false;
        for (int i = 0; i < lines.size(); i++) {
            SketchLine sketchLineInner = lines.get(i);
            // A measured or virtually measured line never reports an intersection. It is skipped
            // on every pass of the loop.
            if (line.isMeasured() || line.isVirtualMeasured()) continue;

            // Lines that start or end at either end of the tested line share a point with it, so
            // they would always overlap their neighbours and are skipped.
            if (line.getStartPoint().getLineWherePointIsStart() == sketchLineInner ||
                    line.getStartPoint().getLineWherePointIsEnd() == sketchLineInner ||
                    line.getEndPoint().getLineWherePointIsStart() == sketchLineInner ||
                    line.getEndPoint().getLineWherePointIsEnd() == sketchLineInner) {
                continue;
            }
            // A half-width of 3 makes the test rectangles 6 pixels wide, so near misses also count
            // as crossings.
            if (linesIntersect(line, sketchLineInner, 3f)) {
                foundDiagonalInstersection = true;
                break;
            }
        }
        return foundDiagonalInstersection;
    }

    /**
     * Corners are offset by ±h perpendicular to the segment at each end. Start (0,0), end (10,0),
     * h=2 gives (0,2), (0,-2), (10,-2), (10,2).
     */
    private Path buildQuadPath(Path path, SketchPoint startPoint, SketchPoint endPoint, float rectWidthHalf) {
        path.reset();
        float dx = endPoint.getX() - startPoint.getX();
        float dy = endPoint.getY() - startPoint.getY();
        float length = (float) Math.hypot(dx, dy);
        // A zero-length segment gives an empty path. Its region is then empty and never reports an
        // intersection.
        if (length == 0) return path;
        // (nx, ny) is the unit normal (-dy, dx) scaled to the half-width. For dx=10, dy=0 and h=2
        // it is (0, 2).
        float nx = -dy / length * rectWidthHalf;
        float ny = dx / length * rectWidthHalf;
        path.moveTo(startPoint.getX() + nx, startPoint.getY() + ny);
        path.lineTo(startPoint.getX() - nx, startPoint.getY() - ny);
        path.lineTo(endPoint.getX() - nx, endPoint.getY() - ny);
        path.lineTo(endPoint.getX() + nx, endPoint.getY() + ny);

        path.close();
        return path;
    }

    private void setRectAroundPoint(Rect rect, SketchPoint point, float size) {
        // size is the full side length. With size 20 and a point at (100, 50) the rect is (90, 40,
        // 110, 60), with each coordinate cut toward zero.
        float offset = size / 2;
        rect.set((int) (point.getX() - offset), (int) (point.getY() - offset),
                (int) (point.getX() + offset), (int) (point.getY() + offset));
    }

    private Region setLineRegion(Region region, SketchLine line, float rectWidthHalf) {
        return setSegmentRegion(region, line.getStartPoint(), line.getEndPoint(), rectWidthHalf);
    }

    private Region setSegmentRegion(Region region, SketchPoint startPoint, SketchPoint endPoint, float rectWidthHalf) {
        path = buildQuadPath(path, startPoint, endPoint, rectWidthHalf);
        // Cleared first so that a degenerate path leaves the region empty.
        region.setEmpty();
        region.setPath(path, clipRegion);
        return region;
    }

    private boolean isIntersectingConnectionArea(SketchPoint startPoint, SketchPoint endPoint, SketchPoint openPoint) {
        lineRegion = setSegmentRegion(lineRegion, startPoint, endPoint, coloredLineHalfWidth);

        // The half connection size is halved again inside setRectAroundPoint. A 40-pixel
        // connection area gives a 20-pixel square centred on the open point.
        float tempDoubleTouchSize = context.getResources().getDimension(R.dimen.connection_area_size) / 2;
        setRectAroundPoint(rectBuffer, openPoint, tempDoubleTouchSize);
        // op replaces lineRegion with the overlap and returns true only when the overlap is not
        // empty.
        return lineRegion.op(rectBuffer, Region.Op.INTERSECT);

    }

    private boolean isLineTouched(SketchLine testedLine, float x, float y) {
        // The comparison is strict, so a tap at exactly half the line width misses.
        return GeometryTools.getDistanceToSegment(testedLine.getStartPoint(), testedLine.getEndPoint(), new SketchPoint(x, y)) < lineHalfWidth;
    }

    private boolean isLabelTouched(SketchLine testedLine, float x, float y) {
        lineRegion.setEmpty();
        // The label's own path is filled into the region, and the tap is tested as whole pixels.
        lineRegion.setPath(testedLine.getLabelPath(), clipRegion);
        return lineRegion.contains((int) x, (int) y);
    }

    private boolean linesIntersect(SketchLine sketchLine, SketchLine sketchLineInner, float lineHalfWidth) {
        // A line never intersects itself. The line returned by getOtherLine at each end is also
        // skipped, because it meets this line at a shared point.
        if (sketchLine.equals(sketchLineInner)) return false;
        if (sketchLineInner.equals(sketchLine.getStartPoint().getOtherLine(sketchLine))) return false;
        if (sketchLineInner.equals(sketchLine.getEndPoint().getOtherLine(sketchLine))) return false;
        lineRegion = setLineRegion(lineRegion, sketchLine, lineHalfWidth);
        segmentRegion = setLineRegion(segmentRegion, sketchLineInner, lineHalfWidth);
        return lineRegion.op(segmentRegion, Region.Op.INTERSECT);
    }

    /**
     * Compares a free segment, such as a temporary shape's edge, with a sketch line. The first
     * line at the segment's start point is skipped because the segment starts on it.
     */
    private boolean segmentIntersectsLine(SketchPoint startPoint, SketchPoint endPoint, SketchLine sketchLine, float lineHalfWidth) {
        if (sketchLine.equals(startPoint.getFirstLine())) return false;
        lineRegion = setSegmentRegion(lineRegion, startPoint, endPoint, lineHalfWidth);
        segmentRegion = setLineRegion(segmentRegion, sketchLine, lineHalfWidth);
        return lineRegion.op(segmentRegion, Region.Op.INTERSECT);
    }

    private boolean isRotationSenseCompatible(boolean baseRotationSense, SketchLine diagonal) {
        points.clear();
        points.add(diagonal.getStartPoint());
        // The three points are the diagonal's start, the far end of the shape line starting there,
        // and the diagonal's end. With no line starting at the diagonal's start there is no base
        // triangle, so the result is false.
        SketchLine baseLine = diagonal.getStartPoint().getLineWherePointIsStart();
        if (baseLine == null) return false;
        points.add(baseLine.getEndPoint());
        points.add(diagonal.getEndPoint());
        boolean diagonalRotationSense = GeometryTools.checkRotationSense(points);
        // True exactly when both senses are the same, because XOR is false only for equal values.
        return !(baseRotationSense ^ diagonalRotationSense);

    }

    /**
     * Each pair i<j is tested once. Pairs meeting only in an open point's connection area are
     * passed over; the first other intersecting pair decides the result.
     */
    public boolean checkForIntersections(TemporaryShape temporaryShape) {
        // The line list is read from the view model again on every pass, so it has to stay
        // unchanged while this runs.
        for (int i = 0; i < sketchViewModel.getSketch().getShape().getLines().size(); i++) {
            SketchLine sketchLine = sketchViewModel.getSketch().getShape().getLines().get(i);
            for (int j = i + 1; j < sketchViewModel.getSketch().getShape().getLines().size(); j++) {
                SketchLine sketchLine2 = sketchViewModel.getSketch().getShape().getLines().get(j);
                // only lines connected at both ends are skipped
                if (sketchLine.getStartPoint().getConnectedLines().contains(sketchLine2)
                        && sketchLine.getEndPoint().getConnectedLines().contains(sketchLine2))
                    continue;

                // The tolerance here is a half-width of 1, so the rectangles are 2 pixels wide.
                if (linesIntersect(sketchLine, sketchLine2, 1)) {
                    // A crossing is allowed when the other line has an open point and this line
                    // reaches that open point's connection square, because the open end can then
                    // join there.
                    if (sketchLine2.getOpenPoint() != null) {
                        if (!isIntersectingConnectionArea(sketchLine.getStartPoint(), sketchLine.getEndPoint(), sketchLine2.getOpenPoint()))
                            return true;
                    } else {
                        return true;
                    }
                }
            }
        }
        if (temporaryShape != null && temporaryShape.isActive()) {
            for (int i = 0; i < sketchViewModel.getSketch().getShape().getLines().size(); i++) {
                SketchLine sketchLineInner = sketchViewModel.getSketch().getShape().getLines().get(i);
                // With an enabled intermediate point the temporary shape has two segments, start
                // to intermediate and intermediate to end, and each is tested.
                if ((temporaryShape.getIntermediatePoint() != null)
                        && temporaryShape.getIntermediatePoint().isEnabled()) {
                    // The first segment causes a failure on any crossing, even with a line that
                    // has an open point.
                    if (segmentIntersectsLine(temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint(), sketchLineInner, 1f))
                        return true;
                    if (segmentIntersectsLine(temporaryShape.getIntermediatePoint(), temporaryShape.getEndPoint(), sketchLineInner, 1f)) {
                        // The second segment may cross a line that has an open point, unless the
                        // shape starts at that same open point.
                        if (sketchLineInner.getOpenPoint() == null) {
                            return true;
                        } else if (temporaryShape.getStartPoint().equals(sketchLineInner.getOpenPoint())) {
                            return true;
                        }
                    }
                } else {
                    // Here the shape is one segment. The line the shape starts from is skipped,
                    // because the segment touches it at its first point.
                    if (temporaryShape.getStartPoint().getFirstLine().equals(sketchLineInner))
                        continue;
                    if (segmentIntersectsLine(temporaryShape.getStartPoint(), temporaryShape.getEndPoint(), sketchLineInner, 1f)) {
                        if (sketchLineInner.getOpenPoint() == null) {
                            return true;
                        } else if (temporaryShape.getStartPoint().equals(sketchLineInner.getOpenPoint())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public SketchLine checkIfLocationIsLine(float x, float y) {
        for (int i = 0; i < sketchViewModel.getSketch().getShape().getLines().size(); i++) {
            SketchLine sketchLineInner = sketchViewModel.getSketch().getShape().getLines().get(i);
            // The line body is tested before the label, and the first line in list order that
            // matches wins.
            if (isLineTouched(sketchLineInner, x, y)) return sketchLineInner;
            if (isLabelTouched(sketchLineInner, x, y)) {
                String s = "Label Touched:" + sketchLineInner.getVectorDirection();
                return sketchLineInner;
            }
        }
        return null;
    }

    public SketchLine checkIfLocationIsLineOrDiagonal(float x, float y) {
        for (int i = 0; i < sketchViewModel.getSketch().getShape().getLines().size(); i++) {
            SketchLine sketchLineInner = sketchViewModel.getSketch().getShape().getLines().get(i);
            if (isLineTouched(sketchLineInner, x, y)) return sketchLineInner;
            if (isLabelTouched(sketchLineInner, x, y)) {
                String s = "Label Touched:" + sketchLineInner.getVectorDirection();
                return sketchLineInner;
            }
        }
        List<SketchLine> diagonals = sketchViewModel.getSketch().getShape().getDiagonals();
        // Diagonals can be tapped only when the whole shape is measured, and then only the ones
        // marked compatible. The shape's lines are checked first, so a line wins over a diagonal
        // that covers the same spot.
        if (diagonals != null) {
            if (!sketchViewModel.getSketch().getShape().isMeasured()) return null;

            for (int i = 0; i < diagonals.size(); i++) {
                SketchLine diagonalInner = diagonals.get(i);
                if (diagonalInner.isCompatibleDiagonal()) {
                    if (isLineTouched(diagonalInner, x, y)) return diagonalInner;
                }
            }

        }
        return null;
    }

    public SketchPoint checkIfLocationIsOpenPoint(SketchPoint checkedPoint, float x, float y) {
        SketchPoint point = checkIfLocationIsPoint(checkedPoint, x, y);
        // A match on the checked point itself is thrown away. A point with exactly one connected
        // line counts as open, so a point joined to two lines, or to none, gives null.
        if (point == null || checkedPoint.equals(point)) return null;
        if (point.getConnectedLines().size() != 1) return null;
        else return point;
    }

    public SketchPoint checkIfLocationIsPoint(SketchPoint checkedPoint, float x, float y) {
        for (int i = 0; i < sketchViewModel.getSketch().getShape().getPoints().size(); i++) {
            SketchPoint sketchPoint = sketchViewModel.getSketch().getShape().getPoints().get(i);
            // The distance check includes the boundary: a point exactly half the connection area
            // away still matches. The first match in list order is returned.
            if (GeometryTools.distanceBetweenTwoPoints(sketchPoint, x, y) <= context.getResources().getDimension(R.dimen.connection_area_size) / 2) {
                if (!sketchPoint.equals(checkedPoint)) {
                    return sketchPoint;
                }
            }
        }
        return null;
    }

    public Edge checkIfTouchIsInEdge(float x, float y, SketchViewModel viewModel) {
        float edgeOffset = context.getResources().getDimension(R.dimen.edge_touch_offset);
        float top = viewModel.getSketchVisibleRect().top;
        float left = viewModel.getSketchVisibleRect().left;
        float right = viewModel.getSketchVisibleRect().right;
        float bottom = viewModel.getSketchVisibleRect().bottom;
        // Records, as a side effect, whether the touch falls inside the magnifier rect, whatever
        // edge is found.
        viewModel.setIntersected(viewModel.getMagnifiersRect().contains(x, y));
        // The bands are checked in the order Left, Bottom, Right, Top. A touch in a corner goes to
        // the first band that holds it, so bottom-left returns Left and bottom-right returns
        // Bottom.
        touchRect.set(left, top, left + edgeOffset, bottom);
        if (touchRect.contains(x, y)) return Edge.Left;
        // The bottom band reaches down to Integer.MAX_VALUE and the top band up to y=0, so touches
        // past the visible rect in those directions still count.
        touchRect.set(left, bottom - edgeOffset, right, Integer.MAX_VALUE);
        if (touchRect.contains(x, y)) return Edge.Bottom;
        touchRect.set(right - edgeOffset, top, right, bottom);
        if (touchRect.contains(x, y)) return Edge.Right;
        touchRect.set(left, 0, right, top + edgeOffset);
        if (touchRect.contains(x, y)) return Edge.Top;
        return null;
    }

    /**
     * True when the two lines continue straight through the point. angle0 runs from the point
     * outward along the first line, and angle1 runs inward along the second. Only the first two
     * connected lines are compared.
     */
    public boolean doLinesConnectedInPointHaveSameOrientation(SketchPoint point) {
        if (point.getConnectedLines().size() > 1) {
            SketchLine sketchLine0 = point.getConnectedLines().get(0);
            SketchLine sketchLine1 = point.getConnectedLines().get(1);
            double angle0 = GeometryTools.getAngle(point, sketchLine0.getOtherPoint(point));
            double angle1 = GeometryTools.getAngle(sketchLine1.getOtherPoint(point), point);
            return GeometryTools.equality(angle0, angle1);
        }
        return false;
    }

    public SketchLine updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(Sketch sketch, Context context, boolean updateSelectedIndex) {
        if (sketch.getShape().getDiagonals() == null) {
            // Diagonals are built once and then reused, and their compatibility flags are updated
            // again on every call.
            sketch.getShape().setDiagonals(SketchMeasurementAdjustManager.createDiagonals(sketch, context));
        }
        List<SketchLine> diagonals = sketch.getShape().getDiagonals();
        // The search starts just after the selected diagonal and wraps around. With 5 diagonals
        // and selected index 2 the order is 3, 4, 0, 1, 2.
        int firstDiagonalIndex = 1;
        firstDiagonalIndex += sketch.getShape().getSelectedDiagonalIndex();
        // The first shape line's label side gives the reference rotation sense, so the shape needs
        // at least one line.
        boolean baseRotationDirection = sketch.getShape().getLines().get(0).isLabelToTheLeft();
        String.valueOf(baseRotationDirection);
        SketchLine firstMeasurableDiagonal = null;
        int meassuredDiagonalsCount = 0;
        boolean foundMeasurable = false;
        for (int i = 0; i < diagonals.size(); i++) {
            int index = (i + firstDiagonalIndex) % diagonals.size();
            SketchLine diagonal = diagonals.get(index);
            // A diagonal is rejected if it crosses a shape line, if its turn differs from the
            // reference, or if it is unmeasured and an earlier unmeasured diagonal has already
            // been picked. Only the first candidate stays compatible.
            if ((hasIntersectionWithLines(diagonal, sketch.getShape().getLines()))
                    || (!isRotationSenseCompatible(baseRotationDirection, diagonal))
                    || (!diagonal.isMeasured() && foundMeasurable)) {
                diagonal.setCompatibleDiagonal(false);
                continue;
            }

            if (!diagonal.isMeasured()) {
                // When asked, the selected index moves to the candidate, so the next call starts
                // searching after it.
                if (updateSelectedIndex) sketch.getShape().setSelectedDiagonalIndex(index);
                firstMeasurableDiagonal = diagonal;
                foundMeasurable = true;
            }
            if (diagonal.isMeasured()) meassuredDiagonalsCount++;
            diagonal.setCompatibleDiagonal(true);
        }
        if (firstMeasurableDiagonal != null) {
            // Once enough diagonals are measured, the candidate is cleared and marked
            // incompatible. More than four points need the point count minus three (6 points need
            // 3), and exactly four points need one. With fewer than four points the candidate is
            // always kept.
            int maxDiagonals = sketch.getShape().getPoints().size();
            int requiredDiagonals = sketch.getShape().getPoints().size();
            if (maxDiagonals > 4) {
                requiredDiagonals -= 3;
                if (meassuredDiagonalsCount == requiredDiagonals) {
                    firstMeasurableDiagonal.setCompatibleDiagonal(false);
                    firstMeasurableDiagonal = null;
                }

            } else if (requiredDiagonals == 4) {
                if (meassuredDiagonalsCount == requiredDiagonals - 3) {
                    firstMeasurableDiagonal.setCompatibleDiagonal(false);
                    firstMeasurableDiagonal = null;
                }
            }
        }
        return firstMeasurableDiagonal;
    }

    public enum Edge {Top, Left, Right, Bottom}
}
