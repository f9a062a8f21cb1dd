/*
 * Fixed names for what happened in an analytics action: app-level events, then clicks grouped by
 * screen, form control, measurement unit, mode and related app. Most values are a hyphenated name
 * ending in "-Click", but some app and LM entries record a state or event instead. The strings are
 * independent of AnalyticsActionLocation; nothing in either class ties a trigger to a location.
 */
package com.welsafen.softwaresolutions.sketch.googleAnalytics.action;

/**
 * The suppression covers the joined-word values such as "DontKeepActivities-Enabled", which an IDE
 * spell checker would otherwise flag.
 */
@SuppressWarnings("SpellCheckingInspection")
public class AnalyticsActionTrigger {
    // Triggers for: app
    final public static String APP_FIRST_OPENED = "App-First-Opened";
    /**
     * None of the six app values ends in "-Click".
     */
    final public static String APP_UPDATE = "App-Update";
    final public static String DONT_KEEP_ACTIVITIES_ENABLED = "DontKeepActivities-Enabled";
    final public static String ADJUST_LINES_ALGORITHM_EXECUTED = "AdjustLinesAlgorithm-Executed";
    /**
     * Formats differ here: this value has no hyphen and the next one uses a space, so match
     * triggers by constant rather than by splitting on "-".
     */
    final public static String MEASUREMENT_RECEIVED = "MeasurementReceived";
    final public static String SKETCH_SAVED = "Sketch Saved";

    // Triggers for: general
    final public static String ADD_CLICK = "Add-Click";
    final public static String GOT_IT_CLICK = "GotIt-Click";
    final public static String CHOOSE_OTHER_PHOTO_CLICK = "ChooseOtherPhoto-Click";
    final public static String USE_THIS_PHOTO_CLICK = "UseThisPhoto-Click";
    final public static String CAPTURE_PHOTO_CLICK = "CapturePhoto-Click";
    final public static String RETAKE_CLICK = "Retake-Click";
    final public static String CONNECT_LM_CLICK = "ConnectLM-Click";
    final public static String NOT_REALLY_CLICK = "NotReally-Click";
    final public static String SWITCH_TO_INCHES_CLICK = "SwitchToInches-Click";
    final public static String SWITCH_TO_FEET_CLICK = "SwitchToFeet-Click";
    final public static String HOW_TO_USE_CLICK = "HowToUse-Click";
    final public static String NOTIFICATION_CLICK = "Notification-Click";
    final public static String SETTINGS_CLICK = "Settings-Click";
    final public static String CHOOSE_SKETCHBOOK_CLICK = "ChooseSketchbook-Click";
    final public static String CREATE_VIRTUAL_MEASURING_TAPE_CLICK = "CreateVirtualMeasuringTape-Click";
    /**
     * LM_CONNECTED and LM_DISCONNECTED sit among the general clicks but end in "-Connected" and
     * "-Disconnected", not "-Click".
     */
    final public static String LM_CONNECTED = "LM-Connected";
    final public static String LM_DISCONNECTED = "LM-Disconnected";
    final public static String CHOOSE_OTHER_LM_CLICK = "ChooseOtherLM-Click";

    // Triggers for: Sketchbooks list screen
    final public static String SKETCHBOOK_ITEM_CLICK = "SketchbookItem-Click";
    final public static String SKETCH_CLICK = "Sketch-Click";
    final public static String NEW_SKETCHBOOK_CLICK = "NewSketchbook-Click";
    /**
     * NEW_SKETCH_CLICK and NEW_SKETCHBOOK_CLICK differ only by "book", so take care not to swap
     * them.
     */
    final public static String NEW_SKETCH_CLICK = "NewSketch-Click";

    // Triggers for: Sketchbook details screen
    final public static String SELECT_ITEMS_CLICK = "SelectItems-Click";
    final public static String RATE_AND_REVIEW_CLICK = "RateAndReview-Click";
    final public static String SHARE_CLICK = "Share-Click";

    // Triggers for: photo capture screen
    final public static String RECENT_PHOTOS_CLICK = "RecentPhotos-Click";

    // Triggers for: photo preview screen
    final public static String SAVE_TO_GALLERY_CLICK = "SaveToGallery-Click";

    // Triggers for: photo overlay mode screen
    final public static String CHANGE_LINE_COLOR_CLICK = "ChangeLineColor-Click";
    final public static String CHANGE_LINE_LENGTH_CLICK = "ChangeLineLength-Click";
    final public static String CLOSE_LINE_DETAILS_CLICK = "CloseLineDetails-Click";
    final public static String OPEN_LINE_DETAILS_CLICK = "OpenLineDetails-Click";
    /**
     * LM stays uppercase inside the joined name, as in CONNECT_LM_CLICK and CHOOSE_OTHER_LM_CLICK.
     */
    final public static String REQUEST_LM_MEASUREMENT_CLICK = "RequestLMMeasurement-Click";
    final public static String CREATE_LINE_CLICK = "CreateLine-Click";
    final public static String CREATE_NOTE_CLICK = "CreateNote-Click";

