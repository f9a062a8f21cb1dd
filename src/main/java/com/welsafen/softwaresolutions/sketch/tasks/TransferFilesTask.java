/*
 * Moves the photo of each photo-overlay sketch into the app's external pictures directory and
 * drops sketches whose photo file is gone. doInBackground loads every sketch and re-encodes each
 * existing overlay photo as JPEG at the new place through saveBitmap, then updates its path.
 * Sketches with missing photos are removed from the list and deleted from storage, and the rest
 * are saved in one call. The constructor injects the context first, then stores the listener that
 * receives the start and completion callbacks on the UI thread.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.utils.StringUtils;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class TransferFilesTask extends AsyncTask<Void, Void, Void> {

    /**
     * The task calls onTransferStarted before the work, onCompleted after it, and onProgress on
     * any progress update.
     */
    public interface Listener {
        void onStarted();
        void onCompleted();
        void onCancelled();
        void onProgress();
        void onTransferStarted();
    }

    @Inject
    Context mContext;
    @Inject
    SharedPrefsManager mSharedPrefsManager;
    @Inject
    MeasurementUnitsManager mMeasurementUnitsManager;
    @Inject
    ThumbnailBuilder mThumbnailBuilder;
    Listener listener;


    public TransferFilesTask(Listener l) {
        WelsafenSketchApplication.component().inject(this);
        listener = l;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in the pictures directory, named by
     * StringUtils.getPhotoName(path). It returns the new absolute path, or null on any
     * IOException. The finally block closes the stream even when compression fails.
     */
    private String saveBitmap(String path, Bitmap bitmap){
        try {
            File src = new File(path);
            File dest = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    StringUtils.getPhotoName(path));
            FileOutputStream fos = new FileOutputStream(dest);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            // The source is deleted only when it differs from the destination. If both resolve to
            // the same absolute path, the rewritten file is kept.
            if(src.exists()){
                if(!src.getAbsoluteFile().equals(dest.getAbsoluteFile())){
                    src.delete();
                }
            }else{
                dest.createNewFile();
            }
            return dest.getAbsolutePath();
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * True when any file or directory exists at path.
     */
    public boolean checkFileExitence(String path){
        File myFile = new File(path);
        if(myFile.exists()) return true;
        return false;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        List<Sketch> listSketches = new ArrayList<>();
        try {
             listSketches = SketchDAL.getInstance(mContext).getAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        List<Sketch> toDelete = new ArrayList<>();
        for(Sketch s: listSketches){
            String path = "";
            if(s.isPhotoOverlay()){
                // A photo-overlay sketch whose photo path points at nothing is queued for
                // deletion. Sketches that are not overlays are left as they are, but they are
                // still saved below.
                if(checkFileExitence(s.getPhotoPath())) {
                    //moving the photo into the app's pictures directory
                    Bitmap bitmap = BitmapFactory.decodeFile(s.getPhotoPath());
                    // A file that cannot be decoded skips the sketch entirely: its path is kept
                    // and it is not deleted.
                    if (bitmap == null) continue;
                    path = saveBitmap(s.getPhotoPath(), bitmap);
                    // If saveBitmap returns null, the old path stays.
                    if (path != null) s.setPhotoPath(path);
                    // Frees the decoded pixels before the next sketch is decoded.
                    bitmap.recycle();
                } else {
                    toDelete.add(s);
                }


            }
        }
        // Deletion runs after the loop so the list is not changed while it is being iterated.
        // Removing each sketch from listSketches keeps saveAll from writing it back.
        for(Sketch s: toDelete) {
            listSketches.remove(s);
            try {
                SketchDAL.getInstance(mContext).delete(s);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Saves every remaining sketch, including ones whose path did not change.
        SketchDAL.getInstance(mContext).saveAll(listSketches);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        listener.onCompleted();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onTransferStarted();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        listener.onProgress();
        super.onProgressUpdate(values);
    }
}
