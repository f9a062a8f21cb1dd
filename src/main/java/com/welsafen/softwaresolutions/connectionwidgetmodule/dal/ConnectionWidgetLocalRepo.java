/*
 * Persists a single dark-theme flag in the default SharedPreferences of the given Context, under
 * KEY_IS_DARK_COLOR_THEME, and reads it back; a key that was never written reads as false, so the
 * light theme is the default.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.dal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

public class ConnectionWidgetLocalRepo {

    public static final String KEY_IS_DARK_COLOR_THEME = "isDarkColorTheme";

    private Context context;
    private SharedPreferences preferences;

    @Inject
    public ConnectionWidgetLocalRepo(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isDarkThemeSelected() {
        return preferences.getBoolean(KEY_IS_DARK_COLOR_THEME, false);
    }

    @SuppressLint("ApplySharedPref")
    public void setDarkTheme(boolean isDarkTheme) {
        // commit() writes before returning, and its success result is dropped.
        preferences.edit().putBoolean(KEY_IS_DARK_COLOR_THEME, isDarkTheme).commit();
    }
}
