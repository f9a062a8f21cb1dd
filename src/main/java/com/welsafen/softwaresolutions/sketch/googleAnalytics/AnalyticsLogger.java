/*
 * Sends analytics events and screen views on to the injected SSAnalyticsLogger, and does nothing
 * at all when the build flag GOOGLE_ANALYTICS_ENABLED is false. Before an event goes out, a label
 * without a culture is given the device culture, so callers may leave it unset. One shared
 * instance comes from injection.
 */
package com.welsafen.softwaresolutions.sketch.googleAnalytics;

import android.app.Activity;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;
import com.welsafen.softwaresolutions.ridgidsketch.BuildConfig;
import com.welsafen.softwaresolutions.sketch.utils.UserDeviceLocaleUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AnalyticsLogger {

    public static final String DOC_EVENTS_VERSION_VALUE = "1";

    private SSAnalyticsLogger ssLogger;

    @Inject
    public AnalyticsLogger(SSAnalyticsLogger logger) {
        this.ssLogger = logger;
    }

    public void logEvent(AnalyticsCategory aiCategory, AnalyticsAction aiAction, AnalyticsLabel aiLabel, boolean nonInteraction) {

        // Checked before the label is read, so with analytics off even a null label is never
        // touched.
        if (!BuildConfig.GOOGLE_ANALYTICS_ENABLED) {
            return;
        }

        // setCulture changes the caller's own label object, so a label that is reused later keeps
        // this culture.
        if (aiLabel.getCulture() == null) {
            aiLabel.setCulture(UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics());
        }

        ssLogger.logEvent(aiCategory, aiAction, aiLabel, nonInteraction, null, DOC_EVENTS_VERSION_VALUE, "");
    }

    public void logScreenView(Activity parentActivity, String viewPath) {

        String message = "logScreenView: " + viewPath;

        if (!BuildConfig.GOOGLE_ANALYTICS_ENABLED) {
            return;
        }

        ssLogger.logScreenView(parentActivity, viewPath, null);
    }
}
