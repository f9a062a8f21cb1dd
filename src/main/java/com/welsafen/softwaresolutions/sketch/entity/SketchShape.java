package com.welsafen.softwaresolutions.sketch.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.sketch.dao.SketchShapeDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to hold data about Shapes added to sketch.
 *
 */
@DatabaseTable(daoClass = SketchShapeDao.class, tableName = "shapes")
/** Persistable class for shape entity */
public class SketchShape implements Serializable{
    /**
     * Class for measurements values for {@link SketchShape}.
     */
    public class ShapeMeasures implements Serializable {
        /** Area. */
        float mArea;
        /** Lateral area. */
        float mLateralArrea;
        /** Perimeter. */
        float mPerimeter;
        /** Volume. */
        float mVolume;

        /**
         * This method is used to get mArea parameter.
         * @return the mArea
         */
        public float getArea() {
            return mArea;
        }

        /**
         * This method is used to get mLateralArrea parameter.
         * @return the mLateralArrea
         */
        public float getLateralArrea() {
            return mLateralArrea;
        }

        /**
         * This method is used to get mPerimeter parameter.
         * @return the mPerimeter
         */
        public float getPerimeter() {
            return mPerimeter;
        }

        /**
         * This method is used to get mVolume parameter.
         * @return the mVolume
         */
        public float getVolume() {
            return mVolume;
        }

        /**
         * This method is used to set mArea parameter.
         * @param mArea the mArea to set
         */
        public void setArea(float mArea) {
            this.mArea = mArea;
        }

        /**
         * This method is used to set mLateralArrea parameter.
         * @param mLateralArrea the mLateralArrea to set
         */
        public void setLateralArrea(float mLateralArrea) {
            this.mLateralArrea = mLateralArrea;
        }

        /**
         * This method is used to set perimeter parameter.
         * @param perimeter the perimeter to set
         */
        public void setPerimeter(float perimeter) {
            this.mPerimeter = perimeter;
        }

        /**
         * This method is used to set Volume parameter.
         * @param volume the volume to set
         */
        public void setVolume(float volume) {
            this.mVolume = volume;
        }

    }

    /**
     * Foreign and transient: ORMLite stores the sketch id in the table, but Java serialization
     * skips the reference.
     */
    @DatabaseField(foreign = true)
    transient Sketch mSketch;

    @DatabaseField(generatedId = true)
    int id;

    /**
     * Eager collections are read together with the shape. getLines and getPoints copy them into
     * plain lists once.
     */
    @ForeignCollectionField(eager = true)
    ForeignCollection<SketchLine> lines;

    /**
     * Once this is non-null, getLines never reads the foreign collection again.
     */
    List<SketchLine> mLines;

    @ForeignCollectionField(eager = true)
    ForeignCollection<SketchPoint> points;

    List<SketchPoint> mPoints;

    List<SketchLine> mDiagonals;

    /**
     * Starts at -1 until a height is set. It is stored in the height column.
     */
    @DatabaseField(columnName = "height")
    float mHeight = -1;

    @DatabaseField(columnName = "closed")
    boolean mClosed = false;

    @DatabaseField(columnName = "permanent")
    boolean mPermanent = false;

    @DatabaseField(columnName = "initialMeasurement")
    boolean mInitialMeasurement = true;

    @DatabaseField(columnName = "linesIntersecting")
    boolean mLinesAreIntersecting = false;

    /**
     * ShapeMeasures is an inner class, so each instance holds a reference to its shape and is
     * serialized with it. It is not stored in the database, and copyTo gives the copy a fresh
     * zeroed instance.
     */
    ShapeMeasures mShapeMeasures = new ShapeMeasures();

    private boolean mMeasured = false;

    private boolean mStoredDiagonalsLoaded;

    /**
     * Starts at -1, which is outside any list index.
     */
    private int mSelectedDiagonalIndex = -1;

    /**
     * Empty initialization of fields.
     */
    public SketchShape() {

    }

    /**
     * Destroy all information about this shape.
     */
    public void clear() {

        // Height, measured flag, diagonal index, stored-diagonals flag and id are kept. mLines and
        // mPoints are used directly, so getLines and getPoints must have run first, or these calls
        // throw NullPointerException.
        mPermanent = false;
        mLinesAreIntersecting = false;
        mClosed = false;
        mInitialMeasurement = true;
        // The lists stay non-null and empty, so the getters will not reload them from the foreign
        // collections afterwards.
        mLines.clear();
        mPoints.clear();
        if(mDiagonals != null) {
            mDiagonals.clear();
            // After clear, getDiagonals returns null rather than an empty list.
            mDiagonals = null;
        }

    }

