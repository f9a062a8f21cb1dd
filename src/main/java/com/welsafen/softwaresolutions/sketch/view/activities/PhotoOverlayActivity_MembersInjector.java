/*
 * Sets the analytics logger on a PhotoOverlayActivity using Dagger's MembersInjector contract. The
 * injector holds a Provider and, on each injectMembers call, asks it for a logger and writes it
 * straight into the activity's field through the static helper.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PhotoOverlayActivity_MembersInjector implements MembersInjector<PhotoOverlayActivity> {
  /**
   * Supplies a logger on each injection; whether it is shared or new each time depends on how the
   * provider was bound.
   */
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public PhotoOverlayActivity_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<PhotoOverlayActivity> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new PhotoOverlayActivity_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(PhotoOverlayActivity instance) {
    // Fetches the logger from the provider at injection time, so each call to injectMembers gets
    // whatever the provider returns then.
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayActivity.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(PhotoOverlayActivity instance,
      AnalyticsLogger analyticsLogger) {
    // Direct field write, so analyticsLogger must be visible from this package and must not be
    // final.
    instance.analyticsLogger = analyticsLogger;
  }
}
