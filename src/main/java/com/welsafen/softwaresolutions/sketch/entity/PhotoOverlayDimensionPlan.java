/*
 * Persists four corner points of a rectangle as an ORMLite row whose columns reference SketchPoint
 * rows. A plan is either built from edge coordinates or loaded from the database, and copyTo gives
 * a separate plan with copied points and no assigned id.
 */
package com.welsafen.softwaresolutions.sketch.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = PhotoOverlayDimensionPlan.TABLE_NAME)
public class PhotoOverlayDimensionPlan implements Serializable {

    public static final String TABLE_NAME = "photoOverlayDimensionPlan";

    // ID
    public static final String COLUMN_ID = "id";
    // Other fields
    public static final String COLUMN_POINT_TOP_LEFT = "top_left";
    public static final String COLUMN_POINT_BOTTOM_RIGHT = "bottom_right";
    public static final String COLUMN_POINT_BOTTOM_LEFT = "bottom_left";
    public static final String COLUMN_POINT_TOP_RIGHT = "top_right";

    /**
     * Generated by the database on insert; it stays 0 for plans not yet stored, including copies.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int mID;

    /**
     * Each foreign column holds only the SketchPoint id; foreignAutoRefresh loads the point's own
     * fields whenever the plan is read.
     */
    @DatabaseField(columnName = COLUMN_POINT_TOP_LEFT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointTopLeft;

    @DatabaseField(columnName = COLUMN_POINT_BOTTOM_RIGHT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointBottomRight;

    @DatabaseField(columnName = COLUMN_POINT_BOTTOM_LEFT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointBottomLeft;

    @DatabaseField(columnName = COLUMN_POINT_TOP_RIGHT, foreign = true, foreignAutoRefresh = true)
    private SketchPoint mPointTopRight;

    /**
     * ORMLite builds loaded rows through this no-argument constructor before filling the fields.
     */
    public PhotoOverlayDimensionPlan() {
        super();
    }

    /**
     * width and height are used directly as the right and bottom coordinates, not added to left
     * and top; for (10, 20, 100, 50) the bottom-right point is (100, 50).
     */
    public PhotoOverlayDimensionPlan(float left, float top, float width, float height) {
        mPointTopLeft = new SketchPoint(left, top);
        mPointBottomLeft = new SketchPoint(left, height);
        mPointBottomRight = new SketchPoint(width, height);
        mPointTopRight = new SketchPoint(width, top);

    }

    /**
     * All four points must be set, because each is passed through SketchPoint.copyTo; the new plan
     * gets those copies, and its id is left for the database to assign.
     */
    public PhotoOverlayDimensionPlan copyTo() {
        PhotoOverlayDimensionPlan plan = new PhotoOverlayDimensionPlan();
        plan.setPointBottomLeft(mPointBottomLeft.copyTo());
        plan.setPointBottomRight(mPointBottomRight.copyTo());
        plan.setPointTopLeft(mPointTopLeft.copyTo());
        plan.setPointTopRight(mPointTopRight.copyTo());
        return plan;
    }

    public int getID() {
        return mID;
    }
    
    public SketchPoint getPointBottomLeft() {
        return mPointBottomLeft;
    }

    public SketchPoint getPointBottomRight() {
        return mPointBottomRight;
    }

    public SketchPoint getPointTopLeft() {
        return mPointTopLeft;
    }

    public SketchPoint getPointTopRight() {
        return mPointTopRight;
    }

    public void setPointBottomLeft(SketchPoint pointBottomLeft) {
        mPointBottomLeft = pointBottomLeft;
    }

    public void setPointBottomRight(SketchPoint pointBottomRight) {
        mPointBottomRight = pointBottomRight;
    }

    public void setPointTopLeft(SketchPoint pointTopLeft) {
        mPointTopLeft = pointTopLeft;
    }

    public void setPointTopRight(SketchPoint pointTopRight) {
        mPointTopRight = pointTopRight;
    }
}
