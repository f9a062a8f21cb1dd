package com.welsafen.softwaresolutions.analyticslogger.analytics;

/**
 * The event type sent with every event; its name() is what reports show.
 */
public enum AnalyticsCategoryType {
    I,
    P,
    S
}
