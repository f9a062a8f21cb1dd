/*
 * An empty Dagger module that contributes no bindings to SketchComponent.
 */
package com.welsafen.softwaresolutions.sketch.di;

@dagger.Module
public class SketchDataModule {

    public SketchDataModule() {
    }
}
