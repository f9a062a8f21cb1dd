/*
 * Subclass of CreateSketchBookActivity that binds the parent's annotated views and gives it intent
 * builders. onCreate makes its own OnViewChangedNotifier current while the parent's onCreate runs,
 * registers itself as listener, and then sets the layout. Each setContentView overload notifies
 * the notifier, which calls onViewChanged to look up the two EditText fields and run setupViews.
 * Because of this order, the parent has already read the intent extras when setupViews checks
 * mEditMode. IntentBuilder_ starts this class from a Context or from a support Fragment.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.ridgidsketch.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CreateSketchBookActivity_ extends CreateSketchBookActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored right after, so the registration in init_
        // attaches only to this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set after super.onCreate, so mEditMode and sketchBook are already filled when
        // setupViews runs from onViewChanged.
        setContentView(R.layout.activity_new_sketchbook);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * All three overloads notify after the view tree is set, so binding happens whichever form is
     * used.
     */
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
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CreateSketchBookActivity_.IntentBuilder_ intent(Context context) {
        return new CreateSketchBookActivity_.IntentBuilder_(context);
    }

    public static CreateSketchBookActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new CreateSketchBookActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookup by id; the casts assume the layout holds EditText views under these ids.
        titleField = ((EditText) hasViews.internalFindViewById(R.id.edt_dialog_title));
        descriptionField = ((EditText) hasViews.internalFindViewById(R.id.edt_dialog_description));
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the type the caller expects decides T.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CreateSketchBookActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, CreateSketchBookActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CreateSketchBookActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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
