/*
 * Persists a named sketch book with a creation time in the books table; its sketches are found
 * through the sketch table's sketchbook_id column and read lazily.
 */
package com.welsafen.softwaresolutions.sketch.entity;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDao;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = SketchBook.TABLE_NAME, daoClass = SketchBookDao.class)
public class SketchBook implements Serializable {

    public static final String TABLE_NAME = "books";

    /**
     * Matches the field name mId, which ORMLite uses as the column name because that field sets
     * none.
     */
    public static final String COLUMN_ID = "mId";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DATE_CREATED = "dateCreated";

    @DatabaseField(generatedId = true)
    private int mId;

    @DatabaseField(columnName = COLUMN_TITLE)
    public String mTitle;

    @DatabaseField(columnName = "description")
    public String mDescription;

    @DatabaseField(columnName = COLUMN_DATE_CREATED)
    private long mDateCreated;

    /**
     * Lazy: each iteration queries the sketches whose foreign key points at this book; it stays
     * null on a book built with new rather than loaded through ORMLite.
     */
    @ForeignCollectionField(eager = false)
    ForeignCollection<Sketch> mSketches;

    public long getDateCreated() {
        return mDateCreated;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getId() {
        return mId;
    }

    /**
     * Reads every sketch of the book at once into a new list; on a book whose collection is null
     * the ArrayList constructor throws NullPointerException.
     */
    public ArrayList<Sketch> getSketches() {
        return new ArrayList<Sketch>(mSketches);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDateCreated(long dateCreated) {
        mDateCreated = dateCreated;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
