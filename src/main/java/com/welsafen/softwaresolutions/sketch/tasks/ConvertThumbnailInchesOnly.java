/*
 * Background task that loads every stored sketch and, for each one, brings its measurements to the
 * unit currently chosen in preferences, renders an inch-based detailed thumbnail, releases any
 * overlay photo bitmap and saves the sketch back. onPreExecute, onPostExecute and onCancelled
 * report to the listener. On completion the THUMBNAILS_INCHES_CONVERTED preference is set true; on
 * cancellation it is set false.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConvertThumbnailInchesOnly extends AsyncTask<Void, Void, Void> {
    View view;
    @Inject
    Context context;
    @Inject
    SharedPrefsManager sharedPrefsManager;
    @Inject
    MeasurementUnitsManager measurementUnitsManager;
    @Inject
    ThumbnailBuilder thumbnailBuilder;
    RectF thumbnailBounds = new RectF();
    List<Sketch> sketches;
    public static final String PREF_THUMBNAILS_INCHES_CONVERTED = "THUMBNAILS_INCHES_CONVERTED";
    public static final String PREF_THUMBNAILS_INCHES_CONVERTED_BACKUP = "THUMBNAILS_INCHES_CONVERTED_BACKUP";
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.Listener listener;

    /**
     * Injection runs first, so context and the managers are set before execute can reach
     * doInBackground. The listener must be non-null because every lifecycle callback calls it.
     */
    public ConvertThumbnailInchesOnly(List<Sketch> sketches, ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.Listener listener, View view) {
        WelsafenSketchApplication.component().inject(this);
        this.sketches = sketches;
        this.listener = listener;
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // If loading fails the list stays empty, the loop does nothing and onPostExecute still
        // records the conversion as done.
        List<Sketch> sketches = new ArrayList<>();
        try {
            sketches = SketchDAL.getInstance(context).getAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Batch update: build inch thumbnails for every sketch
        for (Sketch sketch : sketches) {
            // Measurements are aligned to the current unit before the thumbnail is rendered from
            // them.
            measurementUnitsManager.updateSketchMeasurementIfUnitIsDifferentThan(sketch, sharedPrefsManager.getCurrentMeasurementUnit());
            sketch.setThumbnailDetailedInches(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.inches));
            // Only an overlay sketch that holds a photo takes the else branch. Its bitmap is
            // recycled and cleared after the thumbnail is built, so it is not kept in memory while
            // the remaining sketches are processed.
            if (!sketch.isPhotoOverlay() || sketch.getPhoto() == null) {
            } else {
                sketch.getPhoto().recycle();
                sketch.setPhoto(null);
            }
            try {
                // A failed save is printed and the loop moves on, so one bad sketch does not stop
                // the batch.
                SketchDAL.getInstance(context).save(sketch);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_THUMBNAILS_INCHES_CONVERTED, false).apply();
        listener.onCancelled();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_THUMBNAILS_INCHES_CONVERTED, true).apply();
        listener.onCompleted();
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStarted();
    }
}
