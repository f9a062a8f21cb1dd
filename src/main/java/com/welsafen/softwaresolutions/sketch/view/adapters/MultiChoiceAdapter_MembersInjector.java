/*
 * Dagger MembersInjector for MultiChoiceAdapter. It holds one Provider for each @Inject field, and
 * injectMembers takes a value from each provider and writes it straight into the adapter's
 * analyticsLogger and sharedPrefsManager fields. Each static inject method sets one field, so the
 * fields can also be filled one at a time.
 */
package com.welsafen.softwaresolutions.sketch.view.adapters;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MultiChoiceAdapter_MembersInjector implements MembersInjector<MultiChoiceAdapter> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public MultiChoiceAdapter_MembersInjector(
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  /**
   * Factory form of the constructor; it only stores the providers, and nothing is fetched until
   * injectMembers runs.
   */
  public static MembersInjector<MultiChoiceAdapter> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new MultiChoiceAdapter_MembersInjector(analyticsLoggerProvider,
        sharedPrefsManagerProvider);
  }

  @Override
  public void injectMembers(MultiChoiceAdapter instance) {
    // Every call asks the providers again, so whether adapters share instances depends on how
    // those providers are scoped.
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.adapters.MultiChoiceAdapter.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(MultiChoiceAdapter instance,
      AnalyticsLogger mAnalyticsLogger) {
    // A direct field write, which works because this class is in the adapter's package and the
    // fields are not private.
    instance.analyticsLogger = mAnalyticsLogger;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.adapters.MultiChoiceAdapter.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(MultiChoiceAdapter instance,
      SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }
}
