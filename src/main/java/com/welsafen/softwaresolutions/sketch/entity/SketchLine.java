package com.welsafen.softwaresolutions.sketch.entity;

import android.graphics.Path;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.sketch.dao.SketchLineDao;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;

import java.io.Serializable;

/**
 * Entity of line.
 *
 */
@DatabaseTable(daoClass = SketchLineDao.class, tableName = "lines")
/** Persistable class for line entity */
public class SketchLine implements Serializable{
    /** Line table name */
    public static final String TABLE_SKETCH_LINE = "lines";

    /** Line type column name */
    public static final String COLUMN_LINE_TYPE = "linetype";

    // Cached values, not persisted
    private float cachedDimmension;

    /**
     * Like cachedDimmension, this is set only through its setter. It is not stored in the database
     * and copyTo does not carry it, but Java serialization still writes it.
     */
    private double cachedAngled;

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SketchShape shape;

    @DatabaseField(columnName = "description")
    private String mDescription = "";

    @DatabaseField(columnName = "title")
    private String mTitle = "";

    /**
     * isMeasured requires a value above 0, so this default of -1, like 0, reads as not measured.
     */
    @DatabaseField(columnName = "measurement")
    private float measurement = -1;

    @DatabaseField
    private boolean labelToLeft = true;

    /**
     * diagonal, virtualMeasured and compatibleDiagonal have no DatabaseField, so ORMLite does not
     * store them. A line loaded from the database gets the initial values again: false, false and
     * true.
     */
    private boolean diagonal;

    private boolean virtualMeasured = false;

    private boolean compatibleDiagonal = true;

    @DatabaseField(columnName = "color")
    private int color;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SketchPoint mStartPoint;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SketchPoint mEndPoint;

    /**
     * Transient, so serialization skips it. Deserialization does not rerun this initializer, so
     * the field is null afterwards; getLabelPath recreates it.
     */
    private transient Path mLabelPath = new Path();

    @DatabaseField(columnName = COLUMN_LINE_TYPE)
    private int mLineType;

    /**
     * Line type constants.
     */
    public static class SketchLineType {
        /** Normal line type */
        public static final int NORMAL = 0;
        /**
         * Line type tape reference.
         */
        public static final int TAPE_REFERENCE = 1;
        /**
         * Line type tape measure, measurement value.
         */
        public static final int TAPE_MEASUREMENT = 2;
    }

    /** Empty constructor */
    public SketchLine() {

    }

    /**
     * Constructor.
     * @param point2 start point of the line
     * @param point1 end point of the line
     */
    public SketchLine(SketchPoint point2, SketchPoint point1) {
        // This does not add the line to either point's connected list. Callers link it themselves,
        // as TemporaryShape does.
        this.mStartPoint = point2;
        this.mEndPoint = point1;
    }

    /**
     * This method is used to create a copy of the line.
     * Points and shape are not copied.
     * @return copy of current object. Isn't added to database
     */
    public SketchLine copyTo() {

        // The copy keeps the same id, so it maps to the same row if saved. Shape, points and
        // cached values are left unset, and the copy gets its own empty label path.
        SketchLine line = new SketchLine();

        line.color = color;

        line.id = id;
        line.labelToLeft = labelToLeft;
        line.mDescription = mDescription;
        line.measurement = measurement;
        line.mTitle = mTitle;
        line.diagonal = diagonal;
        line.compatibleDiagonal = compatibleDiagonal;
        line.virtualMeasured = virtualMeasured;
        line.mLineType = mLineType;
        return line;
    }

    /**
     * This method is used to get cachedAngled parameter.
     * @return the cachedAngled
     */
    public double getCachedAngled() {
        return cachedAngled;
    }

    /**
     * This method is used to get cachedDimmension parameter.
     * @return the cachedDimmension
     */
    public float getCachedDimmension() {
        return cachedDimmension;
    }

    /**
     * This method is used to get color parameter.
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * This method is used to get description parameter.
     * @return the description
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * This method is used to get mEndPoint parameter.
     * @return the mEndPoint
     */
    public SketchPoint getEndPoint() {
        return mEndPoint;
    }

