/*
 * Keeps the widget module's dependency graph and context in static fields, set up by init. init
 * must run before getComponent is read, because until then getComponent returns null. setComponent
 * replaces the graph directly without touching the context.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule;

import android.content.Context;

import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;
import com.welsafen.softwaresolutions.connectionwidgetmodule.di.AppComponent;
import com.welsafen.softwaresolutions.connectionwidgetmodule.di.AppGraph;

public class ConnectionWidgetApplication  {

    private static Context context;
    private static AppGraph component;

    public static AppGraph getComponent() {
        return component;
    }

    public static void init(Context context, boolean isNightModeActive) {
        ConnectionWidgetApplication.context = context;
        component = AppComponent.Initializer.init(context);

        // Each init stores the night-mode flag through a new local repo built on the same context.
        new ConnectionWidgetLocalRepo(context).setDarkTheme(isNightModeActive);
    }

    public static void setComponent(AppGraph component) {
        ConnectionWidgetApplication.component = component;
    }
}
