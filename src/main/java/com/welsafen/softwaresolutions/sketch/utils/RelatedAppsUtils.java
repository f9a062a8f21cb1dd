package com.welsafen.softwaresolutions.sketch.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Helpers for checking, opening or installing other apps by package name.
 */
public class RelatedAppsUtils
{
    public static final String PACKAGE_NAME_WELSAFEN_LINK = "com.welsafen.softwaresolutions.link";

    /**
     * This method determines if an application is installed using its package name
     *
     * @param applicationPackageName the application package name we want to check if installed
     * @param packageManager         used to retrieve description about packages in general
     * @return true if the application is installed, false otherwise
     */
    public static boolean isApplicationInstalledByPackageName(String applicationPackageName, PackageManager packageManager)
    {
        // getPackageInfo throws NameNotFoundException when the package is not installed, so
        // reaching the return means it is installed. Flags 0 asks for no extra package detail.
        try
        {
            packageManager.getPackageInfo(applicationPackageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    public static void openPlayStore(Context context, String packageName)
    {
        // The market scheme is handled by a store app. If none is installed, the catch retries
        // with the web URL.
        Uri uri = Uri.parse("market://details?id=" + packageName);

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NEW_TASK lets this start from a non-Activity context. NO_HISTORY keeps the store page
        // off the back stack once the user leaves it.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
            | Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            context.startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            // If nothing handles this URL either, ActivityNotFoundException reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Method to start a different application given an installed package name
     *
     * @param context            needed to start the intent
     * @param applicationPackage package name of the new application (WELSAFEN Link for example)
     */
    public static void startRelatedApp(Context context, String applicationPackage)
    {
        // Null when the package is not installed or has no launcher activity. In that case nothing
        // is started and nothing is reported.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(applicationPackage);
        if (launchIntent != null)
        {
            // setFlags replaces the flags the launch intent came with. CLEAR_TASK together with
            // NEW_TASK restarts the target app's task at its launcher activity.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchIntent);
        }

    }

}
