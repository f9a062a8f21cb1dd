/*
 * Subclass of ChooseSketchbookActivity that sets the layout, finds the list view and then calls
 * setupViews; it also offers an intent builder for starting the screen. onCreate lets the parent
 * run injection and read the intent first, and only then sets the content view. Every
 * setContentView variant notifies the view-changed listener, which binds sketchbookList and runs
 * setupViews. This order means setupViews sees the injected view model and the sketchbook id.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.ridgidsketch.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseSketchbookActivity_
    extends ChooseSketchbookActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ChooseSketchbookActivity_.IntentBuilder_ intent(Context context) {
        return new ChooseSketchbookActivity_.IntentBuilder_(context);
    }

    public static ChooseSketchbookActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ChooseSketchbookActivity_.IntentBuilder_(fragment);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init registers with whichever notifier is current. This
        // instance's notifier is therefore installed for that call, and the previous one is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view binding and setupViews follow
        // injection and intent parsing.
        setContentView(R.layout.activity_choose_sketchbook);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies, so any later layout change rebinds the list and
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
        sketchbookList = ((ListView) hasViews.internalFindViewById(R.id.sketchbook_list));
        setupViews();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with a ClassCastException at the caller's
        // own cast.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ChooseSketchbookActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChooseSketchbookActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ChooseSketchbookActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start routes the result to the fragment. An Activity context receives it
            // through ActivityCompat with the stored options. Any other context just starts the
            // activity, which drops the request code and returns no result.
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
