/*
 * Shows the list of sketchbooks and, on creation, runs a one-time chain of background tasks that
 * convert stored sketches and transfer files, guarded by a database backup that is restored if an
 * earlier run stopped part way. setupViews builds the list and calls
 * executeMigrationBetweenVersions, which queues the needed tasks in pendingTasks and starts the
 * first one. Each task's listener starts the next task, and once the queue is empty it marks the
 * migration completed and shows the list again. The static sketchesPreparing flag ties these steps
 * together: it blocks menu actions, stops onResume from starting thumbnail generation and keeps a
 * recreated screen from queuing the migration twice. The screen also picks the starting
 * measurement unit, opens the how-to guide, counts app openings for the rate prompt and handles
 * the storage permission needed for sharing.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.broadcastReceiver.SketchThumbnailsGeneratedReceiver;
import com.welsafen.softwaresolutions.sketch.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.GenerateThumbnailForSketchesWithoutThumbnailsManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.RateReminderManager;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb;
import com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask;
import com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask;
import com.welsafen.softwaresolutions.sketch.utils.MeasurementSystemUtils;
import com.welsafen.softwaresolutions.sketch.utils.WelsafenRateReminderUtils;
import com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksAdapter;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchBooksActivityViewModel;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Implements the card listener so the adapter can report a sketchbook deletion back to this
 * screen; view binding, clicks, background and UI-thread methods are wired by AndroidAnnotations
 * through the annotations used below.
 */
@EActivity(R.layout.activity_sketchbooks)
public class SketchBooksActivity extends AppCompatActivity implements SketchbooksAdapter.OnSketchBookCardListener {
    /**
     * Compared in onCreate with the version the view model has stored, to tell a first opening
     * from an update; the stored value is then replaced with this one.
     */
    private static final String APP_VERSION_NAME = "2.6.2";
    /**
     * Set once the first-run how-to guide has been opened; onResume also requires it before it
     * starts thumbnail generation.
     */
    private static final String PREFS_HOW_TO_USE_SEEN = "PREFS_HOW_TO_USE_SEEN";
    /**
     * Read by executeMigrationBetweenVersions: while THUMBNAILS_CONVERTED or
     * THUMBNAILS_INCHES_CONVERTED is false, the matching conversion task is queued. This class
     * reads these flags and copies them to and from their backups, and it never sets them itself.
     */
    private static final String THUMBNAILS_CONVERTED = "THUMBNAILS_CONVERTED";
    private static final String THUMBNAILS_INCHES_CONVERTED = "THUMBNAILS_INCHES_CONVERTED";
    /**
     * Never read by this class except to copy it to and from OVERLAY_RESCALED_BACKUP.
     */
    private static final String OVERLAY_RESCALED = "OVERLAY_RESCALED";
    /**
     * Together with DATABASE_MIGRATION_COMPLETED this records the migration state. STARTED without
     * COMPLETED means an earlier run stopped before the queue drained, so the backup is restored.
     * Neither flag set means a fresh migration, so a backup is taken first.
     */
    private static final String DATABASE_MIGRATION_STARTED = "DATABASE_MIGRATION_STARTED";
    private static final String DATABASE_MIGRATION_COMPLETED = "DATABASE_MIGRATION_COMPLETED";
    /**
     * Snapshots of the three flags, taken when a fresh migration begins and copied back onto the
     * flags when a rollback restores the database backup, so the flags and the database describe
     * the same state.
     */
    private static final String THUMBNAILS_CONVERTED_BACKUP = "THUMBNAILS_CONVERTED_BACKUP";
    private static final String THUMBNAILS_INCHES_CONVERTED_BACKUP = "THUMBNAILS_INCHES_CONVERTED_BACKUP";
    private static final String OVERLAY_RESCALED_BACKUP = "OVERLAY_RESCALED_BACKUP";