    /**
     * This method is used to copy object.
     * This method creates object as well as
     * relation between line and points.
     **/
    public SketchShape copyTo(){

        // The copy keeps the same id. The sketch reference and measures are not carried over.
        SketchShape shapeCopy = new SketchShape();
        shapeCopy.id = id;

        shapeCopy.mClosed = mClosed;
        shapeCopy.mHeight = mHeight;
        shapeCopy.mInitialMeasurement = mInitialMeasurement;

        shapeCopy.mStoredDiagonalsLoaded = mStoredDiagonalsLoaded;

        shapeCopy.mPermanent = mPermanent;
        shapeCopy.mLinesAreIntersecting = mLinesAreIntersecting;

        shapeCopy.mSelectedDiagonalIndex = mSelectedDiagonalIndex;

        shapeCopy.mMeasured = mMeasured;

        // Going through the getters forces the lazy lists to be built here. On first use that also
        // links each line to its points.
        if(getLines() == null || getPoints() == null) {
            return shapeCopy;
        }

        shapeCopy.mLines = new ArrayList<SketchLine>();

        shapeCopy.mPoints = new ArrayList<SketchPoint>();

        // Points are copied first and in the same order, so index i in the copy matches index i
        // here. The lines below find their endpoints by that position.
        for(int i = 0; i < getPoints().size(); i++){

            SketchPoint point = getPoints().get(i);
            SketchPoint pointCopy = point.copyTo();

            shapeCopy.getPoints().add(pointCopy);
        }

        for(int i = 0; i < getLines().size(); i++){

            SketchLine line = getLines().get(i);
            SketchLine lineCopy = line.copyTo();

            // Every line endpoint must be in this shape's point list. Otherwise indexOf gives -1
            // and get throws IndexOutOfBoundsException.
            int startPointIndex = getPoints().indexOf(line.getStartPoint());
            int endPointIndex = getPoints().indexOf(line.getEndPoint());

            lineCopy.setStartPoint(shapeCopy.getPoints().get(startPointIndex));
            lineCopy.setEndPoint(shapeCopy.getPoints().get(endPointIndex));


            shapeCopy.getLines().add(lineCopy);
        }

        // Diagonals are copied with the same index mapping and the same precondition, but they are
        // never added to any point's connected lines.
        if(getDiagonals() != null) {
            shapeCopy.mDiagonals  = new ArrayList<SketchLine>();

            for(int i = 0; i < getDiagonals().size(); i++){

                SketchLine line = getDiagonals().get(i);
                SketchLine lineCopy = line.copyTo();

                int startPointIndex = getPoints().indexOf(line.getStartPoint());
                int endPointIndex = getPoints().indexOf(line.getEndPoint());

                lineCopy.setStartPoint(shapeCopy.getPoints().get(startPointIndex));
                lineCopy.setEndPoint(shapeCopy.getPoints().get(endPointIndex));

                shapeCopy.mDiagonals.add(lineCopy);
            }
        }

        for(int i = 0; i < getPoints().size(); i++){
            SketchPoint point = getPoints().get(i);
            SketchPoint copyPoint = shapeCopy.getPoints().get(i);

            // Connections are rebuilt by index, in their original order. A connected line not
            // found in getLines, such as a diagonal or a temporary line, gives -1 and is dropped.
            for(int j = 0; j < point.getConnectedLines().size(); j++){

                SketchLine line = point.getConnectedLines().get(j);
                int pointIndexInList = getLines().indexOf(line);

                if(pointIndexInList != (-1)){
                    copyPoint.getConnectedLines().add(shapeCopy.getLines().get(pointIndexInList));
                }
            }
        }
        return shapeCopy;
    }

    /**
     * This method is used to get mDiagonals parameter.
     * @return the mDiagonals
     */
    public List<SketchLine> getDiagonals() {
        return mDiagonals;
    }

    /**
     * This method is used to get mHeight parameter.
     * @return the mHeight
     */
    public float getHeight() {
        return mHeight;
    }

    /**
     * This method is used to get id parameter.
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * This method is used to get mInitialMeasurement parameter.
     * @return the mInitialMeasurement
     */
    public boolean getInitialmeasurement() {
        return mInitialMeasurement;
    }

    /**
     * This method is used to get Line collection.
     * @return line collection.
     */
    public ForeignCollection<SketchLine> getLineCollection() {
        return lines;
    }

    /**
     * This method is used to get Line list.
     * @return line list.
     */
    public List<SketchLine> getLines() {
        // Only the first call links each loaded line to both endpoints, so points are not linked
        // twice. A line with a missing endpoint is still listed but is not linked.
        if(mLines == null){
            mLines = new ArrayList<SketchLine>();
            if(lines != null) {
                for(SketchLine line : lines) {
                    mLines.add(line);

                    if(line.getStartPoint() != null && line.getEndPoint() != null) {
                        line.getStartPoint().getConnectedLines().add(line);
                        line.getEndPoint().getConnectedLines().add(line);
                    }
                }
            }
        }
        return mLines;
    }

    /**
     * This method is used to get point collection.
     * @return - point collection.
     */
    public ForeignCollection<SketchPoint> getPointCollection() {
        return points;
    }

    /**
     * This method is used to get points.
     * @return - pointList.
     */
    public List<SketchPoint> getPoints() {
        // Every point loaded from the collection is marked as in shape. Points added to the list
        // later are not marked.
        if(mPoints == null){
            mPoints = new ArrayList<SketchPoint>();
            if(points != null) {
                for(SketchPoint point : points) {
                    point.setPointInShape();
                    mPoints.add(point);
                }
            }
        }
        return mPoints;
    }

