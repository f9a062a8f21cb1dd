package com.welsafen.softwaresolutions.sketch.entity;

import java.io.Serializable;

/**
 * Class for hold temporarily points and lines for shape which is not completed.
 *
 */
public class TemporaryShape implements Serializable {

    /** Flag whether the temporary shape is active */
    private boolean active = false;

    /** Start point */
    private SketchPoint mStartPoint;

    /** Intermediate point */
    private TemporarySketchPoint mIntermediatePoint;

    /** End point */
    private SketchPoint mEndPoint;

    /** Intermediate sketch line added by temporary points */
    private SketchLine mIntermediateLine;

    /** End sketch line added by temporary points */
    private SketchLine mEndLine;

    /** Last sketch line */
    private SketchLine mLastSegment = new SketchLine();

    /** Default empty constructor */
    public TemporaryShape() {
    }

    /**
     * This method sets start point directly and initializes
     * the end point and the intermediate point.
     * @param startPoint {@link #mStartPoint}
     */
    public void createNewPoints(SketchPoint startPoint) {
        // Run this before createOneLine, createTwoLines or getLastSegment; they need these points.
        this.mStartPoint = startPoint;

        mIntermediatePoint = new TemporarySketchPoint();
        // The end point starts on top of the start point. The intermediate point starts with
        // default values.
        mEndPoint = new TemporarySketchPoint(mStartPoint.getX(), mStartPoint.getY());

    }

    /**
     * This method connects start and end points directly,
     * initializes field mEndLine
     */
    public void createOneLine() {
        // Each call adds a new line to both points' lists and does not remove lines added before.
        mEndLine = new SketchLine(mStartPoint, mEndPoint);
        mStartPoint.getConnectedLines().add(mEndLine);
        mEndPoint.getConnectedLines().add(mEndLine);
    }

    /**
     * This method connects start, middle and end points,
     * initializes fields mIntermediateLine and mEndLine, adds created lines to both
     * sides of middle point
     */
    public void createTwoLines() {
        // The intermediate point ends up with both lines, so it has two connections and is not
        // open.
        mIntermediateLine = new SketchLine(mStartPoint, mIntermediatePoint);
        mEndLine = new SketchLine(mIntermediatePoint, mEndPoint);
        mStartPoint.getConnectedLines().add(mIntermediateLine);
        mIntermediatePoint.getConnectedLines().add(mIntermediateLine);
        mIntermediatePoint.getConnectedLines().add(mEndLine);
        mEndPoint.getConnectedLines().add(mEndLine);
    }

    /**
     * This method disables the intermediate point and clears
     * the temporary points.
     */
    public void disable() {
        // Lines and the active flag are kept. Until createNewPoints runs again, getLastSegment
        // returns null.
        if (mIntermediatePoint != null) {
            mIntermediatePoint.disable();
        }
        mStartPoint = null;
        mIntermediatePoint = null;
        mEndPoint = null;
    }

    /**
     * Getter for mEndLine
     *
     * @return {@link #mEndLine}
     */
    public SketchLine getEndLine() {
        return mEndLine;
    }

    /**
     * Getter for mEndPoint
     *
     * @return {@link #mEndPoint}
     */
    public SketchPoint getEndPoint() {
        return mEndPoint;
    }

    /**
     * Getter for mIntermediateLine
     *
     * @return {@link #mIntermediateLine}
     */
    public SketchLine getIntermediateLine() {
        return mIntermediateLine;
    }

    /**
     * Getter for mIntermediatePoint
     *
     * @return {@link #mIntermediatePoint}
     */
    public TemporarySketchPoint getIntermediatePoint() {
        return mIntermediatePoint;
    }

    /**
     * This method updates the last segment which represents last line of
     * the figure - from last point to drawn point
     *
     * @return line, null if mStartPoint or mEndPoint are null
     */
    public SketchLine getLastSegment() {
        if (mStartPoint == null || mEndPoint == null) {
            return null;
        }
        // The same SketchLine object is reused and overwritten on every call, and it is never
        // added to any point's connected lines. Callers that keep it see later changes.
        if (mIntermediatePoint != null && mIntermediatePoint.isEnabled()) {
            mLastSegment.setStartPoint(mIntermediatePoint);
        } else {
            mLastSegment.setStartPoint(mStartPoint);
        }
        mLastSegment.setEndPoint(mEndPoint);
        return mLastSegment;
    }

    /**
     * Getter for mStartPoint
     *
     * @return {@link #mStartPoint}
     */
    public SketchPoint getStartPoint() {
        return mStartPoint;
    }

    /**
     * Getter for active flag
     *
     * @return {@link #active}
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Setter for active flag
     *
     * @param active New value for {@link #active}
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Setter for mEndPoint
     *
     * @param endPoint New value for {@link #mEndPoint}
     */
    public void setEndPoint(SketchPoint endPoint) {
        this.mEndPoint = endPoint;
    }

    /**
     * Setter for mIntermediatePoint
     *
     * @param intermediatePoint New value for {@link #mIntermediatePoint}
     */
    public void setIntermediatePoint(TemporarySketchPoint intermediatePoint) {
        this.mIntermediatePoint = intermediatePoint;
    }

}
