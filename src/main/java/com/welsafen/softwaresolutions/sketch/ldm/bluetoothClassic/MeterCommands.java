/*
 * Builds command packets for the meter and decodes its response packets. getCommandPacket wraps
 * one command byte in a fixed four-byte frame after checking it with isValidCommand.
 * parseResponsePacket turns a received byte array into a MeterData whose text fields come from
 * DistanceFormatter. MeterSessionHandler feeds received packets to the parser.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MeterCommands {

    public static final byte SINGLE_MEASURE_COMMAND = (byte) 0xE1;
    public static final byte CONTINUOUS_MEASURE_COMMAND = (byte) 0xE2;

    public static final byte AREA_MEASURE_COMMAND = (byte) 0xE3;
    public static final byte VOLUME_MEASURE_COMMAND = (byte) 0xE4;
    public static final byte TWO_EDGE_TRIANGLE_COMMAND = (byte) 0xE5;
    public static final byte THREE_EDGE_TRIANGLE_ONE_COMMAND = (byte) 0xE6;
    public static final byte THREE_EDGE_TRIANGLE_TWO_COMMAND = (byte) 0xE7;

    public static final byte SUBTRACTION_COMMAND = (byte) 0xEA;
    public static final byte ADDITION_COMMAND = (byte) 0xE9;

    public static final byte TIMING_FUNCTION_COMMAND = (byte) 0xEB;
    public static final byte STAKEOUT_FUNCTION_COMMAND = (byte) 0xEC;
    public static final byte AUTO_LEVEL_COMMAND = (byte) 0xED;
    public static final byte AUTO_VERTICAL_COMMAND = (byte) 0xEE;
    public static final byte AUTO_THREE_EDGE_TRIANGLE_ONE_COMMAND = (byte) 0xEF;
    public static final byte AUTO_THREE_EDGE_TRIANGLE_TWO_COMMAND = (byte) 0xF0;
    public static final byte DIP_HORIZONTAL_DISTANCE_COMMAND = (byte) 0xE8;

    /**
     * Checks the range 0xE1 to 0xF0 inclusive, which holds every constant above. Bytes are signed
     * in Java, so the bounds are -31 and -16; the comparison still works because the whole range
     * lies in the negative half. Example: 0xE8 is -24 and passes, while 0x10 is 16 and fails.
     */
    public static boolean isValidCommand(byte command) {
        boolean isValid = false;

        if (command <= (byte) 0xF0 && command >= (byte) 0xE1) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Returns null for a byte outside the command range; otherwise returns four bytes: 0xD5, 0xF0,
     * the command, 0x0D. Example: SINGLE_MEASURE_COMMAND gives D5 F0 E1 0D.
     */
    public static byte[] getCommandPacket(byte command) {
        byte[] command_packet = null;

        if (isValidCommand(command) == true) {
            final int number_words = 4;

            ByteBuffer data_buffer = ByteBuffer.allocate(number_words);

            // 32bit Endian
            data_buffer.order(ByteOrder.LITTLE_ENDIAN);

            data_buffer.put((byte) 0xD5);
            data_buffer.put((byte) 0xF0);
            data_buffer.put(command);
            data_buffer.put((byte) 0x0D);
            command_packet = data_buffer.array();
        }

        return command_packet;
    }

    /**
     * Returns null unless the first byte is 0xD5. The timing packet reads up to index 15 and every
     * other type up to index 23, so the array must hold at least 16 or 24 bytes respectively, or
     * indexing throws.
     */
    public static MeterData parseResponsePacket(byte[] mBTInBuffer) {
        MeterData meter_data = null;

        ByteBuffer data_buffer;
        // Hex dump of the packet
        StringBuilder build = new StringBuilder(75);
        for (byte b : mBTInBuffer) {
            build.append(String.format("%02x|", b & 0xff));
        }

        build.toString();

        String Destination = "";
        String Measurement = "";
        String Total = "";
        String Horizontal = "";

        if (mBTInBuffer[0] == (byte) 0xD5) {
            byte measured_type;
            byte locate_of_measured;
            byte unit;
            // Header bytes: index 5 selects the packet layout, index 6 is passed on as the measure
            // location, and index 7 is the unit given to the formatter.
            locate_of_measured = mBTInBuffer[6];
            measured_type = mBTInBuffer[5];
            unit = mBTInBuffer[7];
            int Destination_num = 0;
            int Measurement_num = 0;
            int Total_num = 0;
            int Horizontal_num = 0;
            int Timing_num = 0;
            // Each field is copied into this buffer, which is big-endian by default, and read back
            // with getInt(0), so bytes 00 00 04 D2 give 1234.
            data_buffer = ByteBuffer.allocate(4);

            // Type 0x0B carries one count in bytes 12 to 15, labelled "SEC" and padded to at least
            // two digits: 5 becomes "05".
            if (measured_type == (byte) 0x0B) {
                data_buffer.clear();
                data_buffer.put(mBTInBuffer[12]);
                data_buffer.put(mBTInBuffer[13]);
                data_buffer.put(mBTInBuffer[14]);
                data_buffer.put(mBTInBuffer[15]);
                Timing_num = data_buffer.getInt(0);
                meter_data = new MeterData(locate_of_measured, measured_type, DistanceFormatter.formatDistance(unit, 0), "SEC", String.format("%02d", Timing_num), "");
            } else {
                // A field whose first byte is 0xEF is shown as "---" and its other three bytes are
                // ignored; the handler uses that marker to wait for a real reading.
                if (mBTInBuffer[8] != (byte) 0xEF) {
                    data_buffer.clear();
                    data_buffer.put(mBTInBuffer[8]);
                    data_buffer.put(mBTInBuffer[9]);
                    data_buffer.put(mBTInBuffer[10]);
                    data_buffer.put(mBTInBuffer[11]);
                    Destination_num = data_buffer.getInt(0);
                    Destination = DistanceFormatter.formatDistance(unit, Destination_num);
                } else {
                    Destination = "---";
                }

                if (mBTInBuffer[12] != (byte) 0xEF) {
                    data_buffer.clear();
                    data_buffer.put(mBTInBuffer[12]);
                    data_buffer.put(mBTInBuffer[13]);
                    data_buffer.put(mBTInBuffer[14]);
                    data_buffer.put(mBTInBuffer[15]);
                    Measurement_num = data_buffer.getInt(0);
                    Measurement = DistanceFormatter.formatDistance(unit, Measurement_num);
                } else {
                    Measurement = "---";
                }

                if (mBTInBuffer[16] != (byte) 0xEF) {
                    data_buffer.clear();
                    data_buffer.put(mBTInBuffer[16]);
                    data_buffer.put(mBTInBuffer[17]);
                    data_buffer.put(mBTInBuffer[18]);
                    data_buffer.put(mBTInBuffer[19]);
                    Total_num = data_buffer.getInt(0);
                    Total = DistanceFormatter.formatDistance(unit, Total_num);
                } else {
                    Total = "---";
                }

                if (mBTInBuffer[20] != (byte) 0xEF) {
                    data_buffer.clear();
                    data_buffer.put(mBTInBuffer[20]);
                    data_buffer.put(mBTInBuffer[21]);
                    data_buffer.put(mBTInBuffer[22]);
                    data_buffer.put(mBTInBuffer[23]);
                    Horizontal_num = data_buffer.getInt(0);
                    Horizontal = DistanceFormatter.formatDistance(unit, Horizontal_num);
                } else {
                    Horizontal = "---";
                }

                // mDataLine1 receives the horizontal value from bytes 20 to 23 and mDataLine4 the
                // destination from bytes 8 to 11, the reverse of the order they are read; the
                // handler only inspects mDataLine1.
                meter_data = new MeterData(locate_of_measured, measured_type, Horizontal, Total, Measurement, Destination);
            }
        }

        return meter_data;
    }
}
