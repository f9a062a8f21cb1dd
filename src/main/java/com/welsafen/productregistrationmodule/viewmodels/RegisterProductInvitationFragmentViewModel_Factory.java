/*
 * Dagger factory that builds RegisterProductInvitationFragmentViewModel from four providers. Each
 * call to get asks every provider for a value and passes the results to the view model constructor
 * in its parameter order. As a result, each call yields a new view model, while whether its
 * dependencies are shared depends on how the providers are scoped.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegisterProductInvitationFragmentViewModel_Factory implements Factory<RegisterProductInvitationFragmentViewModel> {
  /**
   * The provider fields are stored once and never reassigned. They are read only inside get, so
   * nothing is resolved when the factory is constructed.
   */
  private final Provider<ProductInfoManager> productInfoManagerProvider;

  private final Provider<NotificationsManager> notificationsManagerProvider;

  private final Provider<ProductRegistrationSettingsRepo> settingsRepoProvider;

  private final Provider<QueryLinkProductRegistrationsManager> queryLinkManagerProvider;

  public RegisterProductInvitationFragmentViewModel_Factory(
      Provider<ProductInfoManager> productInfoManagerProvider,
      Provider<NotificationsManager> notificationsManagerProvider,
      Provider<ProductRegistrationSettingsRepo> settingsRepoProvider,
      Provider<QueryLinkProductRegistrationsManager> queryLinkManagerProvider) {
    this.productInfoManagerProvider = productInfoManagerProvider;
    this.notificationsManagerProvider = notificationsManagerProvider;
    this.settingsRepoProvider = settingsRepoProvider;
    this.queryLinkManagerProvider = queryLinkManagerProvider;
  }

  @Override
  public RegisterProductInvitationFragmentViewModel get() {
    // Arguments follow the constructor's order: product info manager, notifications manager,
    // settings repo, then query manager. Each provider is called once per get.
    return new RegisterProductInvitationFragmentViewModel(
        productInfoManagerProvider.get(),
        notificationsManagerProvider.get(),
        settingsRepoProvider.get(),
        queryLinkManagerProvider.get());
  }

  /**
   * Static helper equivalent to calling the constructor. No provider is invoked until get runs.
   */
  public static RegisterProductInvitationFragmentViewModel_Factory create(
      Provider<ProductInfoManager> productInfoManagerProvider,
      Provider<NotificationsManager> notificationsManagerProvider,
      Provider<ProductRegistrationSettingsRepo> settingsRepoProvider,
      Provider<QueryLinkProductRegistrationsManager> queryLinkManagerProvider) {
    return new RegisterProductInvitationFragmentViewModel_Factory(
        productInfoManagerProvider,
        notificationsManagerProvider,
        settingsRepoProvider,
        queryLinkManagerProvider);
  }
}
