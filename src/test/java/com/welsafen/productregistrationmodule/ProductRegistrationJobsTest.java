/*
 * Drives the product-registration flow under Robolectric, from a recorded meter connection to the
 * invitation on the sketchbooks screen and then to each of its outcomes: a hand-off intent to the
 * Link app, an install or update dialog, a permanent opt-out, or a reminder alarm whose
 * notification opens Settings. Each test first drops the module's database singleton and calls
 * AppHost.start, so it begins with an empty module database and freshly initialised WorkManager.
 * Helpers fake the other program: an installed Link package with its registration and products
 * content providers. They also fake the device's background state, and they poll the main looper
 * while work on other threads finishes.
 */
package com.welsafen.productregistrationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welsafen.productregistrationmodule.database.DatabaseHelper;
import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.softwaresolutions.link.contentProvider.ProductRegistrationContentProvider;
import com.welsafen.softwaresolutions.link.contentProvider.ProductsContentProvider;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity_;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductRegistrationJobsTest {
    /**
     * Used as the installed package name, as the target that hand-off intents are matched against,
     * and as the id in the market URI.
     */
    private static final String LINK = "com.welsafen.softwaresolutions.link";
    /**
     * Recorded with a null serial number, so the invitation message and EXTRA_MODEL carry just
     * this model string.
     */
    private static final String METER = "LM-400 7F21";

    /**
     * Assigned in setUp after AppHost.start, so it is the Application of the current test.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Closes and forgets any helper left over before the host is started, so the first access
        // in this test opens a new database.
        forgetModuleDatabase();
        // Must run before any screen is built: it resets the host's statics and initialises
        // WorkManager on this test's Application.
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the helper this test opened, so its open database is not carried into the next
        // test's static.
        forgetModuleDatabase();
    }

    /** The module's database helper is a process-wide singleton: each test starts on its own database. */
    private static void forgetModuleDatabase() throws ReflectiveOperationException {
        // Reads the private static by reflection; if the field were renamed, getDeclaredField
        // would throw and setUp would fail before any test ran.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Closes the helper only when one exists; the static is cleared either way.
        if (instance.get(null) != null) {
            ((DatabaseHelper) instance.get(null)).close();
        }
        instance.set(null, null);
    }

    /**
     * Link at version 40 counts as installed and new enough, so the register button hands off at
     * once, and product id 956 travels from the recorded connection into EXTRA_PRODUCT_ID.
     */
    @Test
    public void meterConnectionLeadsToAnInvitationThatHandsOverToLink() throws Exception {
        installLink(40);
        recordMeterConnection(METER, null, 956);

        SketchBooksActivity_ books = startSketchBooks();
        RegisterProductInvitationFragment invitation = invitation(books);
        assertNotNull(invitation);
        // The text is the format string from recordMeterConnection with the model filled in.
        assertEquals("Register your LM-400 7F21 and get support and service for your product",
                ((TextView) invitation.getView().findViewById(R.id.message)).getText().toString());

        invitation.getView().findViewById(R.id.register_btn).performClick();
        // Runs the main-thread work posted by the click before the started intents are read.
        idle();

        Intent link = nextStartedTo(books, LINK);
        assertEquals(956, link.getIntExtra("EXTRA_PRODUCT_ID", 0));
        assertEquals(METER, link.getStringExtra("EXTRA_MODEL"));
        assertEquals(app.getString(R.string.app_name), link.getStringExtra("EXTRA_SATELLITE_APP_NAME"));
        // After the hand-off, the invitation fragment is no longer attached to the screen.
        assertFalse(invitation.isAdded());
    }

    /**
     * With no Link installed, the dialog's positive button reads Install and opens the market URI;
     * with Link at version 36 it reads Update, so 36 counts as too old while 40 in the other tests
     * does not.
     */
    @Test
    public void registerOffersToInstallOrUpdateLink() throws Exception {
        recordMeterConnection(METER, null, 956);
        SketchBooksActivity_ books = startSketchBooks();
        invitation(books).getView().findViewById(R.id.register_btn).performClick();
        idle();

        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.install), offer.getActionButton(DialogAction.POSITIVE).getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // The market intent is built from a URI with no component, hence the null target.
        assertEquals("market://details?id=" + LINK, nextStartedTo(books, null).getDataString());

        installLink(36);
        // A new sketchbooks screen is started so that the invitation is shown and clicked again
        // with Link now installed.
        books = startSketchBooks();
        invitation(books).getView().findViewById(R.id.register_btn).performClick();
        idle();
        offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.update), offer.getActionButton(DialogAction.POSITIVE).getText().toString());
    }

    /**
     * The opt-out is stored on the product's local record, keyed by model and serial (here METER
     * and null), and it also holds after a later connection of the same meter.
     */
    @Test
    public void noThanksNeverAsksAgain() throws Exception {
        recordMeterConnection(METER, null, 956);
        SketchBooksActivity_ books = startSketchBooks();
        invitation(books).getView().findViewById(R.id.no_thanks_btn).performClick();
        idle();

        assertTrue(new ProductInfoLocalRepo(app).get(METER, null).isDontAskToRegisterProductAgainFlagActive());
        assertNull(invitation(startSketchBooks()));
        // A later connection of the same meter does not ask again either.
        recordMeterConnection(METER, null, 956);
        assertNull(invitation(startSketchBooks()));
    }

    @Test
    public void remindMeLaterNotifiesUntilTheProductIsRegistered() throws Exception {
        recordMeterConnection(METER, null, 956);
        SketchBooksActivity_ books = startSketchBooks();
        invitation(books).getView().findViewById(R.id.remind_me_later_btn).performClick();
        idle();

        // The shadow keeps the alarms the reminder code set, so the test can read the trigger time
        // and fire the alarm by hand.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = alarms.getNextScheduledAlarm();
        DateTime at = new DateTime(reminder.getTriggerAtMs());
        // The reminder is due three days after today at 11:30 local time; a click on a Monday
        // gives Thursday 11:30.
        assertEquals(new DateTime().plusDays(3).toLocalDate(), at.toLocalDate());
        assertEquals(11, at.getHourOfDay());
        assertEquals(30, at.getMinuteOfHour());
        // While the reminder is pending, a newly started screen shows no invitation.
        assertNull("no invitation while a reminder is scheduled", invitation(startSketchBooks()));

        // The alarm goes off while the app is in the background.
        putAppInBackground();
        // Fires the reminder by sending its PendingIntent directly instead of advancing the clock.
        reminder.operation.send();
        Notification notification = awaitNotification();
        assertEquals(app.getString(R.string.product_registration), shadowOf(notification).getContentTitle().toString());
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The PendingIntent can hold several intents; the last one is the screen that opens on
        // top, so that is the one checked.
        Intent open = opens[opens.length - 1];
        assertEquals(SettingsActivity_.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("shouldScrollToRegisterProduct", false));
        // Handling one reminder schedules the next.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull("the next reminder is scheduled", next);

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        // Cleared, so event 0 is the one logged when Settings is opened from the notification's
        // intent.
        firebase.clear();
        Robolectric.buildActivity(SettingsActivity_.class, open).setup();
        assertEquals("Open Product Registration Notification",
                firebase.getLoggedEvents().get(0).params.getString("UserIntention"));

        // Once the product is registered in Link, the reminders stop.
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Registering in Link before the next alarm fires means the reminder job finds the product
        // registered, posts nothing and schedules no further alarm.
        registerInLink(installLink(40), 956, METER, null);
        next.operation.send();
        idle();
        // The job runs off the main thread: the pause lets it finish, and the second idle runs
        // what it posted back.
        Thread.sleep(500);
        idle();
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(alarms.getNextScheduledAlarm());
    }

    /**
     * With a logged-in Link user, product 956 is reported as not supported until the products
     * provider holds a row with serverId 956. After that, register hands off to Link. With a
     * second pending product (1477, with a serial), register opens Settings scrolled to the
     * registration card instead.
     */
    @Test
    public void registerNeedsAProductLinkSupportsAndWithSeveralProductsOpensSettings() throws Exception {
        ProductRegistrationContentProvider link = installLink(40);
        link.setUserLoggedIn(true);
        Robolectric.setupContentProvider(ProductsContentProvider.class, ProductsContentProvider.AUTHORITY);
        recordMeterConnection(METER, null, 956);

        SketchBooksActivity_ books = startSketchBooks();
        invitation(books).getView().findViewById(R.id.register_btn).performClick();
        idle();
        View content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        assertEquals(app.getString(R.string.product_is_not_supported),
                ((TextView) content.findViewById(R.id.dialog_content)).getText().toString());

        ContentValues supported = new ContentValues();
        supported.put("serverId", 956);
        // Inserts the row that makes product 956 supported.
        app.getContentResolver().insert(Uri.parse("content://" + ProductsContentProvider.AUTHORITY), supported);
        books = startSketchBooks();
        invitation(books).getView().findViewById(R.id.register_btn).performClick();
        idle();
        assertEquals(956, nextStartedTo(books, LINK).getIntExtra("EXTRA_PRODUCT_ID", 0));

        // Records a second, unregistered product, so the invitation now has more than one product
        // behind it.
        recordMeterConnection("CA-350x", "C00417", 1477);
        books = startSketchBooks();
        invitation(books).getView().findViewById(R.id.register_btn).performClick();
        idle();
        Intent settings = nextStartedTo(books, SettingsActivity_.class.getName());
        assertTrue(settings.getBooleanExtra("shouldScrollToRegisterProduct", false));
    }

    /**
     * The Settings card shows whether Link is installed and lists the recorded products, with
     * unregistered ones before registered ones.
     */
    @Test
    public void settingsCardListsTheProductsRegisteredOrNot() throws Exception {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.txt_not_installed), text(settings, R.id.txt_app_install_status));
        // The list stays hidden while no product has been recorded.
        assertEquals(View.GONE, settings.findViewById(R.id.product_registrations_list).getVisibility());

        // Meters connecting while the screen is open show up on the card.
        recordMeterConnection(METER, null, 956);
        recordMeterConnection("CA-350x", "C00417", 1477);
        idle();
        // The label adds the serial as "(S/N …)" when there is one, and the card shows the CA-350x
        // model as CA-350X.
        assertEquals(List.of("Register your LM-400 7F21", "Register your CA-350X (S/N C00417)"), cardLabels(settings));

        registerInLink(installLink(40), 956, METER, null);
        // A new Settings screen is built so that it reads the install state and registrations
        // after Link was installed and 956 was registered.
        settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        idle();
        assertEquals(app.getString(R.string.txt_installed), text(settings, R.id.txt_app_install_status));
        assertEquals(List.of("Register your CA-350X (S/N C00417)", "Your LM-400 7F21 is registered"), cardLabels(settings));

        // Tapping the unregistered product hands it over to Link and logs the tap.
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        firebase.clear();
        RecyclerView list = settings.findViewById(R.id.product_registrations_list);
        // Child 0 is the unregistered CA-350X after the reordering, so its id 1477 and serial
        // C00417 go to Link.
        list.getChildAt(0).findViewById(R.id.action_bttn).performClick();
        Intent link = nextStartedTo(settings, LINK);
        assertEquals(1477, link.getIntExtra("EXTRA_PRODUCT_ID", 0));
        assertEquals("C00417", link.getStringExtra("EXTRA_SERIAL_NUMBER"));
        assertEquals(app.getString(R.string.app_name), link.getStringExtra("EXTRA_SATELLITE_APP_NAME"));
        assertEquals("RelatedApp-RegisterProduct-Click", firebase.getLoggedEvents().get(0).params.getString("UserAction"));
    }

    // --- the other program and the device ---

    /** Installs the companion app with a launcher screen and its registration provider. */
    private ProductRegistrationContentProvider installLink(int versionCode) {
        // Fakes the Link app: a package with the given version code and a main activity with a
        // launcher filter. It also registers the registration provider, which reports the same
        // version code.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = LINK;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LINK;
        packages.installPackage(info);
        ComponentName main = new ComponentName(LINK, LINK + ".MainActivity");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        ProductRegistrationContentProvider link = Robolectric.setupContentProvider(
                ProductRegistrationContentProvider.class, ProductRegistrationContentProvider.AUTHORITY);
        link.setLinkVersionCode(versionCode);
        return link;
    }

    /**
     * Inserts an active registration row (isactive 1) through the content resolver, as Link would
     * record a registered product.
     */
    private void registerInLink(ProductRegistrationContentProvider link, int productId, String model, String serialNumber) {
        ContentValues row = new ContentValues();
        row.put("productId", productId);
        row.put("modelNumber", model);
        row.put("serialNumber", serialNumber);
        row.put("isactive", 1);
        app.getContentResolver().insert(Uri.parse("content://" + ProductRegistrationContentProvider.AUTHORITY), row);
    }

    /** What LDMManager records when a meter connects. */
    private void recordMeterConnection(String model, String serialNumber, int productId) throws Exception {
        // Records a connected meter at the current time with zero coordinates and flags it to be
        // offered in the next session, which is why the invitation appears only on a newly started
        // screen.
        new ConnectionStatusManager(app, new ConnectionStatusLocalRepo(app), new ProductInfoLocalRepo(app))
                .logConnectionStatusAndMarkFlagToAskForProductRegistrationInNextSessionIfEligible(model, serialNumber,
                        true, System.currentTimeMillis(), 0.0, 0.0, productId, R.drawable.tool_not_connected,
                        String.format(app.getString(R.string.register_your_and_get_support_and_service_for_your_product), model),
                        SettingsActivity_.class.getCanonicalName());
    }

    /**
     * Reports the app's only process as cached, so code that reads the running processes sees the
     * app in the background.
     */
    private void putAppInBackground() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private Notification awaitNotification() throws InterruptedException {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls for up to 1500 × 25 ms, about 37.5 s, idling the main looper between sleeps so
        // that work posted from other threads runs.
        for (int i = 0; i < 1500 && shadowOf(notifications).size() == 0; i++) {
            idle();
            Thread.sleep(25);
        }
        // Exactly one notification must have been posted; the test then returns it.
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    // --- the screens ---

    /** Starts the sketchbooks screen and waits until it has prepared the sketches (first start). */
    private static SketchBooksActivity_ startSketchBooks() throws InterruptedException {
        // Waits up to 600 × 25 ms, about 15 s, for the new-sketch button, which becomes visible
        // once the first-start preparation is done.
        SketchBooksActivity_ books = Robolectric.buildActivity(SketchBooksActivity_.class).setup().get();
        View newSketch = books.findViewById(R.id.floating_btn_new_sketch);
        for (int i = 0; i < 600 && newSketch.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(25);
        }
        assertEquals("sketches still preparing", View.VISIBLE, newSketch.getVisibility());
        // One more idle runs the work posted when preparation finished, before callers look for
        // the invitation.
        idle();
        return books;
    }

    /**
     * Returns the first invitation fragment still attached, or null, and tests use null to mean
     * that no invitation is shown.
     */
    private static RegisterProductInvitationFragment invitation(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RegisterProductInvitationFragment && fragment.isAdded()) {
                return (RegisterProductInvitationFragment) fragment;
            }
        }
        return null;
    }

    /** The next screen started that goes to the package or class named (to no component, for null). */
    private static Intent nextStartedTo(AppCompatActivity activity, String target) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (target == null ? component == null
                    : component != null && (target.equals(component.getPackageName()) || target.equals(component.getClassName()))) {
                return intent;
            }
        }
        throw new AssertionError("nothing started for " + target);
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads only the rows currently laid out as children, after checking that the list is visible.
     */
    private static List<String> cardLabels(AppCompatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.product_registrations_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.register_btn_label)).getText().toString());
        }
        return labels;
    }

    /**
     * Runs the tasks already queued on the main looper; it does not advance the clock for delayed
     * ones.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
