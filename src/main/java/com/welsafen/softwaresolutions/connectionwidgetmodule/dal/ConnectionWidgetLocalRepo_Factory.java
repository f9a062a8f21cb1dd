/*
 * Dagger factory that builds a new ConnectionWidgetLocalRepo on every get(), taking the Context
 * from contextProvider at that moment rather than at construction; create is a static shortcut for
 * the constructor.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.dal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionWidgetLocalRepo_Factory implements Factory<ConnectionWidgetLocalRepo> {
  private final Provider<Context> contextProvider;

  public ConnectionWidgetLocalRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionWidgetLocalRepo get() {
    return new ConnectionWidgetLocalRepo(contextProvider.get());
  }

  public static ConnectionWidgetLocalRepo_Factory create(Provider<Context> contextProvider) {
    return new ConnectionWidgetLocalRepo_Factory(contextProvider);
  }
}
