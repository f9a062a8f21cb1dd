/*
 * Runs the room-sketch editor: it loads a sketch by id or creates a new one, wraps it in a
 * SketchViewModel, and connects that model to the drawing surface, a swipeable results panel, a
 * measurement keyboard and the magnifier overlays. Touch gestures, menu actions and keyboard input
 * go from the listener fields into the view model. The model reports back through modelListener,
 * whose callbacks refresh labels, menu items, magnifiers and the keyboard on the UI thread.
 * onCreate must build the view model before setupViews runs, because setupViews wires every view
 * to it. The sketch is saved on back and pause, and sharing and gallery export first ask for
 * storage permission.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.controllers.InputTextController;
import com.welsafen.softwaresolutions.sketch.controllers.NotificationController;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.TemporarySketchPoint;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager;
import com.welsafen.softwaresolutions.sketch.tasks.SaveTask;
import com.welsafen.softwaresolutions.sketch.userInteractions.IGesturesListener;
import com.welsafen.softwaresolutions.sketch.userInteractions.SwipeDragListener;
import com.welsafen.softwaresolutions.sketch.view.adapters.ResultsPageAdapter;
import com.welsafen.softwaresolutions.sketch.view.customViews.SketchPageIndicator;
import com.welsafen.softwaresolutions.sketch.view.customViews.SketchView;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierAngle;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierDeleteButton;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierLength;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifiersDimensions;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.KeyboardInputController;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Fields marked with ViewById are filled only once the layout is in place, so they cannot be used
 * in onCreate. All code that touches them runs from setupViews or from callbacks that come after
 * it.
 */
@SuppressWarnings("squid:S136")
@EActivity(R.layout.activity_sketch)
/**
 * SketchActivity contains all functionality and manual flow of the drawing module.
 * Events and manual actions performed in the sketch are handled here.
 * Actions that change SketchViewModel are also performed and then they are further processed in SketchViewModel.
 */
public class SketchActivity extends AppCompatActivity {

    public final static String TAG = SketchActivity.class.getSimpleName();
    /**
     * Built in setupViews. It supplies the result pages to the pager and finds the TextView of a
     * line, which the measurement keyboard then edits.
     */
    private ResultsPageAdapter resultsAdapter;
    /**
     * Handles text entry with the system keyboard, such as line titles. observeKeyboard and
     * isLineTitleEditModeOn read its keyboard-up state.
     */
    private InputTextController inputTextController;

    @ViewById(R.id.keyboard_view)
    MeasurementInputKeyboardView keyboardView;
    @ViewById(R.id.sketch_background)
    ViewGroup sketchBackground;
    @ViewById(R.id.results)
    View resultsView;
    @ViewById(R.id.results_bar)
    View resultsBar;
    @ViewById(R.id.view_input_for_text)
    View inputForTextView;
    @ViewById(R.id.pager)
    ViewPager pager;
    @ViewById(R.id.indicator)
    SketchPageIndicator pageIndicator;

    @ViewById(R.id.txt_area)
    TextView areaText;
    @ViewById(R.id.txt_volume)
    TextView volumeText;
    @ViewById(R.id.txt_wall_length)
    TextView wallLengthText;
    @ViewById(R.id.txt_wall_area)
    TextView wallAreaText;
    @ViewById(R.id.txt_room_height)
    TextView roomHeightText;


    @ViewById(R.id.magnifier_angle)
    MagnifierAngle angleMagnifier;
    @ViewById(R.id.magnifier_length)
    MagnifierLength lengthMagnifier;
    @ViewById(R.id.webview)
    WebView webView;

    @ViewById(R.id.txt_sketch_status)
    TextView statusText;

    @ViewById(R.id.view_notification)
    View notificationView;

    @ViewById(R.id.results_shadow)
    ImageView resultsShadow;

    @ViewById(R.id.btn_delete)
    MagnifierDeleteButton deleteButton;

    @ViewById(R.id.container_layout_delete_line)
    View deleteLineContainer;

    /**
     * Injected in onCreate through the application component, before any handler that logs events
     * can run.
     */
    @Inject
    AnalyticsLogger analyticsLogger;

    /**
     * The cached menu items are null until onCreateOptionsMenu runs. observeKeyboard and
     * updateLdmMenuItems check them for null for that reason.
     */
    private MenuItem redoItem;
    private MenuItem undoItem;
    private MenuItem changeLdmItem;
    private MenuItem connectLdmItem;
    /**
     * The whole options menu, kept so that setMenuItemsVisible can show or hide every item while
     * the delete-line hint is on screen.
     */
    private Menu optionsMenu;

    /**
     * Drives dragging of the results panel. The model callbacks call its onClick(null) from code,
     * not from a touch, to trigger the same response as a tap on the panel.
     */
    private SwipeDragListener swipeDragListener;
    private NotificationController notificationController;

    /**
     * Detached from the page indicator while the pager is moved from code and attached again
     * afterwards, so that a programmatic page change does not feed back into the view model.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Height in pixels, loaded in setupViews. When the window's visible area is shorter than the
     * root view by more than this, observeKeyboard treats the soft keyboard as shown.
     */
    private float keyboardThreshold;

    /**
     * Tracks whether the magnifiers are currently pushed aside. onTouchIntersectedWithMagnifiers
     * then moves them only when the overlap state actually changes, not on every touch.
     */
    private boolean magnifiersTouched;

    private SketchViewModel viewModel;
    private SketchView sketchView;

    /**
     * Holds the last state and offset reported by resultsListener.showing. onPageSelected reuses
     * them to rebuild the sketch rectangle when the page changes while the panel is open.
     */
    private boolean resultsShown = false;
    private int resultsOffset = 0;

    /**
     * One rectangle reused on every layout pass in observeKeyboard instead of allocating a new one
     * each time.
     */
    private Rect visibleDisplayRect = new Rect();
    /**
     * Created when onAdjustmentProcess(true) is called and dismissed on false, so a false call
     * expects an earlier true call.
     */
    private ProgressDialog progressDialog;

