/*
 * Dagger factory that builds SSAnalyticsLogger from a context Provider. get creates a fresh
 * instance on every call and does no caching of its own.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SSAnalyticsLogger_Factory implements Factory<SSAnalyticsLogger> {
  private final Provider<Context> contextProvider;

  public SSAnalyticsLogger_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SSAnalyticsLogger get() {
    // The context provider is asked again on each call.
    return new SSAnalyticsLogger(contextProvider.get());
  }

  public static SSAnalyticsLogger_Factory create(Provider<Context> contextProvider) {
    return new SSAnalyticsLogger_Factory(contextProvider);
  }
}
