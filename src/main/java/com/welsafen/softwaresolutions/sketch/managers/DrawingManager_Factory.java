/*
 * Creates DrawingManager instances for Dagger from three providers for a Context, a
 * MeasurementUnitsManager and a SharedPrefsManager. create wraps the providers in a factory. Each
 * get() call pulls a value from every provider and builds a new DrawingManager through
 * newInstance, which can also be called directly with ready objects.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawingManager_Factory implements Factory<DrawingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public DrawingManager_Factory(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.contextProvider = contextProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  @Override
  public DrawingManager get() {
    // Calls each provider on every get(), so the scoping of each dependency is decided by its
    // provider.
    return newInstance(
        contextProvider.get(),
        measurementUnitsManagerProvider.get(),
        sharedPrefsManagerProvider.get());
  }

  public static DrawingManager_Factory create(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new DrawingManager_Factory(contextProvider, measurementUnitsManagerProvider, sharedPrefsManagerProvider);
  }

  public static DrawingManager newInstance(Context context,
      MeasurementUnitsManager measurementUnitsManager, SharedPrefsManager sharedPrefsManager) {
    return new DrawingManager(context, measurementUnitsManager, sharedPrefsManager);
  }
}
