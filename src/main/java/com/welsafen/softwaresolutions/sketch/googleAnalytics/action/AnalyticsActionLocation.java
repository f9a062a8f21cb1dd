/*
 * Fixed, human-readable names for where an analytics action happened in the app, grouped by the
 * comments into notifications, banners, settings, screens, list items, menus, dialogs and pop-ups.
 * Values use spaces between words, while the trigger strings in the sibling class use hyphens.
 */
package com.welsafen.softwaresolutions.sketch.googleAnalytics.action;

/**
 * All members are public static final String literals, so they are compile-time constants copied
 * into calling classes; a changed value reaches a caller only after that caller is recompiled.
 */
public class AnalyticsActionLocation {
    // Location for: notifications
    final public static String NOTIFICATIONS = "Notifications";

    // Location for: notification banners
    final public static String DRAWING_MODE_NOTIFICATION_BANNER = "Drawing Mode LM Notification Banner";
    /**
     * The two banner locations differ only in the mode name at the start, matching the
     * DRAWING_MODE and PHOTO_OVERLAY screen names below.
     */
    final public static String PHOTO_OVERLAY_NOTIFICATION_BANNER = "Photo Overlay LM Notification Banner";

    // Location for: settings
    final public static String SETTINGS = "Settings";

    // Locations for: screens
    final public static String SKETCHBOOKS = "Sketchbooks";

    // Locations for: list items
    final public static String SKETCHBOOKS_LIST_ITEM = "Sketchbooks List Item";
    final public static String CREATE_SKETCH = "Create Sketch";
    /**
     * CHOOSE_SKETCHBOOK and CHOOSE_SKETCHBOOK_MENU below are separate values, so a list and its
     * menu are recorded as different places.
     */
    final public static String CHOOSE_SKETCHBOOK = "Choose Sketchbook";

    // Locations for: menus
    final public static String SKETCHBOOKS_MENU = "Sketchbooks Menu";
    final public static String SKETCHBOOKS_LIST_ITEM_MENU = "Sketchbooks List Item Menu";
    final public static String SKETCHBOOK_DETAILS_MENU = "Sketchbook Details Menu";

    // Locations for: dialogs/pop-ups
    final public static String CREATE_SKETCHBOOK = "Create Sketchbook";
    final public static String EDIT_SKETCHBOOK = "Edit Sketchbook";

    // Locations for: ESO activities
    final public static String WELSAFEN_SKETCH = "WELSAFEN Sketch";
    /**
     * A screen and its menu get distinct values here, with the menu value ending in " Menu".
     */
    final public static String SKETCHBOOK_DETAILS = "Sketchbook Details";
    final public static String CAPTURE_PHOTO = "Capture Photo";
    final public static String CHOOSE_SKETCHBOOK_MENU = "Choose Sketchbook Menu";
    final public static String CAPTURE_PHOTO_MENU = "Capture Photo Menu";
    final public static String PREVIEW_CAPTURED_PHOTO = "Preview Captured Photo";
    final public static String PREVIEW_SELECTED_PHOTO = "Preview Selected Photo";
    final public static String PHOTO_OVERLAY = "Photo Overlay";
    final public static String PHOTO_OVERLAY_MENU = "Photo Overlay Menu";
    final public static String PHOTO_OVERLAY_KEYBOARD = "Photo Overlay Keyboard";
    final public static String DRAWING_MODE = "Drawing Mode";
    final public static String DRAWING_MODE_MENU = "Drawing Mode Menu";
    final public static String DRAWING_MODE_KEYBOARD = "Drawing Mode Keyboard";

    // Locations for: ESO pop-ups
    final public static String VIRTUAL_MEASURING_TAPE_STEP_1 = "Virtual Measuring Tape Step 1";
    /**
     * The two tape steps share one text and differ only in the final digit.
     */
    final public static String VIRTUAL_MEASURING_TAPE_STEP_2 = "Virtual Measuring Tape Step 2";
    final public static String PHOTO_NOT_PARALLEL_POP_UP = "Photo Not Parallel Pop-Up";
    final public static String ENJOY_APP_POP_UP = "Enjoy App Pop-Up";
    final public static String RATE_APP_POP_UP = "Rate App Pop-Up";
    final public static String SEND_FEEDBACK_POP_UP = "Send Feedback Pop-Up";
    final public static String PRODUCT_REGISTRATION_INVITATION_POP_UP = "Product Registration Invitation Pop-Up";
    /**
     * Every value in this pop-up group ends in " Pop-Up" except the two tape steps above.
     */
    final public static String SCANNING_POP_UP = "Scanning Pop-Up";
}
