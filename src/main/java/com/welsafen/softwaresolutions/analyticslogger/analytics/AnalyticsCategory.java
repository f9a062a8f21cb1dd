/*
 * Holds an event's type and description, both set only in the constructor and read through the two
 * getters; nothing checks them, so null values pass straight through.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

/**
 * The type and the user-intention text of one analytics event.
 */
public class AnalyticsCategory {
    private AnalyticsCategoryType analyticsCategoryType;
    /**
     * The user-intention text, e.g. "Open Line Details" when the results panel is dragged open.
     */
    private String description;

    public AnalyticsCategory(AnalyticsCategoryType analyticsCategoryType, String description) {
        this.analyticsCategoryType = analyticsCategoryType;
        this.description = description;
    }

    public AnalyticsCategoryType getAnalyticsCategoryType() {
        return analyticsCategoryType;
    }

    public String getDescription() {
        return description;
    }
}
