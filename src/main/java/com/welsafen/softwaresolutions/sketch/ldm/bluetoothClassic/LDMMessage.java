/*
 * Message codes that MeterSessionHandler's switch reads to choose a status change or a packet
 * parse.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

public class LDMMessage {
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int RECEIVED = 2;
    public static final int FAILED = 99;
}
