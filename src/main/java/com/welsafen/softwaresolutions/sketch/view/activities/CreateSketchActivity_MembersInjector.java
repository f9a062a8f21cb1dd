/*
 * Sets CreateSketchActivity's analytics logger from a Dagger provider. On each injectMembers call
 * it fetches a value and writes it through a static helper that assigns the package-private field
 * directly.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CreateSketchActivity_MembersInjector implements MembersInjector<CreateSketchActivity> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public CreateSketchActivity_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<CreateSketchActivity> create(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new CreateSketchActivity_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(CreateSketchActivity instance) {
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this helper writes.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchActivity.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(CreateSketchActivity instance, AnalyticsLogger mAnalyticsLogger) {
    instance.mAnalyticsLogger = mAnalyticsLogger;
  }
}
