/*
 * Dagger factory that creates a new ProductInfoManager on each get() call, taking the context and
 * the product repository from their providers at that moment; create only stores the providers.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;

import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductInfoManager_Factory implements Factory<ProductInfoManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider;

  public ProductInfoManager_Factory(Provider<Context> contextProvider,
      Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider) {
    this.contextProvider = contextProvider;
    this.productInfoLocalRepoProvider = productInfoLocalRepoProvider;
  }

  public static ProductInfoManager_Factory create(Provider<Context> contextProvider,
      Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider) {
    return new ProductInfoManager_Factory(contextProvider, productInfoLocalRepoProvider);
  }

  @Override
  public ProductInfoManager get() {
    // Arguments are passed in constructor order: context first, then repository.
    return new ProductInfoManager(contextProvider.get(), productInfoLocalRepoProvider.get());
  }
}
