/*
 * Runs the photo-overlay editor, where lines, notes and virtual tape lines are drawn over a photo
 * held by a PhotoOverlayViewModel that owns all sketch state. Touch gestures from PhotoOverlayView
 * reach the gesture listener, which sends each one to a view-model handler chosen by the model's
 * current State. The model reports back through modelStatusListener, which swaps the toolboxes,
 * toggles menu items and drives the measurement keyboard. onCreate builds the view model before
 * setupViews wires the views, and most listeners read viewModel and the bound views without
 * checking for null. The back button decides whether to save, restore or abandon the sketch.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.controllers.NotificationController;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager;
import com.welsafen.softwaresolutions.sketch.managers.SketchProvider;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayCameraManager;
import com.welsafen.softwaresolutions.sketch.tasks.SaveTask;
import com.welsafen.softwaresolutions.sketch.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.sketch.view.customViews.ColorPicker;
import com.welsafen.softwaresolutions.sketch.view.customViews.ColorView;
import com.welsafen.softwaresolutions.sketch.view.customViews.OverlayNoteView;
import com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch.utils.ICoordinatesTransformationListener;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierView;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.KeyboardInputController;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_photo_overlay)
public class PhotoOverlayActivity extends AppCompatActivity {

    /**
     * Intent extra key used in both directions of the edit-info round trip: written into the
     * request in editSketchInfo and read from the reply in onActivityResult.
     */
    public static final String EXTRA_DESCRIPTION = "extradescription";
    /**
     * Title key for the same round trip as EXTRA_DESCRIPTION; onActivityResult applies the reply
     * only if both keys are present.
     */
    public static final String EXTRA_TITLE = "extratitle";
    /**
     * Request code passed to startActivityForResult in editSketchInfo and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_EDIT_SKETCH = 433;
    /**
     * Result code the edit screen must return; any other code leaves the title and description as
     * they were.
     */
    public static final int RESULT_CODE_EDIT_SKETCH = 434;
    /**
     * Boolean launch extra; when true, setupViews opens the reference-line setup step with its own
     * toolbar instead of the normal action bar and tool radios.
     */
    public static final String EXTRA_IS_AUTOMEASUREMENT_SETUP = "isAutoMeasurementSetup";

    /**
     * Filled by the component injection in onCreate; any analytics call before that would find it
     * null.
     */
    @Inject AnalyticsLogger analyticsLogger;
    /**
     * Root of the layout, used as the parent that ColorPicker attaches to and as the source of the
     * screen size handed to the keyboard.
     */
    @ViewById(R.id.root) View rootView;
    @ViewById(R.id.toolbar) Toolbar toolbar;
    @ViewById(R.id.toolbar_setup_virtual_tape_reference) View setupVirtualTapeToolbar;
    @ViewById(R.id.photo_overlay_view) PhotoOverlayView photoOverlayView;
    @ViewById(R.id.view_magnifier) MagnifierView magnifierView;
    @ViewById(R.id.view_notification) View notificationView;
    @ViewById(R.id.txt_label_line_measurement) TextView lineMeasurementLabel;
    @ViewById(R.id.edt_input_line_measurement) TextView lineMeasurementInput;
    @ViewById(R.id.view_color) ColorView colorView;
    @ViewById(R.id.view_color_results) ColorView colorViewResults;
    @ViewById(R.id.container_toolbox) RelativeLayout toolboxContainer;
    @ViewById(R.id.container_line_toolbox) RelativeLayout lineToolboxContainer;
    @ViewById(R.id.keyboard_view) MeasurementInputKeyboardView keyboardView;
    @ViewById(R.id.btn_input_send_measurement_command) ImageButton sendMeasurementButton;
    @ViewById(R.id.btn_delete_line) ImageButton deleteLineButton;
    @ViewById(R.id.radio_group_tools) RadioGroup toolsRadioGroup;
    @ViewById(R.id.radio_drawing) RadioButton drawingRadio;
    @ViewById(R.id.radio_notes) RadioButton notesRadio;
    @ViewById(R.id.radio_virtual_tape) RadioButton virtualTapeRadio;
    @ViewById(R.id.container_virtual_tape_line_toolbox) View virtualTapeLineToolbox;
    @ViewById(R.id.container_reference_line_setup) View referenceLineSetupContainer;
    @ViewById(R.id.btn_next) Button nextButton;
    @ViewById(R.id.tooltip_virtual_measurement_tape) ToolTipRelativeLayout virtualTapeTooltipLayout;
    @ViewById(R.id.app_bar_layout) View appBarLayout;
    @ViewById(R.id.shadow_up) View shadowUp;
    /**
     * WebView handed to NewShareManager for both sharing and saving to the gallery.
     */
    @ViewById(R.id.webview) WebView webView;

    /**
     * Created in setupViews, so showToolbox, showLineToolbox and showColorPicker must not run
     * before the views are set up.
     */
    ColorPicker colorPicker;
    /**
     * Stay null until onCreateOptionsMenu runs; updateLdmMenuItems returns early while either one
     * is null.
     */
    private MenuItem changeLdmMenuItem, connectLdmMenuItem;
    /**
     * Also null until the menu is inflated; canUndo and canRedo check for null, so any undo state
     * reported earlier is dropped and the items start disabled.
     */
    MenuItem undoMenuItem, redoMenuItem;
    PhotoOverlayViewModel viewModel;
    /**
     * Built in setupViews from the view model and the notification view; onLDMStatusChanged checks
     * it for null because LDM status can be reported before it exists.
     */
    NotificationController notificationController;
    /**
     * Moves the image out of the keyboard's way: given an offset, it animates the photo up when
     * the keyboard opens and animates it back when it closes.
     */
    PhotoOverlayCameraManager cameraManager;
    /**
     * Set only when the Next button shows the virtual-tape tooltip; removed on line selection, on
     * state changes and when it is tapped.
     */
    private ToolTipView tooltipView;

    /**
     * onDestroy destroys the view model only while this is true. onSaveInstanceState and the
     * Previous button clear it so the model outlives this instance, and onDestroy sets it back to
     * true.
     */
    boolean shouldDestroyModel = true;
    /**
     * True only when the screen was opened without a sketch id and built a new sketch in onCreate;
     * onBackPressed uses it to decide whether to abandon the sketch.
     */
    private boolean newSketchCreated;
    private boolean isReady = true;
    private boolean isVisible = true;
    /**
     * Set by the Next button of the reference-line setup; until then, backing out of a new sketch
     * with a dimension plan abandons it instead of saving.
     */
    private boolean nextStepPressed = false;

    /**
     * Picks the sketch to edit: on first launch the id and sketchbook come from the intent, where
     * a missing id defaults to -1 and means a new sketch; after recreation only the saved id is
     * restored and the sketchbook id is 0.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before anything else touches analyticsLogger, since every click handler logs
        // through it.
        WelsafenSketchApplication.component().inject(this);
        // Empties the data layer's object cache before the view model below reads the sketch.
        SketchDAL.getInstance(this).clearObjectCache();
        int sketchId;
        int sketchbookId;
        if (savedInstanceState == null) {
            sketchId = getIntent().getIntExtra("sketch_id", -1);
            sketchbookId = getIntent().getIntExtra("sketchbook", 0);
        } else {
            sketchId = savedInstanceState.getInt("sketchId");
            sketchbookId = 0;
        }

        // modelStatusListener is a field initializer, so it is already assigned when onCreate runs
        // and can be handed to the view model here.
        viewModel = new PhotoOverlayViewModel(sketchId, this, this.modelStatusListener, sketchbookId);
        // New-sketch branch: the photo and dimension plan come from the shared SketchProvider, the
        // title and description from the intent, the unit from the current global unit, and the
        // creation time is now. For example, launching with no "sketch_id" extra gives -1 and
        // lands here.
        if (sketchId == -1) {
            viewModel.getSketch().setPhoto(SketchProvider.getInstance().getPhoto());
            viewModel.getSketch().setPhotoOverlayDimensionPlan(SketchProvider.getInstance().getPhotoOverlayDimensionPlan());
            String title = getIntent().getStringExtra("sketch_title");
            String description = getIntent().getStringExtra("sketch_description");
            viewModel.getSketch().setTitle(title);
            viewModel.getSketch().setDescription(description);
            // The unit is stored on the sketch as its string form; onResume later compares this
            // string against the global unit to detect a change.
            viewModel.getSketch().setMeasurementUnit(viewModel.getStringFromUnitOfMeasurement(viewModel.getCurrentGlobalMeasurementUnit()));
            viewModel.getSketch().setCreatedDate(System.currentTimeMillis());
            newSketchCreated = true;
        }
    }

    /**
     * Keeps references to the undo, redo and LDM items so listeners can toggle them later. Undo
     * and redo start disabled until the view model reports through canUndo and canRedo.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sketch, menu);
        this.redoMenuItem = menu.findItem(R.id.action_bar_redo);
        this.undoMenuItem = menu.findItem(R.id.action_bar_undo);
        changeLdmMenuItem = menu.findItem(R.id.action_change_ldm);
        connectLdmMenuItem = menu.findItem(R.id.action_connect_to_ldm);
        this.redoMenuItem.setEnabled(false);
        this.undoMenuItem.setEnabled(false);
        // LDM status changes reported before the menu existed were dropped by updateLdmMenuItems,
        // so the current status is applied here once the items exist.
        updateLdmMenuItems(viewModel.getLdmManager().getStatus());
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Keeps exactly one of the two LDM items visible: "change" when the status is Connected,
     * "connect" for every other status.
     */
    private void updateLdmMenuItems(LDMManager.Status status) {
        if (null == changeLdmMenuItem || null == connectLdmMenuItem) return;
        if (status == LDMManager.Status.Connected) {
            changeLdmMenuItem.setVisible(true);
            connectLdmMenuItem.setVisible(false);
        } else {
            changeLdmMenuItem.setVisible(false);
            connectLdmMenuItem.setVisible(true);
        }
    }

    /**
     * Every branch first logs an analytics event and then performs the action. Items not listed
     * fall through to the superclass.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_bar_share:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Share Sketch"), new AnalyticsAction("Photo Overlay Menu", null, "Share-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                // Sharing needs write-storage permission. Without it, the share flag is set on the
                // view model so that onRequestPermissionsResult can resume sharing once the user
                // answers.
                if (isStoragePermissionGranted()) {
                    share();
                } else {
                    viewModel.setWasShareInitiated(true);
                    requestStoragePermission();
                }
                return true;
            case R.id.action_bar_settings:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Manage Settings"), new AnalyticsAction("Photo Overlay Menu", null, "Settings-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                startActivity(new Intent(this, SettingsActivity_.class));
                return true;
            case R.id.action_bar_redo:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Redo"), new AnalyticsAction("Photo Overlay Menu", null, "Redo-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                redo();
                return true;
            case R.id.action_bar_undo:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Undo"), new AnalyticsAction("Photo Overlay Menu", null, "Undo-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                undo();
                return true;
            case R.id.action_bar_delete:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Delete Sketch"), new AnalyticsAction("Photo Overlay Menu", null, "Delete-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                showDeleteConfirmation();
                return true;
            case R.id.action_bar_discard:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Clear Sketch"), new AnalyticsAction("Photo Overlay Menu", null, "Clear-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                clearSketch();
                return true;
            case R.id.action_bar_edit_info:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Edit Sketch Info"), new AnalyticsAction("Photo Overlay Menu", null, "EditInfo-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                editSketchInfo();
                return true;
            case R.id.action_bar_how_to:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Open How To Use Guide"), new AnalyticsAction("Photo Overlay Menu", null, "HowToUse-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                Intent intent = new Intent(getApplicationContext(), HowToActivity_.class);
                intent.putExtra("EXTRA_HOW_TO", HowToActivity.ExtraHowTo.PHOTO_OVERLAY);
                startActivity(intent);
                return true;
            // This item and the connect item below open the same Bluetooth scanning dialog under
            // the same fragment tag; they differ only in the analytics they log.
            case R.id.action_change_ldm:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Connect To Other LM"), new AnalyticsAction("Photo Overlay Menu", null, "ChooseOtherLM-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                BluetoothScanningDialogFragment dialog = BluetoothScanningDialogFragment.newInstance();
                dialog.show(getSupportFragmentManager(), "scanningDialog");
                return true;
            case R.id.action_connect_to_ldm:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Connect To LM"), new AnalyticsAction("Photo Overlay Menu", null, "ConnectLM-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                BluetoothScanningDialogFragment dialog2 = BluetoothScanningDialogFragment.newInstance();
                dialog2.show(getSupportFragmentManager(), "scanningDialog");
                return true;
            case R.id.action_save_to_photo_lib:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Save To Gallery"), new AnalyticsAction("Photo Overlay Menu", null, "SaveToGallery-Click"),
                        new AnalyticsLabel(null, null, null, null), true);
                // Same pattern as share: save at once if permission is held, otherwise set the
                // gallery flag and ask.
                if (isStoragePermissionGranted()) {
                    saveToGallery();
                } else {
                    viewModel.setWasSaveToGalleryInitiated(true);
                    requestStoragePermission();
                }
                return true;
            // Toggles between feet and inches only; for any other unit, such as meters, nothing
            // changes, and onPrepareOptionsMenu hides this item for meters.
            case R.id.action_switch_imperial_unit:
                switch (viewModel.getCurrentGlobalMeasurementUnit()) {
                    case feet:
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Switch To Inches"), new AnalyticsAction("Photo Overlay Menu", null, "SwitchToInches-Click"),
                                new AnalyticsLabel(null, null, null, null), true);
                        // Example: with feet as the global unit, a tap switches to inches and the
                        // keyboard to inches-only input; the next tap switches back to feet with
                        // feet_feet input.
                        changeMeasurementUnit(MeasurementUnitsManager.Unit.inches, KeyboardInputController.InputType.inches_only);
                        return true;
                    case inches:
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Switch To Feet"), new AnalyticsAction("Photo Overlay Menu", null, "SwitchToFeet-Click"),
                                new AnalyticsLabel(null, null, null, null), true);
                        changeMeasurementUnit(MeasurementUnitsManager.Unit.feet, KeyboardInputController.InputType.feet_feet);
                        return true;
                    default:
                        return true;
                }
            // The toolbar's up arrow behaves exactly like the back button, including its
            // save-or-abandon decision.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the unit-switch item for feet and inches, labelled with the unit it switches to, and
     * hides it for meters.
     */
    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        switch (viewModel.getCurrentGlobalMeasurementUnit()) {
            case feet:
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(true);
                menu.findItem(R.id.action_switch_imperial_unit).setTitle(R.string.action_switch_to_inches);
                break;
            case inches:
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(true);
                menu.findItem(R.id.action_switch_imperial_unit).setTitle(R.string.action_switch_to_feet);
                break;
            case meters:
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(false);
                break;
        }

        // Re-titles every menu item as a span coloured black, so item text is black whatever
        // colour the theme would use.
        int i = 0;
        while (i < menu.size()) {
            SpannableString s = new SpannableString(menu.getItem(i).getTitle());
            s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
            menu.getItem(i).setTitle(s);
            i++;
        }
        return true;
    }

    /**
     * Tries to reconnect an LDM device in range; if one is already connected, the Connected status
     * is pushed through the status listener so the menu, keyboard and send button match it.
     */
    @Override protected void onResume() {
        viewModel.getLdmManager().tryToConnectToInRangeLDM();
        if (viewModel.getLdmManager().isConnectedToLDMAccessory()) {
            modelStatusListener.onLDMStatusChanged(LDMManager.Status.Connected);
        }

        // If the unit string stored on the sketch differs from the global unit, for example a
        // sketch saved in feet while the global unit is now meters, the measurements are updated
        // first, then the unit manager, the global unit, the keyboard input type and the selected
        // line's text are all switched to the global unit.
        if (!viewModel.getSketch().getMeasurementUnit().equals(MeasurementUnitsManager.getStringifyUnit(viewModel.getCurrentGlobalMeasurementUnit()))) {
            switch (viewModel.getCurrentGlobalMeasurementUnit()) {
                case feet:
                    updateMeasurements();
                    viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
                    viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                    keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.feet_feet, viewModel.computeMeasurementForKeyboard());
                    updateSelectedLinePlaceholderInputMeasurement();
                    break;
                case inches:
                    updateMeasurements();
                    viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.inches);
                    viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.inches);
                    keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.inches_only, viewModel.computeMeasurementForKeyboard());
                    updateSelectedLinePlaceholderInputMeasurement();
                    break;
                case meters:
                    updateMeasurements();
                    viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.meters);
                    viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.meters);
                    keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.metric, viewModel.computeMeasurementForKeyboard());
                    updateSelectedLinePlaceholderInputMeasurement();
                    break;
            }
            invalidatePhotoView();
        } else {
            // Units already match; the measurements are still passed through the
            // update-if-necessary step.
            updateMeasurements();
        }

        // The superclass call comes last, after the LDM and unit state has been brought up to
        // date.
        super.onResume();
    }

    /**
     * Switches the global unit and the unit manager before updating the measurements, so the
     * update runs against the new unit; the keyboard is re-typed only if it has been initiated,
     * and then the selected line's text and the photo are refreshed.
     */
    private void changeMeasurementUnit(MeasurementUnitsManager.Unit unit, KeyboardInputController.InputType inputType) {
        viewModel.setGlobalMeasurementUnit(unit);
        viewModel.changeMeasurementUnitManagerUnit(unit);
        updateMeasurements();
        // Before the keyboard's input controller exists, changing its input type is skipped.
        if (keyboardView.isWasInitiated()) {
            keyboardView.changeKeyboardInputType(inputType, viewModel.computeMeasurementForKeyboard());
        }
        updateSelectedLinePlaceholderInputMeasurement();
        invalidatePhotoView();
    }

    /**
     * Saves only the sketch id, which onCreate reads back after recreation, and clears
     * shouldDestroyModel so the onDestroy that follows does not destroy the view model.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("sketchId", viewModel.getSketch().getId());
        shouldDestroyModel = false;
        super.onSaveInstanceState(outState);
    }

    /**
     * Callback of the invalid-sketch dialog; with no sketch there is nothing to edit, so the
     * screen closes.
     */
    private void onInvalidSketchDialogConfirmed(MaterialDialog dialog, DialogAction which) {
        finish();
    }

    /**
     * Runs after the views are bound. With no sketch it shows a dialog that cannot be cancelled
     * and whose OK closes the screen; otherwise it wires the colour picker, keyboard, tool radios,
     * photo view and magnifier, and picks the normal or setup layout from the launch extra.
     */
    @AfterViews public void setupViews() {
        if (viewModel.getSketch() == null) {
            MaterialDialog invalidSketchDialog = new MaterialDialog.Builder(this).title(R.string.txt_error).content(R.string.txt_invalid_sketch_document).positiveText(R.string.txt_ok)
                    .onPositive(this::onInvalidSketchDialogConfirmed).cancelable(false).build();
            invalidSketchDialog.show();
        } else {
            colorView.setColor(viewModel.getLineColor(), false);
            // One-shot listener: on the first layout pass it removes itself.
            colorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

            colorPicker = new ColorPicker(this, (RelativeLayout) rootView, viewModel.getColors(), colorSelectedListener);
            notificationController = new NotificationController(viewModel, notificationView);
            appBarLayout.bringToFront();
            // On SDK levels above 21 the upward shadow view is hidden and raised to the front.
            if (Build.VERSION.SDK_INT > 21) {
                shadowUp.setVisibility(View.GONE);
                shadowUp.bringToFront();
            }
            cameraManager = new PhotoOverlayCameraManager(viewModel, photoOverlayView);
            // A zero-duration animation moves the keyboard down by its own height, so it starts
            // off screen until a measurement call opens it.
            keyboardView.animate().yBy(getResources().getDimension(R.dimen.custom_keyboard)).setDuration(0).start();
            colorPicker.init((int) getResources().getDimension(R.dimen.btn_color_size), (int) getResources().getDimension(R.dimen.btn_color_size));

            // The send-measurement button starts visible only if the LDM device is already
            // connected; later changes arrive through onLDMStatusChanged.
            if (viewModel.getLdmManager().isConnected()) {
                ldmConnected();
            } else {
                ldmDisconnected();
            }

            // The input type has to be set before the input controller is initiated on the next
            // line; it is derived from the current global unit.
            this.keyboardView.setInitialInputType(MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit()));
            this.keyboardView.initiateKeyboardInputController();

            // Fires on both checking and unchecking. Each branch returns unless the checked id
            // matches its own radio, so only the newly checked tool changes the view-model state.
            // It also fires when onStateUpdated checks a radio in code, and clearCheck leaves no
            // radio checked, so no branch runs.
            this.toolsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (drawingRadio.isChecked()) {
                        if (radioGroup.getCheckedRadioButtonId() != R.id.radio_drawing) return;
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Select Line Drawing"), new AnalyticsAction("Photo Overlay", null, "CreateLine-Click"),
                                new AnalyticsLabel(null, null, null, null), true);
                        viewModel.updateState(PhotoOverlayViewModel.State.DrawingMode);
                    } else if (notesRadio.isChecked()) {
                        if (radioGroup.getCheckedRadioButtonId() != R.id.radio_notes) return;
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Select Note Drawing"), new AnalyticsAction("Photo Overlay", null, "CreateNote-Click"),
                                new AnalyticsLabel(null, null, null, null), true);
                        viewModel.updateState(PhotoOverlayViewModel.State.NotesMode);
                    } else if (virtualTapeRadio.isChecked()) {
                        if (radioGroup.getCheckedRadioButtonId() != R.id.radio_virtual_tape) return;
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Select Virtual Measurement Tape Drawing"),
                                new AnalyticsAction("Photo Overlay", null, "CreateVirtualMeasuringTape-Click"), new AnalyticsLabel(null, null, null, null), true);
                        viewModel.updateState(PhotoOverlayViewModel.State.DrawingModeVirtualTape);
                    }
                }
            });

            // Loads the sketch photo with an identity matrix; further transforms come through
            // matrixChanged.
            photoOverlayView.setImageBitmap(viewModel.getSketch().getPhoto(), new Matrix(), -1, -1);
            photoOverlayView.setBackgroundColor(Color.WHITE);
            photoOverlayView.setPhotoOverlayModel(viewModel);
            photoOverlayView.setGestureListener(gesturesListener);
            photoOverlayView.setCoordinatesListener(transformationListener);
            // This later call sets the final background and replaces the white set a few lines
            // above.
            photoOverlayView.setBackgroundColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.material_gray200));

            // The view model keeps the image's current rectangle; share and saveToGallery pass it
            // on to NewShareManager.
            viewModel.setImageCurrentRect(photoOverlayView.getImageCurrentRect());
            photoOverlayView.setMagnifierView(magnifierView);
            magnifierView.setPhotoOverlayModel(viewModel);

            // Auto-measurement launch: every other toolbox is hidden, the setup toolbar is shown
            // and the state becomes VirtualTapeMeasurementSetup. The action bar is not set up in
            // this case, so no options menu appears until the Next button calls setupActionBar.
            if (getIntent().getBooleanExtra(EXTRA_IS_AUTOMEASUREMENT_SETUP, false)) {
                hideAllToolboxes();
                showSetupVirtualTapeToolbox();
                viewModel.updateState(PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup);
                photoOverlayView.invalidate();
            }
            if (!getIntent().getBooleanExtra(EXTRA_IS_AUTOMEASUREMENT_SETUP, false)) {
                setupActionBar();
            }
            // Without a dimension plan the virtual-tape tool is hidden from the tool radios.
            if (viewModel.getSketch().getPhotoOverlayDimensionPlan() == null) {
                virtualTapeRadio.setVisibility(View.GONE);
                toolsRadioGroup.invalidate();
            }
        }
    }

    private void invalidatePhotoView() {
        photoOverlayView.invalidate();
    }

    /**
     * Shows the normal toolbar in place of the setup toolbar and fills in its title and subtitle.
     * invalidateOptionsMenu then makes the system build or re-prepare the options menu.
     */
    private void setupActionBar() {
        toolbar.setVisibility(View.VISIBLE);
        setupVirtualTapeToolbar.setVisibility(View.GONE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A title equal to the fixed no-title marker string is shown as the localised "new sketch"
        // text; any other title is shown as stored.
        if (viewModel.getSketch().getTitle().equals(getResources().getString(R.string.sketch_no_title_universal_language))) {
            getSupportActionBar().setTitle(getResources().getString(R.string.new_sketch_no_title));
        } else {
            getSupportActionBar().setTitle(viewModel.getSketch().getTitle());
        }
        // Likewise, the default sketchbook's fixed marker title is replaced by its localised name
        // in the subtitle.
        if (viewModel.getSketch().getSketchBook().getTitle().equals(getResources().getString(R.string.sketch_roll_universal_language))) {
            getSupportActionBar().setSubtitle(getResources().getString(R.string.string_default_sketchbook));
        } else {
            getSupportActionBar().setSubtitle(viewModel.getSketch().getSketchBook().getTitle());
        }
        getSupportActionBar().show();
        invalidateOptionsMenu();
    }

    /**
     * Prepares the model for export and shares only this sketch, with the image rectangle the view
     * model keeps.
     */
    private void share() {
        viewModel.prepareForSharing();
        NewShareManager manager = new NewShareManager(this);
        manager.shareSketches(webView, viewModel.getSketch().getSketchBook(), Collections.singletonList(viewModel.getSketch()), NewShareManager.SHARE_TYPE.SHARE_SINGLE_SKETCH,
                viewModel.getImageCurrentRect());
    }

    /**
     * Opens the info editor with the current title and description; the reply comes back through
     * onActivityResult.
     */
    private void editSketchInfo() {
        Intent intent = new Intent(this, CreateSketchActivity_.class);
        intent.putExtra(EXTRA_TITLE, viewModel.getSketch().getTitle());
        intent.putExtra(EXTRA_DESCRIPTION, viewModel.getSketch().getDescription());
        startActivityForResult(intent, REQUEST_CODE_EDIT_SKETCH);
    }

    /**
     * Clears the sketch and returns to the main toolbox.
     */
    private void clearSketch() {
        viewModel.clear();
        showToolbox();
    }

    /**
     * Applies an edited title and description, persists them through updateData, shows the new
     * title and keeps the soft keyboard hidden on return.
     */
    public void onSketchEdited(String title, String description) {
        viewModel.getSketch().setTitle(title);
        viewModel.getSketch().setDescription(description);
        viewModel.updateData();
        getSupportActionBar().setTitle(title);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * After undoing, the selection is cleared and the main toolbox shown, since the selected line
     * may no longer exist. redo does the same.
     */
    private void undo() {
        viewModel.undo();
        viewModel.clearSelected();
        showToolbox();
    }

    private void redo() {
        viewModel.redo();
        viewModel.clearSelected();
        showToolbox();
    }

    /**
     * On confirmation the sketch row is deleted (an SQLException is only printed and does not stop
     * the steps that follow), then the photo and basic thumbnail files if their paths are set, and
     * the screen closes. finish here bypasses onBackPressed, so its save logic does not run.
     */
    private void showDeleteConfirmation() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.sketch_delete_title).setMessage(R.string.sketch_delete_message).setPositiveButton(
                R.string.sketch_yes, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        try {
                            SketchDAL.getInstance(getApplicationContext()).delete(viewModel.getSketch());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        if (viewModel.getSketch().getPhotoPath() != null) {
                            new File(viewModel.getSketch().getPhotoPath()).delete();
                        }
                        if (viewModel.getSketch().getThumbnailBasic() != null) {
                            new File(viewModel.getSketch().getThumbnailBasic()).delete();
                        }
                        finish();
                    }
                }).setNegativeButton(R.string.sketch_cancel, null).show();
    }

    /**
     * Does nothing if the main toolbox is already shown. Otherwise it hides the other toolboxes,
     * shows this one and anchors the colour picker under colorView for new-line colour; the
     * picker's y is colorView's top plus the container's top, e.g. 12 + 1600 = 1612.
     */
    private void showToolbox() {
        if (toolboxContainer.isShown()) return;
        hideAllToolboxes();
        toolboxContainer.setVisibility(View.VISIBLE);
        colorPicker.setUp(colorView.getLeft(), colorView.getTop() + toolboxContainer.getTop(), colorView.getId(), true, viewModel.getLineColor());
    }

    /**
     * INVISIBLE, unlike GONE, keeps the toolbox's space in the layout.
     */
    private void hideToolbox() {
        if (toolboxContainer.isShown()) {
            toolboxContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing if the tape-line toolbox is already shown; otherwise it replaces every other
     * toolbox with it.
     */
    private void showVirtualTapeLineToolbox() {
        if (virtualTapeLineToolbox.isShown()) return;
        hideAllToolboxes();
        virtualTapeLineToolbox.setVisibility(View.VISIBLE);
    }

    /**
     * Used for reference lines. The delete button is hidden after showLineToolbox, because that
     * method makes it visible again.
     */
    private void showLineToolboxWithoutDelete() {
        showLineToolbox();
        deleteLineButton.setVisibility(View.GONE);
    }

    /**
     * Needs a selected line. It shows the line toolbox, fills the colour swatch and the
     * measurement text (with extra decimals, or empty if unmeasured) and keys the colour picker to
     * colorViewResults so a picked colour goes to the selected line.
     */
    private void showLineToolbox() {
        hideAllToolboxes();
        lineToolboxContainer.setVisibility(View.VISIBLE);
        deleteLineButton.setVisibility(View.VISIBLE);

        colorViewResults.setColor(viewModel.getSelectedLine().getColor(), false);

        if (viewModel.getSelectedLine().isMeasured()) {
            MeasurementLabel label = MeasurementLabel.Builder.with(viewModel.getSelectedLine().getMeasurement(), viewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).build();
            lineMeasurementInput.setText(label.getSpannedString());
        } else {
            lineMeasurementInput.setText("");
        }

        colorPicker.setUp(colorView.getLeft(), colorView.getTop() + toolboxContainer.getTop(), colorViewResults.getId(), true, viewModel.getSelectedLine().getColor());

        // If the keyboard is already open, it is re-targeted at the newly selected line and the
        // camera animates again, so the photo stays clear of the keyboard.
        if (keyboardView.isKeyboardUp()) {
            keyboardView.newCall(lineMeasurementInput, viewModel.computeMeasurementForKeyboard(),
                    MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit()), MeasurementInputKeyboardView.Type.LINE_MEASUREMENT,
                    viewModel.getSelectedLine().isMeasured(), keyboardListener);
            cameraManager.animate();
        }
    }

    /**
     * Sets all four toolboxes to GONE; each show method calls this first so only one toolbox is
     * visible.
     */
    private void hideAllToolboxes() {
        toolboxContainer.setVisibility(View.GONE);
        lineToolboxContainer.setVisibility(View.GONE);
        virtualTapeLineToolbox.setVisibility(View.GONE);
        referenceLineSetupContainer.setVisibility(View.GONE);
    }

    /**
     * Setup layout: the normal toolbar is hidden and the setup toolbar and reference-line panel
     * are shown.
     */
    private void showSetupVirtualTapeToolbox() {
        hideAllToolboxes();
        toolbar.setVisibility(View.GONE);
        referenceLineSetupContainer.setVisibility(View.VISIBLE);
        setupVirtualTapeToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Same as share except for the save-to-library flag passed to NewShareManager.
     */
    public void saveToGallery() {
        viewModel.prepareForSharing();
        NewShareManager manager = new NewShareManager(this);
        manager.shareSketches(webView, viewModel.getSketch().getSketchBook(), Collections.singletonList(viewModel.getSketch()), NewShareManager.SHARE_TYPE.SAVE_TO_LIBRARY_FLAG,
                viewModel.getImageCurrentRect());
    }

    /**
     * Asks for write-storage permission with request code 8217, which onRequestPermissionsResult
     * matches.
     */
    public void requestStoragePermission() {
        List<String> permissionsToAskFor = new ArrayList<>();
        permissionsToAskFor.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissionsToAskFor.isEmpty()) {
            String[] permStringArray = new String[permissionsToAskFor.size()];
            permStringArray = permissionsToAskFor.toArray(permStringArray);
            ActivityCompat.requestPermissions(this, permStringArray, 8217);
        }
    }

    /**
     * Only the edit-info request is handled; a reply is applied only with the expected result code
     * and both extras present.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_EDIT_SKETCH:
                if (resultCode == RESULT_CODE_EDIT_SKETCH && data.hasExtra(EXTRA_TITLE) && data.hasExtra(EXTRA_DESCRIPTION)) {
                    onSketchEdited(data.getStringExtra(EXTRA_TITLE), data.getStringExtra(EXTRA_DESCRIPTION));
                }
                break;
        }
    }

    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles each result for request 8217. If granted, the pending action resumes: saving to the
     * gallery warns with a toast when the sketch has no lines, and sharing proceeds without that
     * check. Both flags are cleared at the end in every case, so a pending action is resumed at
     * most once.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 8217:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (viewModel.isWasSaveToGalleryInitiated()) {
                            if (viewModel.getSketch().getShape().getLines().isEmpty()) {
                                Toast.makeText(this, this.getResources().getString(R.string.share_warning), Toast.LENGTH_SHORT).show();
                            } else {
                                saveToGallery();
                            }
                        } else if (viewModel.isWasShareInitiated()) {
                            share();
                        }
                    } else {
                        // When the system will no longer show a rationale, a dialog explains which
                        // action needs storage and offers to open the app's settings page; when it
                        // would still show one, nothing is displayed.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String warningMessage = "";
                            if (viewModel.isWasSaveToGalleryInitiated()) {
                                warningMessage = getString(R.string.txt_storage_permission_required_save_photos_to_library);
                            } else if (viewModel.isWasShareInitiated()) {
                                warningMessage = getString(R.string.txt_storage_permission_required_share);
                            }
                            MaterialDialog dialog = new MaterialDialog.Builder(this).title(R.string.txt_warning).content(warningMessage).positiveText(R.string.txt_enable).neutralText(R.string.txt_ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            i.setData(Uri.fromParts("package", getPackageName(), null));
                                            // Settings is opened with the same code 8217;
                                            // onActivityResult has no case for it, so returning
                                            // from settings triggers nothing.
                                            startActivityForResult(i, 8217);
                                        }
                                    }).build();
                            dialog.show();
                        }
                    }
                }
                break;
        }
        viewModel.setWasSaveToGalleryInitiated(false);
        viewModel.setWasShareInitiated(false);
    }

    /**
     * Shows the send-measurement button; called at setup and on status changes. ldmDisconnected
     * hides it.
     */
    public void ldmConnected() {
        sendMeasurementButton.setVisibility(View.VISIBLE);
    }

    public void ldmDisconnected() {
        sendMeasurementButton.setVisibility(View.GONE);
    }

    /**
     * Asks the connected device for a reading; the value comes back through onMeasurement.
     */
    @Click(R.id.btn_input_send_measurement_command) public void onBtnInputSendMeasurementCommandPressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Request LM Measurement"), new AnalyticsAction("Photo Overlay", "R", "RequestLMMeasurement-Click"),
                new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null), true);
        viewModel.getLdmManager().sendMeasurementCommand();
    }

    /**
     * With the keyboard open, back only closes it. Otherwise a new sketch with a dimension plan
     * whose setup Next was never pressed is abandoned with EXTRA_SHOULD_END. A modified model is
     * saved by SaveTask, a model that should be saved is stored without thumbnails, and in any
     * other case it is restored and the caller is again told to end.
     */
    @Override public void onBackPressed() {
        if (viewModel.isInputOn()) {
            keyboardView.endCall(false);
        } else {
            if (viewModel.getSketch().getPhotoOverlayDimensionPlan() != null && !nextStepPressed && newSketchCreated) {
                Intent intent = new Intent();
                intent.putExtra(PhotoCaptureActivity3D.EXTRA_SHOULD_END, true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (viewModel.isModified()) {
                    SaveTask task = new SaveTask(this, viewModel);
                    task.execute();
                } else if (viewModel.shouldSave()) {
                    viewModel.saveWithoutGeneratingThumbnails();
                    finish();
                } else {
                    viewModel.restore();
                    Intent intent = new Intent();
                    intent.putExtra(PhotoCaptureActivity3D.EXTRA_SHOULD_END, true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    @Override protected void onStop() {
        super.onStop();
    }

    /**
     * Destroys the view model unless a saved instance or the Previous button asked to keep it,
     * then re-arms the flag for the next instance.
     */
    @Override protected void onDestroy() {
        if (shouldDestroyModel) {
            viewModel.destroy();
        }
        shouldDestroyModel = true;
        super.onDestroy();
    }

    @UiThread public void updateSelectedLinePlaceholderInputMeasurement() {
        if (this.viewModel.getSelectedLine() != null && this.viewModel.getSelectedLine().isMeasured()) {
            MeasurementLabel label = MeasurementLabel.Builder.with(viewModel.getSelectedLine().getMeasurement(), viewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).build();
            lineMeasurementInput.setText(label.getSpannedString());
        } else {
            lineMeasurementInput.setText("");
        }
    }

    /**
     * Both delete buttons, with and without the send-LDM button beside them, delete the selected
     * line.
     */
    @Click({R.id.btn_delete_line, R.id.btn_delete_line_without_send_ldm_button}) public void onBtnDeleteLinePressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Delete Line"), new AnalyticsAction("Photo Overlay", null, "Delete-Click"),
                new AnalyticsLabel(null, null, null, null), true);
        viewModel.deleteSelectedLine();
    }

    //region LISTENERS
    private ICoordinatesTransformationListener transformationListener = new ICoordinatesTransformationListener() {
        // Zoom and pan transforms from the photo view are applied to the view model, and the view
        // is redrawn after each one.
        @Override public void scale(float scaleFactor, float previousScaleFactor, float displayX, float displayY) {
            viewModel.zoom(scaleFactor, displayX, displayY);
            photoOverlayView.invalidate();
        }

        @Override public void pan(float distanceX, float distanceY) {
            viewModel.pan(distanceX, distanceY);
            photoOverlayView.invalidate();
        }
    };

    /**
     * Routes each gesture by the view model's current State: dragging handlers for handling,
     * selected-tape and manual-measuring states, drawing handlers for the two drawing modes and
     * the tape setup, and notes handlers for notes mode.
     */
    private IGesturesListener gesturesListener = new IGesturesListener() {
        @Override public boolean onDoubleTap(MotionEvent event) {
            // In the drawing and handling states the view model gets the double tap first; if it
            // returns false, the photo view handles it. In all other states the view handles it
            // alone.
            if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                return viewModel.onDoubleTap(event.getX(), event.getY()) || photoOverlayView.onDoubleTap(event);
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode) {
                return viewModel.onDoubleTap(event.getX(), event.getY()) || photoOverlayView.onDoubleTap(event);
            } else {
                return photoOverlayView.onDoubleTap(event);
            }
        }

        @Override public void onDoubleTapPost(float x, float y) {
        }

        // Returns true for every state, so the rest of the gesture sequence is delivered.
        @Override public boolean onDown(MotionEvent event) {
            if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {
                viewModel.onDownDragging(event.getX(), event.getY());
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                viewModel.onDownDrawing(event.getX(), event.getY());
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
                viewModel.onDownNotes(event.getX(), event.getY());
            }
            return true;
        }

        @Override public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
            return false;
        }

        @Override public void onLongPress(float x, float y) {
        }

        // Only the model is panned here; the transformation listener's pan also redraws the view.
        @Override public void onPan(float distanceX, float distanceY) {
            viewModel.pan(distanceX, distanceY);
        }

        // A pinch in any state except HandlingMode cancels the action in progress.
        @Override public void onScale(float scaleFactor, float previousScaleFactor, float displayX, float displayY) {
            if (viewModel.getCurrentState() != PhotoOverlayViewModel.State.HandlingMode) {
                viewModel.cancel();
            }
        }

        // Returns true when the model consumed the move. Drawing states always consume it. States
        // in no group return true without panning. Otherwise the move falls through to the view's
        // own scroll, e.g. in NotesMode when onMoveNotes returns false.
        @Override public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {
                if (viewModel.onMoveDragging(event1.getX(), event1.getY(), event2.getX(), event2.getY(), distanceX, distanceY)) return true;
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                viewModel.onMoveDrawing(event1.getX(), event1.getY(), event2.getX(), event2.getY(), distanceX, distanceY);
                return true;
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
                if (viewModel.onMoveNotes(event1.getX(), event1.getY(), event2.getX(), event2.getY(), distanceX, distanceY)) return true;
            } else {
                return true;
            }
            return photoOverlayView.onScroll(event1, event2, distanceX, distanceY);
        }

        // A tap in ManualMeasuring passes the point to the model and closes the keyboard with
        // true. A tap in any state not listed cancels the current action. Returns false for every
        // state.
        @Override public boolean onSingleTapConfirmed(MotionEvent event) {
            if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape) {
                viewModel.onTapDragging(event.getX(), event.getY());
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                viewModel.onTapDrawing(event.getX(), event.getY());
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
                viewModel.onTapNotes(event.getX(), event.getY());
            } else {
                if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {
                    viewModel.onTapMeasuringMode(event.getX(), event.getY());
                    keyboardView.endCall(true);
                } else {
                    viewModel.cancel();
                }
            }
            return false;
        }

        @Override public boolean onSingleTapUp(MotionEvent event) {
            return false;
        }

        // Notes mode ends a drag through the same dragging handler as the handling states. Returns
        // true for every state.
        @Override public boolean onUp(MotionEvent event) {
            if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.HandlingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.SelectedModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.ManualMeasuring) {
                viewModel.onUpDragging(event.getX(), event.getY());
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingMode || viewModel.getCurrentState() == PhotoOverlayViewModel.State.DrawingModeVirtualTape
                    || viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                viewModel.onUpDrawing(event.getX(), event.getY());
                return true;
            } else if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.NotesMode) {
                viewModel.onUpDragging(event.getX(), event.getY());
            }
            return true;
        }
    };

    /**
     * The id of the ColorView that opened the picker decides the target: colorView sets the colour
     * for new lines, and colorViewResults recolours the selected line.
     */
    private ColorPicker.OnColorSelectedListener colorSelectedListener = new ColorPicker.OnColorSelectedListener() {
        @Override public void onColorSelected(int color, int id) {
            if (id == colorView.getId()) {
                viewModel.setLineColor(color);
                colorView.setColor(color, false);
            } else if (id == colorViewResults.getId()) {
                colorViewResults.setColor(color, false);
                viewModel.changeSelectedLineColor(color);
            }
        }
    };

    /**
     * Callbacks from the view model; several check for null because they can arrive before the
     * menu or the views exist.
     */
    private PhotoOverlayViewModel.OnModelStatusChanged modelStatusListener = new PhotoOverlayViewModel.OnModelStatusChanged() {
        @Override public void updated() {
            if (photoOverlayView != null) photoOverlayView.invalidate();
        }

        @Override public void canUndo(boolean value) {
            if (PhotoOverlayActivity.this.undoMenuItem != null) PhotoOverlayActivity.this.undoMenuItem.setEnabled(value);
        }

        @Override public void canRedo(boolean value) {
            if (PhotoOverlayActivity.this.redoMenuItem != null) redoMenuItem.setEnabled(value);
        }

        // An LDM reading is shown in the current unit with extra decimals and passed to the
        // keyboard as its value.
        @Override public void onMeasurement(float value) {
            MeasurementLabel label = MeasurementLabel.Builder.with(value, viewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).build();
            lineMeasurementInput.setText(label.getSpannedString());
            keyboardView.onLDMMeasuring(value);
        }

        @Override public void onNoteCreated() {

        }

        @Override public void matrixChanged(Matrix supportMatrix) {
            photoOverlayView.setSuppMatrix(supportMatrix);
        }

        @Override public void onSavedToLibrary() {
            Toast.makeText(PhotoOverlayActivity.this, getResources().getString(R.string.msg_saved), Toast.LENGTH_SHORT).show();
        }

        // A null note means deselection, so the colour picker is re-anchored for new lines.
        // Otherwise the state becomes HandlingMode and a note popup opens. Dismissing it clears
        // the selection and updates the undo manager; deleting removes the note and clears the
        // selection.
        @Override public void onNoteSelected(SketchNote note) {
            if (note == null) {
                showColorPicker();
                photoOverlayView.invalidate();
                return;
            }
            viewModel.updateState(PhotoOverlayViewModel.State.HandlingMode);
            OverlayNoteView overlayNoteView = new OverlayNoteView(PhotoOverlayActivity.this, note, new OverlayNoteView.Listener() {
                @Override public void onDismissed(SketchNote note) {
                    showColorPicker();
                    viewModel.clearSelected();
                    viewModel.updateUndoManager();
                    photoOverlayView.invalidate();
                }

                @Override public void onDelete(SketchNote note) {
                    viewModel.deleteSelectedNote();
                    viewModel.clearSelected();
                    photoOverlayView.invalidate();
                }
            });
            overlayNoteView.show();
        }

        // line types: 0 = regular line, 1 = reference line, 2 = virtual tape line
        @Override public void onLineSelected(SketchLine line, SketchLine prevLine) {

            // Reacts to a change of selection. Selecting the same line again opens the keyboard
            // except for tape lines, and a newly selected line shows the toolbox for its type.
            // Deselection (line null, previous line set) returns to the setup or main toolbox and
            // closes the keyboard with true.
            if (line != null) analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Select Line"), new AnalyticsAction("Photo Overlay", null, "Line-Click"),
                     new AnalyticsLabel(null, null, null, null), true);
            // Any selection change removes the virtual-tape tooltip.
            if (tooltipView != null) tooltipView.remove();
            // The keyboard gets the current root size before it may be opened below.
            updateKeyboardScreenSize();
            if (line != null) {
                if (line == prevLine) {
                    if (line.getLineType() != 2) {
                        onEdtInputPressed();
                    }
                } else {
                    // Regular line: the line toolbox replaces the main one and the notification
                    // view opens; if the keyboard is up, the photo is redrawn first.
                    if (line.getLineType() == 0) {
                        if (keyboardView.isKeyboardUp()) {
                            photoOverlayView.invalidate();
                        }
                        showLineToolbox();
                        notificationController.open();
                        hideToolbox();
                    } else if (line.getLineType() == 1) {
                        showLineToolboxWithoutDelete();
                        photoOverlayView.invalidate();
                    } else if (line.getLineType() == 2) {
                        showVirtualTapeLineToolbox();
                        // During the tape setup the state stays VirtualTapeMeasurementSetup
                        // instead of switching to the selected-tape state.
                        if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) return;
                        viewModel.updateState(PhotoOverlayViewModel.State.SelectedModeVirtualTape);
                        photoOverlayView.invalidate();
                    }
                }
            } else {
                if (prevLine != null) {
                    if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                        showSetupVirtualTapeToolbox();
                    } else {
                        viewModel.updateState(PhotoOverlayViewModel.State.HandlingMode);
                        showToolbox();
                        notificationController.close(false);
                    }
                    keyboardView.endCall(true);
                }
            }
        }

        // Reference lines are selected as soon as they are created, so their toolbox appears
        // without a separate tap.
        @Override public void onLineCreated(SketchLine line) {
            if (line.getLineType() == 1) {
                viewModel.lineSelected(line, false);
            }
        }

        // Keeps the tool radios in line with the model: checks the radio of each drawing or notes
        // mode, clears them for HandlingMode, and removes the tooltip in those four states. Other
        // states leave the radios unchanged, and the photo is redrawn in every state.
        @Override public void onStateUpdated() {
            switch (viewModel.getCurrentState()) {
                case DrawingMode:
                    toolsRadioGroup.check(R.id.radio_drawing);
                    if (tooltipView != null) tooltipView.remove();
                    break;
                case DrawingModeVirtualTape:
                    toolsRadioGroup.check(R.id.radio_virtual_tape);
                    if (tooltipView != null) tooltipView.remove();
                    break;
                case NotesMode:
                    toolsRadioGroup.check(R.id.radio_notes);
                    if (tooltipView != null) tooltipView.remove();
                    break;
                case HandlingMode:
                    if (tooltipView != null) tooltipView.remove();
                    toolsRadioGroup.clearCheck();
                    break;
            }
            photoOverlayView.invalidate();
        }

        // Updates the menu items, the notification view, the keyboard and the send button
        // together, treating every status other than Connected as disconnected.
        @Override public void onLDMStatusChanged(LDMManager.Status status) {
            updateLdmMenuItems(status);
            if (notificationController != null) notificationController.changeState(status);

            if (status == LDMManager.Status.Connected) {
                keyboardView.ldmConnected();
                ldmConnected();
            } else {
                keyboardView.ldmDisconnected();
                ldmDisconnected();
            }
        }
    };

    /**
     * Re-keys the colour picker to colorView, so a picked colour becomes the colour for new lines.
     */
    private void showColorPicker() {
        colorPicker.setUp(colorView.getLeft(), colorView.getTop() + toolboxContainer.getTop(), colorView.getId(), true, viewModel.getLineColor());
    }

    /**
     * Receives keyboard events: submitted values go to the view model as a room height or as the
     * selected line's length.
     */
    private MeasurementInputKeyboardView.KeyboardListener keyboardListener = new MeasurementInputKeyboardView.KeyboardListener() {
        @Override public void onHeightMeasurementSubmitted(float heightMeasurement) {
            viewModel.manuallyMeasureRoomHeight(heightMeasurement);
        }

        @Override public void onLineMeasurementSubmitted(float lineMeasurement) {
            viewModel.manuallyMeasureSelectedLine(lineMeasurement);
        }

        @Override public void onDoneButtonClicked() {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Confirm Line Length"), new AnalyticsAction("Photo Overlay Keyboard", null, "Done-Click"),
                    new AnalyticsLabel(null, null, null, null), true);
        }

        // Opening: if the keyboard was not already up and a line is selected, the camera is offset
        // by the keyboard's height and animates the photo up. Closing: the camera animates back,
        // and then the main toolbox returns or the selected line's text is refreshed. In the tape
        // setup, Next stays disabled unless a reference line has a positive measurement.
        @Override public void onKeyboardVisibilityChanged(boolean visible) {
            viewModel.setInputOn(visible);
            if (visible) {
                if (!keyboardView.isKeyboardUp() && viewModel.getSelectedLine() != null) {

                    // The offset must be set and the current bounds saved before animating, so
                    // animateBack can later return to these bounds.
                    cameraManager.setOffset(keyboardView.getHeight());
                    cameraManager.saveCurrentImageBounds();
                    cameraManager.animate();

                }
                notificationController.open();
            } else {
                if (keyboardView.isKeyboardUp()) {
                    cameraManager.setOffset(0);
                    cameraManager.animateBack();
                    if (viewModel.getSelectedLine() == null) {
                        showToolbox();
                        notificationController.close(false);
                    } else {
                        float measurement = viewModel.getSelectedLine().getMeasurement();
                        if (measurement > 0.0) {
                            // Here the label is built without extra decimals, unlike the other
                            // places that show a line's measurement.
                            MeasurementLabel label = MeasurementLabel.Builder.with(measurement, viewModel.getCurrentGlobalMeasurementUnit()).build();
                            lineMeasurementInput.setText(label.getSpannedString());
                        } else {
                            lineMeasurementInput.setText("");
                        }
                    }
                }
                // The notification view is closed on every hide.
                notificationController.close(false);

                if (viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {
                    hideAllToolboxes();
                    showSetupVirtualTapeToolbox();
                    nextButton.setEnabled(true);
                    nextButton.setEnabled(false);
                    // Grey marks Next as disabled; the loop below turns it red and enables it if
                    // the check passes. Example: a reference line measured at 2.5 enables it; one
                    // at 0 leaves it grey.
                    nextButton.setTextColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.material_gray400));
                    // the next step is available once a reference line has been measured
                    for (SketchLine line : viewModel.getSketch().getShape().getLines()) {
                        if (line.getLineType() == 1) {
                            if (line.getMeasurement() > 0) {
                                nextButton.setEnabled(true);
                                nextButton.setTextColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.welsafen_red));
                            }
                        }
                    }
                }
            }
        }

        // Offers only feet and inches. The preselected row follows the keyboard input type: either
        // feet type gives row 0, inches-only gives row 1, and any other type, such as metric,
        // leaves -1 so no row is selected.
        @Override public void onMeasurementUnitChangeRequest() {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Unit"), new AnalyticsAction("Photo Overlay Keyboard", null, "Units-Click"),
                    new AnalyticsLabel(null, null, null, null), true);
            List<String> items = new ArrayList<String>();
            items.add(getString(R.string.measurement_unit_imperial_feet));
            items.add(getString(R.string.measurement_unit_imperial_inches));
            int preselected = -1;
            switch (MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit())) {
                case feet_feet:
                case feet_inches:
                    preselected = 0;
                    break;
                case inches_only:
                    preselected = 1;
                    break;
            }
            new MaterialDialog.Builder(PhotoOverlayActivity.this).title(R.string.label_unit_of_measure).items(items).positiveText(R.string.txt_ok).positiveColor(getResources().getColor(
                    com.welsafen.productregistrationmodule.R.color.welsafen_red)).itemsCallbackSingleChoice(preselected, new MaterialDialog.ListCallbackSingleChoice() {
                // The unit manager and the global unit are switched before updateMeasurements,
                // then the keyboard is re-typed for the chosen unit.
                @Override public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                    switch (which) {
                        case 0:
                            viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
                            viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                            updateMeasurements();
                            keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.feet_feet, viewModel.computeMeasurementForKeyboard());
                            break;
                        case 1:
                            viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.inches);
                            viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.inches);
                            updateMeasurements();
                            keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.inches_only, viewModel.computeMeasurementForKeyboard());
                            break;
                    }
                    invalidatePhotoView();
                    return true;
                }
            }).show();
        }

        // Without a connection no command is sent; a toast prompts the user to connect.
        @Override public void onLDMCalled() {
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Request LM Measurement"), new AnalyticsAction("Photo Overlay Keyboard", "R", "RequestLMMeasurement-Click"),
                    new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null), true);
            if (viewModel.getLdmManager().isConnected()) {
                viewModel.getLdmManager().sendMeasurementCommand();
            } else {
                Toast.makeText(PhotoOverlayActivity.this, getResources().getString(R.string.notification_connect), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Does nothing without a sketch; otherwise the view model updates the sketch's measurements
     * and marks it for saving when needed.
     */
    private void updateMeasurements() {
        if (viewModel.getSketch() == null) return;
        viewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(viewModel.getSketch());
    }

    /**
     * Uses the root's measured size, so it is only meaningful after layout.
     */
    private void updateKeyboardScreenSize() {
        keyboardView.setScreenHeight(rootView.getMeasuredHeight());
        keyboardView.setScreenWidth(rootView.getMeasuredWidth());
    }

    /**
     * Removes itself on its first call, using the older removal method below SDK 16; if the photo
     * view is not bound yet it returns and stays registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override public void onGlobalLayout() {
            if (photoOverlayView == null) return;
            final int sdk = android.os.Build.VERSION.SDK_INT;
            if (sdk < 16)
                colorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            else
                colorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    // endregion

    @Click(R.id.view_color) public void onViewColorPressed() {
        // The selection is cleared and the picker re-keyed to colorView first, so the chosen
        // colour applies to new lines rather than to a selected line.
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Choose Color"), new AnalyticsAction("Photo Overlay", null, "ChooseColor-Click"),
                new AnalyticsLabel(null, null, null, null), true);
        viewModel.clearSelected();
        showColorPicker();
        colorPicker.show();
    }

    /**
     * Shows the picker as last set up by showLineToolbox, so a pick recolours the selected line.
     */
    @Click(R.id.view_color_results) public void onViewColorResultsPressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Change Line Color"), new AnalyticsAction("Photo Overlay", null, "ChangeLineColor-Click"),
                new AnalyticsLabel(null, null, null, null), true);
        colorPicker.show();
    }

    @Click(R.id.keyboard_view) public void onkeyboardTap() {

    }

    /**
     * Opens the keyboard for the selected line's length in the current unit; it needs a selected
     * line, and tapping the selected line again also lands here.
     */
    @Click(R.id.edt_input_line_measurement) public void onEdtInputPressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Line Length"), new AnalyticsAction("Photo Overlay", null, "ChangeLineLength-Click"),
                new AnalyticsLabel(null, null, null, null), true);
        keyboardView.newCall(lineMeasurementInput, viewModel.computeMeasurementForKeyboard(),
                MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit()), MeasurementInputKeyboardView.Type.LINE_MEASUREMENT,
                viewModel.getSelectedLine().isMeasured(), keyboardListener);
    }

    /**
     * Shows the virtual-tape warning text; OK only closes the dialog.
     */
    @Click(R.id.btn_warning) public void onBtnWarningTapped() {
        AlertDialog.Builder dia = new AlertDialog.Builder(this);
        dia.setMessage(R.string.txt_btn_warning_virtual_tape);
        dia.setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = dia.create();
        dialog.show();
    }

    /**
     * Leaves the reference-line setup: HandlingMode, main toolbox and normal action bar, no
     * selection, and an empty undo stack so the setup steps cannot be undone. A tooltip then
     * points at the virtual-tape radio until it is tapped or the state changes.
     */
    @Click(R.id.btn_next) public void onButtonNextStepRefLinePressed() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Go To Next Step"), new AnalyticsAction("Virtual Measuring Tape Step 2", null, "Next-Click"),
                new AnalyticsLabel(null, null, null, null), true);
        nextStepPressed = true;
        viewModel.updateState(PhotoOverlayViewModel.State.HandlingMode);
        toolboxContainer.setVisibility(View.VISIBLE);
        referenceLineSetupContainer.setVisibility(View.GONE);
        virtualTapeLineToolbox.setVisibility(View.GONE);
        setupActionBar();
        viewModel.lineSelected(null, false);
        viewModel.clearUndoStack();

        ToolTip toolTip = new ToolTip().withText(getString(R.string.txt_tooltip_virtual_measurement)).withColor(Color.parseColor(getString(R.string.color_gray_300_hex)))
                .withTextColor(Color.parseColor(getString(R.string.color_welsafen_red_hex))).withShadow().withAnimationType(ToolTip.AnimationType.FROM_TOP);
        tooltipView = virtualTapeTooltipLayout.showToolTipForView(toolTip, findViewById(R.id.radio_virtual_tape));
        tooltipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override public void onToolTipViewClicked(ToolTipView toolTipView) {
                tooltipView.remove();
            }
        });
    }

    /**
     * Returns to the previous step without destroying the view model, so the sketch state survives
     * for the caller.
     */
    @Click(R.id.btn_prev) public void onButtonPrevStepRefLinePressed() {
        shouldDestroyModel = false;
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Go To Previous Step"), new AnalyticsAction("Virtual Measuring Tape Step 2", null, "Previous-Click"),
                new AnalyticsLabel(null, null, null, null), true);
        finish();
    }

}
