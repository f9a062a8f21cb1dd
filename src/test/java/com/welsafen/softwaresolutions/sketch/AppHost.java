package com.welsafen.softwaresolutions.sketch;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.RuntimeEnvironment;

/** Does the host's part that Robolectric leaves out: the start-up initialisation of WorkManager. */
public final class AppHost {
    private AppHost() {
    }

    public static void start() {
        // WorkManager keeps its instance in statics, which outlive a test's Application: drop it first.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            try {
                java.lang.reflect.Field field = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // So does the app's database helper (and its object cache): drop them, so each test opens
        // a fresh database in its own data folder, as a fresh install would.
        // The same for LocalBroadcastManager, whose receivers would otherwise include the screens
        // of earlier tests, and for the sketchbook list's mark of a preparation still running.
        try {
            java.lang.reflect.Field helper = com.welsafen.softwaresolutions.sketch.dao.DatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            java.lang.reflect.Field preparing = com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity.class.getDeclaredField("sketchesPreparing");
            preparing.setAccessible(true);
            preparing.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.welsafen.softwaresolutions.sketch.dao.DatabaseHelper.SketchObjectCache.clearAll();
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }
}
