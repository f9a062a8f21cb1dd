package com.welsafen.softwaresolutions.sketch.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask;

import javax.inject.Inject;

/**
 * Receives the local "thumbnailGenerated" broadcast, sent once per generated thumbnail, and passes
 * it on to the listener. Only the action it was registered for arrives here.
 */
public class SketchThumbnailsGeneratedReceiver extends BroadcastReceiver {

    private GenerateThumbnailsTask.OnThumbnailGeneratedListener listener;

    @Inject
    public SketchThumbnailsGeneratedReceiver() {
    }

    /**
     * Until a listener is set, broadcasts are dropped.
     */
    public void setOnThumbnailGeneratedListener(GenerateThumbnailsTask.OnThumbnailGeneratedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onThumbnailGenerated();
        }
    }
}
