/*
 * Robolectric tests for the settings screen and the how-to guide it opens. The settings tests
 * cover the unit popup, the intents started by the rate, feedback and website buttons, the offline
 * warning, the meter connection widget and the analytics event a click logs. The how-to tests
 * cover which pages each category shows, the page selected on launch, the unit used in the text
 * and the text kept after a recreation. Each test starts AppHost first. Private helpers run the
 * main looper, find the popup list among the activity's windows and read the texts of the pages.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.adapters.HowToAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The test application, set again before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void unitPopupSetsTheAppUnit() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        Button unit = settings.findViewById(R.id.btn_choose_unit);
        // With no unit stored yet, the button shows the metric label.
        assertEquals(app.getString(R.string.measurement_unit_metric), unit.getText().toString());

        unit.performClick();
        // The popup is only shown once the queued main-looper work has run.
        idle();
        // Popup positions are fixed: 0 is meters and 2 is inches, so these indexes must change if
        // the popup's order does.
        popupList(settings).performItemClick(null, 2, 0); // inches
        // A fresh SharedPrefsManager reads the stored value, which shows the choice is saved and
        // not only shown on the button.
        assertEquals(MeasurementUnitsManager.Unit.inches, new SharedPrefsManager(app).getCurrentMeasurementUnit());
        assertEquals(app.getString(R.string.measurement_unit_imperial_inches), unit.getText().toString());

        unit.performClick();
        idle();
        popupList(settings).performItemClick(null, 0, 0); // meters
        assertEquals(MeasurementUnitsManager.Unit.meters, new SharedPrefsManager(app).getCurrentMeasurementUnit());
        assertEquals(app.getString(R.string.measurement_unit_metric), unit.getText().toString());
    }

    @Test
    public void rateFeedbackAndWebsiteLeaveForTheirApps() {
        // The SIM country is set to "ca" before the screen is built; the website address expected
        // below carries the matching country path.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("ca");
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();

        settings.findViewById(R.id.btn_rate_and_review).performClick();
        // getNextStartedActivity takes the started intents one at a time in order, so each click's
        // intent is checked right after that click.
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Opening the store also marks the app as rated in the rate reminder.
        assertTrue(settings.mRateReminderManager.getAppRated());

        settings.findViewById(R.id.btn_send_feedback).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the email intent in EXTRA_INTENT.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Sketch feedback v."));

        settings.findViewById(R.id.btn_find_more_welsafen).performClick();
        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.welsafen.com/en-ca/products/956", web.getDataString());
    }

    @Test
    public void websiteOfflineOnlyWarns() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline; the website click must then start nothing and only
        // show the no-connection toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();

        settings.findViewById(R.id.btn_find_more_welsafen).performClick();

        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.warning_no_internet_connection), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void connectionWidgetShowsTheMeterStatusAndOpensTheScanner() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        // With no meter connected, the title shows the meter's display name and the serial number
        // field shows the prompt to connect it.
        assertEquals(app.getString(R.string.lm_400_display_name),
                ((TextView) settings.findViewById(R.id.txt_title_connection_status)).getText().toString());
        assertEquals(app.getString(R.string.please_make_sure_the_tool_connection_is_available),
                ((TextView) settings.findViewById(R.id.txt_serial_number)).getText().toString());

        settings.findViewById(R.id.container_connectivity_components).performClick();
        idle();
        // The click adds the scanning dialog under the tag "scanningDialog"; the looper is run
        // first so that the fragment transaction is committed.
        assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("scanningDialog"));
    }

    @Test
    public void howToGuideShowsTheCategoriesInTheCurrentUnit() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        settings.findViewById(R.id.btn_how_to_use_guide).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(HowToActivity_.class.getName(), intent.getComponent().getClassName());

        HowToActivity_ howTo = Robolectric.buildActivity(HowToActivity_.class, intent).setup().get();
        idle();
        // With no category extra, the guide opens on its first category: 3 pages, the first one
        // selected and the text in metres.
        assertEquals(3, howTo.pager.getAdapter().getCount());
        assertEquals(0, howTo.pager.getCurrentItem());
        assertTrue(pageTexts(howTo).contains("Measure each wall: Tap a wall and type its length in metres,"
                + " for example 3.25 m, or press the meter button to take it from a connected laser meter."
                + " Measured walls change colour."));

        // Switching to sketchbooks keeps 3 pages, and switching to photo overlay gives 5.
        howTo.sketchbooksContainer.performClick();
        idle();
        assertEquals(3, howTo.pager.getAdapter().getCount());
        // The page list is passed as the failure message, so a failing check prints every page
        // text.
        assertTrue(pageTexts(howTo).toString(), pageTexts(howTo).get(0).startsWith("Keep sketches in sketchbooks"));

        howTo.photoOverlayContainer.performClick();
        idle();
        assertEquals(5, howTo.pager.getAdapter().getCount());
    }

    @Test
    public void howToPagesKeepTheirTextWhenTheScreenIsRecreated() {
        Intent intent = new Intent(app, HowToActivity_.class)
                .putExtra(HowToActivity.EXTRA_HOW_TO, HowToActivity.ExtraHowTo.SKETCHBOOKS);
        ActivityController<HowToActivity_> howTo = Robolectric.buildActivity(HowToActivity_.class, intent).setup();
        idle();

        // After a recreation the pages must still show the sketchbooks category that the intent
        // asked for.
        howTo.recreate();
        idle();
        List<String> pages = pageTexts(howTo.get());
        assertFalse(pages.isEmpty());
        assertTrue(pages.toString(), pages.get(0).startsWith("Keep sketches in sketchbooks"));
    }

    @Test
    public void howToOpensAtTheRequestedPageInImperial() {
        // Feet is stored before launch, so the page text is written in feet and inches.
        new SharedPrefsManager(app).setMeasurementUnit(MeasurementUnitsManager.Unit.feet);
        Intent intent = new Intent(app, HowToActivity_.class)
                .putExtra(HowToActivity.EXTRA_HOW_TO, HowToActivity.ExtraHowTo.PHOTO_OVERLAY)
                .putExtra(HowToActivity.EXTRA_PAGER_ITEM_SELECTED, HowToActivity.POSITION_OF_ITEM_VIRTUAL_TAPE);

        HowToActivity_ howTo = Robolectric.buildActivity(HowToActivity_.class, intent).setup().get();
        idle();

        assertEquals(5, howTo.pager.getAdapter().getCount());
        // POSITION_OF_ITEM_VIRTUAL_TAPE selects item 4, the last of the 5 photo overlay pages.
        assertEquals(4, howTo.pager.getCurrentItem());
        boolean tapeShown = false;
        for (String page : pageTexts(howTo)) {
            // The or-assignment keeps the flag set once any page matches, whatever order the pages
            // come in.
            tapeShown |= page.startsWith("Virtual measuring tape: ") && page.contains("feet and inches");
        }
        assertTrue(pageTexts(howTo).toString(), tapeShown);
    }

    @Test
    public void userActionGoesToFirebaseWithCategoryActionAndLabel() {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        // Earlier events are cleared, and the last event is read below because building the screen
        // may log events of its own.
        firebase.clear();
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();

        settings.findViewById(R.id.btn_send_feedback).performClick();

        List<FirebaseAnalytics.Event> events = firebase.getLoggedEvents();
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        assertEquals("AnalyticsEvent", event.name);
        assertEquals("S", event.params.getString("EventType"));
        assertEquals("Send Feedback", event.params.getString("UserIntention"));
        assertEquals("Settings", event.params.getString("AppLocation"));
        assertEquals("SendFeedback-Click", event.params.getString("UserAction"));
        assertEquals("en-US", event.params.getString("Culture"));
        assertEquals("TRUE", event.params.getString("UserInteraction"));
        assertEquals("1", event.params.getString("DocEventsVersion"));
        // No user id is set by this flow.
        assertNull(firebase.getUserId());
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as showing popups and committing
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the popup menu the activity shows last, found among its windows. */
    private static ListView popupList(SettingsActivity_ activity) {
        // A popup menu is a separate window outside the activity's view tree, so each root view
        // held by the shadow window manager is searched; the last match is kept, so among several
        // windows the one listed last is returned.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        ListView found = null;
        for (View root : windows.getViews()) {
            ListView list = findList(root);
            if (list != null) {
                found = list;
            }
        }
        assertNotNull("no popup menu is shown", found);
        return found;
    }

    /**
     * Depth-first search that returns the first ListView found in child order, or null when there
     * is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** "title: description" of each how-to page the pager holds, in the fragment manager's order. */
    private static List<String> pageTexts(HowToActivity_ howTo) {
        List<String> pages = new ArrayList<>();
        for (Fragment fragment : howTo.getSupportFragmentManager().getFragments()) {
            // Fragments with no view yet are skipped, so only the pages whose views the pager has
            // created are listed.
            if (fragment instanceof HowToAdapter.HowToFragment && fragment.getView() != null) {
                TextView title = fragment.getView().findViewById(R.id.txt_title);
                TextView description = fragment.getView().findViewById(R.id.txt_description);
                // Joined as "title: description" so that checks can match on the title with
                // startsWith.
                pages.add(title.getText() + ": " + description.getText());
            }
        }
        return pages;
    }
}
