/*
 * Defines fixed strings: space-free CamelCase keys first, then texts such as size ranges,
 * Bluetooth kinds and upper-case true and false.
 */
package com.welsafen.softwaresolutions.sketch.googleAnalytics.label;

public class AnalyticsLabelConstants {
    public static final String NUMBER_OF_NOTES = "NumberOfNotes";
    public static final String DURATION = "Duration";
    public static final String NUMBER_OF_LINES = "NumberOfLines";
    public static final String CANVAS_SIZE = "CanvasSize";
    /**
     * The constant is named IS_CLOSED but its text is IsShapeClosed; matching must use the text.
     */
    public static final String IS_CLOSED = "IsShapeClosed";
    public static final String BLUETOOTH_TYPE = "BluetoothType";
    public static final String SKETCH_TYPE = "SketchType";
    public static final String UNIT_OF_MEASUREMENT = "UnitOfMeasurement";
    public static final String AREA = "Area";
    public static final String NUMBER_OF_ANY_ANGLE_LINES = "NumberOfAnyAngleLines";
    public static final String IS_DIAGONAL = "IsDiagonal";
    public static final String PHOTO_OVERLAY = "PhotoOverlay";
    public static final String HAS_HEIGHT = "HasHeight";
    public static final String PRODUCT_NAME = "micro LM-400 Advanced Laser Distance Meter";
    /**
     * The ranges share their ends, 10 and 100, so which range a value of exactly 10 belongs to is
     * not settled here.
     */
    public static final String SMALL = "0-10";
    public static final String MEDIUM = "10-100";
    public static final String LARGE = "100+";
    public static final String BT_CLASSIC = "Bluetooth Classic";
    public static final String BT_LOW_ENERGY = "Bluetooth Low Energy";
    public static final String DRAWING = "Drawing";
    /**
     * Upper case, unlike Boolean.toString(true), which gives true in lower case and would not
     * equal this text.
     */
    public static final String TRUE = "TRUE";
    public static final String FALSE = "FALSE";
}
