/*
 * Wires the photo overlay screen's views and click handlers onto PhotoOverlayActivity and supplies
 * an intent builder for launching it. onCreate briefly makes this instance's OnViewChangedNotifier
 * the current one so init_ can register the activity with it, runs the parent onCreate, restores
 * the previous notifier, then sets the layout. Each setContentView override passes to the platform
 * and then fires the notifier, which calls onViewChanged to look up the view fields, attach click
 * listeners that forward to the parent's handler methods, and finally call setupViews.
 * updateSelectedLinePlaceholderInputMeasurement is rerouted so the parent's version runs on the
 * main thread.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.view.customViews.ColorView;
import com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierView;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoOverlayActivity_
        extends PhotoOverlayActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier receive
     * its notifyViewChanged calls.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    private void init_(Bundle savedInstanceState) {
        // The static register call adds this activity to whichever notifier is current, so it only
        // reaches viewChangedNotifier_ when called between the two replaceNotifier calls in
        // onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Starting points for the builder: from a Context, or from a Fragment so that results go back
     * to that fragment.
     */
    public static PhotoOverlayActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoOverlayActivity_.IntentBuilder_(context);
    }

    public static PhotoOverlayActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PhotoOverlayActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the assignment at the call site, so asking for the
        // wrong view type fails with ClassCastException there rather than here.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier and keeps the previous one so it can be put back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier so listeners registered later by other components do not
        // attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override below, so inflating the layout immediately
        // triggers onViewChanged and binds all fields.
        setContentView(R.layout.activity_photo_overlay);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id; if the layout lacks an id the field is left null.
        rootView = ((View) hasViews.internalFindViewById(R.id.root));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        setupVirtualTapeToolbar = hasViews.internalFindViewById(R.id.toolbar_setup_virtual_tape_reference);
        photoOverlayView = ((PhotoOverlayView) hasViews.internalFindViewById(R.id.photo_overlay_view));
        magnifierView = ((MagnifierView) hasViews.internalFindViewById(R.id.view_magnifier));
        toolboxContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.container_toolbox));
        lineToolboxContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.container_line_toolbox));
        referenceLineSetupContainer = hasViews.internalFindViewById(R.id.container_reference_line_setup);
        colorView = ((ColorView) hasViews.internalFindViewById(R.id.view_color));
        colorViewResults = ((ColorView) hasViews.internalFindViewById(R.id.view_color_results));
        lineMeasurementInput = ((TextView) hasViews.internalFindViewById(R.id.edt_input_line_measurement));
        keyboardView = ((MeasurementInputKeyboardView) hasViews.internalFindViewById(R.id.keyboard_view));
        notificationView = hasViews.internalFindViewById(R.id.view_notification);
        sendMeasurementButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_input_send_measurement_command));
        lineMeasurementLabel = ((TextView) hasViews.internalFindViewById(R.id.txt_label_line_measurement));
        deleteLineButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_delete_line));
        toolsRadioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.radio_group_tools));
        drawingRadio = ((RadioButton) hasViews.internalFindViewById(R.id.radio_drawing));
        notesRadio = ((RadioButton) hasViews.internalFindViewById(R.id.radio_notes));
        virtualTapeRadio = ((RadioButton) hasViews.internalFindViewById(R.id.radio_virtual_tape));
        virtualTapeLineToolbox = hasViews.internalFindViewById(R.id.container_virtual_tape_line_toolbox);
        nextButton = ((Button) hasViews.internalFindViewById(R.id.btn_next));
        virtualTapeTooltipLayout = ((ToolTipRelativeLayout) hasViews.internalFindViewById(R.id.tooltip_virtual_measurement_tape));
        appBarLayout = hasViews.internalFindViewById(R.id.app_bar_layout);
        shadowUp = hasViews.internalFindViewById(R.id.shadow_up);
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        // These three views are kept only long enough to attach listeners and are not stored on
        // the activity.
        View view_btn_warning_virtual_measurement = hasViews.internalFindViewById(R.id.btn_warning);
        View view_btn_delete_tape_measurement_line = hasViews.internalFindViewById(R.id.btn_delete_line_without_send_ldm_button);
        View view_btn_previous = hasViews.internalFindViewById(R.id.btn_prev);
        // Each listener is attached only when the view exists in the inflated layout, so a layout
        // variant without a button skips it instead of throwing.
        if (view_btn_warning_virtual_measurement != null) {
            view_btn_warning_virtual_measurement.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onBtnWarningTapped();
                }
            });
        }
        if (keyboardView != null) {
            keyboardView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onkeyboardTap();
                }
            });
        }
        if (deleteLineButton != null) {
            deleteLineButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onBtnDeleteLinePressed();
                }
            });
        }
        // This second delete button calls the same handler as deleteLineButton, so both delete the
        // line through one code path.
        if (view_btn_delete_tape_measurement_line != null) {
            view_btn_delete_tape_measurement_line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onBtnDeleteLinePressed();
                }
            });
        }
        if (sendMeasurementButton != null) {
            sendMeasurementButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onBtnInputSendMeasurementCommandPressed();
                }
            });
        }
        if (lineMeasurementInput != null) {
            lineMeasurementInput.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onEdtInputPressed();
                }
            });
        }
        if (colorViewResults != null) {
            colorViewResults.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onViewColorResultsPressed();
                }
            });
        }
        if (colorView != null) {
            colorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onViewColorPressed();
                }
            });
        }
        if (view_btn_previous != null) {
            view_btn_previous.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onButtonPrevStepRefLinePressed();
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoOverlayActivity_.this.onButtonNextStepRefLinePressed();
                }
            });
        }
        // Called last so setupViews can rely on every field above being bound and every click
        // listener already attached.
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the platform has inflated the content, so internalFindViewById can find
        // the new views.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void updateSelectedLinePlaceholderInputMeasurement() {
        // Queues the parent's implementation on the main thread with zero delay, so callers on any
        // thread return at once and the view update runs afterwards.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PhotoOverlayActivity_.super.updateSelectedLinePlaceholderInputMeasurement();
            }
        }, 0L);

    }

    /**
     * Fluent builder for the launch intent; it remembers a Fragment when built from one so
     * startForResult can route the result to it.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PhotoOverlayActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoOverlayActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context for building the intent.
            super(fragment.getActivity(), PhotoOverlayActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment takes priority: the result comes back to its onActivityResult rather than
            // to the host activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // From an Activity, the start uses any stored launch options; from any other
                // Context the activity is started plainly and requestCode is not used.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned so callers can chain post-start actions on the same context.
            return new PostActivityStarter(context);
        }

    }

}
