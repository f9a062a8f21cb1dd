/*
 * Fills SwipeDragListener's injected analytics logger: injectMembers takes an AnalyticsLogger from
 * the provider and writes it straight into the package-private mAnalyticsLogger field, so this
 * class has to share that package.
 */
package com.welsafen.softwaresolutions.sketch.userInteractions;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SwipeDragListener_MembersInjector implements MembersInjector<SwipeDragListener> {
  private final Provider<AnalyticsLogger> mAnalyticsLoggerProvider;

  public SwipeDragListener_MembersInjector(Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    this.mAnalyticsLoggerProvider = mAnalyticsLoggerProvider;
  }

  public static MembersInjector<SwipeDragListener> create(Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    return new SwipeDragListener_MembersInjector(mAnalyticsLoggerProvider);
  }

  @Override
  public void injectMembers(SwipeDragListener instance) {
    // The provider is asked on each call, so whether listeners share one logger depends on how
    // that binding is scoped.
    injectMAnalyticsLogger(instance, mAnalyticsLoggerProvider.get());
  }

  /**
   * Names the exact field this static method fills.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.userInteractions.SwipeDragListener.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(SwipeDragListener instance, AnalyticsLogger mAnalyticsLogger) {
    instance.mAnalyticsLogger = mAnalyticsLogger;
  }
}
