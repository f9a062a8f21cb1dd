/*
 * Feeds the Context given to its constructor into the Dagger graph; every request gets that same
 * object.
 */
package com.welsafen.softwaresolutions.sketch.di;

import android.content.Context;

import dagger.Provides;

@dagger.Module
public class SketchModule {
    private final Context context;

    public SketchModule(Context context) {
        this.context = context;

    }
    @Provides
    public Context provideContext() {
        return context;
    }
}
