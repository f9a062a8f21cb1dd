/*
 * Stores and reads the dark colour theme flag in the default SharedPreferences of the given
 * Context.
 */
package com.welsafen.productregistrationmodule.dal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

public class ProductRegistrationSettingsRepo {

    public static final String KEY_IS_DARK_COLOR_THEME = "isDarkColorTheme";
    private Context context;
    private SharedPreferences preferences;

    @Inject
    public ProductRegistrationSettingsRepo(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isDarkThemeColorSelected() {
        // Returns false until a value has been saved.
        return preferences.getBoolean(KEY_IS_DARK_COLOR_THEME, false);
    }

    @SuppressLint("ApplySharedPref")
    public void setDarkThemeColor(boolean isDarkThemeColor) {
        // Unlike apply, commit blocks until the write reaches storage, and the lint warning about
        // this is suppressed above.
        preferences.edit().putBoolean(KEY_IS_DARK_COLOR_THEME, isDarkThemeColor).commit();
    }
}
