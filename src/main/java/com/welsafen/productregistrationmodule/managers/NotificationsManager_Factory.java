/*
 * Dagger factory producing NotificationsManager instances from providers for the context, the
 * product manager and the registration query manager. Nothing is resolved at construction. Each
 * get() pulls a value from each provider and calls the injected constructor, which also looks up
 * WorkManager and AlarmManager, so those lookups happen once per created instance.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsManager_Factory implements Factory<NotificationsManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ProductInfoManager> productInfoManagerProvider;

  private final Provider<QueryLinkProductRegistrationsManager> queryLinkProductRegistrationsManagerProvider;

  public NotificationsManager_Factory(Provider<Context> contextProvider,
      Provider<ProductInfoManager> productInfoManagerProvider,
      Provider<QueryLinkProductRegistrationsManager> queryLinkProductRegistrationsManagerProvider) {
    this.contextProvider = contextProvider;
    this.productInfoManagerProvider = productInfoManagerProvider;
    this.queryLinkProductRegistrationsManagerProvider = queryLinkProductRegistrationsManagerProvider;
  }

  /**
   * Only wraps the providers; none of them is called here.
   */
  public static NotificationsManager_Factory create(Provider<Context> contextProvider,
      Provider<ProductInfoManager> productInfoManagerProvider,
      Provider<QueryLinkProductRegistrationsManager> queryLinkProductRegistrationsManagerProvider) {
    return new NotificationsManager_Factory(contextProvider, productInfoManagerProvider, queryLinkProductRegistrationsManagerProvider);
  }

  @Override
  public NotificationsManager get() {
    // Arguments follow the constructor's order: context, product manager, registration query
    // manager.
    return new NotificationsManager(contextProvider.get(), productInfoManagerProvider.get(), queryLinkProductRegistrationsManagerProvider.get());
  }
}
