/*
 * Creates GenerateThumbnailForSketchesWithoutThumbnailsManager instances for Dagger. get() pulls a
 * Context from the provider and builds a new manager through newInstance, which can also be called
 * directly with a Context.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GenerateThumbnailForSketchesWithoutThumbnailsManager_Factory implements Factory<GenerateThumbnailForSketchesWithoutThumbnailsManager> {
  private final Provider<Context> contextProvider;

  public GenerateThumbnailForSketchesWithoutThumbnailsManager_Factory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GenerateThumbnailForSketchesWithoutThumbnailsManager get() {
    return newInstance(contextProvider.get());
  }

  public static GenerateThumbnailForSketchesWithoutThumbnailsManager_Factory create(
      Provider<Context> contextProvider) {
    return new GenerateThumbnailForSketchesWithoutThumbnailsManager_Factory(contextProvider);
  }

  public static GenerateThumbnailForSketchesWithoutThumbnailsManager newInstance(Context context) {
    return new GenerateThumbnailForSketchesWithoutThumbnailsManager(context);
  }
}