    // Triggers for: drawing mode screen
    final public static String NOTIFICATION_BANNER_CLICK = "NotificationBanner-Click";
    /**
     * MAYBE_LATER_CLICK and REMIND_ME_LATER_CLICK further down are separate values with different
     * text.
     */
    final public static String MAYBE_LATER_CLICK = "MaybeLater-Click";
    final public static String CHOOSE_COLOR_CLICK = "ChooseColor-Click";
    final public static String CLEAR_CLICK = "Clear-Click";
    final public static String UNDO_CLICK = "Undo-Click";
    final public static String REDO_CLICK = "Redo-Click";
    final public static String VIEW_ON_WEBSITE_CLICK = "ViewOnWebsite-Click";

    // Triggers for: LM triggers and measurement units
    final public static String LM_DEVICE_CLICK = "LMDevice-Click";
    final public static String UNITS_CLICK = "Units-Click";
    /**
     * The per-unit values say Inches, Feet and Metric followed by "Unit", while
     * SWITCH_TO_INCHES_CLICK and SWITCH_TO_FEET_CLICK above are other strings, so the two sets
     * never compare equal.
     */
    final public static String INCHES_UNIT_CLICK = "InchesUnit-Click";
    final public static String FEET_UNIT_CLICK = "FeetUnit-Click";
    final public static String METRIC_UNIT_CLICK = "MetricUnit-Click";

    // Triggers for: mode triggers
    final public static String DRAWING_MODE_CLICK = "DrawingMode-Click";
    /**
     * The constant name includes MODE but the value is "PhotoOverlay-Click" without it, unlike
     * "DrawingMode-Click" and "AngleMode-Click" beside it; search by value accordingly.
     */
    final public static String PHOTO_OVERLAY_MODE_CLICK = "PhotoOverlay-Click";
    final public static String ANGLE_MODE_CLICK = "AngleMode-Click";

    // Triggers for: Sketch triggers
    final public static String LINE_CLICK = "Line-Click";

    // Triggers for: form controls
    final public static String OK_CLICK = "Ok-Click";
    final public static String CLOSE_CLICK = "Close-Click";
    final public static String DONE_CLICK = "Done-Click";
    final public static String NO_THANKS_CLICK = "NoThanks-Click";
    final public static String YES_CLICK = "Yes-Click";
    final public static String SURE_CLICK = "Sure-Click";
    final public static String NEXT_CLICK = "Next-Click";
    final public static String PREVIOUS_CLICK = "Previous-Click";
    final public static String REMIND_ME_LATER_CLICK = "RemindMeLater-Click";
    final public static String SAVE_CLICK = "Save-Click";
    final public static String EDIT_CLICK = "Edit-Click";
    /**
     * EDIT_INFO_CLICK is its own value, "EditInfo-Click", not a variant of "Edit-Click".
     */
    final public static String EDIT_INFO_CLICK = "EditInfo-Click";
    final public static String MOVE_CLICK = "Move-Click";
    final public static String REGISTER_CLICK = "Register-Click";
    final public static String DELETE_CLICK = "Delete-Click";
    final public static String ENABLE_CLICK = "Enable-Click";
    final public static String DISABLE_CLICK = "Disable-Click";
    final public static String SEND_FEEDBACK_CLICK = "SendFeedback-Click";

    // Triggers for: related apps
    final public static String RELATED_APP_CLICK = "RelatedApp-Click";
    /**
     * Related-app values put the action between "RelatedApp-" and "-Click", giving three
     * hyphen-separated parts instead of the two most triggers have; RELATED_APP_CLICK is the plain
     * two-part form.
     */
    final public static String RELATED_APP_OPEN_CLICK = "RelatedApp-Open-Click";
    final public static String RELATED_APP_INSTALL_CLICK = "RelatedApp-Install-Click";
    final public static String RELATED_APP_CANCEL_CLICK = "RelatedApp-Cancel-Click";
    final public static String RELATED_APP_VIEW_PRODUCT_DETAILS_CLICK = "RelatedApp-ViewProductDetails-Click";
    /**
     * ViewProductDetails and RegisterProduct stay joined words inside the middle part, so
     * splitting on "-" still yields three pieces.
     */
    final public static String RELATED_APP_REGISTER_PRODUCT_CLICK = "RelatedApp-RegisterProduct-Click";
}
