/*
 * Creates ConnectionStatusWidgetFragmentViewModel objects for dependency injection. The factory
 * keeps a provider of the local repository and asks it for a repository on every get, so every get
 * returns a new view model.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.viewmodels;

import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionStatusWidgetFragmentViewModel_Factory implements Factory<ConnectionStatusWidgetFragmentViewModel> {
    private final Provider<ConnectionWidgetLocalRepo> localRepoProvider;

    public ConnectionStatusWidgetFragmentViewModel_Factory(Provider<ConnectionWidgetLocalRepo> localRepoProvider) {
        this.localRepoProvider = localRepoProvider;
    }

    @Override
    public ConnectionStatusWidgetFragmentViewModel get() {
        return new ConnectionStatusWidgetFragmentViewModel(localRepoProvider.get());
    }

    /**
     * A static equivalent of the constructor; it only wraps the provider and does not call it.
     */
    public static ConnectionStatusWidgetFragmentViewModel_Factory create(Provider<ConnectionWidgetLocalRepo> localRepoProvider) {
        return new ConnectionStatusWidgetFragmentViewModel_Factory(localRepoProvider);
    }
}
