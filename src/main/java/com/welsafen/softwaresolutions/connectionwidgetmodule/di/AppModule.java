/*
 * Dagger module that hands out the single Context passed to its constructor wherever a Context is
 * needed.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.di;

import android.content.Context;

import dagger.Provides;

@dagger.Module
public class AppModule {
    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context getContext() {
        return context;
    }
}
