package com.welsafen.softwaresolutions.sketch.view.customViews.multichoice;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Checkable;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the checked item ids of an adapter and the action mode that goes with them. A long-press
 * toggles an item; while the action mode is on, a tap toggles it too (with the SELECT policy).
 * The first checked item starts the action mode, whose title then shows the checked count, and
 * unchecking the last one finishes it. Finishing the action mode by any means clears the checks.
 * How the action mode is started and kept is left to the subclass.
 */
public abstract class MultiChoiceAdapterHelperBase implements OnItemLongClickListener, OnItemClickListener {
    private static final String BUNDLE_KEY = "mca__selection";

    protected BaseAdapter owner;
    protected AdapterView<? super BaseAdapter> adapterView;

    private final Set<Long> checkedItems = new HashSet<>();
    private OnItemClickListener itemClickListener;
    private OnItemSelectedStateChanged itemSelectedStateChangedListener;
    private ItemClickInActionModePolicy itemClickInActionModePolicy = ItemClickInActionModePolicy.SELECT;

    protected MultiChoiceAdapterHelperBase(BaseAdapter owner) {
        this.owner = owner;
    }

    protected MultiChoiceAdapterHelperBase(BaseAdapter owner, OnItemSelectedStateChanged listener) {
        this(owner);
        this.itemSelectedStateChangedListener = listener;
    }

    /**
     * Shows the owner in adapterView and takes over its click and long-click listeners. Checks
     * restored from a saved state restart the action mode here.
     */
    public void setAdapterView(AdapterView<? super BaseAdapter> adapterView) {
        this.adapterView = adapterView;
        adapterView.setOnItemLongClickListener(this);
        adapterView.setOnItemClickListener(this);
        adapterView.setAdapter(owner);
        if (!checkedItems.isEmpty()) {
            onItemSelectedStateChanged();
        }
    }

    /**
     * Receives the taps that don't toggle an item.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemClickInActionModePolicy(ItemClickInActionModePolicy policy) {
        this.itemClickInActionModePolicy = policy;
    }

    public void save(Bundle outState) {
        long[] ids = new long[checkedItems.size()];
        int i = 0;
        for (Long id : checkedItems) {
            ids[i++] = id;
        }
        outState.putLongArray(BUNDLE_KEY, ids);
    }

    public void restoreSelectionFromSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long[] ids = savedInstanceState.getLongArray(BUNDLE_KEY);
        if (ids != null) {
            for (long id : ids) {
                checkedItems.add(id);
            }
        }
    }

    public void setItemChecked(long itemId, boolean checked) {
        if (checked == isChecked(itemId)) {
            return;
        }
        if (checked) {
            // The action mode starts before the first check is added, so the owner's callbacks
            // run while nothing is checked yet and the checked count arrives with the update below.
            if (!isActionModeStarted()) {
                startActionMode();
            }
            checkedItems.add(itemId);
        } else {
            checkedItems.remove(itemId);
        }
        owner.notifyDataSetChanged();
        onItemSelectedStateChanged();
    }

    public boolean isChecked(long itemId) {
        return checkedItems.contains(itemId);
    }

    /**
     * A copy of the checked ids.
     */
    public Set<Long> getCheckedItems() {
        return new HashSet<>(checkedItems);
    }

    public int getCheckedItemCount() {
        return checkedItems.size();
    }

    /**
     * Passes the item's checked state to the item view, or to the checkable views inside it.
     */
    public View getView(int position, View view) {
        setChecked(view, isChecked(owner.getItemId(position)));
        return view;
    }

    private void setChecked(View view, boolean checked) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setChecked(group.getChildAt(i), checked);
            }
        }
    }

    /**
     * Called by the owner when its action mode ends, whoever finished it.
     */
    public void onDestroyActionMode() {
        checkedItems.clear();
        clearActionMode();
        owner.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        setItemChecked(id, !isChecked(id));
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isActionModeStarted() && itemClickInActionModePolicy == ItemClickInActionModePolicy.SELECT) {
            setItemChecked(id, !isChecked(id));
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Starts the action mode for checks restored from a saved state, retitles it with the checked
     * count and tells the listener while items stay checked, and finishes it once none are left.
     */
    private void onItemSelectedStateChanged() {
        int count = getCheckedItemCount();
        if (count == 0) {
            finishActionMode();
            return;
        }
        if (!isActionModeStarted()) {
            startActionMode();
        }
        setActionModeTitle(String.valueOf(count));
        if (itemSelectedStateChangedListener != null) {
            itemSelectedStateChangedListener.onItemSelectedStateChanged();
        }
    }

    protected abstract void clearActionMode();

    protected abstract void finishActionMode();

    protected abstract ActionMode getActionMode();

    protected abstract boolean isActionModeStarted();

    protected abstract void setActionModeTitle(String title);

    protected abstract void startActionMode();
}
