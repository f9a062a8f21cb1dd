/*
 * Builds an explicit Intent for an activity known only by its fully qualified class name,
 * resolving the class by reflection.
 */
package com.welsafen.productregistrationmodule.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /**
     * Returns null when no class with that name can be loaded. The boolean extra is added only
     * when a key is given, so a null key yields an Intent with no extras.
     */
    public static Intent getIntentWithClassNameDestination(Context context, String classNameDestination,
                                                           String keyForSpecifyingOpenSettings, boolean openSettingsOnCreate) {
        Intent intent = null;
        try {
            Class clazz = Class.forName(classNameDestination);
            intent = new Intent(context, clazz);
            if(keyForSpecifyingOpenSettings != null) {
                intent.putExtra(keyForSpecifyingOpenSettings, openSettingsOnCreate);
            }
        } catch (ClassNotFoundException e) {
            return intent;
        }
        return intent;
    }
}
