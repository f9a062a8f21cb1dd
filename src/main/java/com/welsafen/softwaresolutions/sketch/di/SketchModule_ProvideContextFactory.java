/*
 * Lets Dagger obtain the Context from a SketchModule: get and the static provideContext both call
 * the module's provideContext and reject a null result, so a null context fails with an exception
 * when requested instead of being injected.
 */
package com.welsafen.softwaresolutions.sketch.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SketchModule_ProvideContextFactory implements Factory<Context> {
  private final SketchModule module;

  public SketchModule_ProvideContextFactory(SketchModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static SketchModule_ProvideContextFactory create(SketchModule module) {
    return new SketchModule_ProvideContextFactory(module);
  }

  public static Context provideContext(SketchModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
