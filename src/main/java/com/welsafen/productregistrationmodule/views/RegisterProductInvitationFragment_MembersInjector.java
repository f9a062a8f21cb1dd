/*
 * Dagger members injector for the invitation fragment. On each injectMembers call it takes one
 * view model from the provider and writes it straight into the fragment's package-private
 * viewModel field.
 */
package com.welsafen.productregistrationmodule.views;

import com.welsafen.productregistrationmodule.viewmodels.RegisterProductInvitationFragmentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterProductInvitationFragment_MembersInjector implements MembersInjector<RegisterProductInvitationFragment> {
  private final Provider<RegisterProductInvitationFragmentViewModel> viewModelProvider;

  public RegisterProductInvitationFragment_MembersInjector(
      Provider<RegisterProductInvitationFragmentViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<RegisterProductInvitationFragment> create(
      Provider<RegisterProductInvitationFragmentViewModel> viewModelProvider) {
    return new RegisterProductInvitationFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(RegisterProductInvitationFragment instance) {
    // Whether the provider hands back a new or a shared view model depends on the scope of its
    // binding.
    injectMViewModel(instance, viewModelProvider.get());
  }

  /**
   * Static, so component code can assign the field directly without creating an injector.
   */
  public static void injectMViewModel(RegisterProductInvitationFragment instance,
      RegisterProductInvitationFragmentViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
