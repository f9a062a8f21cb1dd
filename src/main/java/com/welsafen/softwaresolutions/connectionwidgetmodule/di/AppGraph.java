/*
 * Declares one injection entry point that fills a ConnectionStatusWidgetFragment's injected
 * fields.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.di;

import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;

public interface AppGraph {
    void inject(ConnectionStatusWidgetFragment fragment);
}
