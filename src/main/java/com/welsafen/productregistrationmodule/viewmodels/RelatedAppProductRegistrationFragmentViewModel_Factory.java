/*
 * Dagger factory for RelatedAppProductRegistrationFragmentViewModel that holds three providers.
 * Each call to get resolves them and constructs a new view model.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import android.content.Context;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RelatedAppProductRegistrationFragmentViewModel_Factory implements Factory<RelatedAppProductRegistrationFragmentViewModel> {
  /**
   * Supplies the Context stored by the view model. Which Context it is depends on how this
   * provider is bound.
   */
  private final Provider<Context> contextProvider;

  private final Provider<QueryLinkProductRegistrationsManager> queryLinkManagerProvider;

  private final Provider<ProductRegistrationSettingsRepo> settingsRepoProvider;

  public RelatedAppProductRegistrationFragmentViewModel_Factory(
      Provider<Context> contextProvider,
      Provider<QueryLinkProductRegistrationsManager> queryLinkManagerProvider,
      Provider<ProductRegistrationSettingsRepo> settingsRepoProvider) {
    this.contextProvider = contextProvider;
    this.queryLinkManagerProvider = queryLinkManagerProvider;
    this.settingsRepoProvider = settingsRepoProvider;
  }

  @Override
  public RelatedAppProductRegistrationFragmentViewModel get() {
    // Arguments follow the constructor's order: context, query manager, then settings repo. Each
    // provider is called once per get.
    return new RelatedAppProductRegistrationFragmentViewModel(
        contextProvider.get(), queryLinkManagerProvider.get(), settingsRepoProvider.get());
  }

  /**
   * Static helper equivalent to the constructor. Providers are only stored here and are called
   * later by get.
   */
  public static RelatedAppProductRegistrationFragmentViewModel_Factory create(
      Provider<Context> contextProvider,
      Provider<QueryLinkProductRegistrationsManager> queryLinkManagerProvider,
      Provider<ProductRegistrationSettingsRepo> settingsRepoProvider) {
    return new RelatedAppProductRegistrationFragmentViewModel_Factory(
        contextProvider, queryLinkManagerProvider, settingsRepoProvider);
  }
}
