/*
 * Starts a background GenerateThumbnailsTask and sends a local broadcast with THUMBNAIL_GENERATED
 * for each thumbnail it reports. The isGenerating flag is set before the task starts and cleared
 * in onFinished. While it is set, further start calls return without creating another task.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GenerateThumbnailForSketchesWithoutThumbnailsManager {
    private GenerateThumbnailsTask thumbnailsTask;
    private Context context;
    public static final String THUMBNAIL_GENERATED = "thumbnailGenerated";
    private AtomicBoolean isGenerating;

    @Inject
    public GenerateThumbnailForSketchesWithoutThumbnailsManager(Context context) {
        this.context = context;
        isGenerating = new AtomicBoolean(false);
    }

    private void broadcast(String action) {
        Intent intent = new Intent(action);
        // Sent through LocalBroadcastManager, so only receivers registered in this app see it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void startGeneratingThumbnailsTask() {
        // Once onFinished has cleared the flag, the next call starts a new task.
        if (!isGenerating.get()) {
            isGenerating.set(true);

            thumbnailsTask = new GenerateThumbnailsTask();
            thumbnailsTask.setOnThumbnailGeneratedListener(new GenerateThumbnailsTask.OnThumbnailGeneratedListener() {
                @Override
                public void onThumbnailGenerated() {
                    broadcast(THUMBNAIL_GENERATED);
                }

                @Override
                public void onFinished() {
                    isGenerating.set(false);
                }
            });

            thumbnailsTask.execute();
        }
    }

}
