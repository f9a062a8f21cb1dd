package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * STAND-IN for Google's Firebase Analytics client (com.google.firebase:firebase-analytics), which is
 * not available to this build. It sends nothing anywhere: it writes what it is handed to the log and
 * keeps it in memory so tests can read it. Only the members the app calls are here.
 */
public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics(stub)";
    private static FirebaseAnalytics instance;

    /** One logged event: its name and the parameters it was given. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private String userId;
    private String currentScreenName;
    private String currentScreenClass;

    private FirebaseAnalytics() {
    }

    /** Like the real client, one instance per process. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        userId = id;
        Log.d(TAG, "setUserId: " + id);
    }

    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? null : new Bundle(params);
        synchronized (events) {
            events.add(new Event(name, copy));
        }
        Log.d(TAG, "logEvent: " + name + " " + copy);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreenName = screenName;
        currentScreenClass = screenClassOverride != null ? screenClassOverride
                : (activity != null ? activity.getClass().getSimpleName() : null);
        Log.d(TAG, "setCurrentScreen: " + currentScreenName + " (" + currentScreenClass + ")");
    }

    // --- readers for tests (not part of the real client) ---

    public List<Event> getLoggedEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    public String getUserId() {
        return userId;
    }

    public String getCurrentScreenName() {
        return currentScreenName;
    }

    public String getCurrentScreenClass() {
        return currentScreenClass;
    }

    public void clear() {
        synchronized (events) {
            events.clear();
        }
        userId = null;
        currentScreenName = null;
        currentScreenClass = null;
    }
}
