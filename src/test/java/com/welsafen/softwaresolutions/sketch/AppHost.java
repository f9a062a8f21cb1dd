package com.welsafen.softwaresolutions.sketch;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.robolectric.RuntimeEnvironment;

/** Does the host's part that Robolectric leaves out: the start-up initialisation of WorkManager. */
public final class AppHost {
    private AppHost() {
    }

    public static void start() {
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
    }
}
