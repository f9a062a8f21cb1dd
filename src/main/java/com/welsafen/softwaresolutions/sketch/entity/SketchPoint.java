package com.welsafen.softwaresolutions.sketch.entity;

import android.graphics.Point;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.sketch.dao.SketchPointDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Entity of point in Sketch.
 *
 */
@DatabaseTable(daoClass = SketchPointDao.class, tableName = "points")
/** Persistable class for point entity */
public class SketchPoint implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "x")
    private float mX;

    @DatabaseField(columnName = "y")
    private float mY;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private SketchShape shape;

    /**
     * Not stored in the database. The only writer is setPointInShape, which SketchShape.getPoints
     * calls for every loaded point. Nothing in this class sets it back to false.
     */
    private boolean inShape = false;

    /**
     * Not stored in the database. For loaded shapes, SketchShape.getLines fills it when it builds
     * its line list.
     */
    private List<SketchLine> mConnectedLines = new ArrayList<SketchLine>();



    /** Default empty constructor  */
    public SketchPoint() {
    }

    /**
     * Constructor.
     * @param x - x coordinate
     * @param y - y coordinate
     */
    public SketchPoint(float x, float y) {
        this.mX = x;
        this.mY = y;
    }


    /**
     * This method is used to create a copy of the point.
     * Connected lines and shape are not copied.
     * @return copy of current object. Isn't added to database
     */
    public SketchPoint copyTo() {
        // The copy keeps the id but starts with an empty connected-line list and no shape.
        // SketchShape.copyTo relinks lines afterwards.
        SketchPoint copy = new SketchPoint();
        copy.id = id;
        copy.inShape = inShape;
        copy.mX = mX;
        copy.mY = mY;

        return copy;
    }


    /**
     * This method is used to get mConnectedLines parameter.
     * @return the mConnectedLines list
     */
    public List<SketchLine> getConnectedLines() {
        // This returns the live list, so callers that add or remove lines change this point's
        // connections directly.
        return mConnectedLines;
    }

    /**
     * Method for getting first line
     * @return first line or null if not found.
     */
    public SketchLine getFirstLine() {
        if (mConnectedLines.size() > 0) {
            return mConnectedLines.get(0);
        }
        return null;

    }

    /**
     * This method is used to get id parameter.
     * @return the id
     */
    public int getId() {
            return id;
    }

    /**
     * This method is used to get line where point
     * is end point.
     * @return line where point is end point, or null - not found.
     */
    public SketchLine getLineWherePointIsEnd() {
        for (int i = 0; i < mConnectedLines.size(); i++) {
            SketchLine line = mConnectedLines.get(i);

            // This compares by identity, not equals, and returns the first match in list order.
            if (this == line.getEndPoint()) {
                return line;
            }
        }

        return null;
    }

    /**
     * This method is used to get line where point
     * is start point.
     * @return line where point is start point, null - not found.
     */
    public SketchLine getLineWherePointIsStart() {
        for (int i = 0; i < mConnectedLines.size(); i++) {
            SketchLine line = mConnectedLines.get(i);

            if (this == line.getStartPoint()) {
                return line;
            }
        }

        return null;
    }

    /**
     * This method is used to get next line from connected lines.
     * @param line - one line connected to point.
     * @return another line without parameter
     * if found otherwise return null if not connected lines
     * or only one line in list.
     */
    public SketchLine getOtherLine(SketchLine line) {
        for (int i = 0; i < mConnectedLines.size(); i++) {
            // Returns the first connected line not equal to the argument. It returns null when the
            // list is empty or holds only lines equal to it.
            if (!mConnectedLines.get(i).equals(line)) {
                return mConnectedLines.get(i);
            }
        }

        return null;
    }

    /**
     * This method is used to return position of point object as Android point.
     * @return point by calc x,y  fields in {@link android.graphics.Point}
     */
    public Point getPoint(){
        // The int cast truncates toward zero, so (3.9, -2.7) becomes (3, -2).
        return new Point((int) getX(), (int) getY());

    }

    /**
     * This method is used to get mX parameter.
     * @return the mX
     */
    public float getX() {
        return mX;
    }

    /**
     * This method is used to mY parameter.
     * @return the mY
     */
    public float getY() {
        return mY;
    }


    /**
     * This method is used to ckeck point for open state.
     * @return true if fewer than two lines are connected
     */
    public boolean isOpen() {
        // A point with zero lines or one line is open.
        return getConnectedLines().size() < 2;
    }


    /**
     * This method is used to check if point inside shape.
     * @return the if a point is in shape.
     */
    public boolean isPointInShape() {
        return inShape;
    }

    /**
     * This method is used to mark point as part of a shape.
     * {@link #isPointInShape()} will return true after
     * this method operation.
     */
    public void setPointInShape() {
         inShape = true;
    }

    /**
     * This method is used to set shape.
     * @param shape the mShape to set
     */
    public void setShape(SketchShape shape) {
        this.shape = shape;
    }

    /**
     * This method is used to update position for point.
     * @param deltaX - shift of x.
     * @param deltaY - shift of Y.
     */
    public void updateBy(float deltaX, float deltaY){
        mX += deltaX;
        mY += deltaY;
    }

    /**
     * This method is used to update position for point.
     * @param updateX - new x.
     * @param updateY - new Y.
     */
    public void updateTo(float updateX, float updateY){
        mX = updateX;
        mY = updateY;
    }

}
