/*
 * Supplies ProductRegistrationSettingsRepo instances for dependency injection, taking the Context
 * from a Provider.
 */
package com.welsafen.productregistrationmodule.dal;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductRegistrationSettingsRepo_Factory implements Factory<ProductRegistrationSettingsRepo> {
  private final Provider<Context> contextProvider;

  public ProductRegistrationSettingsRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProductRegistrationSettingsRepo get() {
    // Builds a new repo on every call, with no caching, and asks the provider for a Context each
    // time.
    return new ProductRegistrationSettingsRepo(contextProvider.get());
  }

  public static ProductRegistrationSettingsRepo_Factory create(Provider<Context> contextProvider) {
    return new ProductRegistrationSettingsRepo_Factory(contextProvider);
  }
}
