/*
 * Dagger members injector for PhotoOverlayViewModel. It holds six providers, one for each
 * dependency. injectMembers takes one value from each provider and writes it straight into the
 * matching field of the instance. The static inject methods can also be called on their own to set
 * one field. The fields are assigned directly rather than through setters, so they must stay
 * visible from this package.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PhotoOverlayViewModel_MembersInjector implements MembersInjector<PhotoOverlayViewModel> {
  /**
   * get() is called on each provider once for every injected instance; whether that yields a
   * shared or a new object depends on how the provider is bound.
   */
  private final Provider<LDMManager> ldmManagerProvider;

  private final Provider<ThumbnailBuilder> thumbnailBuilderProvider;

  private final Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * The constructor only stores the providers; nothing is fetched until injectMembers runs.
   */
  public PhotoOverlayViewModel_MembersInjector(
      Provider<LDMManager> ldmManagerProvider,
      Provider<ThumbnailBuilder> thumbnailBuilderProvider,
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.ldmManagerProvider = ldmManagerProvider;
    this.thumbnailBuilderProvider = thumbnailBuilderProvider;
    this.photoOverlayDrawingManagerProvider = photoOverlayDrawingManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Fields are set in a fixed order: LDM manager, thumbnail builder, drawing manager, units
   * manager, prefs manager, then analytics logger. If a provider fails, the fields after it stay
   * unset.
   */
  @Override
  public void injectMembers(PhotoOverlayViewModel instance) {
    injectMLDMManager(instance, ldmManagerProvider.get());
    injectMThumbnailBuilder(instance, thumbnailBuilderProvider.get());
    injectMPhotoOverlayDrawingManager(instance, photoOverlayDrawingManagerProvider.get());
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same six providers in the same order.
   */
  public static MembersInjector<PhotoOverlayViewModel> create(
      Provider<LDMManager> ldmManagerProvider,
      Provider<ThumbnailBuilder> thumbnailBuilderProvider,
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new PhotoOverlayViewModel_MembersInjector(
        ldmManagerProvider,
        thumbnailBuilderProvider,
        photoOverlayDrawingManagerProvider,
        measurementUnitsManagerProvider,
        sharedPrefsManagerProvider,
        analyticsLoggerProvider);
  }

  /**
   * The annotation records, as a string, which field the method targets; the assignment itself is
   * what writes the value.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel.mLDMManager")
  public static void injectMLDMManager(PhotoOverlayViewModel instance, LDMManager ldmManager) {
    // Direct field write, so the field must be accessible from this package; any previous value is
    // overwritten.
    instance.ldmManager = ldmManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel.mThumbnailBuilder")
  public static void injectMThumbnailBuilder(PhotoOverlayViewModel instance, ThumbnailBuilder thumbnailBuilder) {
    // Overwrites the thumbnail builder field without checking for null.
    instance.thumbnailBuilder = thumbnailBuilder;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel.mPhotoOverlayDrawingManager")
  public static void injectMPhotoOverlayDrawingManager(PhotoOverlayViewModel instance, PhotoOverlayDrawingManager drawingManager) {
    // The drawing manager goes into the field named drawingManager.
    instance.drawingManager = drawingManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(PhotoOverlayViewModel instance, MeasurementUnitsManager measurementUnitsManager) {
    // Sets the units manager used for measurements.
    instance.measurementUnitsManager = measurementUnitsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(PhotoOverlayViewModel instance, SharedPrefsManager sharedPrefsManager) {
    // Sets the shared-preferences manager.
    instance.sharedPrefsManager = sharedPrefsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(PhotoOverlayViewModel instance, AnalyticsLogger analyticsLogger) {
    // The last field set by injectMembers.
    instance.analyticsLogger = analyticsLogger;
  }
}
