/*
 * Reads the bundled sample database and copies its content into the main database.
 * checkSampleDatabase makes sure the sample file exists and answers queries, recopying it from
 * assets when it is missing or broken. Each reader returns every row of one entity, or an empty
 * list if the query fails. export takes the sample's first sketchbook and saves it and every
 * sample sketch into the main database. It also copies photo-overlay images from assets into the
 * app's external pictures directory.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import android.content.Context;
import android.os.Environment;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SampleDatabaseDAL {
    Context context;
    /**
     * Filled by the component's inject call in the constructor, not by constructor injection.
     */
    @Inject
    SharedPrefsManager mSharedPrefsManager;
    SampleDatabaseHelper sampleDatabaseHelper;

    public SampleDatabaseDAL(Context ctx) {
        context = ctx;
        sampleDatabaseHelper = new SampleDatabaseHelper(context);
        // Runs after context and the helper are assigned, so injection sees a fully set up object.
        WelsafenSketchApplication.component().inject(this); //inject dependencies
    }

    /**
     * On SQLException the trace is printed and an empty list is returned, so a missing table looks
     * like no data to callers.
     */
    public List<SketchLine> getLines() {
        try {
            return sampleDatabaseHelper.getDao(SketchLine.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<SketchNote> getNotes() {
        try {
            return sampleDatabaseHelper.getDao(SketchNote.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<SketchPoint> getPoints() {
        try {
            return sampleDatabaseHelper.getDao(SketchPoint.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();

    }

    public List<SketchShape> getShapes() {
        try {
            return sampleDatabaseHelper.getDao(SketchShape.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public List<SketchBook> getSketchbooks() {
        try {
            return sampleDatabaseHelper.getDao(SketchBook.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    public List<Sketch> getSketches() {
        try {
            return sampleDatabaseHelper.getDao(Sketch.class).queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Performs necessary database checks to make sure that the sample database has been initialised
     */
    public void checkSampleDatabase() {
        // Starts by assuming a copy is needed; a present file that passes the check clears the
        // flag.
        boolean needsToCopyDest = true;

        if (sampleDatabaseHelper.isSampleDatabaseCopied()) {
            needsToCopyDest = false;

            try {
                // Counting sketchbooks throws if the copied file lacks the expected tables.
                sampleDatabaseHelper.checkIfInitialisedCorrectly();
            } catch (SQLException e) {
                e.printStackTrace();
                //Something is wrong, lets reinitialise sample db
                needsToCopyDest = true;

                // The file is deleted and a fresh helper is built, so the recopy and later reads
                // do not go through the helper that opened the broken file.
                sampleDatabaseHelper.deleteSampleDb();
                sampleDatabaseHelper = new SampleDatabaseHelper(context);
            }

        }

        if (needsToCopyDest) {
            // Copies the asset over the internal file; copySampleDatabase opens the database
            // first, so the target file already exists.
            sampleDatabaseHelper.copySampleDatabase(); //copy the db to the internal db directory
        }
    }

    /**
     * Only the first sample sketchbook is used; if there are none, nothing is exported.
     */
    public void export() {
        List<SketchBook> sketchbooks = getSketchbooks();
        if (!sketchbooks.isEmpty()) {
            SketchBook unassignedSketchbook = sketchbooks.get(0);
            // The sample sketchbook object is reused with id -1 and a current creation time before
            // SketchBookDAL saves it into the main database.
            unassignedSketchbook.setId(-1);
            unassignedSketchbook.setDateCreated(System.currentTimeMillis());
            SketchBookDAL.getInstance(context).save(unassignedSketchbook);

            // copy the sample sketches into the sketchbook
            List<Sketch> sketches = getSketches();

            // The loop body is the try itself, so an SQLException skips only that sketch's save
            // and the loop goes on with the next sketch.
            for (Sketch sketch : sketches) try {
                File photo;
                // For a photo overlay, the asset named by photoPath is copied to the external
                // pictures directory and photoPath is repointed to the copy. If the copy fails,
                // the path keeps the asset name and the sketch is still saved.
                if (sketch.isPhotoOverlay()) {
                    photo = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + sketch.getPhotoPath());
                    try {
                        InputStream is = context.getAssets().open(sketch.getPhotoPath());
                        try {
                            FileOutputStream fos = new FileOutputStream(photo);
                            try {
                                byte[] buffer = new byte[8192];
                                int count;
                                // read returns -1 at end of stream; the 8192-byte buffer sets the
                                // chunk size.
                                while ((count = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, count);
                                }
                            } finally {
                                // The nested finally blocks close the output and then the input,
                                // even when a write throws.
                                fos.close();
                            }
                        } finally {
                            is.close();
                        }
                        sketch.setPhotoPath(photo.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every sample sketch is placed in the exported sketchbook, whichever sketchbook
                // it had before.
                sketch.setSketchBook(unassignedSketchbook);
                SketchDAL.getInstance(context).save(sketch);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
