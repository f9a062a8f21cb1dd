package com.welsafen.softwaresolutions.sketch.view.customViews.multichoice;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import java.util.Set;

/**
 * Adapter whose items are checked by long-press (and by taps while the action mode is on). It is
 * the callback of the action mode that the checks start; subclasses supply the menu and actions
 * and draw each item in getViewImpl.
 */
public abstract class MultiChoiceBaseAdapter extends BaseAdapter implements ActionMode.Callback, OnItemSelectedStateChanged {
    private final MultiChoiceAdapterHelper helper = new MultiChoiceAdapterHelper(this, this);

    /**
     * @param savedInstanceState state written by save, or null
     */
    public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
        helper.restoreSelectionFromSavedInstanceState(savedInstanceState);
    }

    public void setAdapterView(AdapterView<? super BaseAdapter> adapterView) {
        helper.setAdapterView(adapterView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        helper.setOnItemClickListener(listener);
    }

    public void setItemClickInActionModePolicy(ItemClickInActionModePolicy policy) {
        helper.setItemClickInActionModePolicy(policy);
    }

    public void save(Bundle outState) {
        helper.save(outState);
    }

    public void setItemChecked(long itemId, boolean checked) {
        helper.setItemChecked(itemId, checked);
    }

    public boolean isChecked(long itemId) {
        return helper.isChecked(itemId);
    }

    public Set<Long> getCheckedItems() {
        return helper.getCheckedItems();
    }

    public int getCheckedItemCount() {
        return helper.getCheckedItemCount();
    }

    protected ActionMode getActionMode() {
        return helper.getActionMode();
    }

    protected void startActionMode() {
        helper.startActionMode();
    }

    protected void finishActionMode() {
        helper.finishActionMode();
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        helper.onDestroyActionMode();
    }

    /**
     * Called after each change of the checks while the action mode is on; nothing to do here.
     */
    @Override
    public void onItemSelectedStateChanged() {
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return helper.getView(position, getViewImpl(position, convertView, parent));
    }

    protected abstract View getViewImpl(int position, View convertView, ViewGroup parent);
}
