/*
 * Dagger factory for AnalyticsLogger: get() asks the provider for an SSAnalyticsLogger and hands
 * it to newInstance, while create builds the factory around a provider.
 */
package com.welsafen.softwaresolutions.sketch.googleAnalytics;

import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsLogger_Factory implements Factory<AnalyticsLogger> {
  private final Provider<SSAnalyticsLogger> loggerProvider;

  public AnalyticsLogger_Factory(Provider<SSAnalyticsLogger> loggerProvider) {  
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AnalyticsLogger get() {  
    // No caching happens here, so every get() calls the provider again and returns a new
    // AnalyticsLogger.
    return newInstance(loggerProvider.get());
  }

  public static AnalyticsLogger_Factory create(Provider<SSAnalyticsLogger> loggerProvider) {  
    return new AnalyticsLogger_Factory(loggerProvider);
  }

  public static AnalyticsLogger newInstance(SSAnalyticsLogger logger) {  
    return new AnalyticsLogger(logger);
  }
}
