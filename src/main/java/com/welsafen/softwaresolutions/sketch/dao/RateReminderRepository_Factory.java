/*
 * Implements Dagger's Factory for RateReminderRepository, building a new repository from the
 * provided Context on each get().
 */
package com.welsafen.softwaresolutions.sketch.dao;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateReminderRepository_Factory implements Factory<RateReminderRepository> {
  private final Provider<Context> contextProvider;

  public RateReminderRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RateReminderRepository get() {
    // The Context is fetched from the provider on every call, not once when the factory is built.
    return newInstance(contextProvider.get());
  }

  public static RateReminderRepository_Factory create(Provider<Context> contextProvider) {
    return new RateReminderRepository_Factory(contextProvider);
  }

  public static RateReminderRepository newInstance(Context context) {
    return new RateReminderRepository(context);
  }
}
