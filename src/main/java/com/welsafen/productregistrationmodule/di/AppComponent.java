/*
 * Builds this module's Dagger component from a context: Initializer.init wraps the context in an
 * AppModule and hands it to the builder, and each call builds a new component.
 */
package com.welsafen.productregistrationmodule.di;

import android.content.Context;

import dagger.Component;

/**
 * Unscoped component. Only AppModule is passed to the builder.
 */
@Component(modules = {AppModule.class})
public interface AppComponent extends AppGraph {
    final class Initializer {
        public static AppComponent init(Context context) {
            // The module takes the context as a constructor argument, so it is passed in here
            // rather than left for Dagger to create.
            return DaggerAppComponent.builder()
                    .appModule(new AppModule(context))
                    .build();
        }
    }
}
