/*
 * Subclass of CreateSketchActivity that, after the parent's onCreate has injected the logger and
 * read the intent, sets the layout and binds every view field. It then wires the sketchbook button
 * to onChooseSketchTapped and calls setupViews. The order matters because setupViews branches on
 * editMode and reads sketchBook, and both are set in the parent's onCreate. A nested intent
 * builder starts the screen from a context or a fragment, with or without a result.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateSketchActivity_
    extends CreateSketchActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static CreateSketchActivity_.IntentBuilder_ intent(Context context) {
        return new CreateSketchActivity_.IntentBuilder_(context);
    }

    public static CreateSketchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CreateSketchActivity_.IntentBuilder_(fragment);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init registers this activity with whichever notifier is current. This instance's
        // notifier is therefore swapped in for the parent's onCreate, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate is what triggers binding and setupViews, so both
        // run with the intent already read.
        setContentView(com.welsafen.softwaresolutions.ridgidsketch.R.layout.activity_new_sketch);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so any later layout change rebinds all fields and
        // runs setupViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is found by its id; a view missing from the layout leaves its field null.
        sketchTypeRadioGroup = ((RadioGroup) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.radio_sketch_type));
        drawingZone = ((LinearLayout) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.radio_zone_drawing));
        photoOverlayZone = ((LinearLayout) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.radio_zone_photo_overlay));
        drawingLabel = ((TextView) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.txt_drawing));
        overlayLabel = ((TextView) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.txt_overlay));
        titleEditText = ((EditText) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.edt_dialog_title));
        descriptionEditText = ((EditText) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.edt_dialog_description));
        chooseSketchbookButton = ((TextView) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.btn_choose_sketchbook));
        chooseSketchbookText = ((TextView) hasViews.internalFindViewById(com.welsafen.softwaresolutions.ridgidsketch.R.id.txt_btn_choose_sketchbook));
        {
            TextView view = chooseSketchbookButton;
            // The null check skips wiring when the layout has no chooser button.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Click handling for the chooser button is attached here, and it forwards
                        // to the parent's handler.
                        CreateSketchActivity_.this.onChooseSketchTapped();
                    }

                }
                );
            }
        }
        // The container is the same RadioGroup object cast to ViewGroup, which matches the shared
        // id on both fields.
        sketchTypeContainer = ((ViewGroup) sketchTypeRadioGroup);
        // setupViews runs last, so every field it touches is already bound.
        setupViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateSketchActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CreateSketchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreateSketchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start delivers the result to the fragment. An Activity context uses
            // ActivityCompat with the stored options. Any other context starts the activity
            // without a request code, so no result returns.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
