/*
 * Supplies ProductInfoLocalRepo instances to Dagger. Each get() builds a new repository from the
 * Context provider's current value, because this factory holds no instance of its own.
 */
package com.welsafen.productregistrationmodule.repos;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductInfoLocalRepo_Factory implements Factory<ProductInfoLocalRepo> {
  private final Provider<Context> contextProvider;

  public ProductInfoLocalRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProductInfoLocalRepo get() {
    return new ProductInfoLocalRepo(contextProvider.get());
  }

  public static ProductInfoLocalRepo_Factory create(Provider<Context> contextProvider) {
    return new ProductInfoLocalRepo_Factory(contextProvider);
  }
}
