package com.welsafen.softwaresolutions.sketch.utils;

import java.util.Locale;

public class UserDeviceLocaleUtils
{
    /**
     * The device locale as language and country joined by '-', e.g. "en-US". A locale without a
     * country gives the language alone, e.g. "en".
     */
    public static String getDeviceCultureForGoogleAnalytics()
    {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
