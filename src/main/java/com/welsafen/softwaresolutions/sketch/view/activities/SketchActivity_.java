/*
 * Wraps SketchActivity so that its layout is set after the base onCreate, its view fields are
 * looked up whenever the content view changes, and six UI methods are moved onto the main thread.
 * onCreate registers this object with its own notifier. The later setContentView call fires
 * onViewChanged, which fills the fields, hooks up two click handlers and ends with setupViews.
 * Static intent methods return a builder that starts this class from a Context or a support
 * Fragment.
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SketchActivity_ extends SketchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier fired by all three setContentView overloads, so each such call rebinds
     * every view field and runs setupViews again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one so that the registration in init_
        // lands on it. The previous notifier is put back after super.onCreate so other instances
        // keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so the base onCreate runs with
        // every view field still null; this call is what leads to onViewChanged.
        setContentView(R.layout.activity_sketch);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current at this moment, which is why onCreate must
        // call this after replaceNotifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the super call so the new views exist when onViewChanged looks
        // them up.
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
        // Unchecked cast whose type is inferred from the field being assigned. A layout view of
        // another class fails with ClassCastException at that assignment, and an id not in the
        // layout yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when an id is absent, leaving them null; only the two click
        // targets below are guarded.
        keyboardView = hasViews.internalFindViewById(R.id.keyboard_view);
        sketchBackground = hasViews.internalFindViewById(R.id.sketch_background);
        resultsView = hasViews.internalFindViewById(R.id.results);
        resultsBar = hasViews.internalFindViewById(R.id.results_bar);
        inputForTextView = hasViews.internalFindViewById(R.id.view_input_for_text);
        pager = hasViews.internalFindViewById(R.id.pager);
        pageIndicator = hasViews.internalFindViewById(R.id.indicator);
        areaText = hasViews.internalFindViewById(R.id.txt_area);
        volumeText = hasViews.internalFindViewById(R.id.txt_volume);
        wallLengthText = hasViews.internalFindViewById(R.id.txt_wall_length);
        wallAreaText = hasViews.internalFindViewById(R.id.txt_wall_area);
        roomHeightText = hasViews.internalFindViewById(R.id.txt_room_height);
        angleMagnifier = hasViews.internalFindViewById(R.id.magnifier_angle);
        lengthMagnifier = hasViews.internalFindViewById(R.id.magnifier_length);
        webView = hasViews.internalFindViewById(R.id.webview);
        statusText = hasViews.internalFindViewById(R.id.txt_sketch_status);
        notificationView = hasViews.internalFindViewById(R.id.view_notification);
        resultsShadow = hasViews.internalFindViewById(R.id.results_shadow);
        deleteButton = hasViews.internalFindViewById(R.id.btn_delete);
        deleteLineContainer = hasViews.internalFindViewById(R.id.container_layout_delete_line);
        View view_btn_gotIt = hasViews.internalFindViewById(R.id.btn_got_it);
        View view_touched_sketch = hasViews.internalFindViewById(R.id.view_touched_sketch);
        // Taps on this view are routed to onkeyboardTap; the listener is skipped when the layout
        // lacks the view.
        if (view_touched_sketch != null) {
            view_touched_sketch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SketchActivity_.this.onkeyboardTap();
                }
            });
        }
        if (view_btn_gotIt != null) {
            view_btn_gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SketchActivity_.this.onBtnGotItClicked();
                }
            });
        }
        // Runs last, so setupViews can rely on every field above having been looked up, possibly
        // to null.
        setupViews();
    }

    @Override
    public void showDeleteButton() {
        // Queues the superclass body on the main thread with zero delay and returns at once, so
        // callers on any thread may use it; the five overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The explicit super call is required, since calling showDeleteButton here would
                // reach this override and queue itself again without end.
                SketchActivity_.super.showDeleteButton();
            }
        }, 0);
    }

    @Override
    public void animateMagnifierAngleDown() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SketchActivity_.super.animateMagnifierAngleDown();
            }
        }, 0);
    }

    @Override
    public void hideDeleteButton() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SketchActivity_.super.hideDeleteButton();
            }
        }, 0);
    }

    @Override
    public void showMagnifierLength() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SketchActivity_.super.showMagnifierLength();
            }
        }, 0);
    }

    @Override
    public void hideMagnifierLength() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SketchActivity_.super.hideMagnifierLength();
            }
        }, 0);
    }

    @Override
    public void animateMagnifierAngleUp() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SketchActivity_.super.animateMagnifierAngleUp();
            }
        }, 0);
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
            super(context, SketchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's current activity becomes the builder's context, so the fragment must
            // already be attached when the builder is made.
            super(fragment.getActivity(), SketchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder starts through the fragment so the result comes back to
            // that fragment.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // With an Activity context, starts for a result and passes any options the
                    // builder holds in lastOptions.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // With any other context, starts without a result, so requestCode is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
