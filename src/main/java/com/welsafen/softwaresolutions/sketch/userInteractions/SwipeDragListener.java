package com.welsafen.softwaresolutions.sketch.userInteractions;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import javax.inject.Inject;

/**
 * Drags the results panel open and closed by its bar. Closed, only the bar shows; open, the
 * panel is moved up by its height minus the bar's. A drag settles on the nearer end when the finger
 * lifts, a tap toggles the panel, and onClick closes it.
 */
public class SwipeDragListener implements View.OnTouchListener, View.OnClickListener {

    /**
     * How long the panel takes to settle, in ms.
     */
    public static final int ANIMATION_DURATION = 300;

    public interface ResultsListener {
        /**
         * The panel has settled open (true) or closed (false).
         */
        void resultsShown(boolean show);

        /**
         * The panel starts to settle open or closed. offset is the panel's final vertical shift,
         * negative when open (the area above it shrinks by that much) and 0 when closed; height is
         * the panel's height.
         */
        void showing(boolean show, int animationDuration, int offset, int height);
    }

    @Inject
    AnalyticsLogger mAnalyticsLogger;

    private final View resultsView;
    private final View resultsBar;
    private ResultsListener resultsListener;
    private final int touchSlop;

    private boolean shown;
    private boolean touchesPrevented;
    private boolean dragging;
    private float downRawY;
    private float downTranslationY;
    private ObjectAnimator animator;

    public SwipeDragListener(Context context, View resultsView, View resultsBar, ResultsListener resultsListener) {
        this.resultsView = resultsView;
        this.resultsBar = resultsBar;
        this.resultsListener = resultsListener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        WelsafenSketchApplication.component().inject(this);
    }

    public void setResultsListener(ResultsListener resultsListener) {
        this.resultsListener = resultsListener;
    }

    /**
     * While true, touches on the panel are ignored and a drag in progress stays where it is.
     */
    public void preventTouches(boolean prevent) {
        touchesPrevented = prevent;
    }

    /**
     * Closes the panel. The close is reported even when the panel is already closed.
     */
    @Override
    public void onClick(View view) {
        settle(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (touchesPrevented) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) {
                    animator.cancel();
                }
                dragging = false;
                downRawY = event.getRawY();
                downTranslationY = resultsView.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float distance = event.getRawY() - downRawY;
                if (!dragging && Math.abs(distance) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    resultsView.setTranslationY(Math.max(-openOffset(), Math.min(0, downTranslationY + distance)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap toggles; a drag settles on the end nearer to where it was let go.
                boolean open = dragging ? resultsView.getTranslationY() < -openOffset() / 2f : !shown;
                dragging = false;
                logUserAction(open);
                settle(open);
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                settle(shown);
                return true;
            default:
                return false;
        }
    }

    /**
     * How far the panel moves up to open: its height less the bar that always shows.
     */
    private int openOffset() {
        return Math.max(0, resultsView.getHeight() - resultsBar.getHeight());
    }

    private void settle(final boolean show) {
        if (animator != null) {
            animator.cancel();
        }
        shown = show;
        int offset = show ? -openOffset() : 0;
        if (resultsListener != null) {
            resultsListener.showing(show, ANIMATION_DURATION, offset, resultsView.getHeight());
        }
        animator = ObjectAnimator.ofFloat(resultsView, View.TRANSLATION_Y, offset);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && resultsListener != null) {
                    resultsListener.resultsShown(show);
                }
            }
        });
        animator.start();
    }

    private void logUserAction(boolean open) {
        if (open == shown) {
            return;
        }
        if (open) {
            mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Open Line Details"),
                    new AnalyticsAction("Drawing Mode", null, "OpenLineDetails-Click"), new AnalyticsLabel(null, null, null, null), true);
        } else {
            mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Close Line Details"),
                    new AnalyticsAction("Drawing Mode", null, "CloseLineDetails-Click"), new AnalyticsLabel(null, null, null, null), true);
        }
    }
}
