/*
 * Opens the sketch SQLite database through ORMLite, builds or migrates its tables, hands out
 * lazily created DAOs and copies the database file to or from a backup file in the same directory.
 * Callers get the one shared instance from getInstance, which also stores the latest Context in a
 * static field. onCreate and onUpgrade pass that Context to SketchBookDAL to build the default
 * sketchbook, so tables must exist before that call. Each DAO getter caches its DAO after the
 * first success and returns null if ORMLite fails. Backup and restore are byte copies between the
 * live file and SketchDB_backup.sqlite.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.ReferenceObjectCache;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welsafen.softwaresolutions.sketch.entity.PhotoOverlayDimensionPlan;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchDiagonal;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public final static String DATABASE_MIGRATION_STARTED = "DATABASE_MIGRATION_STARTED";
    public final static String DATABASE_MIGRATION_COMPLETED = "DATABASE_MIGRATION_COMPLETED";

    public final static String DATABASES_PATH = "/data/data/com.welsafen.softwaresolutions.ridgidsketch/databases/";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion; each migration block below is keyed on that old value.
     */
    private final static int DATABASE_VERSION = 75;
    private static final String DATABASE_NAME = "SketchDB.sqlite";

    /**
     * Soft-reference cache, so the garbage collector may drop cached objects under memory
     * pressure.
     */
    public static ReferenceObjectCache SketchObjectCache = ReferenceObjectCache.makeSoftCache();

    private SketchDao sketchDao;
    private SketchLineDao sketchLineDao;
    private SketchNoteDao sketchNoteDao;
    private SketchPointDao sketchPointDao;
    private SketchShapeDao sketchShapeDao;
    private SketchBookDao sketchBookDao;

    /**
     * Replaced on every getInstance call; onCreate and onUpgrade use whichever Context was passed
     * last.
     */
    private static Context context;

    /**
     * volatile so a thread that skips the lock in getInstance still sees a fully constructed
     * helper.
     */
    private static volatile DatabaseHelper instance = null;

    private static Object instanceLock = new Object();

    /**
     * Double-checked locking: the outer check avoids the lock once the helper exists, and the
     * inner check stops two racing threads from both constructing it. Later calls only swap the
     * static context; the helper keeps the Context it was built with.
     */
    public static DatabaseHelper getInstance(Context ctx){
        context = ctx;
        if(instance == null){
            synchronized(instanceLock) {
                if(instance == null) {
                    instance = new DatabaseHelper(ctx);
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context){
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        sketchBookDao = null;
        sketchDao = null;
        sketchShapeDao = null;
        sketchLineDao = null;
        sketchPointDao = null;
        sketchNoteDao = null;
    }

    // creates a copy of the db in the databases directory
    // to be used as the data backup process
    public void createBackup() throws IOException {
        // Open your local db as the input stream
        String inFileName = getWritableDatabase().getPath();
        // The path comes from getWritableDatabase(), which opens the database and runs onCreate or
        // onUpgrade if needed, so the file exists before it is copied.
        File dbFile = new File(inFileName);
        // Opened before the try, so if it throws there is nothing to close yet.
        FileInputStream fis = new FileInputStream(dbFile);
        OutputStream output = null;
        try {
            String outFileName = dbFile.getParent() + "/SketchDB_backup.sqlite";

            // Open the empty db as the output stream
            output = new FileOutputStream(outFileName);

            // Transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of file, which ends the loop; a 2500-byte file is written as
            // chunks of 1024, 1024 and 452 bytes.
            while ((length = fis.read(buffer))>0){
                output.write(buffer, 0, length);
            }

            output.flush();
        } finally {
            // Close the streams
            try {
                // The nested finally closes the input stream even if closing the output throws.
                if (output != null) {
                    output.close();
                }
            } finally {
                fis.close();
            }
        }
    }


    /**
     * Lazy getter: the first successful getDao result is cached. On SQLException the trace is
     * printed and null is returned, and the next call tries again. The other DAO getters follow
     * the same pattern.
     */
    public Dao<SketchBook, Integer> getSketchBookDao() {
        if (sketchBookDao == null) {
            try {
                sketchBookDao = getDao(SketchBook.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sketchBookDao;
    }

    /**
     * Returns an instance of the DAO.
     */
    public Dao<Sketch, Integer> getSketchDao() {
        if (sketchDao == null) {
            try {
                sketchDao = getDao(Sketch.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sketchDao;
    }



    public Dao<SketchLine, Integer> getSketchLineDao() {
        if (sketchLineDao == null) {
            try {
                sketchLineDao = getDao(SketchLine.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sketchLineDao;
    }



    public Dao<SketchNote, Integer> getSketchNoteDao() {
        if (sketchNoteDao == null) {
            try {
                sketchNoteDao = getDao(SketchNote.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sketchNoteDao;
    }



    public Dao<SketchPoint, Integer> getSketchPointDao() {
        if (sketchPointDao == null) {
            try {
                sketchPointDao = getDao(SketchPoint.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sketchPointDao;
    }



    public Dao<SketchShape, Integer> getSketchShapeDao() {
        if (sketchShapeDao == null) {
            try {
                sketchShapeDao = getDao(SketchShape.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return sketchShapeDao;
    }

    /* Overridden methods */

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            // Creates every entity table before generateDefaultSketchBook, which saves a
            // sketchbook and reads sketches through these tables.
            TableUtils.createTable(connectionSource, SketchBook.class);
            TableUtils.createTable(connectionSource, Sketch.class);
            TableUtils.createTable(connectionSource, SketchShape.class);
            TableUtils.createTable(connectionSource, SketchLine.class);
            TableUtils.createTable(connectionSource, SketchPoint.class);
            TableUtils.createTable(connectionSource, SketchNote.class);
            TableUtils.createTable(connectionSource, SketchDiagonal.class);
            TableUtils.createTable(connectionSource, PhotoOverlayDimensionPlan.class);
            SketchBookDAL.getInstance(context).generateDefaultSketchBook();
        } catch (android.database.SQLException e) {
            throw new RuntimeException(e);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        String upgradeMessage = "Upgrade from " + oldVersion + " to " + newVersion;

        // The blocks are separate ifs, not else-ifs, so they run cumulatively: a database at
        // version 71 runs all three in order, while one at 74 runs only the last two.
        if(oldVersion <= 71){ // < version 72

            try {
                // A createTable failure is only printed; the ALTER statements below still run, and
                // any failure from them propagates out of onUpgrade.
                TableUtils.createTable(connectionSource, SketchBook.class);
                TableUtils.createTable(connectionSource, SketchDiagonal.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            sqLiteDatabase.execSQL("ALTER TABLE sketches ADD COLUMN thumbnailDetailedImperial TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE sketches ADD COLUMN thumbnailDetailedMetric TEXT");
            sqLiteDatabase.execSQL("ALTER TABLE sketches ADD COLUMN sketchbook_id INTEGER");
            SketchBookDAL.getInstance(context).generateDefaultSketchBook();

        }

        if(oldVersion <= 74){
            // This catch handles only ORMLite's java.sql.SQLException from createTable; an execSQL
            // failure is android.database.SQLException and propagates.
            try {
                TableUtils.createTable(connectionSource, PhotoOverlayDimensionPlan.class);
                sqLiteDatabase.execSQL("ALTER TABLE lines ADD COLUMN linetype INTEGER");
                sqLiteDatabase.execSQL("ALTER TABLE sketches ADD COLUMN photooverlaydimensionplan INTEGER");
                sqLiteDatabase.execSQL("ALTER TABLE sketches ADD COLUMN thumbnailDetailedInches TEXT");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Because oldVersion is always below newVersion (75) during an upgrade, this block runs on
        // every upgrade.
        if(oldVersion <= 75) {
            sqLiteDatabase.execSQL("ALTER TABLE sketches ADD COLUMN shouldGenerateThumbnail BOOLEAN");
        }
    }

    /**
     * Reverse of createBackup: FileInputStream throws FileNotFoundException if no backup has been
     * made, and otherwise the live database file is truncated and overwritten with the backup
     * bytes.
     */
    public void restoreFromBackup() throws IOException {
        String backupPath = new File(getWritableDatabase().getPath()).getParent() + "/SketchDB_backup.sqlite";
        File dbFile = new File(backupPath);
        FileInputStream fis = new FileInputStream(dbFile);
        OutputStream output = null;
        try {
            // Copy database from backup file to internal
            String internalPath = getWritableDatabase().getPath();
            output = new FileOutputStream(internalPath);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer))>0){
                output.write(buffer, 0, length);
            }

            output.flush();
        } finally {
            // Close the streams
            try {
                if (output != null) {
                    output.close();
                }
            } finally {
                fis.close();
            }
        }
    }
}
