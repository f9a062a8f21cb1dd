/*
 * Lets Dagger set CreateSketchBookActivity's mAnalyticsLogger field from a Provider. injectMembers
 * fetches a value on each call and assigns it directly to the package-private field, which works
 * because both classes share a package.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class CreateSketchBookActivity_MembersInjector implements MembersInjector<CreateSketchBookActivity> {
  private final Provider<AnalyticsLogger> mAnalyticsLoggerProvider;

  public CreateSketchBookActivity_MembersInjector(Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    this.mAnalyticsLoggerProvider = mAnalyticsLoggerProvider;
  }

  public static MembersInjector<CreateSketchBookActivity> create(Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    return new CreateSketchBookActivity_MembersInjector(mAnalyticsLoggerProvider);
  }

  @Override
  public void injectMembers(CreateSketchBookActivity instance) {
    // The provider is asked at injection time, not at construction; whether the same logger comes
    // back each time depends on how the binding is scoped.
    injectMAnalyticsLogger(instance, mAnalyticsLoggerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchBookActivity.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(CreateSketchBookActivity instance, AnalyticsLogger mAnalyticsLogger) {
    instance.mAnalyticsLogger = mAnalyticsLogger;
  }
}
