package com.welsafen.softwaresolutions.sketch.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * Keeps the rate-reminder state (how often the app was opened, whether the user rated it) in
 * shared preferences, so it survives restarts and is shared by every instance.
 */
public class RateReminderRepository {

    public static final String RATE_REMINDER_PREFERENCES = "WELSAFENSketch_RateReminder";
    private static final String APP_OPENED_COUNT_KEY = "appOpenedCount";
    private static final String APP_RATED_KEY = "appRated";

    private SharedPreferences preferences;

    @Inject
    public RateReminderRepository(Context context) {
        preferences = context.getSharedPreferences(RATE_REMINDER_PREFERENCES, Context.MODE_PRIVATE);
    }

    public int getAppOpenedCount() {
        return preferences.getInt(APP_OPENED_COUNT_KEY, 0);
    }

    /**
     * commit() writes synchronously, so a read right after this call sees the new count.
     */
    @SuppressLint("ApplySharedPref")
    public void incrementCountAppOpened() {
        preferences.edit().putInt(APP_OPENED_COUNT_KEY, getAppOpenedCount() + 1).commit();
    }

    public boolean getAppRated() {
        return preferences.getBoolean(APP_RATED_KEY, false);
    }

    @SuppressLint("ApplySharedPref")
    public void setAppRated(boolean appRated) {
        preferences.edit().putBoolean(APP_RATED_KEY, appRated).commit();
    }
}
