/*
 * Reports whether the dark theme is selected by asking the injected local repository on each call,
 * so the answer always follows the repository's current value.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.viewmodels;

import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;

import javax.inject.Inject;

public class ConnectionStatusWidgetFragmentViewModel {

    private ConnectionWidgetLocalRepo localRepo;

    @Inject
    public ConnectionStatusWidgetFragmentViewModel(ConnectionWidgetLocalRepo localRepo) {
        super();

        this.localRepo = localRepo;
    }

    public boolean isDarkTheme() {
        return localRepo.isDarkThemeSelected();
    }
}
