/*
 * Runs a banner that shows the connection status from LDMManager. changeState sets the banner's
 * color and text for each status, open slides it down and close slides it up, and a tap on the
 * banner opens the Bluetooth scanning dialog and logs an analytics event. canAutoOpen limits a
 * Connected status to one automatic open until a close animation finishes. When the user closes
 * the banner while not connected, the shared preferences manager records the date, and open checks
 * that record before it shows the banner again.
 */
package com.welsafen.softwaresolutions.sketch.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayActivity;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment;
import com.welsafen.softwaresolutions.sketch.viewmodel.IMainViewModel;

import javax.inject.Inject;

public class NotificationController implements View.OnClickListener {

    Context context;
    IMainViewModel mainViewModel;
    View rootView;

    TextView messageText;
    ImageButton closeButton;
    /**
     * canAutoOpen turns false when an open animation ends and true when a close animation ends.
     */
    boolean canAutoOpen = true;
    boolean closedByUser = false;

    @Inject
    SharedPrefsManager mSharedPrefsManager;
    @Inject
    AnalyticsLogger mAnalyticsLogger;

    public NotificationController(IMainViewModel mainViewModel, View rootView) {
        // Injection has to come first, because changeState at the end of the constructor can use
        // mSharedPrefsManager.
        WelsafenSketchApplication.component().inject(this);

        this.mainViewModel = mainViewModel;
        this.rootView = rootView;
        context = rootView.getContext();

        // Draws the banner above its sibling views.
        this.rootView.bringToFront();

        messageText = (TextView) rootView.findViewById(R.id.txt_message);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close_notification);
        closeButton.setOnClickListener(this);

        // Applies the current status right away so the banner shows it before changeState is next
        // called.
        changeState(this.mainViewModel.getLdmManager().getStatus());
    }

    public void changeState(LDMManager.Status status) {
        switch (status) {
            case Connected:
                rootView.setOnClickListener(this);
                rootView.setBackgroundResource(com.welsafen.productregistrationmodule.R.color.notification_connected);

                messageText.setText(R.string.notification_connected);

                // The automatic open happens only for Connected while canAutoOpen holds;
                // resetLastDisplayDate runs even when open returns early, for example outside line
                // mode.
                if (canAutoOpen) {
                    open();
                    this.mSharedPrefsManager.resetLastDisplayDate();
                }
                break;
            // All three statuses that are not connected share the error color and the
            // tap-to-connect text.
            case Disconnected:
            case Idle:
            case ConnectionFailed:
                rootView.setOnClickListener(this);
                rootView.setBackgroundResource(com.welsafen.productregistrationmodule.R.color.notification_error);

                messageText.setText(R.string.tap_to_connect_lm_400);
                break;
            case Connecting:
                rootView.setOnClickListener(this);
                rootView.setBackgroundResource(com.welsafen.productregistrationmodule.R.color.notification_connecting);

                messageText.setText(R.string.notification_connecting);
                break;
        }
    }

    public void close(boolean isClosedByUser) {
        // we don't close the notification when in line mode
        if (!mainViewModel.isInLineMode() || isClosedByUser) {

            // Moves the banner up by its own height; it becomes GONE and automatic opening is
            // allowed again only when the animation ends.
            ViewPropertyAnimator.animate(rootView).translationY(-rootView.getHeight()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    canAutoOpen = true;
                    rootView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            // save last notification date
            if (isClosedByUser) {
                closedByUser = true;

                // The dismissal date is saved only while not connected, so closing a Connected
                // banner leaves no date for open to check.
                if (mainViewModel.getLdmManager().getStatus() != LDMManager.Status.Connected) {
                    mSharedPrefsManager.saveSettingNotificationLastDisplayedDate();
                }
            }
        }
    }

    public void ldmConnection() {
        // The dialog appears on every tap, and the cast needs the banner's context to be an
        // AppCompatActivity.
        BluetoothScanningDialogFragment.newInstance().show(((AppCompatActivity) context).getSupportFragmentManager(), "scanningDialog");

        // Only the category text differs between the branches, "Connect To Other LM" when already
        // connected and "Connect To LM" otherwise; the action text names the screen according to
        // whether the context is PhotoOverlayActivity.
        if (mainViewModel.getLdmManager().isConnectedToLDMAccessory()) {
            String saveBanner;

            if (context instanceof PhotoOverlayActivity) {
                saveBanner = "Photo Overlay LM Notification Banner";
            } else {
                saveBanner = "Drawing Mode LM Notification Banner";
            }

            mAnalyticsLogger.logEvent(
                    new AnalyticsCategory(AnalyticsCategoryType.P, "Connect To Other LM"),
                    new AnalyticsAction(saveBanner, null, "NotificationBanner-Click"),
                    new AnalyticsLabel(null, null, null, null), true);
        } else {
            String saveBanner;

            if (context instanceof PhotoOverlayActivity) {
                saveBanner = "Photo Overlay LM Notification Banner";
            } else {
                saveBanner = "Drawing Mode LM Notification Banner";
            }

            mAnalyticsLogger.logEvent(
                    new AnalyticsCategory(AnalyticsCategoryType.P, "Connect To LM"),
                    new AnalyticsAction(saveBanner, null, "NotificationBanner-Click"),
                    new AnalyticsLabel(null, null, null, null), true);
        }
    }

    @Override
    public void onClick(View view) {
        // The close button and the banner root share this listener, and clicks from any other view
        // id are ignored.
        if (view.getId() == R.id.btn_close_notification) {
            close(true);
        } else if (view.getId() == R.id.view_notification) {
            ldmConnection();
        }
    }

    public void open() {
        if (mainViewModel.getLdmManager().getStatus() != LDMManager.Status.Connecting) {
            mainViewModel.getLdmManager().isConnectedToLDMAccessory();
        }

        // Returns early when the manager reports a dismissal for today and the status is not
        // Connected, so a Connected status still shows the banner.
        if (mSharedPrefsManager.isLastDisplayDateToday() && mainViewModel.getLdmManager().getStatus() != LDMManager.Status.Connected)
            return;

        // The banner opens only in line mode and otherwise stays as it is.
        if (!mainViewModel.isInLineMode())
            return;

        closedByUser = false;
        // A banner that is not shown is first moved up by its height so the slide starts above its
        // place; a 48 px banner starts at -48 and moves to 0.
        if (!rootView.isShown())
            ViewHelper.setTranslationY(rootView, -rootView.getHeight());

        // The banner becomes visible when the animation starts, so it appears while sliding;
        // canAutoOpen is cleared at the end, so later Connected states do not open it again until
        // a close has finished.
        ViewPropertyAnimator.animate(rootView).translationY(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rootView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canAutoOpen = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
