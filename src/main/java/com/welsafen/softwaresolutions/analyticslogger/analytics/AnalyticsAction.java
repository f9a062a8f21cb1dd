package com.welsafen.softwaresolutions.analyticslogger.analytics;

/**
 * Where an analytics event happened (app location and product segment) and what triggered it.
 * Any field may be null.
 */
public class AnalyticsAction {
    private String location;
    private String segment;
    private String trigger;

    public AnalyticsAction(String location, String segment, String trigger) {
        this.location = location;
        this.segment = segment;
        this.trigger = trigger;
    }

    public String getLocation() {
        return location;
    }

    public String getSegment() {
        return segment;
    }

    public String getTrigger() {
        return trigger;
    }
}