    /**
     * Handed to every adapter instance; onCreate enables whole-document drawing for WebViews.
     */
    @ViewById(R.id.webview)
    WebView webView;
    /**
     * onCreate asks it to connect to a device in range.
     */
    @Inject
    LDMManager ldmManager;
    @Inject
    AnalyticsLogger analyticsLogger;

    @ViewById(R.id.rcv_recyclerView)
    RecyclerView recyclerView;

    /**
     * Visible while any migration task runs. It is hidden once the queue drains or a task is
     * cancelled.
     */
    @ViewById(R.id.loading_spinner_placeholder)
    View loadingSpinner;

    /**
     * Hidden whenever a migration task is queued, and shown again only when the last queued task
     * completes.
     */
    @ViewById(R.id.floating_btn_new_sketch)
    FloatingActionButton newSketchButton;

    @Inject
    public RateReminderManager mRateReminderManager;

    /**
     * Holds the sketchbook list the adapter displays. clearSketchBooks and refreshContentForCards
     * change that list in place, so the adapter must be notified or replaced afterwards.
     */
    @Inject
    SketchBooksActivityViewModel viewModel;

    /**
     * Registered for the local "thumbnailGenerated" broadcast only while the screen is resumed;
     * the listener set in onCreate refreshes measurements and the list.
     */
    @Inject
    SketchThumbnailsGeneratedReceiver thumbnailsReceiver;

    /**
     * Started from onResume, and only when no migration task is pending.
     */
    @Inject
    GenerateThumbnailForSketchesWithoutThumbnailsManager thumbnailsManager;

    /**
     * Replaced by a new instance when the file transfer is the last task to finish; otherwise it
     * is kept and notified.
     */
    private SketchbooksAdapter adapter;
    /**
     * Default shared preferences, assigned in onCreate; setupViews, onResume and the listeners all
     * read it.
     */
    SharedPreferences preferences;
    /**
     * Keeps onResume from registering the receiver twice; onPause clears it.
     */
    private boolean receiverRegistered;
    /**
     * True while migration tasks are queued or running in this process, also for a screen
     * recreated meanwhile. Menu actions are refused until the last task completes.
     */
    private static boolean sketchesPreparing;
    /**
     * FIFO queue of migration tasks not yet started. executeMigrationBetweenVersions starts the
     * first one, and each listener's onCompleted removes and starts the next. The list is created
     * in setupViews, which runs before onResume reads it.
     */
    private List<AsyncTask<Void, Void, Void>> pendingTasks;
    /**
     * Version code recorded once the file transfer has completed.
     */
    private int versionToRecord;
    /**
     * Kept in a field because the adapter rebuilt after the file transfer needs the same listener.
     */
    SketchbooksAdapter.OnPermissionRequestListener permissionRequestListener;

    @Override
    protected void onPause() {
        super.onPause();

        // Thumbnail broadcasts are not received while the screen is in the background; onResume
        // registers again.
        unregisterThumbnailReceiver();
    }

    @Override
    protected void onResume() {
        // Sketch measurements are brought up to date first, so the refresh that follows reads the
        // saved values.
        updateMeasurements();
        refreshUi();
        registerThumbnailReceiver();

        if (preferences.getBoolean(PREFS_HOW_TO_USE_SEEN, false)) {
            // Thumbnail generation waits until the how-to guide has been seen and no migration
            // tasks are still queued or running, so it does not compete with the conversions.
            if (pendingTasks.isEmpty() && !sketchesPreparing) {
                thumbnailsManager.startGeneratingThumbnailsTask();
            }
        }

        super.onResume();
    }

    private void refreshUi() {
        // Makes onPrepareOptionsMenu run again, so the unit toggle title matches the current unit.
        invalidateOptionsMenu();

        // Skipped while no adapter exists yet.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        viewModel.refreshContentForCards();
    }

    private void registerThumbnailReceiver() {
        if (!receiverRegistered) {
            IntentFilter screenState = new IntentFilter();
            // Only this local action is received; LocalBroadcastManager delivers only broadcasts
            // sent within this app's process.
            screenState.addAction("thumbnailGenerated");
            LocalBroadcastManager.getInstance(this).registerReceiver(thumbnailsReceiver, screenState);
            receiverRegistered = true;
        }
    }