    /**
     * Listener for actions that ViewModel can do
     */
    private SketchViewModel.ModelChangedListener modelListener = new SketchViewModel.ModelChangedListener() {
        /**
         * Calculates and refreshes measurement labels with new values
         * @param area new area
         * @param wallLength new length
         * @param volume new volume
         * @param wallArea new wall area
         */
        @UiThread
        public void updateMeasurementLabels(final float area, final float wallLength, final float volume, final float wallArea) {
            // Model callbacks may come from outside the UI thread, so the TextView updates are
            // posted. Each value above zero is formatted in the current global unit; zero or a
            // negative value shows "-". For example, area 0 with wallLength 12 gives "-" for area
            // and a formatted length label.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Area and wall area use the square-unit suffix and volume uses the cubic one.
                    // Wall length gets no suffix flag, only extra decimals.
                    if (area > 0) {
                        MeasurementLabel areaLabel = MeasurementLabel.Builder.with(area, viewModel.getCurrentGlobalMeasurementUnit())
                                .setWithExtraDecimals(true)
                                .setWithSquareUnit(true)
                                .build();
                        areaText.setText(areaLabel.getSpannedString());
                    }else{
                        areaText.setText("-");
                    }
                    if (wallLength > 0) {
                        MeasurementLabel wallLengthLabel = MeasurementLabel.Builder.with(wallLength, viewModel.getCurrentGlobalMeasurementUnit())
                                .setWithExtraDecimals(true)
                                .build();
                        wallLengthText.setText(wallLengthLabel.getSpannedString());
                    }else{
                        wallLengthText.setText("-");
                    }
                    if (volume > 0) {
                        MeasurementLabel volumeLabel = MeasurementLabel.Builder.with(volume, viewModel.getCurrentGlobalMeasurementUnit())
                                .setWithExtraDecimals(true)
                                .setWithCubicUnit(true)
                                .build();
                        volumeText.setText(volumeLabel.getSpannedString());
                    }else{
                        volumeText.setText("-");
                    }
                    if (wallArea > 0) {
                        MeasurementLabel wallAreaLabel = MeasurementLabel.Builder.with(wallArea, viewModel.getCurrentGlobalMeasurementUnit())
                                .setWithExtraDecimals(true)
                                .setWithSquareUnit(true)
                                .build();
                        wallAreaText.setText(wallAreaLabel.getSpannedString());
                    }else{
                        wallAreaText.setText("-");
                    }
                }
            });
        }

        // Posted to the UI thread. Both undo and redo callbacks expect onCreateOptionsMenu to have
        // cached the items already.
        @Override
        public void canRedo(final boolean can) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    redoItem.setEnabled(can);
                }
            });
        }

        @Override
        public void canUndo(final boolean can) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    undoItem.setEnabled(can);
                }
            });
        }

        // Called by the model to ask about title editing, and it also has a side effect. If the
        // text keyboard is up, the text input call is ended and true is returned, so the caller
        // knows edit mode was on and is now closed.
        @Override
        public boolean isLineTitleEditModeOn() {
            if (inputTextController.isKeyboardUp()) {
                inputTextController.endCall();
                return true;
            }
            return false;
        }

        // The progress dialog cannot be cancelled, so the user stays blocked until the model
        // reports the adjustment is finished with show set to false.
        @Override
        public void onAdjustmentProcess(final boolean show) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (show) {
                        progressDialog = new ProgressDialog(SketchActivity.this);
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Processing... please wait");
                        progressDialog.show();
                    } else {
                        progressDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onAllLinesAndDiagonalsMeasured() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SketchActivity.this, getString(R.string.everything_is_awesome), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Shown as a non-cancellable dialog. Pressing OK posts measurementCompletedAck to the
        // sketch view's queue, so the model gets the acknowledgement after the click handler has
        // returned.
        @Override
        public void onAllLinesMeasured() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(SketchActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setCancelable(false)
                            .setTitle(R.string.app_name)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    sketchView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            viewModel.measurementCompletedAck();
                                        }
                                    });
                                }
                            })
                            .setMessage(R.string.sketch_measured_message)
                            .show();

                }
            });
        }

        // Runs without posting to the UI thread, so the model must call it from the UI thread. An
        // open measurement keyboard is closed with endCall(false); otherwise the results panel
        // gets a programmatic tap.
        @Override
        public void onDeselectLine() {
            setDeleteButtonVisible(false);
            if (keyboardView.isKeyboardUp()) {
                keyboardView.endCall(false);
            } else {
                swipeDragListener.onClick(null);
            }
        }

        // When the height is above zero, the label is set and the adapter is refreshed so the
        // result pages pick up the new height. Otherwise the label is cleared to an empty string,
        // not "-".
        @Override
        public void onHeightChanged(final float height) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (height > 0) {
                        MeasurementLabel roomHeightLabel = MeasurementLabel.Builder.with(height, viewModel.getCurrentGlobalMeasurementUnit())
                                .setWithExtraDecimals(true)
                                .build();
                        roomHeightText.setText(roomHeightLabel.getSpannedString());
                        resultsAdapter.notifyDataSetChanged();
                    }else{
                        roomHeightText.setText("");
                    }
                }
            });
        }

        // Keeps three places in step with the laser meter's connection state: the connect or
        // change menu items, the notification bar and the keyboard's meter mode. onResume also
        // calls it directly when a meter is already connected.
        @Override
        public void onLDMStatusChanged(LDMManager.Status status) {
            updateLdmMenuItems(status);
            if (notificationController != null) {
                notificationController.changeState(status);
            }
            if (status == LDMManager.Status.Connected) {
                keyboardView.ldmConnected();
            } else {
                keyboardView.ldmDisconnected();
            }
        }

        @Override
        public void onLineDeleted() {
            hideDeleteButton();
        }

        // The delete button is shown only for a selected line that is not a diagonal. The rest
        // runs on the UI thread: the pager moves to the line, then the measurement keyboard may
        // open after a delay.
        @Override
        public void onLineSelected(final SketchLine line, final int index) {
            setDeleteButtonVisible(viewModel.getSelectedLine() != null && !viewModel.getSelectedLine().isDiagonal());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateScreenSize();
                    // The page listener is removed before the pager and indicator are moved to the
                    // selected line. Otherwise onPageSelected would report the same selection back
                    // to the model; it is attached again right after.
                    pageIndicator.setOnPageChangeListener(null);

                    scrollToLine(index);
                    pageIndicator.setCurrentItem(index);

                    pageIndicator.setOnPageChangeListener(pageChangeListener);
                    // The keyboard opens 350 ms later. Both conditions are checked again at that
                    // moment, because the sketch may have become fully measured or the line
                    // deselected in the meantime.
                    keyboardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!viewModel.isSketchFullyMeasured() && viewModel.getSelectedLine() != null) {
                                keyboardView.newCall(resultsAdapter.getTextViewForLine(line),
                                        viewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT),
                                        MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit()),
                                        MeasurementInputKeyboardView.Type.LINE_MEASUREMENT,viewModel.getSelectedLine().isMeasured(), keyboardListener);
                            }
                        }
                    }, 350L);
                    // In EditLine the sketch is redrawn unless keyboard input is in progress. In
                    // any status other than EditLine or EditLineText, the results panel gets a
                    // programmatic tap instead.
                    if (viewModel.getCurrentStatus() == SketchViewModel.Status.EditLine
                            || viewModel.getCurrentStatus() == SketchViewModel.Status.EditLineText) {
                        if (viewModel.getCurrentStatus() == SketchViewModel.Status.EditLineText) {
                            if (viewModel.getCurrentStatus() != SketchViewModel.Status.EditLineText) {
                                inputTextController.clearText();
                            }
                        } else {
                            if (!keyboardView.isInputOngoing()) {
                                sketchView.invalidate();
                            }
                        }
                    } else {
                        swipeDragListener.onClick(null);
                    }
                }
            });
        }

        @Override
        public void onLinesCantMakeSketch() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SketchActivity.this, getString(R.string.it_s_my_fault), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Laser meter readings go to the keyboard only while it is up. A reading that arrives
        // while it is closed is dropped.
        @Override
        public void onMeasurement(float value) {
            if (keyboardView.isKeyboardUp()) {
                keyboardView.onLDMMeasuring(value);
            }
        }

        @Override
        public void onSavedToLibrary() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SketchActivity.this, getString(R.string.msg_saved), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // In inches mode, area and wall area are converted from square inches to square feet and
        // volume from cubic inches to cubic feet. Wall length is passed on unchanged.
        // updateMeasurementLabels then formats all four values.
        @Override
        public void onShapeChanged(float area, float childLength, float volume, float wallArea) {
            MeasurementUnitsManager.Unit unit = viewModel.getCurrentGlobalMeasurementUnit();

            if (unit == MeasurementUnitsManager.Unit.inches) {
                area = MeasurementUnitsManager.getSquareFeetFromSquareInch(area);
                volume = MeasurementUnitsManager.getCubicFeetFromCubicInch(volume);
                wallArea = MeasurementUnitsManager.getSquareFeetFromSquareInch(wallArea);
            }

            updateMeasurementLabels(area, childLength, volume, wallArea);
        }

        @Override
        public void onSketchSet() {
            pageIndicator.setOnPageChangeListener(null);
        }

        // On the first touch that overlaps the magnifiers, both move so their right edges line up
        // with the visible sketch rectangle, plus two dp8 steps. For example, right 1080, width
        // 300 and dp8 of 8 px give a translation of 796. They move back to 0 once the touch no
        // longer overlaps.
        @Override
        public void onTouchIntersectedWithMagnifiers(boolean intersect) {
            if (intersect && !magnifiersTouched) {
                magnifiersTouched = true;
                lengthMagnifier.setTranslationX(viewModel.getSketchVisibleRect().right - lengthMagnifier.getWidth() + (getResources().getDimension(R.dimen.dp8) * 2));
                angleMagnifier.setTranslationX(viewModel.getSketchVisibleRect().right - angleMagnifier.getWidth() + (getResources().getDimension(R.dimen.dp8) * 2));
            } else if (!intersect && magnifiersTouched) {
                magnifiersTouched = false;
                lengthMagnifier.setTranslationX(0);
                angleMagnifier.setTranslationX(0);
            }
        }

        // After undo or redo in EditLine, the panel gets a programmatic tap and the measurement
        // keyboard closes, so it does not keep editing a line that may have changed. The results
        // pager is then refreshed.
        @Override
        public void onUndoRedoExecuted() {
            if (viewModel.getCurrentStatus() == SketchViewModel.Status.EditLine) {
                swipeDragListener.onClick(null);
                keyboardView.endCall(false);
            }
            refreshResults();
        }

        // Redraws the sketch and updates the magnifiers for the current status. observeKeyboard
        // and openInput call it too, not only the model.
        @Override
        public void onUpdate() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sketchView.invalidate();

                    updateMagnifiers();
                }
            });
        }

        @Override
        public void onUpdateLines() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshResults();
                    pageIndicator.notifyDataSetChanged();
                }
            });
        }

        // The results panel accepts swipes only in Idle, EditLine, EditLineNoContent and
        // DragPoint. In every other status its touch listener is removed and swipes are blocked,
        // so the panel cannot move while a line is drawn or dragged.
        @Override
        public void onUpdateStatus() {
            SketchViewModel.Status status = viewModel.getCurrentStatus();
            if (status == SketchViewModel.Status.Idle
                    || status == SketchViewModel.Status.EditLine
                    || status == SketchViewModel.Status.EditLineNoContent
                    || status == SketchViewModel.Status.DragPoint) {
                resultsView.setOnTouchListener(swipeDragListener);
                swipeDragListener.preventTouches(false);
            } else {
                resultsView.setOnTouchListener(null);
                swipeDragListener.preventTouches(true);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshSketch();
                    sketchView.invalidate();
                }
            });
        }

        // When opening, a selected line must exist, because the keyboard is aimed at its TextView
        // and told whether it is already measured. When closing, the line is deselected only on
        // request and only in EditLine. Then the keyboard is force-closed and the view is redrawn.
        @Override
        public void openInput(final boolean open, final boolean shouldDeselectLine) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (open) {
                        setDeleteButtonVisible(viewModel.getSelectedLine() != null && !viewModel.getSelectedLine().isDiagonal());
                        keyboardView.newCall(resultsAdapter.getTextViewForLine(viewModel.getSelectedLine()),
                                viewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT),
                                MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit()),
                                MeasurementInputKeyboardView.Type.LINE_MEASUREMENT, viewModel.getSelectedLine().isMeasured(), keyboardListener);
                    } else {
                        if (shouldDeselectLine) {
                            if (viewModel.getCurrentStatus() == SketchViewModel.Status.EditLine) {
                                swipeDragListener.onClick(null);
                            }
                        }
                        keyboardView.endCall(true);
                        onUpdate();
                    }
                }
            });
        }
    };

    /**
     * Method that observes if keyboard inputView is showing on a screen and calls proper method
     * @param sketchBackground
     */
    private void observeKeyboard(final View sketchBackground) {
        // Runs on every layout pass. For example, a root height of 1920 with a visible bottom of
        // 1200 gives a difference of 720; above keyboardThreshold, the text keyboard is marked up
        // and undo and redo are disabled. Below the threshold, a text edit that had the keyboard
        // up is committed to the undo manager and the results are refreshed. Undo and redo are
        // enabled again only if the model says they are available.
        sketchBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                sketchBackground.getWindowVisibleDisplayFrame(visibleDisplayRect);

                int heightDiff = sketchBackground.getRootView().getHeight() - visibleDisplayRect.bottom;
                if (heightDiff > keyboardThreshold) {
                    if (!inputTextController.isKeyboardUp()) {
                        inputTextController.keyboardUp();
                    }

                    if (null != redoItem) {
                        if (redoItem.isEnabled() == true) {
                            redoItem.setEnabled(false);
                        }
                    }

                    if (null != undoItem) {
                        if (undoItem.isEnabled() == true) {
                            undoItem.setEnabled(false);
                        }
                    }

                } else {
                    if (inputTextController.isKeyboardUp()) {
                        viewModel.updateUndoManager();
                        viewModel.refreshResults();
                    }

                    // Called on every layout pass while the keyboard is hidden. As a result, the
                    // sketch and magnifiers are redrawn after any layout change.
                    modelListener.onUpdate();

                    if (null != redoItem) {
                        if (redoItem.isEnabled() == false && viewModel.isRedoAvailable() == true) {
                            redoItem.setEnabled(true);
                        }
                    }

                    if (null != undoItem) {
                        if (undoItem.isEnabled() == false && viewModel.isUndoAvailable() == true) {
                            undoItem.setEnabled(true);
                        }
                    }

                }
            }
        });
    }
    /**
     *  AlertDialog that opens when user click button for deleting the sketch
     */
    private void showDeleteSketchDialog() {
        // Confirming deletes the sketch record through SketchDAL; an SQLException is only printed,
        // and the flow goes on. The thumbnail file is then removed if a path is set, and the
        // activity finishes. Cancel just closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.sketch_delete_title)
                .setMessage(R.string.sketch_delete_message)
                .setPositiveButton(R.string.sketch_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            SketchDAL.getInstance(getApplicationContext()).delete(viewModel.getSketch());
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }

                        if(viewModel.getSketch().getThumbnailBasic() != null) {
                            File file = new File(viewModel.getSketch().getThumbnailBasic());
                            file.delete();
                        }

                        finish();
                    }
                }).setNegativeButton(R.string.sketch_cancel, null).show();
    }
    /**
     * Title and description go out under the same extra keys that onActivityResult reads back.
     * Request code 433 links this call to that handler.
     */
    private void openEditSketchInfo() {
        Intent intent = new Intent(SketchActivity.this, CreateSketchActivity_.class);
        intent.putExtra("extratitle", viewModel.getSketch().getTitle());
        intent.putExtra("extradescription", viewModel.getSketch().getDescription());
        startActivityForResult(intent, 433);
    }
    /**
     * The view is hidden at once. The fade and the clearing of the model's visible flag happen
     * only when the flag was set, so repeated calls do not start the animation again.
     */
    private void hideAngleMagnifier() {
        angleMagnifier.setVisibility(View.GONE);
        angleMagnifier.invalidate();
        if (viewModel.isMagnifierAngleVisible()) {
            viewModel.setIsMagnifierAngleVisible(false);
            ViewCompat.animate(angleMagnifier)
                    .alpha(0)
                    .setDuration(200)
                    .start();
        }
    }
    /**
     * Helper method that updates the height and width of KeyboardView
     */
    private void updateScreenSize() {
        // Posted, so the keyboard gets the background's measured size after any pending layout,
        // not a size that may be stale or zero.
        sketchBackground.post(new Runnable() {
            @Override
            public void run() {
                keyboardView.setScreenHeight(sketchBackground.getMeasuredHeight());
                keyboardView.setScreenWidth(sketchBackground.getMeasuredWidth());
            }
        });
    }
    /**
     * Undoes showDeleteLineHint and also shows again the menu items that hideMenuItems hid when
     * the hint animation ended.
     */
    private void hideDeleteLineHint() {
        setMenuItemsVisible(true);
        sketchView.highlightDeletableLines(false);
        deleteLineContainer.setClickable(false);
        deleteLineContainer.setVisibility(View.GONE);
    }
    /**
     * Closes the editor after the user acknowledges the invalid-sketch dialog from setupViews.
     * Both parameters are only there to match the dialog callback.
     */
    private void onInvalidSketchConfirmed(MaterialDialog materialDialog, DialogAction action) {
        finish();
    }
    /**
     * The tap is ignored while a line is being created or dragged or a selected point is being
     * dragged. Otherwise the keyboard opens in room-height mode on the tapped TextView, with the
     * measured flag passed as false.
     */
    private void onDimensionClicked(View view) {
        SketchViewModel.Status status = viewModel.getCurrentStatus();
        if (status == SketchViewModel.Status.CreatingLine || status == SketchViewModel.Status.DragLine
                || status == SketchViewModel.Status.DragSelectedPoint) {
            return;
        }
        updateScreenSize();

        keyboardView.newCall((TextView) view,
                viewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.ROOM_HEIGHT),
                MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit()),
                MeasurementInputKeyboardView.Type.ROOM_HEIGHT, false, keyboardListener);
    }
    private void showDeleteLineHint() {
        sketchView.highlightDeletableLines(true);
        deleteLineContainer.setClickable(true);
        deleteLineContainer.setVisibility(View.VISIBLE);
    }
    private void hideMenuItems(){
        setMenuItemsVisible(false);
    }
    /**
     * If the selected line may be deleted, it is removed. Otherwise, for example when nothing is
     * selected or the model refuses, a hint panel fades in that highlights the lines that can be
     * deleted, and the menu is hidden when the fade ends. onBtnGotItClicked reverses this.
     */
    private void onDeleteLineClicked(View view) {

        notificationController.close(true);
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Delete Line"),
                    new AnalyticsAction("Drawing Mode", null, "Delete-Click"),
                    new AnalyticsLabel(null, null, null, null),
                    true);

        SketchLine line = viewModel.getSelectedLine();
        if (line != null && viewModel.canDeleteLine(line)) {
            viewModel.deleteLine(line);
        } else {
            ViewCompat.animate(deleteLineContainer)
                    .alpha(1)
                    .setDuration(200)
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            showDeleteLineHint();
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            hideMenuItems();
                        }
                    })
                    .start();
        }
    }
    /**
     * Listener for sketch view size changes
     */
    private SketchView.OnSizeChangedListener sizeChangedListener = new SketchView.OnSizeChangedListener() {
        // Posted so the update runs after the size change has settled. Both the size rectangle and
        // the drawing rectangle get the new width and the height minus the results bar. For
        // example, w 1080 and h 1600 with a 120 px bar give 1080 and 1480.
        @Override
        public void onSizeChanged(int w, int h) {
            sketchView.post(new Runnable() {
                @Override
                public void run() {
                    viewModel.setSketchSizeRect(0, w, h - resultsBar.getHeight(), 0);
                    viewModel.setSketchRect(0, w, h - resultsBar.getHeight(), 0);
                    sketchView.invalidate();
                }
            });
        }
    };
    /**
     * Helper method that sets the size of magnifiers to ViewModel
     */
    private void setupMagnifiersDimensions() {
        // Called through a post in setupViews, so the magnifiers already have their laid-out
        // sizes. The length flag is set to true first because hideMagnifierLength acts only when
        // that flag is true; this forces the length magnifier to slide out of view at start-up.
        viewModel.setMagnifiersDimensions(new MagnifiersDimensions(lengthMagnifier.getWidth(), lengthMagnifier.getHeight(),
                angleMagnifier.getWidth(), angleMagnifier.getHeight(),
                getResources().getDimension(R.dimen.dp8),
                getResources().getDimension(R.dimen.action_bar_height)));
        viewModel.setIsMagnifierLengthVisible(true);
        hideMagnifierLength();
    }
    /**
     * Helper method that changes the measurement unit
     * @param measurementUnit
     * @param aInputType
     */
    private void changeMeasurementUnit(MeasurementUnitsManager.Unit measurementUnit, KeyboardInputController.InputType aInputType) {
        // Sets the unit in two places, updates the stored sketch measurements, and switches the
        // keyboard's input type only if the keyboard has been initiated. refreshSketch then
        // redraws using the new unit.
        viewModel.setGlobalMeasurementUnit(measurementUnit);
        viewModel.changeMeasurementUnitManagerUnit(measurementUnit);

        viewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(viewModel.getSketch());

        if (keyboardView.isWasInitiated()) {
            keyboardView.changeKeyboardInputType(aInputType,
                    viewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT));
        }

        refreshSketch();
    }
    /**
     * Reacts to the results panel opening and closing. It tells the model how much of the screen
     * the sketch can use and which result page is showing.
     */
    private SwipeDragListener.ResultsListener resultsListener = new SwipeDragListener.ResultsListener() {
        @Override
        public void resultsShown(boolean show) {
        }

        // When hidden, the sketch area runs from the action bar down to above the results bar.
        // When shown, its bottom grows by the panel's offset. In both cases the delete button
        // follows the selection, and the state and offset are saved for onPageSelected.
        @Override
        public void showing(boolean show, int position, int offset, int height) {
            if(!show){
                viewModel.setSketchRect(getSupportActionBar().getHeight(), sketchView.getWidth(), sketchView.getHeight() - resultsBar.getHeight(), 0);
                viewModel.setFullSize(true);
                viewModel.resultHidden(position);
                pageIndicator.setOnPageChangeListener(null);
                notificationController.close(false);
            }else {

                boolean isKeyBoardUp = keyboardView.isKeyboardUp();

                viewModel.setSketchRect(getSupportActionBar().getHeight(), sketchView.getWidth(), sketchView.getHeight() - resultsBar.getHeight() + offset, 0);
                viewModel.setFullSize(false);

                // position of the current result page, taken from the pager
                int currentPosition = 0;
                if (viewModel.getSketch().getShape().getLines().size() > 0) {
                    currentPosition = pager.getCurrentItem() % viewModel.getSketch().getShape().getLines().size();
                } else {
                    currentPosition = -1;
                }

                viewModel.resultShowed(currentPosition);

                pageIndicator.setOnPageChangeListener(pageChangeListener);

                resultsAdapter.notifyDataSetChanged();
                notificationController.open();
            }


            SketchLine selectedLine = viewModel.getSelectedLine();
            if (selectedLine != null && !selectedLine.isDiagonal()) {
                setDeleteButtonVisible(true);
            } else {
                setDeleteButtonVisible(false);
            }
            resultsShown = show;
            resultsOffset = offset;
        }
    };
    /**
     * Passes touch gestures to the view model in view coordinates. Panning and scaling hide the
     * angle magnifier unless it is in active mode.
     */
    private IGesturesListener gesturesListener = new IGesturesListener() {
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            viewModel.doubleTap(event.getX(), event.getY());
            return true;
        }

        @Override
        public void onDoubleTapPost(float originX, float originY) {
        }

        // Returns false so the down event is not consumed here. In EditLineNoContent it also sends
        // a programmatic tap to the results panel.
        @Override
        public boolean onDown(MotionEvent event) {
            if (viewModel.getCurrentStatus() == SketchViewModel.Status.EditLineNoContent) {
                swipeDragListener.onClick(null);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(float x, float y) {

        }

        @Override
        public void onPan(float distanceX, float distanceY) {
            viewModel.pan(distanceX, distanceY);
            if (!viewModel.isMagnifierAngleActive()
                    && viewModel.isMagnifierAngleVisible()) {
                hideAngleMagnifier();
            }
        }

        @Override
        public void onScale(float x, float y, float scaleFactor, float previousScaleFactor) {
            viewModel.scale(scaleFactor, previousScaleFactor, x, y);
            if (!viewModel.isMagnifierAngleActive()
                    && viewModel.isMagnifierAngleVisible()) {
                hideAngleMagnifier();
            }
        }

        // The angle magnifier stays visible while a line is created or a line or point is dragged,
        // because those statuses use it. Scrolling in any other status hides it.
        @Override
        public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
            viewModel.scroll(start.getX(), start.getY(), end.getX(), end.getY(), distanceX, distanceY);
            if (viewModel.isMagnifierAngleVisible()) {
                if (!viewModel.getCurrentStatus().equals(SketchViewModel.Status.CreatingLine)
                        && !viewModel.getCurrentStatus().equals(SketchViewModel.Status.DragLine)
                        && !viewModel.getCurrentStatus().equals(SketchViewModel.Status.DragPoint)
                        && !viewModel.getCurrentStatus().equals(SketchViewModel.Status.DragSelectedPoint)) {
                    hideAngleMagnifier();
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            viewModel.tap(e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onUp(MotionEvent event) {
            viewModel.up(event.getX(), event.getY());
            return true;
        }
    };
    /**
     * The TextView-and-type overloads split input two ways. Text types go to the system-keyboard
     * controller, and measurement types open the custom measurement keyboard. The measurement path
     * needs a selected line, because it reads whether that line is measured.
     */
    private ResultsPageAdapter.OnInputRequestListener inputRequestListener = new ResultsPageAdapter.OnInputRequestListener() {
        @Override
        public void onOpenInputRequest(TextView v, InputTextController.Type type) {
            inputTextController.newCall(v, type);
        }

        @Override
        public void onOpenInputRequest(TextView v, MeasurementInputKeyboardView.Type type) {
            analyticsLogger.logEvent(new
                            AnalyticsCategory(AnalyticsCategoryType.P, "Change Line Length")
                    , new AnalyticsAction("Drawing Mode", null, "ChangeLineLength-Click")
                    , new AnalyticsLabel(null, null, null, null)
                    , true);
            keyboardView.newCall(v,
                    viewModel.computeMeasurementForKeyboard(type),
                    MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit()),
                    type, viewModel.getSelectedLine().isMeasured(), keyboardListener);
        }
    };
    /**
     * Swaps the pager for the status text depending on whether the sketch has lines. The hide
     * branch also runs when measurement input is in progress, even if the pager is no longer
     * shown.
     */
    private ResultsPageAdapter.SketchLinesStatusListener linesStatusListener = new ResultsPageAdapter.SketchLinesStatusListener() {
        @Override
        public void onLinesInList(boolean hasLines) {
            if (hasLines && !pager.isShown()) {
                pager.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
            }
            if (!hasLines && (pager.isShown() || keyboardView.isInputOngoing())) {
                pager.setVisibility(View.INVISIBLE);
                statusText.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Turns keyboard events into view-model calls. Submitted lengths and heights go to the model,
     * and laser meter requests go to its LDM manager.
     */
    private MeasurementInputKeyboardView.KeyboardListener keyboardListener = new MeasurementInputKeyboardView.KeyboardListener() {
        @Override
        public void onDoneButtonClicked() {
            LinkedHashMap<String,String> analyticsHashMap = new LinkedHashMap<>();
            analyticsHashMap.put("IsDiagonal", (viewModel.getSelectedLine() != null && viewModel.getSelectedLine().isDiagonal())? "TRUE":"FALSE");
            analyticsLogger.logEvent(new
                            AnalyticsCategory(AnalyticsCategoryType.S, "Confirm Line Length")
                    , new AnalyticsAction("Drawing Mode Keyboard", null, "Done-Click")
                    , new AnalyticsLabel(null, null, null, analyticsHashMap)
                    , true);
        }

        @Override
        public void onHeightMeasurementSubmitted(float result) {
            viewModel.manuallyMeasureRoomHeight(result);
        }

        // Copies the keyboard's visibility into the model's input flag. onBackPressed and onPause
        // read that flag to close the keyboard before anything else.
        @Override
        public void onKeyboardVisibilityChanged(boolean isShowing) {
            viewModel.setInputOn(isShowing);
        }

        // Logs the request with fixed device details, then asks a connected meter to measure.
        // Without a connection, the user is only shown a toast.
        @Override
        public void onLDMCalled() {
            analyticsLogger.logEvent(new
                            AnalyticsCategory(AnalyticsCategoryType.P, "Request LM Measurement")
                    , new AnalyticsAction("Drawing Mode", "R", "RequestLMMeasurement-Click")
                    , new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null)
                    , true);
            if (viewModel.getLdmManager().isConnected()) {
                viewModel.getLdmManager().sendMeasurementCommand();
            } else {
                Toast.makeText(SketchActivity.this, getResources().getString(R.string.notification_connect),Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLineMeasurementSubmitted(float result) {
            viewModel.manuallyMeasureSelectedLine(result);
        }

        @Override
        public void onMeasurementUnitChangeRequest() {
            analyticsLogger.logEvent(new
                            AnalyticsCategory(AnalyticsCategoryType.P, "Change Unit")
                    , new AnalyticsAction("Drawing Mode Keyboard", null, "Units-Click")
                    , new AnalyticsLabel(null, null, null, null)
                    , true);
            List<String> items = new ArrayList<>();
            items.add(getString(R.string.measurement_unit_imperial_feet));
            items.add(getString(R.string.measurement_unit_imperial_inches));

            // The dialog preselects the current unit: feet_feet or feet_inches select item 0,
            // inches_only selects item 1, and any other input type leaves it at -1.
            int checkedItem = -1;
            switch (MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(viewModel.getCurrentGlobalMeasurementUnit())) {
                case feet_feet:
                case feet_inches:
                    checkedItem = 0;
                    break;
                case inches_only:
                    checkedItem = 1;
                    break;
            }

            new MaterialDialog.Builder(SketchActivity.this).title(R.string.label_unit_of_measure) .items(items)
                    .positiveText(R.string.txt_ok)
                    .positiveColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.welsafen_red))
                    .itemsCallbackSingleChoice(checkedItem, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Each choice sets the global and manager unit, updates the sketch's
                            // stored measurements, and switches the keyboard input type. Unlike
                            // changeMeasurementUnit, this does not check whether the keyboard was
                            // initiated.
                            switch (which) {
                                case 0: {
                                    viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.feet);
                                    viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.feet);
                                    viewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(viewModel.getSketch());
                                    keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.feet_feet,
                                            viewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT));
                                }
                                break;
                                case 1: {
                                    viewModel.setGlobalMeasurementUnit(MeasurementUnitsManager.Unit.inches);
                                    viewModel.changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit.inches);
                                    viewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(viewModel.getSketch());
                                    keyboardView.changeKeyboardInputType(KeyboardInputController.InputType.inches_only,
                                            viewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT));
                                }
                                break;
                            }

                            refreshSketch();

                            return true;
                        }
                    })
                    .show();
        }
    };

    /**
     * Checked fresh each time it is called, because the user can revoke the permission in system
     * settings while the activity is alive.
     */
    public boolean isStoragePermissionGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Only the result from openEditSketchInfo is handled: request code 433, result 434, and both
     * extras present. The new title and description are then applied through onSketchEdited.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == 433  && resultCode == 434) {
            if (data.hasExtra("extratitle") && data.hasExtra("extradescription")) {
                onSketchEdited(data.getStringExtra("extratitle"), data.getStringExtra("extradescription"));
            }
        }
        super.onActivityResult(requestCode,resultCode,data);
    }
    /**
     * The first back press only closes the measurement keyboard. After that, the pixels-per-unit
     * value is stored and the DAL object cache cleared. A modified sketch is then saved by
     * SaveTask without generating a thumbnail; an unmodified one just finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if(viewModel.ismInputOn()){
            keyboardView.endCall(keyboardView.shouldCloseKeyboardForced());
            return;
        }

        //Clear the cached sketch objects before saving.
        viewModel.getSketch().setPpu(viewModel.getPixelsForUnit());
        SketchDAL.getInstance(this).clearObjectCache();

        if (viewModel.isModified()) {
            viewModel.cancel();
            viewModel.getSketch().setShouldGenerateThumbnail(false);
            new SaveTask(this, viewModel).execute();
        } else {
            finish();
        }
    }
    @Click(R.id.btn_got_it)
    public void onBtnGotItClicked() {
        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Acknowledge Cannot Delete Line"),
                new AnalyticsAction("Drawing Mode", null, "GotIt-Click"),
                new AnalyticsLabel(null, null, null, null),
                true);
        ViewCompat.animate(deleteLineContainer)
                .alpha(0)
                .setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hideDeleteLineHint();
                    }
                })
                .start();
    }
    /**
     * Injection runs before any handler can log. The sketch id comes from the intent on a first
     * start and from the saved state after recreation; -1 means a new sketch is created from the
     * intent's title, description and sketchbook. Views are not bound yet, so only the action bar
     * is configured here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WelsafenSketchApplication.component().inject(this);

        // keep the screen on during the sketching
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /*
         * Show the Up button in the action bar.
         */
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The platform requires this call before WebViews are created. With it, a WebView
            // draws its whole document, not only the visible part.
            WebView.enableSlowWholeDocumentDraw();
        }

        /*
         * Only the sketch id is restored from savedInstanceState.
         */
        int sketchId = -1;
        if (savedInstanceState == null) {
            sketchId = getIntent().getIntExtra("sketch_id", -1);
        } else {
            sketchId = savedInstanceState.getInt("sketchId");
        }

        SketchDAL.getInstance(this).clearObjectCache();

        Sketch sketch;
        // For a new sketch (id -1), the view model is built with whatever this lookup returns, and
        // the new Sketch is handed over afterwards through initNewSketch.
        sketch = SketchDAL.getInstance(this).getById(sketchId);

        viewModel = new SketchViewModel(this, sketch, modelListener);

        if (sketchId == -1) {
            sketch = new Sketch();
            CharSequence title = getIntent().getStringExtra("sketch_title");
            CharSequence description = getIntent().getStringExtra("sketch_description");

            sketch.setTitle((String) title);
            sketch.setDescription((String) description);

            sketch.setCreatedDate(System.currentTimeMillis());

            // The sketchbook id comes from the intent, defaulting to 0. The sketch's unit string
            // is taken from the view model's current global unit.
            sketch.setSketchBook(SketchBookDAL.getInstance(SketchActivity.this).getById(getIntent().getIntExtra("sketchbook", 0)));

            sketch.setMeasurementUnit(MeasurementUnitsManager.getStringifyUnit(viewModel.getCurrentGlobalMeasurementUnit()));

            viewModel.initNewSketch(sketch);
            // A new sketch starts with pixels-per-unit -1 and unit value 1. onBackPressed and
            // onPause later store the model's pixels-per-unit on the sketch.
            viewModel.setPixelForUnit(-1);
            viewModel.setUnitValue(1);

        }

        // Titles stored as the language-neutral placeholder are replaced by localized text. The
        // default sketchbook name is handled the same way in the subtitle.
        if (sketch != null) {
             /*
             * Set the sketch title as title of the action bar.
             */
            if (sketch.getTitle().equals(getResources().getString(R.string.sketch_no_title_universal_language)) ){
                getSupportActionBar().setTitle(getResources().getString(R.string.new_sketch_no_title));
            }else{
                getSupportActionBar().setTitle(sketch.getTitle());
            }
            /*
             * Hide the action bar icon.
             */
            getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));

            /*
             * Additionally, set the subtitle as the sketchbook name.
             * Default sketch book has different name on different device languages.
             */
            if (sketch.getSketchBook().getTitle().equals(getResources().getString(R.string.sketch_roll_universal_language)) ){
                getSupportActionBar().setSubtitle(getResources().getString(R.string.string_default_sketchbook));
            }else{
                getSupportActionBar().setSubtitle(sketch.getSketchBook().getTitle());
            }
        }
    }
    /**
     * Caches the items that are changed from code. Undo and redo start disabled until the model
     * reports them, and the meter items are set from the current connection status.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sketch, menu);
        optionsMenu = menu;
            /*
         * Cache menu items that we want to show/hide/enable/disable in the code.
         */
        redoItem = menu.findItem(R.id.action_bar_redo);
        undoItem = menu.findItem(R.id.action_bar_undo);

        changeLdmItem = menu.findItem(R.id.action_change_ldm);
        connectLdmItem = menu.findItem(R.id.action_connect_to_ldm);

        redoItem.setEnabled(false);
        undoItem.setEnabled(false);

        updateLdmMenuItems(viewModel.getLdmManager().getStatus());

        super.onCreateOptionsMenu(menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }

    /**
     * Status is read once for the whole switch. Most actions log analytics first and then do
     * nothing while a line is being created or dragged or a selected point is being dragged.
     * Settings and the meter connection items skip that check.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        SketchViewModel.Status status = viewModel.getCurrentStatus();
        switch (menuItem.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up follows the same path as the back button, but only outside the drawing
                // statuses. In those statuses the event is still consumed and nothing happens.
                if (status != SketchViewModel.Status.CreatingLine
                        && status != SketchViewModel.Status.DragLine
                        && status != SketchViewModel.Status.DragSelectedPoint) {
                        onBackPressed();
                }
                return true;

            case R.id.action_bar_delete: {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Delete Sketch"),
                        new AnalyticsAction("Drawing Mode Menu", null, "Delete-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }
                showDeleteSketchDialog();
            }
            return true;

            // Action discard the sketch.
            case R.id.action_bar_discard: {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Clear Sketch"),
                        new AnalyticsAction("Drawing Mode Menu", null, "Clear-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }
                viewModel.reset();
            }
            return true;

            // Action bar edit sketch info.
            case R.id.action_bar_edit_info: {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Edit Sketch Info"),
                        new AnalyticsAction("Drawing Mode Menu", null, "EditInfo-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }
                openEditSketchInfo();
            }
            return true;

            case R.id.action_bar_how_to:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Open How To Use Guide"),
                        new AnalyticsAction("Drawing Mode Menu", null, "HowToUse-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }
                Intent intent = new Intent(getApplicationContext(), HowToActivity_.class);
                intent.putExtra("EXTRA_HOW_TO", HowToActivity.ExtraHowTo.DRAWING);
                startActivity(intent);
                return true;

            // Action redo has been selected.
            case R.id.action_bar_redo:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Redo"),
                        new AnalyticsAction("Drawing Mode Menu", null, "Redo-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }
                viewModel.redo();
                return true;

            case R.id.action_bar_settings:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Manage Settings"),
                        new AnalyticsAction("Drawing Mode Menu", null, "Settings-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                startActivity(new Intent(this, SettingsActivity_.class));
                return true;

            // Action share has been selected.
            case R.id.action_bar_share:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Share Sketch"),
                        new AnalyticsAction("Drawing Mode Menu", null, "Share-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }
                // An empty sketch only shows a warning. Without permission, the share intent is
                // recorded in the model and permission is requested; onRequestPermissionsResult
                // then picks up the share.
                if (!viewModel.getSketch().getShape().getLines().isEmpty()) {
                    if (isStoragePermissionGranted()) {
                        share();
                    } else {
                        viewModel.setWasShareInitiated(true);
                        requestStoragePermission();
                    }
                } else {
                    Toast.makeText(SketchActivity.this, R.string.warning_share_empty_sketch, Toast.LENGTH_SHORT).show();
                }
                return true;

            case R.id.action_bar_undo:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Undo"),
                        new AnalyticsAction("Drawing Mode Menu", null, "Undo-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }
                viewModel.undo();
                return true;

            case R.id.action_change_ldm:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Connect To Other LM"),
                        new AnalyticsAction("Drawing Mode Menu", null, "ChooseOtherLM-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);

                BluetoothScanningDialogFragment dialog = BluetoothScanningDialogFragment.newInstance();
                dialog.show(getSupportFragmentManager(), "scanningDialog");
                return true;

            case R.id.action_connect_to_ldm:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Connect To LM"),
                        new AnalyticsAction("Drawing Mode Menu", null, "ConnectLM-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);

                BluetoothScanningDialogFragment scanningDialog = BluetoothScanningDialogFragment.newInstance();
                scanningDialog.show(getSupportFragmentManager(), "scanningDialog");
                return true;

            case R.id.action_save_to_photo_lib:
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Save To Gallery"),
                        new AnalyticsAction("Drawing Mode Menu", null, "SaveToGallery-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                if (status == SketchViewModel.Status.CreatingLine
                        || status == SketchViewModel.Status.DragLine
                        || status == SketchViewModel.Status.DragSelectedPoint) {
                    return true;
                }

                // Unlike sharing, the permission is checked before the emptiness check. So an
                // empty sketch without permission still triggers the permission request.
                if (!isStoragePermissionGranted()) {
                    viewModel.setWasSaveToGalleryInitiated(true);
                    requestStoragePermission();
                } else {
                    if(viewModel.getSketch().getShape().getLines().isEmpty()){
                        Toast.makeText(SketchActivity.this, getResources().getString(R.string.share_warning), Toast.LENGTH_SHORT).show();
                    }else{
                        saveToGallery();
                    }
                }

                return true;

            // Switching between feet and inches
            case R.id.action_switch_imperial_unit:
                // Toggles between feet and inches. Any other unit, such as meters, leaves the unit
                // unchanged; onPrepareOptionsMenu hides this item for meters.
                switch (viewModel.getCurrentGlobalMeasurementUnit()) {
                    case feet: // switch from imperial feet to imperial inches unit
                    {
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Switch To Inches"),
                                new AnalyticsAction("Drawing Mode Menu", null, "SwitchToInches-Click"),
                                new AnalyticsLabel(null, null, null, null),
                                true);
                        changeMeasurementUnit(MeasurementUnitsManager.Unit.inches, KeyboardInputController.InputType.inches_only);
                    }
                    return true;

                    case inches: // switch from imperial inches to imperial feet unit
                    {
                        analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Switch To Feet"),
                                new AnalyticsAction("Drawing Mode Menu", null, "SwitchToFeet-Click"),
                                new AnalyticsLabel(null, null, null, null),
                                true);
                        changeMeasurementUnit(MeasurementUnitsManager.Unit.feet, KeyboardInputController.InputType.feet_feet);
                    }
                    return true;

                    default: {
                        return true;
                    }
                }
        }

        return super.onOptionsItemSelected(menuItem);
    }
    /**
     * The model listener is removed so no callbacks arrive while paused; onResume adds it back. If
     * the measurement keyboard is open, it is closed and the method returns before the save step.
     * Otherwise a modified sketch the model wants saved is written without thumbnails.
     */
    @Override
    protected void onPause() {
        super.onPause();
        viewModel.removeListener();
        if(viewModel.ismInputOn()){
            keyboardView.endCall(keyboardView.shouldCloseKeyboardForced());
            return;
        }
        if (viewModel.getSketch() != null) {
            if (viewModel.isModified() && viewModel.shouldSave()) {
                viewModel.getSketch().setPpu(viewModel.getPixelsForUnit());
                //Clear the cached sketch objects before saving.
                SketchDAL.getInstance(this).clearObjectCache();
                viewModel.saveWithoutGeneratingThumbnails();
            }
        }
    }
    /**
     * The switch item's title names the unit it will change to, for example "switch to inches"
     * while in feet. It is hidden for meters.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        switch (viewModel.getCurrentGlobalMeasurementUnit()) {
            case feet: {
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(true);
                menu.findItem(R.id.action_switch_imperial_unit).setTitle(R.string.action_switch_to_inches);
            }
            break;
            case inches: {
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(true);
                menu.findItem(R.id.action_switch_imperial_unit).setTitle(R.string.action_switch_to_feet);
            }
            break;
            case meters: {
                menu.findItem(R.id.action_switch_imperial_unit).setVisible(false);
            }
            break;
            default: {
                // nothing to do
            }
        }
        return true;
    }
    /**
     * Only request code 8217 from requestStoragePermission is handled. On a grant, a pending save
     * to gallery takes precedence over a pending share. On a denial that the system will no longer
     * explain, a dialog can open the app's settings. The pending flags are cleared at the end in
     * every case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8217) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if(viewModel.wasSaveToGalleryInitiated()){
                        if(viewModel.getSketch().getShape().getLines().isEmpty()){
                            Toast.makeText(this, getResources().getString(R.string.share_warning), Toast.LENGTH_SHORT).show();
                        }else{
                            saveToGallery();
                        }
                    }else if(viewModel.isWasShareInitiated()){
                        share();
                    }
                } else {
                    // If neither flag is set, the message stays the empty string it starts as.
                    String messsage = "";
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if(viewModel.wasSaveToGalleryInitiated()) {
                            messsage = getString(R.string.txt_storage_permission_required_save_photos_to_library);
                        }else if(viewModel.isWasShareInitiated()){
                            messsage = getString(R.string.txt_storage_permission_required_share);
                        }

                        new MaterialDialog.Builder(this)
                                .title(R.string.txt_warning)
                                .content(messsage)
                                .positiveText(R.string.txt_enable)
                                .neutralText(R.string.txt_ok)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        //go to settings
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                                        startActivityForResult(intent, 8217);
                                    }
                                })
                                .build()
                                .show();
                    }
                }
            }
        }

        //Reset values so none of them is true.
        viewModel.setWasSaveToGalleryInitiated(false);
        viewModel.setWasShareInitiated(false);
    }
    /**
     * Adds back the listener removed in onPause and tries to connect to a meter in range. If one
     * is already connected, the Connected state goes through modelListener so the menu and
     * keyboard show it.
     */
    @Override
    protected void onResume() {
        viewModel.addListener();

        viewModel.getLdmManager().tryToConnectToInRangeLDM();
        if (viewModel.getLdmManager().isConnectedToLDMAccessory()) {
            modelListener.onLDMStatusChanged(LDMManager.Status.Connected);
        }
        if (viewModel.getSketch() != null) {
            refreshSketch();
        }
        super.onResume();
    }
    /**
     * Only the sketch id is saved; onCreate reloads everything else from the DAL.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("sketchId", viewModel.getSketch().getId());
        super.onSaveInstanceState(outState);
    }
    /**
     * Persists the new title and description through the model and updates the action bar. The
     * soft keyboard is then set to stay hidden.
     */
    public void onSketchEdited(String title, String description) {
        viewModel.getSketch().setTitle(title);
        viewModel.getSketch().setDescription(description);

        viewModel.updateData();

        getSupportActionBar().setTitle(title);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Click(R.id.view_touched_sketch)
    public void onkeyboardTap() {
    }
    /**
     * Request code 8217 is the code onRequestPermissionsResult checks. The list always holds the
     * single storage permission.
     */
    public void requestStoragePermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]), 8217);
        }
    }
    /**
     * If no sketch was loaded, only the error dialog is set up and none of the views below are
     * wired. Otherwise, the keyboard watcher, results layout, sketch view, pager, keyboard and
     * controllers are connected, and viewModel.init runs last, once all of them exist.
     */
    @AfterViews
    public void setupViews() {
        if (viewModel.getSketch() == null) {
            new MaterialDialog.Builder(this)
                    .title(R.string.txt_error)
                    .content(R.string.txt_invalid_sketch_document)
                    .positiveText(R.string.txt_ok)
                    .onPositive((materialDialog, action) -> onInvalidSketchConfirmed(materialDialog, action))
                    .cancelable(false)
                    .show();
            return;
        }

        keyboardThreshold = getResources().getDimension(R.dimen.keyboardDelta);

        observeKeyboard(sketchBackground);

        //Results padding is reset here; the bar sizes are applied once the layout is done.
        resultsView.setPadding(0, 0, 0, 0);

        // This listener runs once after the first layout. It sizes the results panel and gives the
        // model its first sketch rectangle.
        resultsView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        roomHeightText.setOnClickListener(view -> onDimensionClicked(view));

        sketchView = new SketchView(this, viewModel, sizeChangedListener, gesturesListener);

        // Inserted at index 0 so the sketch is drawn beneath the other children of the background,
        // such as the magnifiers and the delete button.
        sketchBackground.addView(sketchView, 0);



        resultsAdapter = new ResultsPageAdapter(getSupportFragmentManager(), this, viewModel,
                linesStatusListener, inputRequestListener, pageIndicator);

        pageChangeListener = new ViewPagerPageChangeListener();
        // The indicator follows the pager and passes its page changes on, so detaching the
        // indicator's listener also silences the pager.
        pageIndicator.setViewPager(pager);
        pageIndicator.setOnPageChangeListener(pageChangeListener);

        pager.setAdapter(resultsAdapter);
        pager.setOffscreenPageLimit(2);
        // The negative margin lets neighbouring result pages overlap the current one.
        pager.setPageMargin((int)getResources().getDimension(R.dimen.viewpager_pages_margin) * -1);
        // The pager starts at the middle page so it can be swiped either way. Page positions are
        // mapped back to line indices by modulo, as in onPageSelected and scrollToLine.
        pager.setCurrentItem(resultsAdapter.getCount() / 2);
        pageIndicator.setSnap(true);
        pageIndicator.setSketchManager(viewModel);

        keyboardView.setVisibility(View.VISIBLE);
        // A zero-duration animation moves the keyboard down by its own dimension right away, so it
        // starts out of view while still set to VISIBLE.
        keyboardView.animate()
                .yBy(getResources().getDimension(R.dimen.custom_keyboard))
                .setDuration(0)
                .start();
        keyboardView.initiateKeyboardInputController();

        inputTextController = new InputTextController(this, inputForTextView, resultsView, viewModel, keyboardListener);
        notificationController = new NotificationController(viewModel, notificationView);

        resultsAdapter.notifyDataSetChanged();

        swipeDragListener = new SwipeDragListener(this, resultsView, resultsBar, null);
        swipeDragListener.setResultsListener(resultsListener);
        // The panel starts in Idle, which takes swipes; onUpdateStatus switches this afterwards.
        resultsView.setOnTouchListener(swipeDragListener);

        angleMagnifier.setOnClickListener(angleClickListener);

        deleteButton.setOnClickListener(view -> onDeleteLineClicked(view));
        // Posted so the delete button's height is known when it is moved out of view. Otherwise it
        // would use a height of 0.
        deleteButton.post(this::hideDeleteButton);

        angleMagnifier.post(() -> setupMagnifiersDimensions());

        resultsShadow.post(new Runnable() {
            @Override
            public void run() {
                viewModel.setResultsShadowHeight(resultsShadow.getHeight());
            }
        });

        viewModel.init();

        viewModel.setIsMagnifierAngleVisible(true);

        updateScreenSize();
    }
    /**
     * Builds a manager for each call and passes the page's web view with a one-sketch list. Only
     * the share type differs from saveToGallery.
     */
    public void share() {
        final NewShareManager manager = new NewShareManager(this);
        manager.shareSketches(webView, viewModel.getSketch().getSketchBook(),
                Collections.singletonList(viewModel.getSketch()), NewShareManager.SHARE_TYPE.SHARE_SINGLE_SKETCH, null);
    }
    /**
     * Makes room for the delete button: the angle magnifier fades out and slides down by its own
     * height, and the delete button slides back to its layout position. hideDeleteButton reverses
     * all three moves.
     */
    @UiThread
    public void showDeleteButton() {
        ViewCompat.animate(angleMagnifier)
                .alpha(0)
                .setDuration(150)
                .start();
        angleMagnifier.animate()
                .translationY(angleMagnifier.getHeight())
                .setDuration(200)
                .start();
        deleteButton.animate()
                .translationY(0)
                .setDuration(200)
                .start();
    }
    /**
     * Acts only when the model says the length magnifier is hidden, so repeated calls do not
     * restart the slide-in. The angle magnifier is slid down when the length magnifier is drawing;
     * otherwise it only fades out.
     */
    @UiThread
    public void showMagnifierLength() {
        if (!viewModel.isMagnifierLengthVisible()) {
            viewModel.setIsMagnifierLengthVisible(true);
            lengthMagnifier.animate()
                    .translationY(0)
                    .setDuration(200)
                    .start();
            if (lengthMagnifier.isDrawing()) {
                animateMagnifierAngleDown();
            } else {
                ViewCompat.animate(angleMagnifier)
                        .alpha(0)
                        .setDuration(150)
                        .start();
            }
        }
    }
    /**
     * The angle magnifier fades out unless it is active while the length magnifier is drawing. It
     * always slides down by its own height.
     */
    @UiThread
    public void animateMagnifierAngleDown() {
        if (!angleMagnifier.isActive() || !lengthMagnifier.isDrawing()) {
            ViewCompat.animate(angleMagnifier)
                    .alpha(0)
                    .setDuration(150)
                    .start();
        }
        angleMagnifier.animate()
                .translationY(angleMagnifier.getHeight())
                .setDuration(200)
                .start();
    }
    @UiThread
    public void animateMagnifierAngleUp() {
        ViewCompat.animate(angleMagnifier)
                .alpha(1)
                .setDuration(150)
                .start();
        angleMagnifier.animate()
                .translationY(0)
                .setDuration(200)
                .start();
    }
    /**
     * The delete button moves above its layout position by its height plus one dp8, while the
     * angle magnifier fades in and returns to position.
     */
    @UiThread
    public void hideDeleteButton() {
        ViewCompat.animate(angleMagnifier)
                .alpha(1)
                .setDuration(150)
                .start();
        angleMagnifier.animate()
                .translationY(0)
                .setDuration(200)
                .start();
        deleteButton.animate()
                .translationY(-deleteButton.getHeight() - getResources().getDimension(R.dimen.dp8))
                .setDuration(200)
                .start();
    }
    /**
     * Acts only when the model flag is set. The length magnifier slides up by its height plus dp8,
     * and the angle magnifier comes back into view.
     */
    @UiThread
    public void hideMagnifierLength() {
        if (viewModel.isMagnifierLengthVisible()) {
            viewModel.setIsMagnifierLengthVisible(false);
            lengthMagnifier.animate()
                    .translationY(-lengthMagnifier.getHeight() - getResources().getDimension(R.dimen.dp8))
                    .setDuration(200)
                    .start();
            animateMagnifierAngleUp();
        }

    }
    private void setDeleteButtonVisible(boolean visible){
        if(visible){
            showDeleteButton();
        }else {
            hideDeleteButton();
        }
    }
    /**
     * Exactly one of the two meter items is visible: change when connected, connect otherwise.
     * Before the menu exists this does nothing; onCreateOptionsMenu applies the status later.
     */
    private void updateLdmMenuItems(LDMManager.Status status) {
        if (changeLdmItem != null && connectLdmItem != null) {
            if (status == LDMManager.Status.Connected) {
                changeLdmItem.setVisible(true);
                connectLdmItem.setVisible(false);
            } else {
                changeLdmItem.setVisible(false);
                connectLdmItem.setVisible(true);
            }
        }
    }
    private void scrollToLine(int i) {
        int currentLap = pager.getCurrentItem() / viewModel.getSketch().getShape().getLines().size();
        pager.setCurrentItem(i + (currentLap * viewModel.getSketch().getShape().getLines().size()));
    }
    /**
     * The loop has no size bound; it ends when getItem fails past the last item, and the catch
     * block takes over. A null menu also ends up in the catch.
     */
    private void setMenuItemsVisible(boolean visible) {
        try {
            int i = 0;
            while (optionsMenu.getItem(i) != null) {
                optionsMenu.getItem(i).setVisible(visible);
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void saveToGallery() {
        final NewShareManager manager = new NewShareManager(this);
        manager.shareSketches(webView, viewModel.getSketch().getSketchBook(),
                Collections.singletonList(viewModel.getSketch()), NewShareManager.SHARE_TYPE.SAVE_TO_LIBRARY_FLAG, null);
    }
    /**
     * Recomputes the stored measurements and the shape before redrawing, so the sketch and result
     * pages both show current values, for example after a unit change.
     */
    private void refreshSketch() {
        viewModel.updateAndMarkForSavingSketchMeasurementsIfNecessary(viewModel.getSketch());
        viewModel.refreshShape();
        sketchView.invalidate();
        resultsAdapter.notifyDataSetChanged();

    }
    /**
     * With no selected line, the pager goes back to the middle page after the adapter refresh.
     */
    private void refreshResults() {
        resultsAdapter.notifyDataSetChanged();
        if (viewModel.getSelectedLine() == null) {
            pager.setCurrentItem(resultsAdapter.getCount() / 2);
        }
    }
    /**
     * Chooses what the magnifiers show from the model's status. It does nothing without a
     * temporary shape, and a status that is not listed leaves them as they are.
     */
    private void updateMagnifiers() {
        if (viewModel.getTemporaryShape() == null) {
            return;
        }
        switch (viewModel.getCurrentStatus()) {
            case CreatingLine: {
                showMagnifierLength();
                // In orthogonal mode with an enabled magnet point, the length magnifier gets two
                // segments, start to magnet and magnet to end. Without a magnet point it gets the
                // last segment alone.
                if (viewModel.isOrtoSketching()) {
                    SketchLine tempLine = viewModel.getTemporaryShape().getLastSegment();
                    if (tempLine == null) {
                        return;
                    }

                    TemporarySketchPoint magnetPoint = viewModel.getTemporaryShape().getIntermediatePoint();
                    if (magnetPoint != null && magnetPoint.isEnabled()) {
                        SketchLine internalSketchLine;
                        SketchLine externalSketchLine;

                        SketchPoint startPoint = viewModel.getTemporaryShape().getStartPoint();
                        SketchPoint endPoint = viewModel.getTemporaryShape().getEndPoint();

                        internalSketchLine = new SketchLine(startPoint, magnetPoint);
                        externalSketchLine = new SketchLine(magnetPoint, endPoint);
                        lengthMagnifier.magnify(internalSketchLine, externalSketchLine);
                    } else {
                        lengthMagnifier.magnify(tempLine, false);

                    }
                } else {
                    if (viewModel.getTemporaryShape().getStartPoint() != null
                            && viewModel.getTemporaryShape().getStartPoint().getLineWherePointIsEnd() != null) {
                        angleMagnifier.magnify(viewModel.getTemporaryShape().getLastSegment(),
                                viewModel.getTemporaryShape().getStartPoint().getLineWherePointIsEnd());
                    } else if (viewModel.getTemporaryShape().getStartPoint() != null
                            && viewModel.getTemporaryShape().getStartPoint().getLineWherePointIsStart() != null) {
                        angleMagnifier.magnify(viewModel.getTemporaryShape().getLastSegment(),
                                viewModel.getTemporaryShape().getStartPoint().getLineWherePointIsStart());
                    } else {
                        /*
                         * No additional line before in the chain (yet) and no existing lines
                         * => draw line at angle 0 - as reference
                         */
                        SketchLine currentLine = viewModel.getTemporaryShape().getLastSegment();
                        SketchLine overlayLine = new SketchLine(
                                new SketchPoint(currentLine.getStartPoint().getX() + 1000, currentLine.getStartPoint().getY()),
                                new SketchPoint(currentLine.getStartPoint().getX(), currentLine.getStartPoint().getY()));

                        angleMagnifier.magnify(currentLine, overlayLine);
                    }
                    if (viewModel.getTemporaryShape().getLastSegment() == null) {
                        return;
                    }
                    lengthMagnifier.magnify(viewModel.getTemporaryShape().getLastSegment(), false);
                }
            }
            break;
            case DragSelectedPoint: {
                // The angle magnifier uses the two lines meeting at the dragged point. At a chain
                // end, it uses the neighbouring line and the one before or after it. With no
                // selected point, the length magnifier is hidden.
                if (viewModel.getSelectedPoint() != null
                        && viewModel.getSelectedPoint().getLineWherePointIsStart() != null
                        && viewModel.getSelectedPoint().getLineWherePointIsEnd() != null) {
                    angleMagnifier.magnify(
                            viewModel.getSelectedPoint().getLineWherePointIsStart(),
                            viewModel.getSelectedPoint().getLineWherePointIsEnd());
                    lengthMagnifier.magnify(
                            viewModel.getSelectedPoint().getLineWherePointIsStart(),
                            viewModel.getSelectedPoint().getLineWherePointIsEnd());
                    showMagnifierLength();
                } else if (viewModel.getSelectedPoint() != null
                        && viewModel.getSelectedPoint().getLineWherePointIsEnd() != null
                        && viewModel.getSelectedPoint().getLineWherePointIsEnd().getStartPoint().getLineWherePointIsEnd() != null) {
                    angleMagnifier.magnify(
                            viewModel.getSelectedPoint().getLineWherePointIsEnd().getStartPoint().getLineWherePointIsEnd(),
                            viewModel.getSelectedPoint().getLineWherePointIsEnd());
                    lengthMagnifier.magnify(
                            viewModel.getSelectedPoint().getLineWherePointIsEnd(),
                            false);
                    showMagnifierLength();
                } else if (viewModel.getSelectedPoint() != null
                        && viewModel.getSelectedPoint().getLineWherePointIsStart() != null
                        && viewModel.getSelectedPoint().getLineWherePointIsStart().getEndPoint().getLineWherePointIsStart() != null) {
                    angleMagnifier.magnify(
                            viewModel.getSelectedPoint().getLineWherePointIsStart(),
                            viewModel.getSelectedPoint().getLineWherePointIsStart().getEndPoint().getLineWherePointIsStart());
                    lengthMagnifier.magnify(
                            viewModel.getSelectedPoint().getLineWherePointIsStart(),
                            false);
                    showMagnifierLength();
                } else if (viewModel.getSelectedPoint() == null) {
                    hideMagnifierLength();
                }
            }
            break;
            case Idle: {
                angleMagnifier.stopMagnify();
                // On a closed shape, an active angle magnifier is switched off through its click
                // listener and then hidden. On an open shape it is shown. Returning from DragPoint
                // also switches it off.
                if (viewModel.getSketch().getShape().isClosed()) {
                    if (angleMagnifier.isActive()) {
                        angleMagnifier.callOnClick();
                    }
                    hideAngleMagnifier();
                } else {
                    if (!viewModel.isMagnifierAngleVisible()) {
                        showAngleMagnifier();
                    }
                }
                hideMagnifierLength();
                if (viewModel.getPreviousStatus() == SketchViewModel.Status.DragPoint) {
                    if (angleMagnifier.isActive()) {
                        angleMagnifier.callOnClick();
                    }
                }
            }
            break;
            // The angle magnifier is hidden and the length magnifier shows the selected line.
            // Without a selected line the method returns before showMagnifierLength.
            case DragLine:
                hideAngleMagnifier();
                if (viewModel.isOrtoSketching()) {

                    if (viewModel.getSelectedLine() == null) {
                        return;
                    } else {
                        lengthMagnifier.magnify(viewModel.getSelectedLine(), true);
                    }
                } else {
                    if (viewModel.getSelectedLine() == null) {
                        return;
                    } else {
                        lengthMagnifier.magnify(viewModel.getSelectedLine(), true);
                    }
                }
                showMagnifierLength();
            break;
            // Dragging a point switches the angle magnifier on through its click listener and
            // makes sure it is visible.
            case DragPoint:
                if (!angleMagnifier.isActive()) {
                    angleMagnifier.callOnClick();
                }
                if (!viewModel.isMagnifierAngleVisible()) {
                    showAngleMagnifier();
                }
            break;
        }

    }
    /**
     * Makes the view visible. The fade and slide back to 0 run only when the model flag was clear,
     * and the flag is set again.
     */
    private void showAngleMagnifier(){
        angleMagnifier.setVisibility(View.VISIBLE);
        angleMagnifier.invalidate();
        if (!viewModel.isMagnifierAngleVisible()) {
            viewModel.setIsMagnifierAngleVisible(true);
            ViewCompat.animate(angleMagnifier)
                    .alpha(1)
                    .setDuration(200)
                    .start();
            angleMagnifier.animate()
                    .translationY(0)
                    .setDuration(200)
                    .start();
        }
    }
    /**
     * Removes itself first so it runs only once. A results view 600 px tall with a 120 px bar gets
     * a bottom margin of -480, so only the bar stays on screen. The model then gets the sketch
     * rectangle and its initial focus.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resultsView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            int resultsBarHeight = resultsBar.getHeight();

            RelativeLayout.LayoutParams resultsParams = (RelativeLayout.LayoutParams)resultsView.getLayoutParams();
            resultsParams.bottomMargin = -(resultsView.getHeight() - resultsBarHeight);
            resultsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            int toolbarHeight = getSupportActionBar().getHeight();
            viewModel.setSketchRect(0, sketchView.getWidth(), sketchView.getHeight() - resultsBarHeight, 0);
            viewModel.initialFocus();

            resultsView.requestLayout();
        }
    };
    /**
     * Switches the angle magnifier and the model's sketching mode together, so the magnifier's
     * state and the model's mode stay the same.
     */
    View.OnClickListener angleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (angleMagnifier.isActive()) {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Turn On 90 Degree Walls"),
                        new AnalyticsAction("Drawing Mode", null, "AngleMode-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                angleMagnifier.setStatus(false);
                viewModel.setIsMagnifierAngleActive(false);
                viewModel.setSketchingMode(false);
            } else {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Turn Off 90 Degree Walls"),
                        new AnalyticsAction("Drawing Mode", null, "AngleMode-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true);
                angleMagnifier.setStatus(true);
                viewModel.setIsMagnifierAngleActive(true);
                viewModel.setSketchingMode(true);
            }
        }
    };
    public class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * The pager position is mapped to a line by modulo; for example, 17 with 5 lines gives 2.
         * When the results panel is open, the sketch rectangle is rebuilt with the stored offset,
         * and the model and indicator move to that line.
         */
        @Override
        public void onPageSelected(int currentPage) {
            if (viewModel.getSketch().getShape().getLines().size() > 0) {
                currentPage %= viewModel.getSketch().getShape().getLines().size();
                if(resultsShown){
                    keyboardView.isInputOngoing();
                    viewModel.setSketchRect(getSupportActionBar().getHeight(), sketchView.getWidth(),
                            sketchView.getHeight() - resultsBar.getHeight() + resultsOffset, 0);
                    viewModel.setFullSize(false);
                    viewModel.resultShowed(currentPage);
                    pageIndicator.setCurrentItem(currentPage);
                }

            }
        }
    }
}
