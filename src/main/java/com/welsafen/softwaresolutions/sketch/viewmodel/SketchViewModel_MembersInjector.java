/*
 * Fills the injectable fields of an existing SketchViewModel for Dagger. It holds six providers,
 * and injectMembers takes one value from each and assigns it through a static setter for each
 * field. The setters write ldmManager, measurementUnitsManager, sharedPrefsManager,
 * drawingManager, thumbnailBuilder and analyticsLogger directly, so those fields must be
 * accessible from this package. Because injection acts on an already constructed instance, these
 * fields are still unset while the SketchViewModel constructor runs.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.DrawingManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SketchViewModel_MembersInjector implements MembersInjector<SketchViewModel> {
  private final Provider<LDMManager> ldmManagerProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<DrawingManager> drawingManagerProvider;

  private final Provider<ThumbnailBuilder> thumbnailBuilderProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers.
   */
  public SketchViewModel_MembersInjector(
      Provider<LDMManager> ldmManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider,
      Provider<ThumbnailBuilder> thumbnailBuilderProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.ldmManagerProvider = ldmManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.drawingManagerProvider = drawingManagerProvider;
    this.thumbnailBuilderProvider = thumbnailBuilderProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Fetches from each provider on every call, so whether instances are shared depends on how each
   * provider is scoped. Each step only assigns one field, so no step relies on another.
   */
  @Override
  public void injectMembers(SketchViewModel instance) {
    injectMLDMManager(instance, ldmManagerProvider.get());
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMDrawingManager(instance, drawingManagerProvider.get());
    injectMThumbnailBuilder(instance, thumbnailBuilderProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  /**
   * Returns the injector typed as the MembersInjector interface.
   */
  public static MembersInjector<SketchViewModel> create(
      Provider<LDMManager> ldmManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider,
      Provider<ThumbnailBuilder> thumbnailBuilderProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SketchViewModel_MembersInjector(ldmManagerProvider,
        measurementUnitsManagerProvider, sharedPrefsManagerProvider, drawingManagerProvider,
        thumbnailBuilderProvider, analyticsLoggerProvider);
  }

  /**
   * The per-field setters are static, so a single field can be set without an injector instance.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(SketchViewModel instance,
      AnalyticsLogger mAnalyticsLogger) {
    instance.analyticsLogger = mAnalyticsLogger;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel.mDrawingManager")
  public static void injectMDrawingManager(SketchViewModel instance,
      DrawingManager mDrawingManager) {
    instance.drawingManager = mDrawingManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel.mLDMManager")
  public static void injectMLDMManager(SketchViewModel instance, LDMManager mLDMManager) {
    instance.ldmManager = mLDMManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(SketchViewModel instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(SketchViewModel instance,
      SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel.mThumbnailBuilder")
  public static void injectMThumbnailBuilder(SketchViewModel instance,
      ThumbnailBuilder mThumbnailBuilder) {
    instance.thumbnailBuilder = mThumbnailBuilder;
  }
}
