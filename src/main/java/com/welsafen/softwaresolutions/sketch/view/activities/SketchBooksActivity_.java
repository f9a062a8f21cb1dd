/*
 * Wraps SketchBooksActivity so that its list layout is set after the base onCreate, its view
 * fields are bound when the content view changes, and two rating methods are moved to other
 * threads. onCreate registers this object with its own notifier, and setContentView fires
 * onViewChanged, which binds four fields, wires the new-sketch button and calls setupViews.
 * showRateDialog is queued on the main thread, while checkAndIncrementRateStatus runs on a
 * background executor. Static intent methods build an intent for this class.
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

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SketchBooksActivity_
    extends SketchBooksActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so init_ registers with it, then restores the previous
        // one once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate, so views are still unbound during the base onCreate.
        setContentView(R.layout.activity_sketchbooks);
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
        // Null for a missing id; a view of another class fails with ClassCastException at the
        // assigned field.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = hasViews.internalFindViewById(R.id.webview);
        recyclerView = hasViews.internalFindViewById(R.id.rcv_recyclerView);
        loadingSpinner = hasViews.internalFindViewById(R.id.loading_spinner_placeholder);
        newSketchButton = hasViews.internalFindViewById(R.id.floating_btn_new_sketch);
        if (newSketchButton != null) {
            newSketchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SketchBooksActivity_.this.onCreateNewSketchPressed();
                }
            });
        }
        // Runs after the four lookups and the button wiring.
        setupViews();
    }

    @Override
    public void showRateDialog() {
        // Posts the superclass body to the main thread with zero delay and returns at once, so it
        // may be called from any thread, including the background task below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SketchBooksActivity_.super.showRateDialog();
            }
        }, 0);
    }

    @Override
    public void checkAndIncrementRateStatus() {
        // Hands the superclass body to the background executor with zero delay; the caller returns
        // before it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SketchBooksActivity_.super.checkAndIncrementRateStatus();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler together
                    // with the worker thread, so a failure there is reported as on other threads.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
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
            super(context, SketchBooksActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Needs a fragment attached to an activity, which becomes the builder's context.
            super(fragment.getActivity(), SketchBooksActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment builders start via the fragment so it receives the result. An Activity
            // context starts for a result with lastOptions, and any other context starts without a
            // result, ignoring requestCode.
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
