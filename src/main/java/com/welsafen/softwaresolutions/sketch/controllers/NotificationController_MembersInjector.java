/*
 * Fills the two injected fields of NotificationController, the shared preferences manager and the
 * analytics logger, from providers held since construction. injectMembers asks each provider for a
 * value on every call, the preferences manager first, and writes each value straight into its
 * field, which is why those fields are not private. The static inject methods let a caller set one
 * field directly without a provider.
 */
package com.welsafen.softwaresolutions.sketch.controllers;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NotificationController_MembersInjector implements MembersInjector<NotificationController> {
    private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public NotificationController_MembersInjector(
            Provider<SharedPrefsManager> sharedPrefsManagerProvider,
            Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    /**
     * A static equivalent of the constructor; neither provider is called until injectMembers runs.
     */
    public static MembersInjector<NotificationController> create(
            Provider<SharedPrefsManager> sharedPrefsManagerProvider,
            Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new NotificationController_MembersInjector(
                sharedPrefsManagerProvider,
                analyticsLoggerProvider);
    }

    @Override
    public void injectMembers(NotificationController instance) {
        injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    }

    /**
     * The annotation names the fully qualified field that this method writes,
     * NotificationController.mSharedPrefsManager.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.controllers.NotificationController.mSharedPrefsManager")
    public static void injectMSharedPrefsManager(NotificationController instance, SharedPrefsManager sharedPrefsManager) {
        instance.mSharedPrefsManager = sharedPrefsManager;
    }

    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.controllers.NotificationController.mAnalyticsLogger")
    public static void injectMAnalyticsLogger(NotificationController instance, AnalyticsLogger analyticsLogger) {
        instance.mAnalyticsLogger = analyticsLogger;
    }
}