    /**
     * This method is used to get mSelectedDiagonalIndex parameter.
     * @return the mSelectedDiagonalIndex
     */
    public int getSelectedDiagonalIndex() {
        return mSelectedDiagonalIndex;
    }

    /**
     * This method is used to get mShapeMeasures parameter.
     * @return the mShapeMeasures
     */
    public ShapeMeasures getShapeMeasures() {
        return mShapeMeasures;
    }

    /**
     * This method is used to get mSketch parameter.
     * @return the mSketch
     */
    public Sketch getSketch() {
        return mSketch;
    }

    /**
     * This method is used to get closed parameter.
     * @return the closed
     */
    public boolean isClosed() {
        return mClosed;
    }

    /**
     * This method is used to get mInitialMeasurement parameter.
     * @return the mInitialMeasurement
     */
    public boolean isInitialMeasurement() {
        return mInitialMeasurement;
    }

    /**
     * This method is used to get mLinesAreIntersecting parameter.
     * @return the mLinesAreIntersecting
     */
    public boolean isLinesAreIntersecting() {
        return mLinesAreIntersecting;
    }

    /**
     * This method is used to get mMeasured parameter.
     * @return the mMeasured
     */
    public boolean isMeasured() {
        return mMeasured;
    }

    /**
     * This method is used to check if is polygon.
     * @return - if is polygon.
     */
    public boolean isPolygon() {
        // Example: a closed, permanent shape with intersecting lines is not a polygon.
        return (mClosed && mPermanent && !mLinesAreIntersecting);
    }

    /**
     * This method is used to get mStoredDiagonalsLoaded parameter.
     * @return the mStoredDiagonalsLoaded
     */
    public boolean isStoredDiagonalsLoaded() {
        return mStoredDiagonalsLoaded;
    }

    /**
     * This method is used to check if shape is temporary closed.
     * @return - if is temporary closed.
     */
    public boolean isTemporaryClosed() {
        // True for a closed shape that setPermanent or setShapeClosed has not yet made permanent.
        return (mClosed && !mPermanent);
    }

    /**
     * This method is used to set closed parameter.
     * @param closed the closed to set
     */
    public void setClosed(boolean closed) {
        this.mClosed = closed;
    }

    /**
     * This method is used to set mDiagonals parameter.
     * @param mDiagonals the mDiagonals to set
     */
    public void setDiagonals(List<SketchLine> mDiagonals) {
        this.mDiagonals = mDiagonals;
    }

    /**
     * This method is used to set mHeight parameter.
     * @param mHeight the mHeight to set
     */
    public void setHeight(float mHeight) {
        this.mHeight = mHeight;
    }

    /**
     * This method is used to set id parameter.
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * This method is used to set mInitialMeasurement parameter.
     * @param mInitialMeasurement the mInitialMeasurement to set
     */
    public void setInitialMeasurement(boolean mInitialMeasurement) {
        this.mInitialMeasurement = mInitialMeasurement;
    }

    /**
     * This method is used to set mLinesAreIntersecting parameter.
     * @param mLinesAreIntersecting the mLinesAreIntersecting to set
     */
    public void setLinesAreIntersecting(boolean mLinesAreIntersecting) {
        this.mLinesAreIntersecting = mLinesAreIntersecting;
    }

    /**
     * This method is used to set mMeasured parameter.
     * @param mMeasured the mMeasured to set
     */
    public void setMeasured(boolean mMeasured) {
        this.mMeasured = mMeasured;
    }

    /**
     * This method is used to set mPermanent parameter.
     * @param mPermanent the mPermanent to set
     */
    public void setPermanent(boolean mPermanent) {
        this.mPermanent = mPermanent;
    }

    /**
     * This method is used to set mSelectedDiagonalIndex parameter.
     * @param mSelectedDiagonalIndex the mSelectedDiagonalIndex to set
     */
    public void setSelectedDiagonalIndex(int mSelectedDiagonalIndex) {
        this.mSelectedDiagonalIndex = mSelectedDiagonalIndex;
    }

    /**
     * This method marks the shape as closed and permanent.
     */
    public void setShapeClosed() {
        // The intersecting flag is left unchanged, so isPolygon still returns false if it is set.
        mClosed = true;
        mPermanent = true;
    }

    /**
     * This method is used to set mSketch parameter.
     * @param mSketch the mSketch to set
     */
    public void setSketch(Sketch mSketch) {
        this.mSketch = mSketch;
    }

    /**
     * This method is used to set mStoredDiagonalsLoaded parameter.
     * @param mStoredDiagonalsLoaded the mStoredDiagonalsLoaded to set
     */
    public void setStoredDiagonalsLoaded(boolean mStoredDiagonalsLoaded) {
        this.mStoredDiagonalsLoaded = mStoredDiagonalsLoaded;
    }

    @Override
    public String toString() {
        String string = "\nSketch Shape";

        string += "\nLines:";
        // Through getLines, printing can build the line list and link points as a side effect.
        for(SketchLine line : getLines()) {
            string += "\n" + line.toString();
        }

        return string;
    }

}
