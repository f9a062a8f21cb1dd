/*
 * Writes a ConnectionStatusWidgetFragmentViewModel into a fragment's package-private viewModel
 * field. injectMembers pulls a new value from viewModelProvider on every call. The static
 * injectMViewModel skips the provider and assigns whatever it is given, which is how
 * DaggerAppComponent fills the field.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.fragments;

import com.welsafen.softwaresolutions.connectionwidgetmodule.viewmodels.ConnectionStatusWidgetFragmentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionStatusWidgetFragment_MembersInjector implements MembersInjector<ConnectionStatusWidgetFragment> {
  private final Provider<ConnectionStatusWidgetFragmentViewModel> viewModelProvider;

  public ConnectionStatusWidgetFragment_MembersInjector(
      Provider<ConnectionStatusWidgetFragmentViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  @Override
  public void injectMembers(ConnectionStatusWidgetFragment instance) {
    injectMViewModel(instance, viewModelProvider.get());
  }

  public static MembersInjector<ConnectionStatusWidgetFragment> create(
      Provider<ConnectionStatusWidgetFragmentViewModel> viewModelProvider) {
    return new ConnectionStatusWidgetFragment_MembersInjector(viewModelProvider);
  }

  public static void injectMViewModel(ConnectionStatusWidgetFragment instance,
      ConnectionStatusWidgetFragmentViewModel mViewModel) {
    // Direct field write with no null check; any existing value is overwritten.
    instance.viewModel = mViewModel;
  }
}