    /**
     * This method is used to get id parameter.
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * This method is used to get labelPath parameter.
     * @return the labelPath, if not inited returns initialized path.
     */
    public Path getLabelPath() {
        // Needed after Java deserialization, which leaves the transient path null.
        if(mLabelPath == null)  {
            mLabelPath = new Path();
        }
        return mLabelPath;
    }

    /**
     * This method is used to get mLineType parameter.
     * @return the mLineType
     */
    public int getLineType() {
        return mLineType;
    }

    /**
     * This method is used to get measurement parameter.
     * @return the measurement
     */
    public float getMeasurement() {
        return measurement;
    }

    /**
     * This method is used to get "free end point" from line.
     * @return full point or null - if no free endpoints.
     */
    public SketchPoint getOpenPoint() {
        // Both points must be set. The start point is checked first, so when both ends have
        // exactly one line the start point is returned. An end with zero or several lines never
        // counts as free.
        if(mStartPoint.getConnectedLines().size() == 1) {
            return mStartPoint;
        } else if(mEndPoint.getConnectedLines().size() == 1) {
            return mEndPoint;
        }
        return null;
    }

    /**
     * This method is used to get point from endes of line ends,
     * find opposite point by input.
     * @param point - point from mStartPoint or mEndPoint.
     * @return end point if the given point is the start point, otherwise start point.
     */
    public SketchPoint getOtherPoint(SketchPoint point) {
        // Any argument not equal to the start point, even one that is not on this line, gets the
        // start point back.
        if(mStartPoint.equals(point)) {
            return mEndPoint;
        }  else {
            return mStartPoint;
        }
    }

    /**
     * This method is used to get shape parameter.
     * @return the shape
     */
    public SketchShape getShape() {
        return shape;
    }

    /**
     * This method is used to get mStartPoint parameter.
     * @return the mStartPoint
     */
    public SketchPoint getStartPoint() {
        return mStartPoint;
    }

    /**
     * This method is used to get mTitle parameter.
     * @return the title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * This method is used to get slope of line direction.
     * @return slope (dy / dx) of the line.
     */
    public float getVectorDirection() {
        // This is float division and never throws. Example: (0,0) to (2,4) gives 2.0. A vertical
        // line gives positive or negative Infinity, and two coincident points give NaN.
        float direction = (getEndPoint().getY() - getStartPoint().getY())
                / (getEndPoint().getX() - getStartPoint().getX());
        return direction;
    }


    /**
     * This method is used to check compatibleDiagonal parameter.
     * @return the compatibleDiagonal
     */
    public boolean isCompatibleDiagonal() {
        return compatibleDiagonal;
    }

    /**
     * This method is used to check mDiagonal parameter.
     * @return the mDiagonal
     */
    public boolean isDiagonal() {
        return diagonal;
    }

    /**
     * This method is used to ckeck labelToLeft parameter.
     * @return the labelToLeft
     */
    public boolean isLabelToTheLeft() {
        return labelToLeft;
    }

    /**
     * This method is used for ckecking measured parameter.
     * @return true if measurement more then 0 and line not virtually measured,
     * false if no measurement was added or measurement is virtual.
     */
    public boolean isMeasured() {
        // Example: measurement 12.5 with virtualMeasured false is measured. The same value with
        // virtualMeasured true is not.
        return measurement > 0 && !virtualMeasured;
    }

    /**
     * This method is used to define direction of line. Line is
     * like vector = from start to end point.
     * @return true is line has positive direction, if x is equal - returns true, to avoid division
     * by 0;
     */
    public boolean isPositive() {
        // dx > 0 gives true, dx < 0 gives false, and dx == 0 gives true. A NaN difference fails
        // every comparison and ends in the last branch, which then returns false.
        float differ = getEndPoint().getX() - getStartPoint().getX();
        if(differ > 0) {
            return true;
        } else if(differ < 0){
            return false;
        } else {
            return differ == 0 ? true : false;
        }
    }

    /**
     * This method is used to check signed virtual parameter.
     * @return the virtual
     */
    public boolean isVirtualMeasured() {
        return virtualMeasured;
    }

    /**
     * This method is used to set cachedAngled parameter.
     * @param cachedAngled the cachedAngled to set
     */
    public void setCachedAngled(double cachedAngled) {
        this.cachedAngled = cachedAngled;
    }

