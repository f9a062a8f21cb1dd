/*
 * Builds SketchBooksActivityViewModel for Dagger from five providers, one for each constructor
 * parameter. get takes a value from each provider in parameter order and passes them through
 * newInstance to the constructor, so every call creates a new view model. That constructor
 * immediately loads the sketchbook card list from the database. create wraps the five providers
 * into a factory.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.content.Context;

import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SketchBooksActivityViewModel_Factory implements Factory<SketchBooksActivityViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<ProductInfoManager> productInfoManagerProvider;

  private final Provider<NotificationsManager> notificationsManagerProvider;

  /**
   * Only stores the providers; none of them is asked for a value until get.
   */
  public SketchBooksActivityViewModel_Factory(Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<ProductInfoManager> productInfoManagerProvider,
      Provider<NotificationsManager> notificationsManagerProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.productInfoManagerProvider = productInfoManagerProvider;
    this.notificationsManagerProvider = notificationsManagerProvider;
  }

  /**
   * Values are pulled at view model creation time. The order must match the constructor: context,
   * prefs, units, product info, notifications.
   */
  @Override
  public SketchBooksActivityViewModel get() {
    return newInstance(contextProvider.get(), sharedPrefsManagerProvider.get(),
        measurementUnitsManagerProvider.get(), productInfoManagerProvider.get(),
        notificationsManagerProvider.get());
  }

  /**
   * Static entry point that hands back a new factory for the given providers.
   */
  public static SketchBooksActivityViewModel_Factory create(
      Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<ProductInfoManager> productInfoManagerProvider,
      Provider<NotificationsManager> notificationsManagerProvider) {
    return new SketchBooksActivityViewModel_Factory(contextProvider, sharedPrefsManagerProvider,
        measurementUnitsManagerProvider, productInfoManagerProvider, notificationsManagerProvider);
  }

  /**
   * Lets code that already holds the five dependencies build the view model without providers.
   * Argument order mirrors the constructor.
   */
  public static SketchBooksActivityViewModel newInstance(Context context,
      SharedPrefsManager sharedPrefsManager,
      MeasurementUnitsManager measurementUnitsManager,
      ProductInfoManager productInfoManager,
      NotificationsManager notificationsManager) {
    return new SketchBooksActivityViewModel(context, sharedPrefsManager, measurementUnitsManager,
        productInfoManager, notificationsManager);
  }
}
