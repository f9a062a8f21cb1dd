/*
 * Supplies SketchbooksAdapter's three @Inject fields through Dagger's MembersInjector contract. It
 * holds one Provider per dependency. injectMembers asks each provider for a value and writes it
 * with the matching static method, in the order units manager, preferences manager, analytics
 * logger. The static methods assign the fields directly, which works because the fields are
 * package-private and this class sits in the same package.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SketchbooksAdapter_MembersInjector implements MembersInjector<SketchbooksAdapter> {
  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;

  private final Provider<AnalyticsLogger> mAnalyticsLoggerProvider;

  /**
   * Stores the providers without calling them, so no dependency is fetched until injectMembers
   * runs.
   */
  public SketchbooksAdapter_MembersInjector(
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
    this.mAnalyticsLoggerProvider = mAnalyticsLoggerProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<SketchbooksAdapter> create(
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    return new SketchbooksAdapter_MembersInjector(
        mMeasurementUnitsManagerProvider, mSharedPrefsManagerProvider, mAnalyticsLoggerProvider);
  }

  @Override
  public void injectMembers(SketchbooksAdapter instance) {
    // Each injectMembers call invokes get once on every provider. Whether adapters share instances
    // therefore depends on how the component binds each type.
    injectMMeasurementUnitsManager(instance, mMeasurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, mSharedPrefsManagerProvider.get());
    injectMAnalyticsLogger(instance, mAnalyticsLoggerProvider.get());
  }

  /**
   * The annotation names the field this method writes, and the method can also be called on its
   * own to set just that field.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksAdapter.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(
      SketchbooksAdapter instance, MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.mMeasurementUnitsManager = mMeasurementUnitsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksAdapter.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(
      SketchbooksAdapter instance, SharedPrefsManager mSharedPrefsManager) {
    instance.mSharedPrefsManager = mSharedPrefsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksAdapter.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(
      SketchbooksAdapter instance, AnalyticsLogger mAnalyticsLogger) {
    instance.mAnalyticsLogger = mAnalyticsLogger;
  }
}