    /**
     * This method is used to set cachedDimmension parameter.
     * @param cachedDimmension the cachedDimmension to set
     */
    public void setCachedDimmension(float cachedDimmension) {
        this.cachedDimmension = cachedDimmension;
    }

    /**
     * This method is used to set color parameter.
     * @param color the color to set
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * This method is used to set compatibleDiagonal parameter.
     * @param compatibleDiagonal the compatibleDiagonal to set
     */
    public void setCompatibleDiagonal(boolean compatibleDiagonal) {
        this.compatibleDiagonal = compatibleDiagonal;
    }

    /**
     * Setter for end or start point depending on what current point
     * inside line object.
     * @param currentPoint current end or start point
     * @param newPoint new point to substitute current point
     */
    public void setCurrentPoint(SketchPoint currentPoint, SketchPoint newPoint) {
        // Any point not equal to the start point replaces the end point, even one that is not on
        // this line.
        if(currentPoint.equals(mStartPoint)) {
            mStartPoint = newPoint;
        } else {
            mEndPoint = newPoint;
        }
    }

    /**
     * This method is used to set description parameter.
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * This method is used to set mDiagonal parameter.
     * @param diagonal the mDiagonal to set
     */
    public void setDiagonal(boolean diagonal) {
        this.diagonal = diagonal;
    }

    /**
     * This method is used to set mEndPoint parameter.
     * @param endPoint the mEndPoint to set
     */
    public void setEndPoint(SketchPoint endPoint) {
        this.mEndPoint = endPoint;
    }

    /**
     * This method is used to set labelToLeft parameter.
     * @param labelToLeft the labelToLeft to set
     */
    public void setLabelToLeft(boolean labelToLeft) {
        this.labelToLeft = labelToLeft;
    }

    /**
     * This method is used to set mLineType parameter.
     * @param mLineType the mLineType to set
     */
    public void setLineType(int mLineType) {
        this.mLineType = mLineType;
    }

    /**
     * This method is used to set measurement parameter.
     * @param measurement the measurement to set
     */
    public void setMeasurement(float measurement) {
        this.measurement = measurement;
    }

    /**
     * This method is used to set free point to another point.
     * For shape connections.
     * @param point point to set for line.
     */
    public void setOpenPoint(SketchPoint point) {
        // Like getOpenPoint, the start point is checked first, so if both ends have exactly one
        // connected line only the start point is replaced. The points' connected lists are not
        // updated here.
        if(mStartPoint.getConnectedLines().size() == 1) {
            mStartPoint = point;
        } else if( mEndPoint.getConnectedLines().size() == 1) {
            mEndPoint = point;
        }
    }

    /**
     * Setter for the point opposite to the given one.
     * @param otherPoint - current point.
     * @param newPoint - new point.
     */
    public void setOtherPoint(SketchPoint otherPoint, SketchPoint newPoint) {
        // This mirrors setCurrentPoint. An argument not equal to the start point replaces the
        // start point.
        if(otherPoint.equals(mStartPoint)) {
            mEndPoint = newPoint;
        }  else {
            mStartPoint = newPoint;
        }
    }

    /**
     * This method is used to set shape parameter.
     * @param shape the shape to set
     */
    public void setShape(SketchShape shape) {
        this.shape = shape;
    }

    /**
     * This method is used to set mStartPoint parameter.
     * @param startPoint the mStartPoint to set
     */
    public void setStartPoint(SketchPoint startPoint) {
        this.mStartPoint = startPoint;
    }

    /**
     * This method is used to set mTitle parameter.
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * This method is used to set virtual parameter.
     * @param virtual the virtual to set
     */
    public void setVirtualMeasured(boolean virtual) {
        this.virtualMeasured = virtual;
    }

    @Override
    public String toString() {
        String string = "Line:  Start Point " +
                "(" + mStartPoint.getX() + "," + mStartPoint.getY() + ")";
        string = string + " End Point (" + mEndPoint.getX() +  "," + mEndPoint.getY() + ")";
        string = string + " Measurement: " + measurement;
        string = string + " Virtual measurement: " + virtualMeasured;
        // Both points must be set, or the coordinate reads above fail first.
        string = string + " Line Distance: " + GeometryTools.lineDistance(this);
        return string;
    }

}
