/*
 * Adds view binding, click wiring and an intent builder to the photo capture activity. onCreate
 * makes this activity's notifier current while the parent's onCreate runs, then inflates
 * activity_photo_capture. That fires onViewChanged, which looks up every view the activity uses by
 * id, attaches click handlers that forward to the activity's methods, and finally calls
 * setupViews. IntentBuilder_ launches the activity from a Context or a Fragment, optionally for a
 * result.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.view.customViews.AutoFocusCrossHair;
import com.welsafen.softwaresolutions.sketch.view.customViews.CameraOverlay;
import com.welsafen.softwaresolutions.sketch.view.customViews.RectangleDraw;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoCaptureActivity3D_ extends PhotoCaptureActivity3D
        implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; it holds the listener registered in init_ and is fired by each
     * setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller's target declares; an id not in the layout
        // returns null.
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during init_ and super.onCreate go to this activity's notifier; the
        // previous notifier is put back before the layout is inflated.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views do not exist until this call, so nothing in the parent's onCreate can use the
        // bound fields; this call triggers onViewChanged below.
        setContentView(R.layout.activity_photo_capture);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts here are checked only at run time, so a view of another class under one of these
        // ids throws ClassCastException, and an id missing from the layout leaves its field null.
        cameraContainer = (FrameLayout) hasViews.internalFindViewById(R.id.camera_preview);
        cameraOverlay = (CameraOverlay) hasViews.internalFindViewById(R.id.camera_overlay);
        chooseCaptureLayout = hasViews.internalFindViewById(R.id.layout_choose_capture_photo);
        confirmPhotoLayout = hasViews.internalFindViewById(R.id.layout_confirm_photo);
        resultsShadow = (ImageView) hasViews.internalFindViewById(R.id.results_shadow);
        galleryButton = (ImageView) hasViews.internalFindViewById(R.id.btn_gallery);
        virtualTapeSwitch = (SwitchCompat) hasViews.internalFindViewById(R.id.switch_activate_virtual_tape_measurement);
        rectangleDrawView = (RectangleDraw) hasViews.internalFindViewById(R.id.rectangle_draw_view);
        captureButton = (ImageButton) hasViews.internalFindViewById(R.id.button_capture);
        informationButton = (ImageButton) hasViews.internalFindViewById(R.id.btn_information_virtual_measurement);
        verticalOffsetBottomPortrait = (TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_bottom_portrait);
        verticalOffsetTopPortrait = (TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_top_portrait);
        // Lookups without a cast take their type from the field's declared type through the
        // generic return of internalFindViewById.
        tiltTopPortrait = hasViews.internalFindViewById(R.id.container_tilt_phone_top_portrait);
        tiltBottomPortrait = hasViews.internalFindViewById(R.id.container_tilt_phone_bottom_portrait);
        verticalOffsetBottomLandscape = (TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_bottom_landscape);
        verticalOffsetTopLandscape = (TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_top_landscape);
        tiltTopLandscape = hasViews.internalFindViewById(R.id.container_tilt_phone_top_landscape);
        tiltBottomLandscape = hasViews.internalFindViewById(R.id.container_tilt_phone_bottom_landscape);
        verticalOffsetBottomLandscapeReversed = (TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_bottom_landscape_reversed);
        verticalOffsetTopLandscapeReversed = (TextView) hasViews.internalFindViewById(R.id.txt_vertical_offset_top_landscape_reversed);
        tiltTopLandscapeReversed = hasViews.internalFindViewById(R.id.container_tilt_phone_top_landscape_reversed);
        tiltBottomLandscapeReversed = hasViews.internalFindViewById(R.id.container_tilt_phone_bottom_landscape_reversed);
        virtualTapeContainer = hasViews.internalFindViewById(R.id.container_btn_activate_virtual_measurement_tape);
        adjustPlanContainer = hasViews.internalFindViewById(R.id.container_txt_adjust_plan);
        tapeStatusText = (TextView) hasViews.internalFindViewById(R.id.txt_virtual_measurement_tape);
        permissionContainer = hasViews.internalFindViewById(R.id.container_request_camera_permissions);
        focusContainer = hasViews.internalFindViewById(R.id.container_focus_camera);
        crosshair = (AutoFocusCrossHair) hasViews.internalFindViewById(R.id.af_crosshair);
        gridContainer = hasViews.internalFindViewById(R.id.camera_3d_grid_container);
        toolboxContainer =  hasViews.internalFindViewById(R.id.container_toolbox_bottom);
        useThisButton = (Button) hasViews.internalFindViewById(R.id.btn_use_this);
        chooseOtherButton = (Button) hasViews.internalFindViewById(R.id.btn_choose_other);
        shadowUpView = hasViews.internalFindViewById(R.id.shadow_up);
        adjustPlanText = (TextView) hasViews.internalFindViewById(R.id.txt_adjust_plan);
        questionMarkButton = hasViews.internalFindViewById(R.id.btn_question_mark);
        previewTitleText = (TextView) hasViews.internalFindViewById(R.id.txt_photo_preview_title);
        noGravitySensorText = hasViews.internalFindViewById(R.id.txt_capture_photo_no_gravity_sensor);
        // The back arrow has no field; it is looked up only to attach the handler that calls
        // onBtnBackPressed.
        View view = hasViews.internalFindViewById(R.id.back_arrow);
        // Each handler is attached only when its view was found, so a layout lacking a button
        // skips it instead of throwing.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoCaptureActivity3D_.this.onBtnBackPressed();
                }
            });
        }
        // These handlers read fields bound just above, so the binding must stay before this block.
        ImageButton imageButton = informationButton;
        if (imageButton != null) {
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoCaptureActivity3D_.this.onBtnInformationVirtualTapeTapped();
                }
            });
        }
        Button button = useThisButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoCaptureActivity3D_.this.onButtonUseThisTapped();
                }
            });
        }
        ImageView imageView1 = galleryButton;
        if (imageView1 != null) {
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoCaptureActivity3D_.this.onButtonGalleryPressed();
                }
            });
        }
        ImageButton imageButton2 = captureButton;
        if (imageButton2 != null) {
            imageButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoCaptureActivity3D_.this.onButtonCapturePressed();
                }
            });
        }
        Button button2 = chooseOtherButton;
        if (button2 != null) {
            button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the other handlers, this one passes the clicked view on to the
                    // activity method.
                    PhotoCaptureActivity3D_.this.onButtonChooseOtherPressed(view);
                }
            });
        }
        View view3 = questionMarkButton;
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoCaptureActivity3D_.this.onQuestionMarkTapped();
                }
            });
        }
        // Called last so setupViews sees every field bound and every click handler set; it runs
        // again after any later setContentView.
        setupViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every variant notifies, so a second call rebinds all fields to the new views, attaches
        // fresh handlers and reruns setupViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PhotoCaptureActivity3D_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The launch context is read once from fragment.getActivity(); for a fragment not
            // attached to an activity this is null.
            super(fragment.getActivity(), PhotoCaptureActivity3D_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path delivers the result to that fragment; otherwise an Activity
            // context receives it, with any options set earlier on the builder passed along.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context has nowhere to deliver a result, so requestCode is
                    // ignored here.
                    context.startActivity(intent);
                }
            }
            // Returned so callers can chain a transition on the same context.
            return new PostActivityStarter(context);
        }

    }

}
