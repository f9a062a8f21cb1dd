/*
 * Shows one sketchbook's sketches in a grid and keeps its sketch count and measurement totals in
 * step with that list. onCreate injects dependencies and has the view model load the book from the
 * intent's id. After the views are bound, setupViews builds the MultiChoiceAdapter over the view
 * model's sketch list, the same list this activity reads for counts and totals. Each resume
 * converts units, reloads the list, registers the local thumbnail receiver and starts thumbnail
 * generation, whose broadcasts call refreshUi; pause unregisters the receiver. Moves and info
 * edits return through onActivityResult, and the adapter and view model report finished work
 * through the listener methods at the end.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.broadcastReceiver.SketchThumbnailsGeneratedReceiver;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.GenerateThumbnailForSketchesWithoutThumbnailsManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask;
import com.welsafen.softwaresolutions.sketch.utils.StringUtils;
import com.welsafen.softwaresolutions.sketch.view.adapters.MultiChoiceAdapter;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchBookDetailsViewModel;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * One sketchbook: its sketches in a multi-choice grid, the book's totals (or, for the sketch roll,
 * its sketch count) and the new-sketch button. Opened with the book id in the int extra "mId".
 */
@EActivity(R.layout.activity_sketchbook_details)
public class SketchBookDetailsActivity extends AppCompatActivity implements MultiChoiceAdapter.OnMultiChoiceListener, SketchBookDetailsViewModel.OnViewModelListener {

    /**
     * Read with a default of 0 in onCreate, so an intent without this extra asks the view model
     * for book id 0.
     */
    public static final String EXTRA_SKETCH_BOOK_ID = "mId";
    /**
     * The codes MultiChoiceAdapter starts the chooser and the info editor with, and the result codes
     * those screens answer with.
     */
    public static final int REQUEST_MOVE_SKETCHES = 660;
    public static final int REQUEST_EDIT_SKETCH = 433;
    public static final int RESULT_EDIT_SKETCH = 434;
    /**
     * Used both for the runtime storage request and for opening the app's settings page;
     * onActivityResult has no case for it, so returning from settings triggers nothing there.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 819;

    /**
     * Bound by the annotation processor once the layout is set, so these views are still null
     * during onCreate and first usable in setupViews.
     */
    @ViewById(R.id.gv_sketches)
    GridView gridView;
    @ViewById(R.id.txt_cardlib_wall_length)
    TextView wallLengthText;
    @ViewById(R.id.txt_cardlib_wall_area)
    TextView wallAreaText;
    @ViewById(R.id.txt_cardlib_floor_area)
    TextView floorAreaText;
    @ViewById(R.id.welsafen_card_inner_content_date_created)
    TextView dateCreatedText;
    @ViewById(R.id.rl_measurement_container)
    View measurementContainer;
    @ViewById(R.id.rl_sketchroll_details_container)
    View sketchrollDetailsContainer;
    @ViewById(R.id.welsafen_card_inner_content_number_of_sketches_sketchroll)
    TextView sketchrollCountText;
    @ViewById(R.id.welsafen_card_inner_content_number_of_sketches)
    TextView sketchCountText;
    @ViewById(R.id.webview)
    WebView webView;
    @ViewById(R.id.floating_btn_new_sketch)
    FloatingActionButton newSketchButton;
    @ViewById(R.id.empty_view)
    View emptyView;

    /**
     * Filled by the inject call in onCreate; that call must precede any use of these fields.
     */
    @Inject
    SketchBookDetailsViewModel viewModel;
    @Inject
    SketchThumbnailsGeneratedReceiver sketchThumbnailsGeneratedReceiver;
    @Inject
    GenerateThumbnailForSketchesWithoutThumbnailsManager generateThumbnailManager;
    @Inject
    AnalyticsLogger analyticsLogger;

    /**
     * Created in setupViews; refreshUi checks it for null before touching it.
     */
    MultiChoiceAdapter adapter;
    /**
     * Guards against registering the receiver twice when onResume runs again without an onPause.
     */
    private boolean receiverRegistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the layout holding webView is inflated, so shared sketches render whole.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        // Injection has to come first because the next line already uses the injected view model.
        WelsafenSketchApplication.component().inject(this);

        // The book and its sketches are loaded here, before setupViews reads them.
        viewModel.init(getIntent().getIntExtra(EXTRA_SKETCH_BOOK_ID, 0), this, new ProgressDialog(this));

