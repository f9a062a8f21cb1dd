/*
 * Dagger factory that builds a ConnectionStatusManager on demand from three providers. Each get()
 * call asks every provider for a value and passes the values to the manager's injected
 * constructor. Whether instances are shared therefore depends on the providers and their scoping,
 * not on this class.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;

import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionStatusManager_Factory implements Factory<ConnectionStatusManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider;

  private final Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider;

  public ConnectionStatusManager_Factory(Provider<Context> contextProvider,
      Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider,
      Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider) {
    this.contextProvider = contextProvider;
    this.connectionStatusLocalRepoProvider = connectionStatusLocalRepoProvider;
    this.productInfoLocalRepoProvider = productInfoLocalRepoProvider;
  }

  /**
   * Static entry point that only wraps the given providers; no dependency is resolved until get()
   * is called.
   */
  public static ConnectionStatusManager_Factory create(Provider<Context> contextProvider,
      Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider,
      Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider) {
    return new ConnectionStatusManager_Factory(contextProvider, connectionStatusLocalRepoProvider, productInfoLocalRepoProvider);
  }

  @Override
  public ConnectionStatusManager get() {
    // Provider values must follow the constructor's order: context, connection status repository,
    // product repository.
    return new ConnectionStatusManager(contextProvider.get(), connectionStatusLocalRepoProvider.get(), productInfoLocalRepoProvider.get());
  }
}