    private void unregisterThumbnailReceiver() {
        // Runs whether or not the receiver is registered; the flag is cleared either way, so the
        // next onResume registers again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(thumbnailsReceiver);
        receiverRegistered = false;
    }

    /**
     * Runs once the layout views are bound. It builds the list, starts or resumes the migration,
     * decides which how-to guide to open, counts this opening for the rate prompt and may show the
     * product registration invitation.
     */
    @AfterViews
    public void setupViews() {
        pendingTasks = new ArrayList<>();

        getSupportActionBar().setLogo(R.drawable.app_logo_large);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Requests the storage permission with request code 819; onRequestPermissionsResult
        // matches that code to go on with the share or to explain the refusal.
        permissionRequestListener = new SketchbooksAdapter.OnPermissionRequestListener() {
            @Override
            public void requestStoragePermission() {
                List<String> permissionsNeeded = new ArrayList<>();
                permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                if (!permissionsNeeded.isEmpty()) {
                    String[] permissions = new String[permissionsNeeded.size()];
                    permissions = permissionsNeeded.toArray(permissions);

                    ActivityCompat.requestPermissions(SketchBooksActivity.this, permissions, 819);
                }
            }
        };
        // The adapter shows the view model's list directly, so later changes to that list reach
        // the screen through notify calls.
        adapter = new SketchbooksAdapter(this, viewModel.getSketchBookList(), this, webView, permissionRequestListener);

        recyclerView.setAdapter(adapter);

        // An IOException from the migration step is only printed, and setup goes on with the guide
        // and the prompts.
        try {
            executeMigrationBetweenVersions();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent;

        // First run: the default unit follows the device's measurement system, METRIC giving
        // meters and IMPERIAL feet, and any other value leaves the unit as it is. The seen flag is
        // stored and the virtual-tape intro is cleared before the drawing guide opens, so neither
        // branch fires on a later creation.
        if (!preferences.getBoolean(PREFS_HOW_TO_USE_SEEN, false)) {
            if (MeasurementSystemUtils.getMeasurementSystem() == MeasurementSystemUtils.MEASUREMENT_SYSTEM.METRIC) {
                viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.meters);
                viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.meters);

            } else if (MeasurementSystemUtils.getMeasurementSystem() == MeasurementSystemUtils.MEASUREMENT_SYSTEM.IMPERIAL) {
                viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
            }

            preferences.edit().putBoolean(PREFS_HOW_TO_USE_SEEN, true).apply();
            viewModel.setIsIntroducingVirtualMeasurementTape(false);
            intent = new Intent(getApplicationContext(), HowToActivity_.class);
            intent.putExtra("EXTRA_HOW_TO", HowToActivity.ExtraHowTo.DRAWING);

            startActivity(intent);
        } else if (preferences.getBoolean(PREFS_HOW_TO_USE_SEEN, false) && viewModel.isIntroducingVirtualMeasurementTape()) {
            if (MeasurementSystemUtils.getMeasurementSystem() == MeasurementSystemUtils.MEASUREMENT_SYSTEM.METRIC) {
                viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.meters);
                viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.meters);

            } else if (MeasurementSystemUtils.getMeasurementSystem() == MeasurementSystemUtils.MEASUREMENT_SYSTEM.IMPERIAL) {
                viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
            }

            viewModel.setIsIntroducingVirtualMeasurementTape(false);
            intent = new Intent(getApplicationContext(), HowToActivity_.class);
            intent.putExtra("EXTRA_HOW_TO", HowToActivity.ExtraHowTo.PHOTO_OVERLAY);
            intent.putExtra("EXTRA_PAGER_ITEM_SELECTED", 4);

            startActivity(intent);
        }

        // Each creation of this screen counts as one app opening for the rate prompt.
        checkAndIncrementRateStatus();

        // The invitation appears only when the view model returns a product; each of its three
        // buttons only logs an analytics event here.
        ProductInfo productInfo = viewModel.getProductEligibleForProductRegistrationInvitationDialog();

        if (productInfo != null) {
            RegisterProductInvitationFragment dialog = RegisterProductInvitationFragment.newInstance(productInfo);
            dialog.setOnEventsListener(new RegisterProductInvitationFragment.OnEventsListener() {
                @Override
                public void onRegisterClick(int id, String label, String flag) {
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Register Product"), new AnalyticsAction("Product Registration Invitation Pop-Up", "R", "Register-Click"), new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null), true);
                }

                @Override
                public void onNoThanksClick(int id, String label, String flag) {
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Deny Product Registration"), new AnalyticsAction("Product Registration Invitation Pop-Up", "R", "NoThanks-Click"), new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null), true);
                }

                @Override
                public void onRemindMeLaterClick(int id, String label, String flag) {
                    analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Schedule Notification To Register Product"), new AnalyticsAction("Product Registration Invitation Pop-Up", "R", "RemindMeLater-Click"), new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null), true);
                }
            });

            dialog.show(getSupportFragmentManager(), dialog.getTag());
        }
    }

    /**
     * Settles the backup state from the two migration flags, then queues the thumbnail conversion,
     * the inches conversion and the file transfer as their conditions require, in that order, and
     * starts the first. Example: on a first install, with no flags and no stored version, a backup
     * is taken and all three tasks are queued; the thumbnail conversion runs first, its listener
     * starts the inches conversion, then the transfer, and the transfer's completion marks the
     * migration completed.
     */
    public void executeMigrationBetweenVersions() throws IOException {
        // A screen recreated while this process still runs the migration leaves it to the tasks
        // already running: the backup is not restored under them and nothing is queued again.
        if (sketchesPreparing) {
            return;
        }
        // Rollback: the flags are restored from their snapshots before the database, so the tasks
        // queued below are chosen from the values the flags had before the interrupted run.
        if (preferences.getBoolean(DATABASE_MIGRATION_STARTED, false) && !preferences.getBoolean(DATABASE_MIGRATION_COMPLETED, false)) {
            preferences.edit().putBoolean(THUMBNAILS_CONVERTED, preferences.getBoolean(THUMBNAILS_CONVERTED_BACKUP, false)).commit();
            preferences.edit().putBoolean(THUMBNAILS_INCHES_CONVERTED, preferences.getBoolean(THUMBNAILS_INCHES_CONVERTED_BACKUP, false)).commit();
            preferences.edit().putBoolean(OVERLAY_RESCALED, preferences.getBoolean(OVERLAY_RESCALED_BACKUP, false)).commit();
            DatabaseHelper.getInstance(this).restoreFromBackup();
        } else if (!preferences.getBoolean(DATABASE_MIGRATION_STARTED, false) && !preferences.getBoolean(DATABASE_MIGRATION_COMPLETED, false)) {
            DatabaseHelper.getInstance(this).createBackup();
            preferences.edit().putBoolean(THUMBNAILS_CONVERTED_BACKUP, preferences.getBoolean(THUMBNAILS_CONVERTED, false)).commit();
            preferences.edit().putBoolean(THUMBNAILS_INCHES_CONVERTED_BACKUP, preferences.getBoolean(THUMBNAILS_INCHES_CONVERTED, false)).commit();
            preferences.edit().putBoolean(OVERLAY_RESCALED_BACKUP, preferences.getBoolean(OVERLAY_RESCALED, false)).commit();
            preferences.edit().putBoolean(DATABASE_MIGRATION_STARTED, true).commit();
        }

        // Each queued task hides the new sketch button and sets sketchesPreparing; both are undone
        // only when the queue drains.
        if (!preferences.getBoolean(THUMBNAILS_CONVERTED, false)) {
            newSketchButton.setVisibility(View.GONE);
            sketchesPreparing = true;

            ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb thumbnailsConverter = null;
            try {
                // The task gets all sketches read from the database at this point, after any
                // restore above, together with the shared conversionListener and the root view.
                thumbnailsConverter = new ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb(SketchDAL.getInstance(this).getAll(), conversionListener, findViewById(R.id.root));
            } catch (SQLException e) {
                e.printStackTrace();
            }

            pendingTasks.add(thumbnailsConverter);
        }

        if (!preferences.getBoolean(THUMBNAILS_INCHES_CONVERTED, false)) {
            newSketchButton.setVisibility(View.GONE);
            sketchesPreparing = true;
            ConvertThumbnailInchesOnly thumbnailInchesConverter = null;
            try {
                // Uses the same conversionListener, so this task also starts the next queued task
                // when it finishes.
                thumbnailInchesConverter = new ConvertThumbnailInchesOnly(SketchDAL.getInstance(this).getAll(), conversionListener, findViewById(R.id.root));
            } catch (SQLException e) {
                e.printStackTrace();
            }

            pendingTasks.add(thumbnailInchesConverter);
        }

        int currentVersion = 0;

        try {
            // If the package lookup fails, currentVersion stays 0, and 0 is then recorded when the
            // transfer completes.
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        int lastRunningVersion = preferences.getInt("app_version_preferences", 0);

        // A stored value of 0 means no version has been recorded yet. The transfer is queued only
        // in that case, and the version is recorded when the transfer completes.
        if (lastRunningVersion == 0) {
            versionToRecord = currentVersion;
            newSketchButton.setVisibility(View.GONE);
            sketchesPreparing = true;
            TransferFilesTask task = new TransferFilesTask(transferListener);
            pendingTasks.add(task);
        }

        // Only the first task is started here. The others start one after another from the
        // listeners' onCompleted, so the queue's order is the order in which the tasks run.
        if (pendingTasks.size() != 0) {
            pendingTasks.remove(0).execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enableSlowWholeDocumentDraw has to be called before any WebView is created; it makes
        // WebViews draw the whole document instead of only the visible part. The call exists only
        // from LOLLIPOP onwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        // Injection comes before every use of the injected fields below.
        WelsafenSketchApplication.component().inject(this);

        // A first opening and an update each log one analytics event and store APP_VERSION_NAME,
        // so the same version is not reported again.
        if (viewModel.isAppOpenedForTheFirstTime()) {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Download App"), new AnalyticsAction("WELSAFEN Sketch", null, "App-First-Opened"), new AnalyticsLabel(null, null, null, null), true);
            viewModel.setVersionAppOpenedForTheFirstTime(APP_VERSION_NAME);
        } else if (viewModel.isAppUpdated(APP_VERSION_NAME)) {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Download App"), new AnalyticsAction("WELSAFEN Sketch", null, "App-Update"), new AnalyticsLabel(null, null, null, null), true);
            viewModel.setVersionAppOpenedForTheFirstTime(APP_VERSION_NAME);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Called by the thumbnail receiver for each generated thumbnail, so cards update as
        // thumbnails arrive.
        thumbnailsReceiver.setOnThumbnailGeneratedListener(new GenerateThumbnailsTask.OnThumbnailGeneratedListener() {
            @Override
            public void onThumbnailGenerated() {
                updateMeasurements();
                refreshUi();
            }

            @Override
            public void onFinished() {

            }
        });

        // Only logs an analytics event; it changes nothing else.
        checkIfDontKeepActivities();

        ldmManager.tryToConnectToInRangeLDM();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.landing_screen, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Only the imperial toggle changes. It is hidden for meters, offers inches when feet is
        // current and offers feet when inches is current.
        switch (viewModel.getCurrentGlobalMeasurementUnit()) {
            case meters:
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(false);

                break;
            case feet:
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(true);
                menu.findItem(R.id.action_switch_imperial_unit).setTitle(R.string.action_switch_to_inches);

                break;
            case inches:
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(true);
                menu.findItem(R.id.action_switch_imperial_unit).setTitle(R.string.action_switch_to_feet);

                break;
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While the migration runs, every menu action, including settings and the guide, is
        // refused with a toast and the event is consumed.
        if (sketchesPreparing) {
            Toast.makeText(this, "Please wait while preparing sketches", Toast.LENGTH_SHORT).show();

            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_bar_settings:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Manage Settings"), new AnalyticsAction("Sketchbooks Menu", null, "Settings-Click"), new AnalyticsLabel(null, null, null, null), true);
                startActivity(new Intent(getApplicationContext(), SettingsActivity_.class));

                return true;
            case R.id.action_new_sketchbook:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Create New Sketchbook"), new AnalyticsAction("Sketchbooks Menu", null, "NewSketchbook-Click"), new AnalyticsLabel(null, null, null, null), true);
                startActivity(new Intent(this, CreateSketchBookActivity_.class));

                return true;
            case R.id.action_switch_imperial_unit:
                // The toggle flips between feet and inches. Meters has no case because
                // onPrepareOptionsMenu hides the item for that unit. refreshUi also retitles the
                // toggle.
                switch (viewModel.getCurrentGlobalMeasurementUnit()) {
                    case feet:
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Switch To Inches"), new AnalyticsAction("Sketchbooks Menu", null, "SwitchToInches-Click"), new AnalyticsLabel(null, null, null, null), true);
                        viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.inches);
                        viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.inches);
                        updateMeasurements();
                        refreshUi();

                        break;
                    case inches:
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Switch To Feet"), new AnalyticsAction("Sketchbooks Menu", null, "SwitchToFeet-Click"), new AnalyticsLabel(null, null, null, null), true);
                        viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                        viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
                        updateMeasurements();
                        refreshUi();

                        break;
                }

                return true;
            case R.id.action_bar_how_to:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Open How To Use Guide"), new AnalyticsAction("Sketchbooks Menu", null, "HowToUse-Click"), new AnalyticsLabel(null, null, null, null), true);
                Intent intent = new Intent(getApplicationContext(), HowToActivity_.class);
                intent.putExtra("EXTRA_HOW_TO", HowToActivity.ExtraHowTo.DRAWING);

                startActivity(intent);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 819:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        adapter.proceedWithShare();

                    } else {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(this).title(R.string.txt_warning).content(R.string.txt_storage_permission_required_share).positiveText(R.string.txt_enable).neutralText(R.string.txt_ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivityForResult(intent, 819);
                                }
                            }).build().show();
                        }
                    }
                }
                break;
        }
    }

    @UiThread
    public void showRateDialog() {
        WelsafenRateReminderUtils.showRateDialog(this, mRateReminderManager, analyticsLogger);
    }

    /**
     * Runs on a background thread, and showRateDialog is posted back to the UI thread. After the
     * count is incremented, the prompt shows only when the user has not rated and the count is a
     * multiple of 10: a count of 20 shows it, 21 does not.
     */
    @Background
    public void checkAndIncrementRateStatus() {
        mRateReminderManager.incrementCountAppOpened();

        boolean userRated = mRateReminderManager.getAppRated();

        if (!userRated) {
            final int openAppCount = mRateReminderManager.getAppOpenedCount();

            if (openAppCount % 10 == 0) {
                showRateDialog();
            }
        }
    }

    /**
     * Listener for the file transfer task. onTransferStarted empties the view model's list and
     * notifies the adapter, so no cards are shown while files are moved.
     */
    TransferFilesTask.Listener transferListener = new TransferFilesTask.Listener() {
        @Override
        public void onTransferStarted() {
            loadingSpinner.setVisibility(View.VISIBLE);
            viewModel.clearSketchBooks();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStarted() {
            loadingSpinner.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onProgress() {
            loadingSpinner.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCompleted() {
            // The version is recorded before any further queued task starts, so a later launch
            // does not queue the transfer again.
            preferences.edit().putInt("app_version_preferences", versionToRecord).apply();
            if (pendingTasks.size() != 0) {
                pendingTasks.remove(0).execute();
            } else {
                // Clears STARTED before it sets COMPLETED. If the process stops between the two
                // commits, both flags are false and the next launch starts a fresh migration with
                // a new backup.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SketchBooksActivity.this);

                preferences.edit().putBoolean(DATABASE_MIGRATION_STARTED, false).commit();
                preferences.edit().putBoolean(DATABASE_MIGRATION_COMPLETED, true).commit();

                newSketchButton.setVisibility(View.VISIBLE);
                sketchesPreparing = false;
                viewModel.refreshContentForCards();
                loadingSpinner.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on the refreshed list instead of notifying the old one.
                adapter = new SketchbooksAdapter(SketchBooksActivity.this, viewModel.getSketchBookList(), SketchBooksActivity.this, webView, permissionRequestListener);
                recyclerView.setAdapter(adapter);
            }
        }

        // Only the views are restored. The migration flags, sketchesPreparing and the hidden
        // button are left as they are, so the next launch in a new process sees STARTED without
        // COMPLETED and restores from the backup.
        @Override
        public void onCancelled() {
            loadingSpinner.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Shared by both conversion tasks. Its steps match transferListener, except that no version is
     * recorded and the existing adapter is notified instead of replaced.
     */
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.Listener conversionListener = new ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.Listener() {
        @Override
        public void onStarted() {
            loadingSpinner.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onCompleted() {
            if (pendingTasks.size() != 0) {
                pendingTasks.remove(0).execute();
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(SketchBooksActivity.this);

                preferences.edit().putBoolean(DATABASE_MIGRATION_STARTED, false).commit();
                preferences.edit().putBoolean(DATABASE_MIGRATION_COMPLETED, true).commit();

                viewModel.refreshContentForCards();
                newSketchButton.setVisibility(View.VISIBLE);
                sketchesPreparing = false;

                loadingSpinner.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);


                adapter.notifyDataSetChanged();
            }
        }

        // As in transferListener, a cancelled task leaves STARTED set, so the next launch in a
        // new process rolls back.
        @Override
        public void onCancelled() {
            loadingSpinner.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTransferStarted() {
            loadingSpinner.setVisibility(View.VISIBLE);
            viewModel.clearSketchBooks();
            adapter.notifyDataSetChanged();
        }
    };

    @Click(R.id.floating_btn_new_sketch)
    public void onCreateNewSketchPressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Create New Sketch"), new AnalyticsAction("Sketchbooks", null, "Add-Click"), new AnalyticsLabel(null, null, null, null), true);

        Intent intent = new Intent(SketchBooksActivity.this, CreateSketchActivity_.class);
        // The new sketch goes into the first sketchbook of the view model's list.
        intent.putExtra("extrasketchbook", (Serializable) viewModel.getSketchBookList().get(0));
        startActivity(intent);
    }

    @Override
    public void onDeleteSketchbook(int id, int position) {
        viewModel.deleteSketchbook(id);
        adapter.notifyItemRemoved(position);

        for (int i = 0; i < viewModel.getSketchBookList().size(); i++) {
            adapter.notifyItemChanged(i);
        }
    }

    /**
     * Hands every sketch to the view model, which updates and saves their measurements where
     * needed. Called on resume, after each generated thumbnail and after a unit switch.
     */
    public void updateMeasurements() {
        viewModel.updateAndSaveSketchesMeasurementsIfNecessary(viewModel.getAllSketches());
    }

    private void checkIfDontKeepActivities() {
        // ALWAYS_FINISH_ACTIVITIES is the global setting behind the developer option that destroys
        // each activity once the user leaves it. A non-zero value means the option is on, and only
        // then is the event logged.
        boolean isDontKeepActivities = Settings.Global.getInt(getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;

        if (isDontKeepActivities) {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "System Settings"), new AnalyticsAction(null, null, "DontKeepActivities-Enabled"), new AnalyticsLabel(null, null, null, null), false);
        }
    }
}
