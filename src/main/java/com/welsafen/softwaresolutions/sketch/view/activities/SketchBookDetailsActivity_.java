/*
 * Wraps SketchBookDetailsActivity so that its details layout is set after the base onCreate, its
 * view fields are bound when the content view changes, and the new-sketch button is wired to
 * onCreateNewSketchPressed. The notifier swap in onCreate registers this object with its own
 * notifier. Each setContentView overload then fires onViewChanged, which binds the fields and ends
 * with setupViews. Static intent methods build an intent for this class from a Context or an
 * attached support Fragment.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.ridgidsketch.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SketchBookDetailsActivity_
    extends SketchBookDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by all three setContentView overloads, so each one rebinds every field and calls
     * setupViews again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current static notifier, so this instance's notifier
        // is installed first and the previous one is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because this follows super.onCreate, the base onCreate sees every view field as null.
        setContentView(R.layout.activity_sketchbook_details);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id not in the layout; a view of the wrong class fails with
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = hasViews.internalFindViewById(R.id.gv_sketches);
        wallLengthText = hasViews.internalFindViewById(R.id.txt_cardlib_wall_length);
        wallAreaText = hasViews.internalFindViewById(R.id.txt_cardlib_wall_area);
        floorAreaText = hasViews.internalFindViewById(R.id.txt_cardlib_floor_area);
        dateCreatedText = hasViews.internalFindViewById(R.id.welsafen_card_inner_content_date_created);
        measurementContainer = hasViews.internalFindViewById(R.id.rl_measurement_container);
        sketchrollDetailsContainer = hasViews.internalFindViewById(R.id.rl_sketchroll_details_container);
        sketchrollCountText = hasViews.internalFindViewById(R.id.welsafen_card_inner_content_number_of_sketches_sketchroll);
        sketchCountText = hasViews.internalFindViewById(R.id.welsafen_card_inner_content_number_of_sketches);
        webView = hasViews.internalFindViewById(R.id.webview);
        newSketchButton = hasViews.internalFindViewById(R.id.floating_btn_new_sketch);
        emptyView = hasViews.internalFindViewById(R.id.empty_view);
        // The listener is attached only when the layout has the button, and it is the only path
        // here to onCreateNewSketchPressed.
        if (newSketchButton != null) {
            newSketchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SketchBookDetailsActivity_.this.onCreateNewSketchPressed();
                }
            });
        }
        // Called after all twelve lookups, so setupViews sees every field bound, possibly to null.
        setupViews();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SketchBookDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Needs an attached fragment, since its activity becomes the builder's context.
            super(fragment.getActivity(), SketchBookDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment builders start through the fragment so the result returns to it. Otherwise
            // an Activity context starts for a result with lastOptions, and any other context
            // starts plainly, dropping requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
