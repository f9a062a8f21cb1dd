package com.welsafen.softwaresolutions.sketch.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.sketch.dao.SketchNoteDao;

import java.io.Serializable;

/**
 * Class that holds the sketch notes
 */
@DatabaseTable(daoClass = SketchNoteDao.class, tableName = "notes")
public class SketchNote implements Serializable {

    /**
     * copyTo copies this id, so a copy refers to the same row.
     */
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    Sketch sketch;

    @DatabaseField
    String text = "";

    @DatabaseField(columnName = "x")
    float mX;

    @DatabaseField(columnName = "y")
    float mY;

    @DatabaseField(columnName = "color")
    int mColor;

    /** Default empty constructor */
    public SketchNote() {
    }

    /**
     * Constructor.
     * @param x location of note
     * @param y location of note
     * @param color - color of note.
     */
    public SketchNote(float x, float y, int color) {
        this.mX = x;
        this.mY = y;
        this.mColor = color;
    }

    /**
     * This method is used to copy object.
     **/
    public SketchNote copyTo(){

        // The copy keeps id, text, position and color but not the sketch reference, which stays
        // null.
        SketchNote note = new SketchNote();

        note.id = id;
        note.mColor = mColor;
        note.mX = mX;
        note.mY = mY;
        note.text = text;

        return note;
    }

    /**
     * This method is used to get mColor parameter.
     * @return the color
     */
    public int getColor() {
        return mColor;
    }

    /**
     * This method is used to get id parameter.
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * This method is used to get sketch parameter.
     * @return the sketch
     */
    public Sketch getSketch() {
        return sketch;
    }

    /**
     * This method is used to get mText parameter.
     * @return the mText
     */
    public String getText() {
        return text;
    }

    /**
     * This method is used to get mX parameter.
     * @return the mX
     */
    public float getX() {
        return mX;
    }

    /**
     * This method is used to get mY parameter.
     * @return the mY
     */
    public float getY() {
        return mY;
    }

    /**
     * This method is used to set mColor parameter.
     * @param mColor the color to set
     */
    public void setColor(int mColor) {
        this.mColor = mColor;
    }

    /**
     * This method is used to set id parameter.
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * This method is used to set sketch parameter.
     * @param sketch the sketch to set
     */
    public void setSketch(Sketch sketch) {
        this.sketch = sketch;
    }

    /**
     * This method is used to set mText parameter.
     * @param mText the text to set
     */
    public void setText(String mText) {
        this.text = mText;
    }

    /**
     * This method is used to update position for note.
     * @param deltaX - shift of x.
     * @param deltaY - shift of Y.
     */
    public void updateBy(float deltaX, float deltaY) {
        // This is a relative shift; updateTo sets absolute coordinates. Example: a note at (10,5)
        // moved by (3,-2) ends at (13,3).
        mX += deltaX;
        mY += deltaY;
    }

    /**
     * This method is used to update position for note.
     * @param updateX - new x.
     * @param updateY - new Y.
     */
    public void updateTo(float updateX, float updateY) {
        mX = updateX;
        mY = updateY;
    }
}
