/*
 * Supplies ConnectionStatusLocalRepo instances to Dagger. Each get() takes a Context from the
 * provider and builds a new repository with it, since this factory caches nothing.
 */
package com.welsafen.productregistrationmodule.repos;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionStatusLocalRepo_Factory implements Factory<ConnectionStatusLocalRepo> {
  private final Provider<Context> contextProvider;

  public ConnectionStatusLocalRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionStatusLocalRepo get() {
    return new ConnectionStatusLocalRepo(contextProvider.get());
  }

  public static ConnectionStatusLocalRepo_Factory create(Provider<Context> contextProvider) {
    return new ConnectionStatusLocalRepo_Factory(contextProvider);
  }
}
