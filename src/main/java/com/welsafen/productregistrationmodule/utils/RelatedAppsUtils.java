/*
 * Helpers for working with another app by package name: checking whether it is installed, opening
 * its Play Store page, and launching it. Both launch paths add FLAG_ACTIVITY_NEW_TASK, which
 * Android requires when an activity is started from a Context that is not itself an activity.
 */
package com.welsafen.productregistrationmodule.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class RelatedAppsUtils {

    public static final String PACKAGE_NAME_WELSAFEN_LINK = "com.welsafen.softwaresolutions.link";

    public static final int VERSION_CODE_IN_WHICH_CONTENT_PROVIDER_WAS_ADDED_IN_LINK = 37;

    /**
     * Treats the package as installed when getPackageInfo succeeds, and a NameNotFoundException as
     * not installed.
     */
    public static boolean isApplicationInstalledByPackageName(String nameOfApplication, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(nameOfApplication, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Open the app in play store
     *
     * @param context
     * @param packageName full package name
     */
    public static void openPlayStore(Context context, String packageName) {
        // The market scheme is handled by an installed store app. If no activity handles it, the
        // catch block opens the same page through its web URL instead.
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store activity off the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" +
                            packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void startRelatedApp(Context context, String nameOfApp) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(nameOfApp);
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, and in that case nothing is started.
        if (i == null) {
            return;
        }
        // Together with NEW_TASK, CLEAR_TASK clears any existing task of that app, so it opens on
        // its launch activity instead of resuming where it was.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(i);
    }
}
