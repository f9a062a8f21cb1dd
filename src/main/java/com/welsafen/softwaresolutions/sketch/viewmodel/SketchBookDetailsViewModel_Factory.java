/*
 * Supplies SketchBookDetailsViewModel instances to Dagger. It holds one provider per constructor
 * argument, and get takes a value from each one in the order context, shared preferences manager,
 * measurement units manager, then passes them to the constructor. Nothing is cached, so each get
 * call returns a new view model. The static create and newInstance build the factory from
 * providers and the view model from ready values.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SketchBookDetailsViewModel_Factory implements Factory<SketchBookDetailsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  /**
   * Only stores the providers; none is queried until get.
   */
  public SketchBookDetailsViewModel_Factory(Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
  }

  @Override
  public SketchBookDetailsViewModel get() {
    return newInstance(contextProvider.get(), sharedPrefsManagerProvider.get(),
        measurementUnitsManagerProvider.get());
  }

  public static SketchBookDetailsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider) {
    return new SketchBookDetailsViewModel_Factory(contextProvider, sharedPrefsManagerProvider,
        measurementUnitsManagerProvider);
  }

  /**
   * Lets code that already holds the three values build the view model without going through
   * providers.
   */
  public static SketchBookDetailsViewModel newInstance(Context context,
      SharedPrefsManager sharedPrefsManager, MeasurementUnitsManager measurementUnitsManager) {
    return new SketchBookDetailsViewModel(context, sharedPrefsManager, measurementUnitsManager);
  }
}
