/*
 * Dagger members injector for PhotoCaptureActivity3D. It keeps one provider for the analytics
 * logger and one for the shared-preferences manager. injectMembers asks each provider for a value
 * and writes it straight into the activity's fields. The static inject methods make the same
 * assignments one field at a time.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PhotoCaptureActivity3D_MembersInjector implements MembersInjector<PhotoCaptureActivity3D> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public PhotoCaptureActivity3D_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  /**
   * Factory equivalent to the constructor; it only wraps the two providers.
   */
  public static MembersInjector<PhotoCaptureActivity3D> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new PhotoCaptureActivity3D_MembersInjector(analyticsLoggerProvider, sharedPrefsManagerProvider);
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.PhotoCaptureActivity3D.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(PhotoCaptureActivity3D instance,
      AnalyticsLogger analyticsLogger) {
    // Direct field write, possible because the field is reachable from this package.
    instance.analyticsLogger = analyticsLogger;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.PhotoCaptureActivity3D.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(PhotoCaptureActivity3D instance,
      SharedPrefsManager sharedPrefsManager) {
    instance.sharedPrefs = sharedPrefsManager;
  }

  @Override
  public void injectMembers(PhotoCaptureActivity3D instance) {
    // Each call pulls a value from both providers, logger first; a null instance fails with
    // NullPointerException.
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
  }
}
