/*
 * Models a stored sketch: metadata columns, a link to its sketch book, an optional photo overlay
 * plan, one shape and its notes. Database collections become in-memory objects on first access:
 * getShape takes the first stored shape or makes a new one, getNotes copies the notes into a list,
 * and getPhoto decodes the image file; later calls reuse these cached objects. copyTo builds a
 * detached working copy from those cached objects plus the core fields, and flags such as modified
 * and measured-copy live only on the instance for callers to set and read.
 */
package com.welsafen.softwaresolutions.sketch.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.welsafen.softwaresolutions.sketch.dao.SketchDao;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows live in the sketches table and are accessed through SketchDao.
 */
@DatabaseTable(tableName = Sketch.SKETCH_TABLE, daoClass = SketchDao.class)
public class Sketch implements Serializable {

    public static final String SKETCH_TABLE = "sketches";
    public static final String SKETCH_BOOK = "sketchbook";

    // Fields
    public static final String COLUMN_SKETCHBOOK_ID = "sketchbook_id";
    public static final String COLUMN_SHOULD_GENERATE_THUMBNAIL = "shouldGenerateThumbnail";

    public static final String COLUMN_THUMBNAIL_DETAILED_METRIC = "thumbnailDetailedMetric";
    public static final String COLUMN_THUMBNAIL_DETAILED_INCHES = "thumbnailDetailedInches";
    public static final String COLUMN_THUMBNAIL_DETAILED_IMPERIAL = "thumbnailDetailedImperial";

    public static final String COLUMN_DIMENSION_PLAN = "photooverlaydimensionplan";
    public static final String FIELD_CREATED_DATE = "createdDate";
    public static final String FIELD_MODIFIED_DATE = "modifiedDate";
    public static final String SKETCH_ID_EXTRA = "sketch_id";
    public static final String SKETCH_TITLE_EXTRA = "sketch_title";
    public static final String SKETCH_DESCRIPTION_EXTRA = "sketch_description";
    public static final String SKETCH_PHOTO_EXTRA = "sketch_photo";

    /**
     * Decoded bitmap cached by getPhoto; transient, so Java serialization skips it, and it has no
     * database column.
     */
    transient Bitmap mPhoto = null;

    /**
     * measuredCopy, mShape, mNotes and the modified flags carry no DatabaseField annotation, so
     * they exist only in memory and are lost when the sketch is reloaded.
     */
    private boolean measuredCopy;
    private SketchShape mShape;

    /**
     * Generated on insert; it stays 0 until the sketch is first stored.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String title = "";
    @DatabaseField
    private String description = "";
    @DatabaseField(columnName = FIELD_CREATED_DATE)
    private long createdDate;
    @DatabaseField(columnName = FIELD_MODIFIED_DATE)
    private long modifiedDate;
    @DatabaseField
    private float ppu;
    @DatabaseField(canBeNull = true)
    private float ratio;
    @DatabaseField
    private float unit;
    @DatabaseField
    private String thumbnail;

    @DatabaseField(columnName = COLUMN_THUMBNAIL_DETAILED_INCHES)
    private String thumbnailDetailedInches;
    @DatabaseField(columnName = COLUMN_THUMBNAIL_DETAILED_IMPERIAL)
    private String thumbnailDetailedImperial;
    @DatabaseField(columnName = COLUMN_THUMBNAIL_DETAILED_METRIC)
    private String thumbnailDetailedMetric;

    @DatabaseField(canBeNull = true)
    private String photo;
    @DatabaseField
    private String measurementUnit;
    /**
     * Lazy collection of SketchShape rows pointing at this sketch; getShape reads only its first
     * element.
     */
    @ForeignCollectionField(eager = false)
    ForeignCollection<SketchShape> mShapes;
    /**
     * Eager, so notes are loaded together with the sketch; getNotes copies them once into mNotes.
     */
    @ForeignCollectionField(eager = true)
    ForeignCollection<SketchNote> notes;
    @DatabaseField(columnName = COLUMN_SHOULD_GENERATE_THUMBNAIL)
    private boolean mShouldGenerateThumbnail;
    /**
     * Stores the sketch book's id; foreignAutoRefresh fills in the book when the sketch is read.
     */
    @DatabaseField(columnName = COLUMN_SKETCHBOOK_ID, foreign = true, foreignAutoRefresh = true)
    SketchBook mSketchBook;

    @DatabaseField(columnName = COLUMN_DIMENSION_PLAN, foreign = true, foreignAutoRefresh = true)
    PhotoOverlayDimensionPlan mPhotoOverlayDimensionPlan;

    private List<SketchNote> mNotes;
    private boolean mModified = false;
    private boolean mInfoModified;
    /**
     * Not serialized; it only holds what setMatrix or copyTo put there.
     */
    private transient Matrix mMatrix;

