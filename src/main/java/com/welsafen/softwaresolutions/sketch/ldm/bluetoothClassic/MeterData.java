/*
 * Holds one decoded meter packet: the measure location and type bytes, widened to int, and four
 * display strings whose meaning depends on the type, as filled in by
 * MeterCommands.parseResponsePacket.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

public class MeterData {
    public String mDataLine1;
    public String mDataLine2;
    public String mDataLine3;
    public String mDataLine4;
    public int mMeasureLocation;
    public int mMeasureType;


    public MeterData(int measure_location, int measure_type, String data_line_1, String data_line_2, String data_line_3, String data_line_4) {

        mMeasureLocation = measure_location;
        mMeasureType = measure_type;

        mDataLine1 = data_line_1;
        mDataLine2 = data_line_2;
        mDataLine3 = data_line_3;
        mDataLine4 = data_line_4;

    }
}
