/*
 * Stores one measured diagonal length as a row in the diagonals table, tied to a sketch by a plain
 * integer id rather than an ORMLite foreign reference.
 */
package com.welsafen.softwaresolutions.sketch.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = SketchDiagonal.TABLE_NAME)
public class SketchDiagonal implements Serializable {

    public static final String TABLE_NAME = "diagonals";
    public static final String COLUMN_DIMMENSION = "dimmension";
    public static final String COLUMN_SKETCH_ID = "sketchId";

    @DatabaseField(generatedId = true)
    private int id;
    /**
     * The column name is spelled dimmension, as in COLUMN_DIMMENSION, so queries should use the
     * constant.
     */
    @DatabaseField(columnName = COLUMN_DIMMENSION)
    private double measurement;
    /**
     * A plain int with no foreign mapping, so ORMLite does not load the sketch from it, and the
     * Sketch class has no collection of diagonals.
     */
    @DatabaseField(columnName = COLUMN_SKETCH_ID)
    private int sketchId;

    public double getMeasurement() {
        return measurement;
    }

    public int getSketchId() {
        return sketchId;
    }

    public void setMeasurement(double measurement) {
        this.measurement = measurement;
    }

    public void setSketchId(int sketchId) {
        this.sketchId = sketchId;
    }
}
