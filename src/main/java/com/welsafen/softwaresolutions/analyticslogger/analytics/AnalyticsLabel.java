/*
 * Holds the product ID, product name and culture for one analytics event, plus an ordered map of
 * extra key/value pairs. SSAnalyticsLogger.logEvent reads each getter and copies the values into
 * the event's parameter bundle, adding the extra pairs after the fixed ones.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

import java.util.LinkedHashMap;

public class AnalyticsLabel {
    private String productId;
    private String productName;
    /**
     * The map is stored by reference, so later changes to the caller's map show up in the next
     * logged event. Its insertion order decides the order in which logEvent adds the pairs.
     */
    private LinkedHashMap<String, String> otherKeys;
    private String culture;


    public AnalyticsLabel() {
    }

    public AnalyticsLabel(String productId, String productName, String culture, LinkedHashMap<String, String> otherKeys) {
        this.productId = productId;
        this.productName = productName;
        this.otherKeys = otherKeys;
        this.culture = culture;
    }

    public String getCulture() {
        return culture;
    }

    public LinkedHashMap<String, String> getOtherKeys() {
        return otherKeys;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void setOtherKeys(LinkedHashMap<String, String> otherKeys) {
        this.otherKeys = otherKeys;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
