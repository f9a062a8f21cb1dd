/*
 * Sets up app-wide state when the process starts: it stores itself as the static instance, builds
 * the dependency graph, then initializes the product registration and connection widget modules.
 */
package com.welsafen.softwaresolutions.sketch;

import android.app.Application;

import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.softwaresolutions.connectionwidgetmodule.ConnectionWidgetApplication;
import com.welsafen.softwaresolutions.sketch.di.SketchComponent;
import com.welsafen.softwaresolutions.sketch.di.SketchGraph;

public class WelsafenSketchApplication extends Application {

    private static SketchGraph graph;
    private static WelsafenSketchApplication instance;

    /**
     * Controllers call this to inject themselves, for example with component().inject(this); it
     * returns null if onCreate has not yet run.
     */
    public static SketchGraph component() {
        return graph;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        graph = SketchComponent.Initializer.init(this);
        RelatedAppProductRegistrationApplication.init(this,false);
        ConnectionWidgetApplication.init(this,false);
    }

    public static synchronized WelsafenSketchApplication getInstance() {
        return instance;
    }
}
