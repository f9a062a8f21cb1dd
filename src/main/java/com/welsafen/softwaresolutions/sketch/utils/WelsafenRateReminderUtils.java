/*
 * Runs an in-app rating flow that starts with a first "enjoying the app" dialog. A yes leads to a
 * rating prompt that opens the store listing, and a no leads to a feedback prompt that opens an
 * email chooser. Each button click first logs an analytics event through the passed logger and
 * then acts. The RateReminderManager rated flag is set only when the user agrees to rate or to
 * send feedback. "Maybe later" clicks leave it unchanged. All dialogs are built through
 * WelsafenMaterialDialog as non-cancelable.
 */
package com.welsafen.softwaresolutions.sketch.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.RateReminderManager;

public class WelsafenRateReminderUtils
{
    public static void openFeedbackEmailIntent(Context context)
    {
        // SENDTO with a "mailto:" URI restricts the chooser to apps that handle that scheme.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
        // The subject resource is formatted with two string arguments, the app version label and
        // "Android " plus the OS release.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
            String.format(context.getResources().getString(R.string.welsafen_sketch_feedback),
                String.format("v.%s", "2.6.2"),
                String.format("Android %s", Build.VERSION.RELEASE)
            ));
        try
        {
            // Any exception, not only a missing activity, falls through to a one-button dialog.
            // That dialog has no title and a null command, so OK just dismisses it.
            context.startActivity(Intent.createChooser(emailIntent, ""));
        }
        catch (Exception e)
        {
            WelsafenMaterialDialog.createDialogWithOneButton(context,
                null,
                context.getString(R.string.main_services_are_not_configured),
                context.getResources().getString(R.string.txt_ok),
                null).show();
        }
    }

    public static void openPlayStore(Context context, RateReminderManager rateReminderManager)
    {
        // The flag is set before launching, so it stays true even if neither the store app nor the
        // web page opens.
        rateReminderManager.setAppRated(true);

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try
        {
            context.startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            // This is the web fallback for when no app handles the market URI. If this launch also
            // fails, the exception propagates to the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * This opens the rate reminder dialogs
     */
    public static void showRateDialog(Context context, RateReminderManager
        rateReminderManager, AnalyticsLogger analyticsSender)
    {
        // Runs on the first dialog's "Yes" button and opens a second dialog that asks for a
        // rating.
        WelsafenMaterialDialog.Command onPositiveClick = () -> {
            analyticsSender.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "User Reviews"), new
                AnalyticsAction("Enjoy App Pop-Up", null, "Yes-Click"), new AnalyticsLabel(null, null, null, null), true);
            WelsafenMaterialDialog.Command onPositiveClick2 = () -> {
                analyticsSender.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "User Reviews"), new
                    AnalyticsAction("Rate App Pop-Up", null, "Sure-Click"), new AnalyticsLabel(null, null, null, null), true);
                rateReminderManager.setAppRated(true);
                // openPlayStore sets the rated flag again before launching the store.
                openPlayStore(context, rateReminderManager);
            };

            WelsafenMaterialDialog.Command onNeutralClick = () -> {
                analyticsSender.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "User Reviews"), new
                    AnalyticsAction("Rate App Pop-Up", null, "MaybeLater-Click"), new AnalyticsLabel(null, null, null, null), true);
            };

            MaterialDialog.Builder builder = WelsafenMaterialDialog.createDialogWithSecondBttnNeutral(context,
                null,
                context.getString(R.string.txt_would_you_mind_giving_us_a_rating),
                context.getString(R.string.txt_sure),
                onPositiveClick2,
                context.getString(R.string.txt_maybe_later),
                onNeutralClick);
            // The second dialog is shown from inside the first dialog's click callback.
            builder.show();
        };

        // Runs on the first dialog's "Not really" button, which is wired as the neutral button.
        WelsafenMaterialDialog.Command onNegativeClick = () -> {
            analyticsSender.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "User Reviews"), new
                AnalyticsAction("Enjoy App Pop-Up", null, "NotReally-Click"), new AnalyticsLabel(null, null, null, null), true);
            WelsafenMaterialDialog.Command onPositiveClick2 = () -> {
                analyticsSender.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "User Reviews"), new
                    AnalyticsAction("Send Feedback Pop-Up", null, "Sure-Click"), new AnalyticsLabel(null, null, null, null), true);
                // The email chooser opens first and the flag is set afterwards. If the chooser
                // fails, the fallback dialog appears and the flag is still set.
                openFeedbackEmailIntent(context);
                rateReminderManager.setAppRated(true);
            };

            WelsafenMaterialDialog.Command onNeutralClick = () -> {
                analyticsSender.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "User Reviews"), new
                    AnalyticsAction("Send Feedback Pop-Up", null, "MaybeLater-Click"), new AnalyticsLabel(null, null, null, null), true);
            };

            MaterialDialog.Builder builder = WelsafenMaterialDialog.createDialogWithSecondBttnNeutral(context,
                null,
                context.getString(R.string.would_you_mind_giving_us_some_feedback),
                context.getString(R.string.txt_sure),
                onPositiveClick2,
                context.getString(R.string.txt_maybe_later),
                onNeutralClick);
            builder.show();
        };

        // The first dialog has "Yes" as the positive button and "Not really" as the neutral
        // button, and nothing is logged until one is clicked.
        MaterialDialog.Builder builder = WelsafenMaterialDialog.createDialogWithSecondBttnNeutral(context,
            null,
            context.getString(R.string.enjoy_welsafen_sketch),
            context.getString(R.string.txt_yes),
            onPositiveClick,
            context.getString(R.string.txt_not_really),
            onNegativeClick);
        builder.show();
    }
}
