/*
 * Supplies HowToManager instances to Dagger through the Factory interface. The factory holds one
 * provider for each constructor argument. Each get() call asks all three providers for a value and
 * passes them to the constructor, so every call returns a new manager with its own empty caches.
 * create() builds a factory from providers, and newInstance() calls the constructor directly with
 * values that are already resolved.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HowToManager_Factory implements Factory<HowToManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public HowToManager_Factory(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.contextProvider = contextProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  @Override
  public HowToManager get() {
    // Providers are read in the constructor's argument order: context first, then the units
    // manager, then the preferences manager.
    return newInstance(contextProvider.get(), measurementUnitsManagerProvider.get(), sharedPrefsManagerProvider.get());
  }

  public static HowToManager_Factory create(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new HowToManager_Factory(contextProvider, measurementUnitsManagerProvider, sharedPrefsManagerProvider);
  }

  /**
   * Skips the providers completely, so the caller must supply all three values.
   */
  public static HowToManager newInstance(Context context, MeasurementUnitsManager measurementUnitsManager, SharedPrefsManager sharedPrefsManager) {
    return new HowToManager(context, measurementUnitsManager, sharedPrefsManager);
  }
}
