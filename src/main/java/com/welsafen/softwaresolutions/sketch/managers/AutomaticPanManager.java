/*
 * Keeps the sketch scrolling while the user drags a point, a line or a temporary shape against an
 * edge of the view. automaticPan checks the edge with isValid, which also sets the shared angle
 * field, and starts a long-running ObjectAnimator on the "delta" property. Each animation frame
 * calls setDelta, which adjusts the shape's point list around a call to panSketch. panSketch turns
 * angle into a pan step and drags the selected line along with it. clear ends the animator, and
 * panLine must be stored before isValid runs because its branches depend on it.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.managers.InteractionManager.Edge;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.util.List;

public class AutomaticPanManager {
    private SketchViewModel viewModel;
    /**
     * Length of one pan step; panSketch splits it into x and y parts using angle.
     */
    float panStep = 5f;

    ObjectAnimator animator;
    Context context;

    /**
     * Pan direction in radians, written by isValid on every automaticPan call and read by
     * panSketch on every frame.
     */
    private float angle;

    private final int panBoundary = 400;

    private boolean usingTemporaryShape;

    Edge edge;
    TemporaryShape temporaryShape;
    int startIndex;
    int endIndex;
    SketchLine panLine;

    public AutomaticPanManager(Context context, SketchViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;

        // The animator calls setDelta by reflection on each frame; setDelta ignores the value and
        // treats each call as one tick.
        animator = ObjectAnimator.ofInt(this, "delta", 0, 10);
        // A duration of Integer.MAX_VALUE milliseconds keeps the animator running until clear ends
        // it.
        animator.setDuration(Integer.MAX_VALUE);
        animator.setRepeatMode(ValueAnimator.INFINITE);
    }

    /**
     * Called with the current drag state: starts panning when the edge passes isValid, stops when
     * the edge is null or fails, and leaves a pan that is already running as it is.
     */
    public void automaticPan(boolean usingTemporaryShape, Edge edge, SketchLine panLine) {
        this.panLine = panLine;
        this.usingTemporaryShape = usingTemporaryShape;
        // temporaryShape is refreshed only in this mode, and setDelta reads it only in this mode.
        if (usingTemporaryShape) {
            temporaryShape = viewModel.getTemporaryShape();
        }

        if (edge != null) {
            // isValid runs even while the pan is running, so angle keeps following the latest
            // panLine direction.
            if(isValid(edge, usingTemporaryShape)) {
                if (!animator.isRunning()) {
                    animator.start();
                    // The edge is stored only when the animator starts, so a different valid edge
                    // during a running pan keeps the old edge but picks up the new angle.
                    this.edge = edge;
                }
            } else if(animator.isRunning()) {
                clear();
            }
        } else {
            clear();
        }
    }

    /**
     * Ends the animator if it is running or started; once isRunning is false, setDelta stops
     * panning and the next valid automaticPan call can start it again.
     */
    public void clear() {

        if (animator != null) {
            if (animator.isRunning() || animator.isStarted()) {
                animator.end();
            }
        }
    }

    /**
     * Decides whether panning toward this edge makes sense and, as a side effect, sets angle for
     * panSketch.
     */
    public boolean isValid(Edge edge, boolean usingTemporaryShape) {
        // With no line, the direction is fixed per edge: Right 0, Bottom π/2, Top −π/2, Left π.
        if (panLine == null) {
            if (edge == Edge.Right) {
                angle = 0f;
            } else if (edge == Edge.Bottom) {
                angle = (float) Math.PI / 2;
            } else if (edge == Edge.Top) {
                angle = (float) -Math.PI / 2;
            } else if (edge == Edge.Left) {
                angle = (float) Math.PI;
            } else {
                // An edge outside the four keeps the previous angle and still counts as valid.
                return true;
            }

            return true;
        }
        // For a temporary shape, the pan is refused when the line points away from the edge or
        // runs parallel to it.
        if (usingTemporaryShape) {
            angle = (float) GeometryTools.getAngle(panLine);
            if (edge == Edge.Right) {
                // x should be greater than previous, otherwise can't auto pan
                if (panLine.getEndPoint().getX() < panLine.getStartPoint().getX()) {
                    return false;
                }

                // A vertical line, within GeometryTools.equality, cannot pan sideways.
                if (GeometryTools.equality(angle, Math.PI / 2) || GeometryTools.equality(angle, -Math.PI / 2)) {
                    return false;
                }

            } else if (edge == Edge.Bottom) {
                if (panLine.getEndPoint().getY() < panLine.getStartPoint().getY()) {
                    return false;
                }

                // A horizontal line, angle 0 or π, cannot pan vertically.
                if (GeometryTools.equality(angle, Math.PI) || GeometryTools.equality(angle, 0)) {
                    return false;
                }

            } else if (edge == Edge.Top) {
                if (panLine.getEndPoint().getY() > panLine.getStartPoint().getY()) {
                    return false;
                }

                if (GeometryTools.equality(angle, Math.PI) || GeometryTools.equality(angle, 0)) {
                    return false;
                }

            } else if (edge == Edge.Left) {
                if (panLine.getEndPoint().getX() > panLine.getStartPoint().getX()) {
                    return false;
                }

                if (GeometryTools.equality(angle, Math.PI / 2) || GeometryTools.equality(angle, -Math.PI / 2)) {
                    return false;
                }
            }
        } else {
            if (panLine != null) {
                angle = (float) GeometryTools.getAngleRelativeToLeftAxis(panLine);
                // Width of the band inside each visible border that counts as touching that edge.
                float threshold = context.getResources().getDimension(R.dimen.edge_touch_offset);

                float topBorder = viewModel.getSketchVisibleRect().top + threshold;
                float bottomBorder = viewModel.getSketchVisibleRect().bottom - threshold;
                float leftBorder = viewModel.getSketchVisibleRect().left + threshold;
                float rightBorder = viewModel.getSketchVisibleRect().right - threshold;
                SketchPoint startPoint = panLine.getStartPoint();
                SketchPoint endPoint = panLine.getEndPoint();
                if (edge == Edge.Right) {
                    if ((startPoint.getX() >= rightBorder || endPoint.getX() >= rightBorder)) {
                        // Turns the line angle by a quarter turn toward the edge. Example: 0.5
                        // becomes 0.5 − 1.5708 = −1.0708, so panSketch gives dx ≈ −2.40 and dy ≈
                        // 4.39.
                        angle = angle >= 0 ? (float) (angle - Math.PI / 2) : (float) (angle + Math.PI / 2);
                    } else {
                        return false;
                    }
                } else if (edge == Edge.Bottom) {
                    if ((startPoint.getY() >= bottomBorder || endPoint.getY() >= bottomBorder)) {
                        angle = (angle - Math.PI / 2 >= 0) ? (float) (angle - Math.PI / 2) : (float) (angle + Math.PI / 2);
                    } else {
                        return false;
                    }
                } else if (edge == Edge.Top) {

                    // Top and Left use a strict <, while Right and Bottom use >=, so a point lying
                    // exactly on the top or left border does not trigger a pan.
                    if ((startPoint.getY() < topBorder|| endPoint.getY() < topBorder)) {
                        angle = (angle - Math.PI / 2 >= 0) ? (float) (angle + Math.PI / 2) : (float) (angle - Math.PI / 2);
                    } else {
                        return false;
                    }
                } else if (edge == Edge.Left) {
                    if ((startPoint.getX() < leftBorder || endPoint.getX() < leftBorder)) {
                        angle = (angle >= 0) ? (float) (angle + Math.PI / 2) : (float) (angle - Math.PI / 2);
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Turns angle into a step and passes it to viewModel.pan, correcting it first when a line is
     * selected.
     */
    private void panSketch() {
        float dx = 0f;
        float dy = 0f;
        if(edge != null) {
            switch (edge) {
                case Right:
                    // Every edge uses the same formula. Example: with angle 0, dx = −5 and dy = 0,
                    // so the view pans by (−5, 0).
                    dx = (float) (-panStep * Math.cos(angle));
                    dy = (float) (-panStep * Math.sin(angle));
                    break;
                case Bottom:
                    dx = (float) (-panStep * Math.cos(angle));
                    dy = (float) (-panStep * Math.sin(angle));
                    break;
                case Top:
                case Left:
                    dx = (float) (-panStep * Math.cos(angle));
                    dy = (float) (-panStep * Math.sin(angle));
                    break;
                default:
                    break;
            }
        }
        // A selected line is dragged opposite to the pan. The pan is then recomputed from how far
        // its start point actually moved, so the view follows the line rather than the nominal
        // step.
        SketchLine line = viewModel.getSelectedLine();
        if (line != null) {
            double x1 = line.getStartPoint().getX();
            double y1 = line.getStartPoint().getY();
            viewModel.dragLine(line, -dx, -dy, false, true);
            double x2 = line.getStartPoint().getX();
            double y2 = line.getStartPoint().getY();
            double deltaX = x2 - x1;
            double deltaY = y2 - y1;
            double length = Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
            double angle = GeometryTools.getAngle(line);

            if (edge != null) {
                switch (edge) {
                    case Left:
                        // The magnitudes come from the moved length split by the line's own angle.
                        // The signs come from the direction the start point moved, negated.
                        dx = (float) (-Math.signum(deltaX) * Math.abs(Math.sin(angle) * length));
                        dy = (float) (-Math.signum(deltaY) * Math.abs(length * Math.cos(angle)));
                        break;
                    case Top:
                        dx = (float) (-Math.signum(deltaX) * Math.abs(Math.sin(angle) * length));
                        dy = (float) (-Math.signum(deltaY) * Math.abs(length * Math.cos(angle)));
                        break;
                    case Right:
                        dx = (float) (-Math.signum(deltaX) * Math.abs(Math.sin(angle) * length));
                        dy = (float) (-Math.signum(deltaY) * Math.abs(length * Math.cos(angle)));
                        break;
                    case Bottom:
                        dx = (float) (-Math.signum(deltaX) * Math.abs(Math.sin(angle) * length));
                        dy = (float) (-Math.signum(deltaY) * Math.abs(length * Math.cos(angle)));
                        break;
                }
            }
        }

        // The view is panned once per frame with the final step.
        viewModel.pan(dx, dy);
    }

    /**
     * Runs one pan tick per animation frame.
     */
    public void setDelta(int delta) {
        List<SketchPoint> points = viewModel.getSketch().getShape().getPoints();

        // Frames that arrive when the animator is not running do nothing.
        if (animator.isRunning()) {
            if (usingTemporaryShape) {
                // The intermediate point is in the shape's point list only while panSketch runs.
                // Whatever the pan does to those points therefore covers it too, and it is not
                // left in the list afterward.
                if (temporaryShape.getIntermediatePoint().isEnabled()) {
                    points.add(temporaryShape.getIntermediatePoint());
                    panSketch();
                    points.remove(temporaryShape.getIntermediatePoint());
                } else {
                    panSketch();
                }
            } else {
                if (panLine == null) {
                    SketchPoint point = viewModel.getSelectedPoint();
                    if(point != null) {
                        // The selected point is left out of the pan and put back at its old index,
                        // which keeps the list order unchanged.
                        int ipoint = points.indexOf(point);
                        points.remove(point);
                        panSketch();
                        points.add(ipoint, point);
                    } else {
                        // With neither a line nor a point selected, there is nothing to pan.
                        return;
                    }
                } else {
                    try {
                        panSketch();
                    } catch (Exception ex) {
                        SketchLine line = viewModel.getSelectedLine();
                        // If the start point is already in the list, nothing needs restoring.
                        if (points.contains(line.getStartPoint())) {
                            return;
                        }
                        int point1;
                        SketchPoint point2;
                        // The lower index is inserted first so the second index still lands where
                        // intended. Example: with startIndex 2 and endIndex 5, the start point
                        // goes in at 2 and then the end point at 5.
                        if (startIndex < endIndex) {
                            points.add(startIndex, line.getStartPoint());
                            point1 = endIndex;
                            point2 = line.getEndPoint();
                        } else {
                            points.add(endIndex, line.getEndPoint());
                            point1 = startIndex;
                            point2 = line.getStartPoint();
                        }
                        points.add(point1, point2);
                    }
                }
            }
        }
    }

    /**
     * Every callback is empty, so attaching this listener has no effect.
     */
    public class AnimationListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }
}
