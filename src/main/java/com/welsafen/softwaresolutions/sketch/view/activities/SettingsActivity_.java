/*
 * Extends SettingsActivity to attach the activity_settings layout. Once the content view is set,
 * it looks up the buttons and fragments, fills the parent's fields, attaches each clickable view
 * to the matching handler, and then calls setupViews. Injection and listener registration in the
 * parent's onCreate happen before setContentView, so setupViews can use the injected managers.
 * setupRadioButtons is routed onto the main thread, and IntentBuilder_ builds intents that launch
 * this subclass from a Context or a Fragment.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;
import com.welsafen.softwaresolutions.ridgidsketch.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsActivity_
    extends SettingsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its view-change listener; every setContentView overload notifies it,
     * which runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SettingsActivity_() {
        super();
    }

    /**
     * Entry points for launching this screen; callers receive a builder instead of building a raw
     * intent.
     */
    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    public static SettingsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SettingsActivity_.IntentBuilder_(fragment);
    }

    private Fragment findFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers this activity with it rather
        // than with whichever notifier was current. The previous notifier is restored once the
        // parent's onCreate has finished injecting.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, so view binding and setupViews run only
        // after injection is complete.
        setContentView(R.layout.activity_settings);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup for an id missing from the layout yields null, and the null checks below then
        // leave that view with no click listener.
        chooseUnitButton = hasViews.internalFindViewById(R.id.btn_choose_unit);
        howToUseButton = hasViews.internalFindViewById(R.id.btn_how_to_use_guide);
        View view_rate_and_review = hasViews.internalFindViewById(R.id.btn_rate_and_review);
        View view_connectivity_components = hasViews.internalFindViewById(R.id.container_connectivity_components);
        View view_send_feedback = hasViews.internalFindViewById(R.id.btn_send_feedback);
        View view_find_more_welsafen = hasViews.internalFindViewById(R.id.btn_find_more_welsafen);
        if (howToUseButton!= null) {
            howToUseButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onBtnHowToUse();
                }

            }
            );
        }
        if (view_rate_and_review!= null) {
            view_rate_and_review.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onRateAndReviewApp();
                }

            }
            );
        }
        if (view_connectivity_components!= null) {
            view_connectivity_components.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onBtnOpenScanningDialog();
                }

            }
            );
        }
        if (view_send_feedback!= null) {
            view_send_feedback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onBtnSendFeedbackClick();
                }

            }
            );
        }
        if (chooseUnitButton!= null) {
            chooseUnitButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The cast holds because btn_choose_unit is bound as a Button, the same type
                    // as the field.
                    SettingsActivity_.this.onChooseUnitTapped((Button) view);
                }

            }
            );
        }
        if (view_find_more_welsafen!= null) {
            view_find_more_welsafen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsActivity_.this.onButtonFindMoreTapped();
                }

            }
            );
        }
        // Fragments are looked up only after the layout has been inflated. setupViews is called
        // last because it uses every field bound above.
        connectionStatusFragment = ((ConnectionStatusWidgetFragment) findFragment(R.id.connection_status_widget_fragment));
        relatedAppFragment = ((RelatedAppProductRegistrationFragment) findFragment(R.id.related_app_widget_fragment));
        setupViews();
    }

    @Override
    public void setupRadioButtons(Button unitButton) {
        // Runs the parent method on the main thread through the executor, with an empty id and
        // zero delay. unitButton is captured by the anonymous Runnable, so it must stay
        // effectively final.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsActivity_.super.setupRadioButtons(unitButton);

            }

        }, 0L);
    }

    /**
     * A intent builder for the {@link SettingsActivity_} activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SettingsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the fragment's activity as context and keeps the fragment so that results can
            // be sent back to it.
            super(fragment.getActivity(), SettingsActivity_.class);
            fragment_ = fragment;
        }

        /**
         * Start the activity with the right {@link Fragment#startActivityForResult(android.content.Intent , int)}
         *         if the builder was initialized with a {@link androidx.fragment.app.Fragment}, otherwise with
         *         {@link android.app.Activity#startActivityForResult(android.content.Intent , int)}
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the fragment if one was given, otherwise to the activity. A Context
            // that is not an Activity starts the screen without a result, and requestCode is not
            // used.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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
