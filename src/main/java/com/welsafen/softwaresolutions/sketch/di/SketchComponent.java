/*
 * Builds the singleton-scoped Dagger component from SketchModule and SketchDataModule and exposes
 * the injection methods of SketchGraph.
 */
package com.welsafen.softwaresolutions.sketch.di;

import android.content.Context;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {SketchModule.class, SketchDataModule.class})
public interface SketchComponent extends SketchGraph {
    final class Initializer {
        public static SketchComponent init(Context context) {
            // SketchDataModule has a no-argument constructor, so Dagger creates it without being
            // given one.
            return DaggerSketchComponent.builder()
                    .sketchModule(new SketchModule(context))
                    .build();
        }
    }
}
