/*
 * Sets the fragment's viewModel field from a Provider. injectMembers asks the provider for a value
 * on each call and passes it to injectMViewModel, which writes the package-private field directly.
 */
package com.welsafen.productregistrationmodule.views;

import com.welsafen.productregistrationmodule.viewmodels.RelatedAppProductRegistrationFragmentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RelatedAppProductRegistrationFragment_MembersInjector implements MembersInjector<RelatedAppProductRegistrationFragment> {

    private final Provider<RelatedAppProductRegistrationFragmentViewModel> viewModelProvider;

    /**
     * The provider is stored here and is not called until injectMembers runs.
     */
    public RelatedAppProductRegistrationFragment_MembersInjector(Provider<RelatedAppProductRegistrationFragmentViewModel> viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }

    public static MembersInjector<RelatedAppProductRegistrationFragment> create(Provider<RelatedAppProductRegistrationFragmentViewModel> viewModelProvider) {
        return new RelatedAppProductRegistrationFragment_MembersInjector(viewModelProvider);
    }

    public static void injectMViewModel(RelatedAppProductRegistrationFragment instance, RelatedAppProductRegistrationFragmentViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    @Override
    public void injectMembers(RelatedAppProductRegistrationFragment instance) {
        // Stores whatever the provider returns as is, replacing any view model set earlier.
        injectMViewModel(instance, viewModelProvider.get());
    }
}
