/*
 * Saves and loads sketches and their child rows (shape, points, lines, notes and diagonals)
 * through the DAOs that DatabaseHelper hands out for the context kept in a static field. save
 * writes the tree from the sketch down, delete removes it in the same order, and saveAll and
 * replace run those calls inside ORMLite transactions on the helper's connection source. Diagonals
 * are not stored as lines: saveDiagonals turns each diagonal of a measured shape into a
 * SketchDiagonal row keyed by sketch id, which getDiagonals and deleteDiagonals look up by that
 * id. Most read methods catch SQLException, print it and return null, while getAll lets it
 * through.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchDiagonal;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SketchDAL {
    private static SketchDAL instance;
    private static Context context;
    private static Object lock = new Object();

    /**
     * Protected, so code outside the package and its subclasses has to use getInstance.
     */
    protected SketchDAL() {
    }

    /**
     * Each call stores contextR in the static context field before returning, so every method of
     * the one instance works with the context from the latest call.
     */
    public static SketchDAL getInstance(Context contextR) {
        context = contextR;

        if (instance == null) {
            synchronized (lock) {
                // Checked again inside the lock, so two threads that both saw null at the outer
                // check still create only one instance.
                if (instance == null) {
                    instance = new SketchDAL();
                }
            }
        }
        return instance;
    }

    /**
     * Empties DatabaseHelper.SketchObjectCache, which the sketch, shape, point, line and note DAOs
     * share, so later queries build their objects from the rows again.
     */
    public void clearObjectCache() {
        DatabaseHelper.SketchObjectCache.clearAll();
    }

    /**
     * Deletes the sketch row, its shape, the points and lines in the shape's lists, the notes in
     * the sketch's list, then every diagonal row with its id. Each step is its own statement: a
     * SQLException from one of the first five stops the method and leaves earlier deletes done
     * unless a caller's transaction, as in replace, rolls them back.
     */
    public void delete(Sketch sketch) throws SQLException {

        DatabaseHelper.getInstance(context).getSketchDao().delete(sketch);
        SketchShape sketchShape = sketch.getShape();
        DatabaseHelper.getInstance(context).getSketchShapeDao().delete(sketchShape);

        List<SketchPoint> pointList = sketchShape.getPoints();
        for (int i = 0; i < pointList.size(); i++) {
            SketchPoint point = pointList.get(i);
            DatabaseHelper.getInstance(context).getSketchPointDao().delete(point);
        }

        List<SketchLine> lineList = sketchShape.getLines();
        for (int j = 0; j < lineList.size(); j++) {
            SketchLine line = lineList.get(j);
            DatabaseHelper.getInstance(context).getSketchLineDao().delete(line);
        }

        List<SketchNote> notesList = sketch.getNotes();
        for (int k = 0; k < notesList.size(); k++) {
            SketchNote note = notesList.get(k);
            DatabaseHelper.getInstance(context).getSketchNoteDao().delete(note);
        }
        deleteDiagonals(sketch);

    }

    public void deleteDiagonals(Sketch sketch) {
        try {
            Dao<SketchDiagonal, Integer> sketchDiagonalDao = DatabaseHelper.getInstance(context).getDao(SketchDiagonal.class);
            DeleteBuilder<SketchDiagonal, Integer> deleteBuilder = sketchDiagonalDao.deleteBuilder();
            // Removes every diagonal row whose sketchId equals this sketch's id in one DELETE
            // statement, whether or not any SketchDiagonal objects are loaded.
            deleteBuilder.where().eq("sketchId", sketch.getId());
            deleteBuilder.delete();
        } catch (SQLException e) {
            // Failures are only printed, so delete and saveDiagonals go on as if the old rows were
            // gone.
            e.printStackTrace();
        }
    }

    public List<Sketch> getAll() throws SQLException {
        // Clears the shared cache first so the sketches returned are read from the rows instead of
        // being handed back as already cached objects.
        getInstance(context).clearObjectCache();
        // orderBy with false sorts descending, so the newest createdDate comes first.
        List<Sketch> all = DatabaseHelper.getInstance(context).getSketchDao().queryBuilder().orderBy("createdDate", false).query();
        return all;
    }

    public Sketch getById() {
        return null;
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public Sketch getById(int id) {
        try {
            Sketch sketch = DatabaseHelper.getInstance(context).getSketchDao().queryForId(id);
            return sketch;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<Sketch> getBySketchBookId(int id) {
        try {
            // Same newest-first order as getAll, limited to one sketchbook; unlike getAll it
            // leaves the shared cache as it is.
            List<Sketch> sketches = DatabaseHelper.getInstance(context).getSketchDao().queryBuilder().orderBy("createdDate", false).where().eq("sketchbook_id", id).query();
            return sketches;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty list when the sketch has no diagonal rows and null when the query fails.
     */
    public List<SketchDiagonal> getDiagonals(Sketch sketch) {
        List<SketchDiagonal> results = null;
        try {
            Dao<SketchDiagonal, Integer> sketchDiagonalDao = DatabaseHelper.getInstance(context).getDao(SketchDiagonal.class);
            results = sketchDiagonalDao.queryBuilder().where().eq("sketchId", sketch.getId()).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;

    }

    public List<Sketch> getUnAssignedSketches() {
        try {
            // A sketch counts as unassigned when sketchbook_id is NULL or 0; no ordering is
            // applied.
            List<Sketch> sketches = DatabaseHelper.getInstance(context).getSketchDao().queryBuilder().where().isNull("sketchbook_id").or().eq("sketchbook_id", 0).query();
            return sketches;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Order matters here. The sketch row is written before the shape, and the shape before its
     * points and lines, so each child can refer to a stored parent. The photo overlay plan is
     * saved before the sketch row. Saves run one at a time, so a background save that holds a DAO
     * never waits for the connection that saveAll's transaction holds while it waits for that DAO.
     */
    public synchronized void save(Sketch sketch) throws SQLException {
        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            PhotoOverlayDimensionPlanDAL photoOverlayDimensionPlanDAL = new PhotoOverlayDimensionPlanDAL(DatabaseHelper.getInstance(context));
            photoOverlayDimensionPlanDAL.savePhotoOverlayDimensionPlan(sketch.getPhotoOverlayDimensionPlan());
        }

        DatabaseHelper.getInstance(context).getSketchDao().createOrUpdate(sketch);

        SketchShape sketchShape = sketch.getShape();

        List<SketchLine> lineList = sketchShape.getLines();
        List<SketchPoint> pointList = sketchShape.getPoints();

        // Links the shape to the sketch first so the shape row written next carries this sketch as
        // its parent.
        sketchShape.setSketch(sketch);
        DatabaseHelper.getInstance(context).getSketchShapeDao().createOrUpdate(sketchShape);
        // Deletes the entries of the shape's point and line collections before the points and
        // lines from getPoints and getLines are written, so a point or line dropped from those
        // lists is not written again by this save.
        DatabaseHelper.getInstance(context).getSketchPointDao().delete(sketchShape.getPointCollection());
        DatabaseHelper.getInstance(context).getSketchLineDao().delete(sketchShape.getLineCollection());
        //start with the new list
        pointList = sketchShape.getPoints();
        for (int i = 0; i < pointList.size(); i++) {
            SketchPoint p = pointList.get(i);
            // Each point is linked to the shape just stored before it is written, so its row
            // refers to that shape; lines below get the same link.
            p.setShape(sketchShape);
            DatabaseHelper.getInstance(context).getSketchPointDao().createOrUpdate(p);
        }

        lineList = sketchShape.getLines();
        for (int j = 0; j < lineList.size(); j++) {
            SketchLine sketchLine = lineList.get(j);
            sketchLine.setShape(sketchShape);
            DatabaseHelper.getInstance(context).getSketchLineDao().createOrUpdate(sketchLine);
        }


        // Notes are written with createOrUpdate and none are deleted here first, so each note in
        // the list is inserted or updated by its id.
        List<SketchNote> notesList = sketch.getNotes();

        for (int k = 0; k < notesList.size(); k++) {
            SketchNote n = notesList.get(k);
            n.setSketch(sketch);
            DatabaseHelper.getInstance(context).getSketchNoteDao().createOrUpdate(n);
        }

        // Runs last, once the sketch row has been stored and the sketch carries its id, since each
        // diagonal row stores that id.
        saveDiagonals(sketch);
    }

    /**
     * Saves every sketch in one transaction: if any save throws, TransactionManager rolls back all
     * of them and the exception is printed rather than passed to the caller.
     */
    public synchronized void saveAll(List<Sketch> sketches) {


        try {
            TransactionManager.callInTransaction(DatabaseHelper.getInstance(context).getConnectionSource(),
                    new Callable<Object>() {
                        @Override
                        public Object call() throws SQLException {
                            for (Sketch s : sketches) {
                                // save is synchronized as well; this thread already holds the lock
                                // on this object, so the nested call enters at once.
                                save(s);
                            }

                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();

        }
    }

    /**
     * Deletes the stored sketch and saves it again in one transaction, so a save that fails rolls
     * the delete back and the stored sketch stays. The SQLException reaches the caller.
     */
    public synchronized void replace(Sketch sketch) throws SQLException {
        TransactionManager.callInTransaction(DatabaseHelper.getInstance(context).getConnectionSource(),
                new Callable<Object>() {
                    @Override
                    public Object call() throws SQLException {
                        // delete and save work from the same in-memory sketch, so the rows delete
                        // removes for its current lists are the ones save writes back, while
                        // diagonals are cleared by sketch id.
                        delete(sketch);
                        save(sketch);
                        return null;
                    }
                });
    }

    public void saveDiagonals(Sketch sketch) {
        // Only a measured shape with a non-null diagonal list rewrites its diagonals; otherwise
        // the stored diagonal rows stay as they are.
        if (sketch.getShape().getDiagonals() != null && sketch.getShape().isMeasured()) {
            // create always inserts, so the old rows are removed first or each save would add
            // another copy of every diagonal.
            deleteDiagonals(sketch);
            for (int i = 0; i < sketch.getShape().getDiagonals().size(); i++) {
                SketchLine line = sketch.getShape().getDiagonals().get(i);
                SketchDiagonal diagonal = new SketchDiagonal();
                // A line with isMeasured true and isVirtualMeasured false keeps its measurement;
                // any other line stores -1. For example, a measured diagonal of 150 is saved as
                // 150, while the same line marked virtually measured is saved as -1.
                diagonal.setMeasurement(line.isMeasured() && !(line.isVirtualMeasured()) ? line.getMeasurement() : -1);
                diagonal.setSketchId(sketch.getId());
                try {
                    Dao<SketchDiagonal, Integer> sketchDiagonalDao = DatabaseHelper.getInstance(context).getDao(SketchDiagonal.class);
                    sketchDiagonalDao.create(diagonal);
                } catch (SQLException e) {
                    // A failed create is printed and the loop moves on, so some diagonals of a
                    // sketch can be stored while others are not.
                    e.printStackTrace();
                }
            }
        }
    }


}