    /**
     * Plain fields, including the id, are copied as values; the bitmap and sketch book are shared
     * references; the overlay plan, notes, shape and matrix are duplicated. Thumbnail paths, the
     * thumbnail flag and the info-modified flag keep their defaults, and the copy has no database
     * collections, so its getShape and getNotes use only what is set here.
     */
    public Sketch copyTo() {
        Sketch sketch = new Sketch();
        sketch.createdDate = createdDate;
        sketch.description = description;
        sketch.id = id;
        sketch.measurementUnit = measurementUnit;
        sketch.mModified = mModified;
        sketch.modifiedDate = modifiedDate;
        sketch.mPhoto = mPhoto;
        sketch.photo = photo;
        sketch.ratio = ratio;
        sketch.ppu = ppu;
        sketch.unit = unit;
        sketch.measuredCopy = measuredCopy;
        sketch.title = title;
        sketch.mSketchBook = mSketchBook;
        // A sketch without an overlay leaves the copy's plan null.
        if (mPhotoOverlayDimensionPlan != null) {
            sketch.mPhotoOverlayDimensionPlan = mPhotoOverlayDimensionPlan.copyTo();
        }
        // getNotes never returns null, so this branch always runs; the copy gets a fresh list of
        // copied notes, and getNotes on the copy just returns that list.
        if (this.getNotes() != null) {
            sketch.mNotes = new ArrayList<SketchNote>();
            for (int i = 0; i < getNotes().size(); i++) {
                sketch.getNotes().add(getNotes().get(i).copyTo());
            }
        }
        // getShape loads or creates this sketch's shape first, so the copy always has one.
        sketch.mShape = getShape().copyTo();
        // Copies the matrix values, so transforming one sketch does not move the other.
        sketch.mMatrix = new Matrix(mMatrix);
        return sketch;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public String getMeasurementUnit() {
        return measurementUnit;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Built only once: later changes to the notes collection are not seen, and notes added to the
     * returned list change only this in-memory list. With no loaded collection the list starts
     * empty.
     */
    public List<SketchNote> getNotes() {
        if (mNotes == null) {
            mNotes = new ArrayList<SketchNote>();

            if (notes != null) {
                for (SketchNote n : notes) {
                    mNotes.add(n);
                }
            }
        }

        return mNotes;
    }

    /**
     * The photo path must be set (see isPhotoOverlay), because new File rejects null.
     * BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves the
     * cache empty, so the next call tries again.
     */
    public Bitmap getPhoto() {
        if (mPhoto == null) {
            File file = new File(photo);
            mPhoto = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return mPhoto;
    }

    public PhotoOverlayDimensionPlan getPhotoOverlayDimensionPlan() {
        return mPhotoOverlayDimensionPlan;
    }

    public String getPhotoPath() {
        return photo;
    }

    public float getPpu() {
        return ppu;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * Takes only the first shape from the lazy collection and closes the iterator at once to
     * release its database cursor; when there is none, a new empty SketchShape is cached but not
     * added to the collection.
     */
    public SketchShape getShape() {
        if (mShape == null) {

            if (mShapes != null) {
                CloseableIterator<SketchShape> it = mShapes.closeableIterator();
                mShape = it.hasNext() ? it.next() : null;
                try {
                    it.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mShape == null) {
                mShape = new SketchShape();
            }
        }
        return mShape;
    }

    public SketchBook getSketchBook() {
        return mSketchBook;
    }

    public String getThumbnailBasic() {
        return thumbnail;
    }

    public String getThumbnailDetailedImperial() {
        return thumbnailDetailedImperial;
    }

    public String getThumbnailDetailedInches() {
        return thumbnailDetailedInches;
    }

    public String getThumbnailDetailedMetric() {
        return thumbnailDetailedMetric;
    }

    public String getTitle() {
        return title;
    }

    public float getUnit() {
        return unit;
    }

    public boolean isInfoModified() {
        return mInfoModified;
    }

    public boolean isMeasuredCopy() {
        return measuredCopy;
    }

    public boolean isModified() {
        return mModified;
    }

    /**
     * A sketch counts as a photo overlay exactly when a photo path is set, whether or not the
     * bitmap has been decoded.
     */
    public boolean isPhotoOverlay() {
        return photo != null;
    }

    public boolean isShouldGenerateThumbnail() {
        return mShouldGenerateThumbnail;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setInfoModified(boolean infoModified) {
        mInfoModified = infoModified;
    }

    public void setMatrix(Matrix matrix) {
        mMatrix = matrix;
    }

    public void setMeasuredCopy(boolean measuredCopy) {
        this.measuredCopy = measuredCopy;
    }

    public void setMeasurementUnit(String units) {
        measurementUnit = units;
    }

    public void setModified(boolean modified) {
        mModified = modified;

    }

    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setPhoto(Bitmap photo) {
        mPhoto = photo;
    }

    public void setPhotoOverlayDimensionPlan(PhotoOverlayDimensionPlan photoOverlayDimensionPlan) {
        mPhotoOverlayDimensionPlan = photoOverlayDimensionPlan;
    }

    public void setPhotoPath(String uri) {
        photo = uri;
    }

    public void setPpu(float ppu) {
        this.ppu = ppu;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setShouldGenerateThumbnail(boolean shouldGenerateThumbnail) {
        mShouldGenerateThumbnail = shouldGenerateThumbnail;
    }

    public void setSketchBook(SketchBook mSketchBook) {
        this.mSketchBook = mSketchBook;
    }

    public void setThumbnailBasic(String thumbnailBasic) {
        thumbnail = thumbnailBasic;
    }

    public void setThumbnailDetailedImperial(String thumbnailDetailedImperial) {
        this.thumbnailDetailedImperial = thumbnailDetailedImperial;
    }

    public void setThumbnailDetailedInches(String thumbnailDetailedInches) {
        this.thumbnailDetailedInches = thumbnailDetailedInches;
    }

    public void setThumbnailDetailedMetric(String thumbnailDetailedMetric) {
        this.thumbnailDetailedMetric = thumbnailDetailedMetric;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnit(float unit) {
        this.unit = unit;
    }

    /**
     * Goes through getShape, so printing a sketch may query the shape collection and cache a
     * shape.
     */
    @Override
    public String toString() {
        String sketchString = "\nSketch\n";
        sketchString = sketchString + "\nPerimeter: " + this.getShape().getShapeMeasures().getPerimeter();
        sketchString = sketchString + "\nArea: " + this.getShape().getShapeMeasures().getArea();
        sketchString = sketchString + "\nID: " + this.id;
        sketchString = sketchString + "\nMeasurement Unit: " + this.getMeasurementUnit();
        sketchString = sketchString + this.getShape().toString();
        return sketchString;
    }

}
