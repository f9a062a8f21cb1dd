package com.welsafen.softwaresolutions.sketch.dao;

import android.content.Context;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access layer for <code>SketchBook</code> entity domain objects to perform
 * database operations like persisting(creating/inserting), updating and deleting data
 */
public class SketchBookDAL {
    private static Context context;

    private static Object lock = new Object();
    private static SketchBookDAL instance;

    private SketchBookDAL() {
    }

    /**
     * @return the shared instance
     */
    public static SketchBookDAL getInstance(Context ctx) {
        context = ctx;
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SketchBookDAL();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes every <code>Sketch</code> associated with the sketchbook. The sketchbook itself
     * is kept.
     *
     * @param sketchBook SketchBook whose sketches are deleted
     */
    public void deleteDefaultSketchBook(SketchBook sketchBook) {

        for (Sketch s : sketchBook.getSketches()) {
            try {
                SketchDAL.getInstance(context).delete(s);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a <code>SketchBook</code> from the database. Also deletes any <code>Sketch</code>
     * associated with the sketchbook.
     *
     * @param sketchBook SketchBook to be deleted
     */
    public void deleteSketchBook(SketchBook sketchBook) {

        for (Sketch s : sketchBook.getSketches()) {
            try {
                SketchDAL.getInstance(context).delete(s);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        try {
            DatabaseHelper.getInstance(context).getSketchBookDao().delete(sketchBook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generates a default unassigned <code>SketchBook</code> with all the sketches where SketchBook column is null
     */
    public void generateDefaultSketchBook() {
        SketchBook sketchBook = new SketchBook();
        sketchBook.setDateCreated(System.currentTimeMillis());
        sketchBook.setTitle(context.getResources().getString(R.string.sketch_roll_universal_language));
        SketchBookDAL.getInstance(context).save(sketchBook);

        List<Sketch> uncategorizedSketches = SketchDAL.getInstance(context).getUnAssignedSketches();

        if(uncategorizedSketches != null) {
            for (Sketch sketch : uncategorizedSketches) {
                sketch.setSketchBook(sketchBook);
                try {
                    SketchDAL.getInstance(context).save(sketch);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gets a list of all previously created sketchbooks
     *
     * @return a list of all sketchbooks
     */
    public List<SketchBook> getAll() {
        List<SketchBook> sketchBooks = null;
        try {
            sketchBooks = DatabaseHelper.getInstance(context).getSketchBookDao().queryBuilder().orderBy("dateCreated", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sketchBooks;
    }

    /**
     * Gets a <code>SketchBook</code> by the specified <code>id</code>
     *
     * @param id - Sketchbook's id
     * @return - a sketchbook with the requested id (if found)
     */
    public SketchBook getById(int id) {
        try {
            return DatabaseHelper.getInstance(context).getSketchBookDao().queryBuilder().where().eq("mId", id).queryForFirst();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gets a <code>SketchBook</code> by the specified <code>title</code>
     *
     * @param title - Sketchbook's title
     * @return - a sketchbook with the requested title (if found)
     */
    public SketchBook getByTitle(String title) {
        try {
            return DatabaseHelper.getInstance(context).getSketchBookDao().queryBuilder().where().eq("title", title).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inserts or updates a <code>SketchBook</code> to the database.
     *
     * @param sketchBook a sketchbook to persist
     */
    public void save(SketchBook sketchBook) {
        try {
            DatabaseHelper.getInstance(context).getSketchBookDao().createOrUpdate(sketchBook);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
