/*
 * Supplies ThumbnailBuilder instances to Dagger by holding one Provider for each constructor
 * dependency: a Context, a MeasurementUnitsManager and a SharedPrefsManager. get pulls a value
 * from every provider and passes them to newInstance. create wraps a set of providers in a new
 * factory. newInstance builds straight from ready values, so the provider path and the direct path
 * end in the same ThumbnailBuilder constructor call.
 */
package com.welsafen.softwaresolutions.sketch.view.builders;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThumbnailBuilder_Factory implements Factory<ThumbnailBuilder> {
  private final Provider<Context> contextProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public ThumbnailBuilder_Factory(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.contextProvider = contextProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  @Override
  public ThumbnailBuilder get() {
    // Nothing is cached here, so each get asks all three providers again and builds a new
    // ThumbnailBuilder. Whether the dependencies are shared between builders depends only on how
    // those providers are scoped.
    return newInstance(
        contextProvider.get(),
        measurementUnitsManagerProvider.get(),
        sharedPrefsManagerProvider.get());
  }

  public static ThumbnailBuilder_Factory create(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new ThumbnailBuilder_Factory(
        contextProvider, measurementUnitsManagerProvider, sharedPrefsManagerProvider);
  }

  public static ThumbnailBuilder newInstance(Context context,
      MeasurementUnitsManager measurementUnitsManager,
      SharedPrefsManager sharedPrefsManager) {
    return new ThumbnailBuilder(context, measurementUnitsManager, sharedPrefsManager);
  }
}
