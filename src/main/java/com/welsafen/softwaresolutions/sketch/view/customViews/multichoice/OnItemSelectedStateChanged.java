package com.welsafen.softwaresolutions.sketch.view.customViews.multichoice;

/**
 * Classes may implement this interface to set up
 * a call back to be called by {@link MultiChoiceAdapterHelperBase}
 * when the selected state of an item in the adapter is changed.
 */
public interface OnItemSelectedStateChanged {
    /**
     * Receives no arguments, so the listener must query the adapter for the current selection.
     */
    public void onItemSelectedStateChanged();
}
