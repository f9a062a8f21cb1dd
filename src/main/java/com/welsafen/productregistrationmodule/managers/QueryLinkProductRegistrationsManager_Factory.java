/*
 * Dagger factory that creates a QueryLinkProductRegistrationsManager on each get() call from the
 * context and product manager providers. Each instance keeps its own registration list and
 * listener, so whether callers share them depends on how this factory is provided.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QueryLinkProductRegistrationsManager_Factory implements Factory<QueryLinkProductRegistrationsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ProductInfoManager> productInfoManagerProvider;

  public QueryLinkProductRegistrationsManager_Factory(Provider<Context> contextProvider,
      Provider<ProductInfoManager> productInfoManagerProvider) {
    this.contextProvider = contextProvider;
    this.productInfoManagerProvider = productInfoManagerProvider;
  }

  public static QueryLinkProductRegistrationsManager_Factory create(
      Provider<Context> contextProvider, Provider<ProductInfoManager> productInfoManagerProvider) {
    return new QueryLinkProductRegistrationsManager_Factory(contextProvider, productInfoManagerProvider);
  }

  @Override
  public QueryLinkProductRegistrationsManager get() {
    // The providers are read only here, in constructor order: context, then product manager.
    return new QueryLinkProductRegistrationsManager(contextProvider.get(), productInfoManagerProvider.get());
  }
}
