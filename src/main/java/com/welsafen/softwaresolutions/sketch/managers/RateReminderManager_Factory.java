/*
 * Dependency-injection factory for RateReminderManager: get() takes a repository from the provider
 * and builds a new manager on each call. It sits in the same package so it can reach the
 * package-private constructor. newInstance builds one directly from a repository, and create wraps
 * a provider.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import com.welsafen.softwaresolutions.sketch.dao.RateReminderRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateReminderManager_Factory implements Factory<RateReminderManager> {
  private final Provider<RateReminderRepository> repositoryProvider;

  public RateReminderManager_Factory(Provider<RateReminderRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RateReminderManager get() {
    return newInstance(repositoryProvider.get());
  }

  public static RateReminderManager_Factory create(
      Provider<RateReminderRepository> repositoryProvider) {
    return new RateReminderManager_Factory(repositoryProvider);
  }

  public static RateReminderManager newInstance(RateReminderRepository repository) {
    return new RateReminderManager(repository);
  }
}
