package com.welsafen.softwaresolutions.sketch.view.customViews.multichoice;

/**
 * Defines how taps on the items are processed
 * while in action mode.
 */
public enum ItemClickInActionModePolicy {
    /**
     * There are only two policies, so any switch over this enum should handle both.
     */
    SELECT, OPEN
}
