/*
 * Subclass of HowToActivity that binds the parent's annotated views and gives it intent builders.
 * During onCreate it makes its own OnViewChangedNotifier current while the parent's onCreate runs,
 * which injects mHowToManager, and then sets the layout. Every setContentView overload notifies
 * the notifier, whose callback onViewChanged looks up all eleven views by id and then calls
 * setupViews. Because of this order, both the views and the injected manager are ready when
 * setupViews opens the requested tab. IntentBuilder_ launches this class from a Context or from a
 * support Fragment.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.view.customViews.HowToPageIndicator;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HowToActivity_ extends HowToActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier around init_ ties the listener registration to this instance; the
        // previous notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting content last triggers onViewChanged, and so setupViews, only after injection in
        // the parent's onCreate.
        setContentView(R.layout.activity_tutorials);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HowToActivity_.IntentBuilder_ intent(Context context) {
        return new HowToActivity_.IntentBuilder_(context);
    }

    public static HowToActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new HowToActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The three containers are assigned as plain View with no cast; the other views are cast
        // to the types the parent fields declare.
        sketchbooksContainer = hasViews.internalFindViewById(R.id.container_sketchbooks);
        drawingModeContainer = hasViews.internalFindViewById(R.id.container_drawing_mode);
        photoOverlayContainer = hasViews.internalFindViewById(R.id.container_photo_overlay);
        sketchbooksIcon = ((ImageView) hasViews.internalFindViewById(R.id.img_how_to_sketchbooks));
        drawingModeIcon = ((ImageView) hasViews.internalFindViewById(R.id.img_how_to_drawing_mode));
        photoOverlayIcon = ((ImageView) hasViews.internalFindViewById(R.id.img_how_to_photo_overlay));
        sketchbooksText = ((TextView) hasViews.internalFindViewById(R.id.txt_how_to_sketchbooks));
        drawingModeText = ((TextView) hasViews.internalFindViewById(R.id.txt_how_to_drawing_mode));
        photoOverlayText = ((TextView) hasViews.internalFindViewById(R.id.txt_how_to_photo_overlay));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        pageIndicator = ((HowToPageIndicator) hasViews.internalFindViewById(R.id.indicator));
        // setupViews runs on every content change, so setting content again would rewire the pager
        // and the click handlers.
        setupViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; T is inferred from the assignment target.
        return ((T) findViewById(id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<HowToActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, HowToActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), HowToActivity_.class);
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
