/*
 * Rebuilds missing or outdated thumbnails for every stored sketch on a background thread and saves
 * each sketch it changes. The constructor injects the context and thumbnail builder through the
 * application component, so build the task only once that component exists. doInBackground loads
 * all sketches and, where needed, builds a basic thumbnail plus detailed ones in meters, feet and
 * inches. It saves each changed sketch and publishes progress after each save that succeeds. The
 * UI-thread callbacks pass progress and completion on to an optional listener.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GenerateThumbnailsTask extends AsyncTask<Void, Void, Void> {

    @Inject
    Context mContext;
    @Inject
    MeasurementUnitsManager mMeasurementUnitsManager;
    @Inject
    ThumbnailBuilder mThumbnailBuilder;

    private OnThumbnailGeneratedListener mListener;

    /**
     * Both callbacks run on the UI thread: onThumbnailGenerated once for each sketch saved, and
     * onFinished once after the pass completes.
     */
    public interface OnThumbnailGeneratedListener {
        void onThumbnailGenerated();
        void onFinished();
    }

    public GenerateThumbnailsTask() {
        WelsafenSketchApplication.component().inject(this);
    }


    @Override
    protected Void doInBackground(Void... voids) {
        List<Sketch> sketches = new ArrayList<>();
        try {
            // If loading fails, the error is only printed and the loop runs over the empty list.
            // The task still reaches onFinished, with no progress callbacks.
            sketches = SketchDAL.getInstance(mContext).getAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        for (Sketch sketch : sketches) {
            // A sketch is rebuilt when any of its four thumbnails is null or its regenerate flag
            // is set. For example, a sketch with all four present and the flag false is skipped
            // and not saved.
            if (sketch.getThumbnailBasic() == null ||
                    sketch.getThumbnailDetailedMetric() == null ||
                    sketch.getThumbnailDetailedImperial() == null ||
                    sketch.getThumbnailDetailedInches() == null ||
                    sketch.isShouldGenerateThumbnail()) {
                sketch.setThumbnailBasic(mThumbnailBuilder.buildThumbnailBasic(sketch));
                sketch.setThumbnailDetailedMetric(mThumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.meters));
                sketch.setThumbnailDetailedImperial(mThumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.feet));
                sketch.setThumbnailDetailedInches(mThumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.inches));
                // The flag is cleared before saving, so the next run does not rebuild this sketch
                // unless a thumbnail goes missing.
                sketch.setShouldGenerateThumbnail(false);
                try {
                    SketchDAL.getInstance(mContext).save(sketch);
                    // Progress is published only after a successful save. A failed save gives no
                    // onThumbnailGenerated callback, and its error is only printed.
                    publishProgress();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // This runs after the loop on every pass, even when loading failed, so the DAL object
        // cache is cleared once per run.
        SketchDAL.getInstance(mContext).clearObjectCache();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mListener != null) mListener.onFinished();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (mListener != null) mListener.onThumbnailGenerated();
    }

    public void setOnThumbnailGeneratedListener(OnThumbnailGeneratedListener listener) {
        this.mListener = listener;
    }
}
