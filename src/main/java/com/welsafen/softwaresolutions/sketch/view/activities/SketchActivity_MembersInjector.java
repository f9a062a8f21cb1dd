/*
 * Fills SketchActivity's analytics logger from a provider. The constructor or create stores the
 * provider, and injectMembers fetches one value per call and writes it through the static
 * injectMAnalyticsLogger, which can also be called directly.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SketchActivity_MembersInjector implements MembersInjector<SketchActivity> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SketchActivity_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<SketchActivity> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SketchActivity_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(SketchActivity instance) {
    // Provider.get runs on each injection, so injecting twice asks the provider twice.
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchActivity.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(SketchActivity instance,
      AnalyticsLogger mAnalyticsLogger) {
    instance.analyticsLogger = mAnalyticsLogger;
  }
}
