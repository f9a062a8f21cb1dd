/*
 * Implements Dagger's MembersInjector for NotificationsWorker. It keeps a Provider of
 * ProductInfoManager, and on injectMembers it asks that provider for an instance and assigns it to
 * the worker's productInfoManager field. The static create method builds the injector, and
 * injectMProductInfoManager sets the field directly.
 */
package com.welsafen.productregistrationmodule.notifications;

import com.welsafen.productregistrationmodule.managers.ProductInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsWorker_MembersInjector implements MembersInjector<NotificationsWorker> {
  private final Provider<ProductInfoManager> productInfoManagerProvider;

  public NotificationsWorker_MembersInjector(
      Provider<ProductInfoManager> productInfoManagerProvider) {
    this.productInfoManagerProvider = productInfoManagerProvider;
  }

  public static MembersInjector<NotificationsWorker> create(
      Provider<ProductInfoManager> productInfoManagerProvider) {
    return new NotificationsWorker_MembersInjector(productInfoManagerProvider);
  }

  @Override
  public void injectMembers(NotificationsWorker instance) {
    injectMProductInfoManager(instance, productInfoManagerProvider.get());
  }

  public static void injectMProductInfoManager(NotificationsWorker instance,
      ProductInfoManager mProductInfoManager) {
    // This assignment compiles only because productInfoManager is package-private and this class
    // is in the worker's package.
    instance.productInfoManager = mProductInfoManager;
  }
}
