/*
 * Reports app events to Firebase Analytics as one event named AnalyticsEvent, whose string
 * parameters come from a category, an action and an AnalyticsLabel. It also records screen views
 * against an activity. Both methods set the Firebase user ID before reporting, so each call
 * re-tags the shared FirebaseAnalytics handle with the user passed in. The class is marked
 * @Singleton, so the injector hands out one instance per component, and that instance holds one
 * FirebaseAnalytics handle obtained from the injected context.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SSAnalyticsLogger {
    public static final String TAG = "SSAnalyticsLogger";
    /**
     * This fixed value is sent as StandardEventsVersion on every logEvent call, unless an extra
     * label key with the same name replaces it.
     */
    public static final String STANDARD_EVENTS_VERSION_VALUE = "1";
    private FirebaseAnalytics analytics;
    private boolean loggingEnabled;
    @Inject
    public SSAnalyticsLogger(Context context) {
        // getInstance returns the FirebaseAnalytics object for the app that owns this context.
        analytics = FirebaseAnalytics.getInstance(context);
        loggingEnabled = false;
    }

    /**
     * Builds one Bundle of twelve fixed string parameters, adds each extra label pair, sets the
     * user ID and then logs the bundle as AnalyticsEvent. category, action and label must be
     * non-null because their getters are called unconditionally, while null string values are
     * stored in the bundle as null entries.
     */
    public void logEvent(AnalyticsCategory category, AnalyticsAction action, AnalyticsLabel label, boolean userInteraction, String userId, String docEventsVersion, String productCatalog) {
        String eventType = "EventType";
        String userIntentionType = "UserIntention";
        String appLocationType = "AppLocation";
        String productSegmentType = "ProductSegment";
        String userActionType = "UserAction";
        String productIDType = "ProductID";
        String productNameType = "ProductName";
        String cultureType = "Culture";
        String docEventsVersionType = "DocEventsVersion";
        String standardEventsVersionType = "StandardEventsVersion";
        String productCatalogType = "ProductCatalog";
        String userInteractionType = "UserInteraction";

        Bundle eventParameters = new Bundle();
        eventParameters.putString(eventType, category.getAnalyticsCategoryType().name());
        eventParameters.putString(userIntentionType, category.getDescription());
        eventParameters.putString(appLocationType, action.getLocation());
        eventParameters.putString(productSegmentType, action.getSegment());
        eventParameters.putString(userActionType, action.getTrigger());
        eventParameters.putString(productIDType, label.getProductId());
        eventParameters.putString(productNameType, label.getProductName());
        eventParameters.putString(cultureType, label.getCulture());
        eventParameters.putString(docEventsVersionType, docEventsVersion);
        eventParameters.putString(standardEventsVersionType, STANDARD_EVENTS_VERSION_VALUE);
        eventParameters.putString(productCatalogType, productCatalog);
        // Reported in upper case, so true becomes "TRUE" and false becomes "FALSE".
        eventParameters.putString(userInteractionType, Boolean.toString(userInteraction).toUpperCase());
        if (loggingEnabled) {
            String message = eventType + " : " + category.getAnalyticsCategoryType().name();
            String message1 = userIntentionType + " : " + category.getDescription();
            String message2 = appLocationType + " : " + action.getLocation();
            String message3 = productSegmentType + " : " + action.getSegment();
            String message4 = userActionType + " : " + action.getTrigger();
            String message5 = productIDType + " : " + label.getProductId();
            String message6 = productNameType + " : " + label.getProductName();
            String message7 = cultureType + " : " + label.getCulture();
            String message8 = docEventsVersionType + " : " + docEventsVersion;
            String message9 = productCatalogType + " : " + productCatalog;
            String message10 = userInteractionType + " : " + Boolean.toString(userInteraction).toUpperCase();

        }
        // A null or empty map adds nothing. These puts come after the fixed ones, so an extra key
        // equal to a fixed name such as Culture overwrites that value.
        if (label.getOtherKeys() != null && !label.getOtherKeys().isEmpty()) {
            for (Map.Entry<String, String> entry : label.getOtherKeys().entrySet()) {
                if (loggingEnabled) {
                    String message11 = entry.getKey() + " : " + entry.getValue();
                }
                eventParameters.putString(entry.getKey(), entry.getValue());
            }
        }
        // Runs before logEvent so the event is attributed to this user. A null userId sets the ID
        // to null rather than keeping one from an earlier call on the shared handle.
        if (userId != null) {
            analytics.setUserId(userId);
        } else {
            analytics.setUserId(null);
        }
        analytics.logEvent("AnalyticsEvent", eventParameters);
    }

    /**
     * Sets the user ID the same way logEvent does, then reports screenName as the current screen
     * for tappedActivity. The null third argument leaves the screen class override unset.
     */
    public void logScreenView(Activity tappedActivity, String screenName, String userId) {
        String screenNameType = "ScreenName";

        Bundle eventParameters = new Bundle();
        eventParameters.putString(screenNameType, screenName);
        if (userId != null) {
            analytics.setUserId(userId);
        } else {
            analytics.setUserId(null);
        }
        analytics.setCurrentScreen(tappedActivity, screenName, null);
    }
}
