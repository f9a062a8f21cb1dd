/*
 * Dagger module that supplies the Context given to its constructor wherever its component injects
 * a Context; the same stored instance is returned each time.
 */
package com.welsafen.softwaresolutions.analyticslogger.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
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
