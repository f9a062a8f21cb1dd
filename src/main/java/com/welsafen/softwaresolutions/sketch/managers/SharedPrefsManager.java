/*
 * Reads and writes app settings in one private SharedPreferences file opened in the constructor:
 * measurement unit, first-opened version string, two feature flags and the day a settings
 * notification was last shown. Every write uses commit, which blocks until the value is written.
 * The notification date is stored as whole days since the epoch so it can be compared with today.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class SharedPrefsManager {

    public static final String SETTINGS_PREFERENCES = "WELSAFENSketch_Settings";
    public static final String UNIT_SETTING = "unit_with_inches";
    Context context;

    SharedPreferences preferences;

    private final String lastDisplayedKey = "lastTimeInputForceClosed";
    private final String imageWidthKey = "image_width";
    private final String imageHeightKey = "image_height";
    private final String virtualMeasurementTapeKey = "introducingvirtualmeasurementtape";
    private final String sampleDatabaseExportedKey = "sampledatabaseexported";
    /**
     * 86,400,000 milliseconds, which fits in an int.
     */
    private final int oneDayMillis = 24 * 60 * 60 * 1000;

    @Inject
    public SharedPrefsManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Integer division counts whole days since the epoch, so the day changes at UTC midnight, not
     * local midnight; 172,800,000 ms gives day 2.
     */
    private long millisToDays(long longTime) {
        return longTime / oneDayMillis;
    }

    /**
     * The unit is stored by ordinal and read back by index, giving the first constant when unset;
     * reordering the enum changes what stored values mean.
     */
    public MeasurementUnitsManager.Unit getCurrentMeasurementUnit() {
        int measurementUnit = preferences.getInt(SharedPrefsManager.UNIT_SETTING, 0);
        return MeasurementUnitsManager.Unit.values()[measurementUnit];
    }

    public long getSettingsNotificationLastDisplayedDate() {
        return preferences.getLong(lastDisplayedKey, 0);
    }

    @SuppressLint("ApplySharedPref")
    public String getVersionAppOpenedForTheFirstTime() {
        return preferences.getString("versionAppOpenedForTheFirstTime", null);
    }

    /**
     * Reads true when the flag was never written.
     */
    public boolean isIntroducingVirtualMeasurementTape() {
        return preferences.getBoolean(virtualMeasurementTapeKey, true);
    }

    /**
     * Compares today's day number with the stored one; the 0 written by resetLastDisplayDate
     * matches only on the first epoch day.
     */
    public boolean isLastDisplayDateToday() {
        long lastTime = getSettingsNotificationLastDisplayedDate();
        long currentTime = System.currentTimeMillis();

        if (millisToDays(currentTime) == lastTime)
            return true;
        return false;
    }

    public boolean isSampleDatabaseExported() {
        return preferences.getBoolean(sampleDatabaseExportedKey, false);
    }

    /**
     * Stores day 0 so that isLastDisplayDateToday reports false.
     */
    public void resetLastDisplayDate() {
        long time = 0;
        time = millisToDays(time);
        preferences.edit()
                .putLong(lastDisplayedKey, time)
                .commit();
    }

    public void saveSettingNotificationLastDisplayedDate() {
        long time = System.currentTimeMillis();
        time = millisToDays(time);
        preferences.edit()
                .putLong(lastDisplayedKey, time)
                .commit();
    }

    public void setIsIntroducingVirtualMeasurementTape(boolean isNew) {
        preferences.edit()
                .putBoolean(virtualMeasurementTapeKey, isNew)
                .commit();
    }

    public void setIsSampleDatabaseExported(boolean isNew) {
        preferences.edit()
                .putBoolean(sampleDatabaseExportedKey, isNew)
                .commit();
    }

    public void setMeasurementUnit(MeasurementUnitsManager.Unit unit) {
        preferences.edit()
                .putInt(UNIT_SETTING, unit.ordinal())
                .commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setVersionAppOpenedForTheFirstTime(String versionApp) {
        preferences.edit()
                .putString("versionAppOpenedForTheFirstTime", versionApp)
                .commit();
    }
}