        // The receiver only delivers between onResume and onPause, when it is registered; each
        // generated thumbnail reloads the list so the new image appears in its grid cell.
        sketchThumbnailsGeneratedReceiver.setOnThumbnailGeneratedListener(new GenerateThumbnailsTask.OnThumbnailGeneratedListener() {
            @Override
            public void onThumbnailGenerated() {
                refreshUi();
            }

            // Nothing extra to do at the end, since every single thumbnail has already refreshed
            // the UI.
            @Override
            public void onFinished() {

            }
        });
    }

    @AfterViews
    public void setupViews() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The sketch roll is titled with the default-sketchbook string instead of its stored
        // title, which is the universal name isSketchRoll compares against.
        getSupportActionBar().setTitle(isSketchRoll() ? getString(R.string.string_default_sketchbook) : viewModel.getSketchBook().getTitle());

        // Handing the adapter the view model's list means later reloads of that list reach the
        // grid once notifyDataSetChanged is called.
        adapter = new MultiChoiceAdapter(this, viewModel.getSketchBook(), viewModel.getSketchList(), this, webView, new MultiChoiceAdapter.OnPermissionRequestListener() {
            @Override
            public void requestStoragePermission() {
                // The request code must match the case in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(SketchBookDetailsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            }
        });
        // The adapter owns the grid's click listeners, so taps go through it: outside action mode
        // they reach onSketchClicked, inside it they toggle the selection.
        adapter.setAdapterView(gridView);
        // The position indexes the view model's list, the one the adapter displays, so the sketch
        // opened matches the tapped cell.
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSketchClicked(viewModel.getSketchList().get(position));
            }
        });
        // With no sketches the grid is hidden and emptyView is shown in its place.
        gridView.setEmptyView(emptyView);

        // The pattern gives the day of month and abbreviated month name in the default locale; the
        // year is not shown.
        dateCreatedText.setText(new SimpleDateFormat("dd MMM").format(new Date(viewModel.getSketchBook().getDateCreated())));

        // The sketch roll shows only its sketch count; its totals appear only while sketches are
        // selected (showMeasurementContainer).
        if (isSketchRoll()) {
            hideMeasurementContainer();
        } else {
            // Every other book always shows its totals and hides the sketch-roll count panel.
            measurementContainer.setVisibility(View.VISIBLE);
            sketchrollDetailsContainer.setVisibility(View.GONE);
        }

        // Both count views get the same text, so whichever panel is visible is correct.
        updateSketchCount();
        updateMeasurements(viewModel.getSketchList());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Sketches saved in another unit are converted first, then the list is reloaded so sketches
        // created or edited meanwhile show up.
        viewModel.updateAndSaveSketchesMeasurementsIfNecessary(viewModel.getAllSketches());
        refreshUi();
        // The receiver is registered before the thumbnail task starts, so broadcasts from that
        // task are heard.
        registerThumbnailReceiver();
        // Runs on every resume, so sketches created or edited while away also get thumbnails; the
        // receiver listens for the THUMBNAIL_GENERATED action.
        generateThumbnailManager.startGeneratingThumbnailsTask();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused no thumbnail refreshes happen; the reload in onResume covers anything
        // missed.
        unregisterThumbnailReceiver();
    }

    private void registerThumbnailReceiver() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(GenerateThumbnailForSketchesWithoutThumbnailsManager.THUMBNAIL_GENERATED);
            LocalBroadcastManager.getInstance(this).registerReceiver(sketchThumbnailsGeneratedReceiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterThumbnailReceiver() {
        // Clearing the flag lets the next onResume register again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(sketchThumbnailsGeneratedReceiver);
        receiverRegistered = false;
    }

    /**
     * Reloads the book's sketches into the list the adapter shows and redraws the grid, the count
     * and the totals.
     */
    private void refreshUi() {
        viewModel.refreshSketchList();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateSketchCount();
            updateMeasurements(viewModel.getSketchList());
        }
    }

    private boolean isSketchRoll() {
        // The comparison is exact and case-sensitive, so any book whose stored title equals that
        // string is treated as the sketch roll.
        return viewModel.getSketchBook().getTitle().equals(getString(R.string.sketch_roll_universal_language));
    }

    private void updateSketchCount() {
        // The count is the size of the whole list, not of the current selection.
        String count = StringUtils.generateNumberOfSketchesString(this, viewModel.getSketchList().size());
        sketchCountText.setText(count);
        sketchrollCountText.setText(count);
    }

    private void onSketchClicked(Sketch sketch) {
        // An invalid sketch only gets an error dialog; no analytics event is logged and no editor
        // opens.
        if (!viewModel.isSketchValid(sketch)) {
            new MaterialDialog.Builder(this).title(R.string.txt_error).content(R.string.txt_invalid_sketch_document).positiveText(R.string.txt_ok).build().show();
            return;
        }

        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Open Sketch"), new AnalyticsAction("Sketchbook Details", null, "Sketch-Click"), new AnalyticsLabel(null, null, null, null), true);

        // Photo-overlay sketches open in their own editor; either editor receives only the sketch
        // id, not the sketch object.
        Intent intent = new Intent(this, sketch.isPhotoOverlay() ? PhotoOverlayActivity_.class : SketchActivity_.class);
        intent.putExtra(Sketch.SKETCH_ID_EXTRA, sketch.getId());
        startActivity(intent);
    }

    @Click(R.id.floating_btn_new_sketch)
    public void onCreateNewSketchPressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Create New Sketch"), new AnalyticsAction("Sketchbook Details", null, "Add-Click"), new AnalyticsLabel(null, null, null, null), true);

        Intent intent = new Intent(this, CreateSketchActivity_.class);
        // The whole book is passed as a Serializable extra so the create screen knows which book
        // the new sketch belongs to.
        intent.putExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK, (Serializable) viewModel.getSketchBook());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow behaves exactly like Back, returning to whatever screen was
        // below.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_MOVE_SKETCHES:
                // The chooser answers with the picked book; the selection is read before the
                // action mode is closed, since closing it clears the checks.
                if (resultCode == CreateSketchActivity.RESULT_SKETCHBOOK && data != null && data.hasExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK)) {
                    // Only the target book's id is used from this extra.
                    SketchBook target = (SketchBook) data.getSerializableExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK);
                    List<Sketch> selectedSketches = adapter.getSelectedSketches();
                    finishActionMode();
                    // onMoveSketchCompleted below redraws the grid and offers the undo snackbar.
                    viewModel.moveSelectedSketches(selectedSketches, target.getId());
                }
                break;
            case REQUEST_EDIT_SKETCH:
                // The edit screen must send both the "extratitle" and "extradescription" extras;
                // if either is missing the result is ignored and the selection stays active.
                if (resultCode == RESULT_EDIT_SKETCH && data != null && data.hasExtra("extratitle") && data.hasExtra("extradescription")) {
                    // Unlike the move case, the edit reads the selection before the action mode is
                    // closed, so the adapter's checks are still set when read.
                    viewModel.editSketch(adapter.getSelectedSketches(), data.getStringExtra("extratitle"), data.getStringExtra("extradescription"));
                    finishActionMode();
                    // An edit changes no sketch count, so only the grid is redrawn.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Ends the selection after an action; the Done event is not logged for it.
     */
    private void finishActionMode() {
        // Null when no selection is active, in which case there is nothing to finish.
        if (adapter.getActionMode() != null) {
            adapter.setDoneButtonPressed(false);
            adapter.getActionMode().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // permissions and grantResults are walked in parallel; an empty result, as when
                // the request is interrupted, runs neither branch.
                for (int i = 0; i < permissions.length; i++) {
                    // A denial for which Android would still show a rationale falls through both
                    // branches and does nothing.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Resumes the share or save that waited for the permission.
                        adapter.proceedWithLastRequestedAction();
                    } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Asking again would not prompt the user, so the dialog offers the app's
                        // settings page instead.
                        int warning = adapter.getLastRequestedAction() == MultiChoiceAdapter.LAST_REQUESTED_ACTION.SAVE_TO_LIBRARY
                                ? R.string.txt_storage_permission_required_save_photos_to_library : R.string.txt_storage_permission_required_share;
                        // Enable opens the app's settings page; OK only closes the dialog.
                        new MaterialDialog.Builder(this).title(R.string.txt_warning).content(warning).positiveText(R.string.txt_enable).neutralText(R.string.txt_ok).onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                // Returning from settings resumes nothing, since only a grant in
                                // this method calls proceedWithLastRequestedAction; the user has
                                // to start the action again.
                                startActivityForResult(intent, REQUEST_STORAGE_PERMISSION);
                            }
                        }).build().show();
                    }
                }
                break;
        }
    }

    //region MultiChoiceAdapter.OnMultiChoiceListener
    @Override
    public void onSketchDeleted() {
        // The adapter has already reloaded the list it shares with the view model.
        updateSketchCount();
        // Totals are recomputed over the whole remaining list, not a selection.
        updateMeasurements(viewModel.getSketchList());
    }

    @Override
    public void updateTextColor(boolean enable) {
        // While sketches are selected the totals are drawn in red, since they cover the selection only.
        int color = getResources().getColor(enable ? com.welsafen.productregistrationmodule.R.color.welsafen_red : com.welsafen.productregistrationmodule.R.color.material_gray700);
        wallLengthText.setTextColor(color);
        wallAreaText.setTextColor(color);
        floorAreaText.setTextColor(color);
    }

    @Override
    public void updateMeasurements(List<Sketch> sketches) {
        // One unit value drives both the area conversion and the label, so the printed suffix
        // always matches the number.
        MeasurementUnitsManager.Unit unit = viewModel.getCurrentGlobalMeasurementUnit();

        // Wall length is shown in the current unit as is, without decimals.
        wallLengthText.setText(MeasurementLabel.Builder.with(viewModel.getWallLength(sketches), unit).setNoDecimals(true).build().getSpannedString());

        // Areas in inches are shown in square feet, as on the sketchbook cards.
        float wallArea = viewModel.getWallArea(sketches);
        // Any unit other than inches passes through unconverted.
        wallArea = unit == MeasurementUnitsManager.Unit.inches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(wallArea) : wallArea;
        wallAreaText.setText(MeasurementLabel.Builder.with(wallArea, unit).setWithSquareUnit(true).setNoDecimals(true).build().getSpannedString());

        float floorArea = viewModel.getFloorArea(sketches);
        // Same conversion as the wall area above.
        floorArea = unit == MeasurementUnitsManager.Unit.inches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(floorArea) : floorArea;
        floorAreaText.setText(MeasurementLabel.Builder.with(floorArea, unit).setWithSquareUnit(true).setNoDecimals(true).build().getSpannedString());
    }

    @Override
    public void showMeasurementContainer() {
        // The two panels are always toggled as a pair, so exactly one of them is visible at a
        // time.
        measurementContainer.setVisibility(View.VISIBLE);
        sketchrollDetailsContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideMeasurementContainer() {
        measurementContainer.setVisibility(View.GONE);
        sketchrollDetailsContainer.setVisibility(View.VISIBLE);
    }
    //endregion

    //region SketchBookDetailsViewModel.OnViewModelListener
    @Override
    public void onMoveSketchCompleted(int sketchesMovedCount, int sketchBookToBeMovedId) {
        // Redrawn from the view model's list, which already lacks the moved sketches.
        adapter.notifyDataSetChanged();
        updateSketchCount();
        updateMeasurements(viewModel.getSketchList());

        String targetTitle = viewModel.getSketchBookTitle(sketchBookToBeMovedId);
        // A move into the sketch roll names it by its display string, matching the title shown in
        // setupViews.
        if (targetTitle.equals(getString(R.string.sketch_roll_universal_language))) {
            targetTitle = getString(R.string.string_default_sketchbook);
        }

        // Undo is offered only while this long snackbar is on screen; its completion arrives in
        // onUndoMoveSketchCompleted.
        Snackbar.make(gridView, StringUtils.generateMovedSketchesString(this, sketchesMovedCount, targetTitle), Snackbar.LENGTH_LONG).setAction(R.string.string_undo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Undo"), new AnalyticsAction("Sketchbook Details", null, "Undo-Click"), new AnalyticsLabel(null, null, null, null), true);
                viewModel.undoMove();
            }
        }).show();
    }

    @Override
    public void onUndoMoveSketchCompleted() {
        // The batch is back, so it can't be undone a second time.
        viewModel.clearUndoList();
        // Redrawn the same way as after a move, now with the sketches back in this book's list.
        adapter.notifyDataSetChanged();
        updateSketchCount();
        updateMeasurements(viewModel.getSketchList());
    }
    //endregion
}
