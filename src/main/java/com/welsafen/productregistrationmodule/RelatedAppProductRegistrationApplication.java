package com.welsafen.productregistrationmodule;

import android.content.Context;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.di.AppComponent;
import com.welsafen.productregistrationmodule.di.AppGraph;

import net.danlew.android.joda.JodaTimeAndroid;

public class RelatedAppProductRegistrationApplication  {

    private static Context context;
    private static AppGraph component;

    /**
     * Must run before getComponent() is used. Until then the graph is null, and callers such as
     * NotificationPublisher fail when they inject. The theme flag is written to preferences on
     * every call.
     */
    public static void init(Context ctx, boolean isDarkColorThemeSelected) {
        context = ctx;
        // Initialize the DateTime api library to use all of the DateTime extension methods.
        JodaTimeAndroid.init(context);
        // Initialize all of the dependencies required for the application.
        component = AppComponent.Initializer.init(context);

        // Save the Theme setting
        ProductRegistrationSettingsRepo settingsRepo = new ProductRegistrationSettingsRepo(context);
        settingsRepo.setDarkThemeColor(isDarkColorThemeSelected);
    }

    public static AppGraph getComponent() {
        return component;
    }

    /**
     * Replaces the graph that every later inject call uses.
     */
    public static void setComponent(AppGraph component) {
        RelatedAppProductRegistrationApplication.component = component;
    }
}
