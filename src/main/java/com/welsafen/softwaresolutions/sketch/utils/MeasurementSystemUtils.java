package com.welsafen.softwaresolutions.sketch.utils;

import java.util.Locale;

/**
 * Tells which measurement system the device locale's country uses.
 */
public class MeasurementSystemUtils
{
    public enum MEASUREMENT_SYSTEM {METRIC, IMPERIAL}

    /**
     * The United States, Liberia and Myanmar use imperial (US customary) units; every other
     * country, and a locale without a country, is metric.
     */
    public static MEASUREMENT_SYSTEM getMeasurementSystem()
    {
        String country = Locale.getDefault().getCountry().toUpperCase(Locale.US);
        switch (country)
        {
            case "US":
            case "LR":
            case "MM":
                return MEASUREMENT_SYSTEM.IMPERIAL;
            default:
                return MEASUREMENT_SYSTEM.METRIC;
        }
    }
}
