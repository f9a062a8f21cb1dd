package com.welsafen.softwaresolutions.sketch.view.customViews.multichoice;

import android.app.Activity;
import android.view.ActionMode;
import android.widget.BaseAdapter;

import java.lang.reflect.Method;

public class MultiChoiceAdapterHelper extends MultiChoiceAdapterHelperBase {
    private ActionMode actionMode;

    /**
     * Constructs a helper object for a given adapter.
     *
     * @param baseAdapter the adapter to manage
     */
    protected MultiChoiceAdapterHelper(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    /**
     * Constructs a helper object for a given adapter.
     *
     * @param baseAdapter the adapter to manage
     * @param listener    Will be called on item selected state change.
     */
    protected MultiChoiceAdapterHelper(BaseAdapter baseAdapter, OnItemSelectedStateChanged listener) {
        super(baseAdapter, listener);
    }

    @Override
    protected void clearActionMode() {
        // This forgets the mode without finishing it, while finishActionMode finishes without
        // clearing. The two are separate steps.
        this.actionMode = null;
    }

    @Override
    protected void finishActionMode() {
        if (this.actionMode != null) {
           this.actionMode.finish();
        }
    }

    @Override
    protected ActionMode getActionMode() {
        return actionMode;
    }

    @Override
    protected boolean isActionModeStarted() {
        return actionMode != null;
    }

    @Override
    protected void setActionModeTitle(String title) {
        // Valid only while action mode is started. Otherwise actionMode is null and this throws.
        actionMode.setTitle(title);
    }

    @Override
    protected void startActionMode() {
        try {
            // The adapter view's context must be an Activity, or this cast fails.
            Activity parentActivity = (Activity) adapterView.getContext();
            Class[] paramTypes = new Class[1];
            paramTypes[0] = ActionMode.Callback.class;
            // Resolved by reflection on the activity's runtime class, and owner must be an
            // ActionMode.Callback. Any failure is printed and rethrown wrapped in a
            // RuntimeException.
            Method m = parentActivity.getClass().getMethod("startActionMode", paramTypes);
            ActionMode mode = (ActionMode) m.invoke(parentActivity, this.owner);
            this.actionMode = mode;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
