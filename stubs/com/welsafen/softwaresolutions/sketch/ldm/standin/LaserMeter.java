package com.welsafen.softwaresolutions.sketch.ldm.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * STAND-IN for the Bluetooth laser distance meter the app measures with, a device these machines
 * lack. It is not the app's code and speaks only what the app's own parsing code
 * (MeterCommands.parseResponsePacket, LDMBleDeviceManager) expects.
 * <p>
 * The caller aims it: the distance in millimetres and the unit the meter's display is set to. It
 * answers the single-measure command {@code D5 F0 E1 0D} as a laser meter's button does: the first
 * press switches the laser on and replies with a blank reading ("---"), the next one measures,
 * replies with the distance and switches the laser off. A reply is a 25-byte packet: 0xD5, four
 * unused bytes, the reading type (0x01, distance), the reference point, the unit code, four
 * big-endian 32-bit value fields in millimetres (destination, measurement, total, horizontal; a
 * field starting with 0xEF is blank) and 0x0D. A single measurement fills the horizontal field.
 * <p>
 * It is reached through a serial (RFCOMM) link, {@link #serve(InputStream, OutputStream)}, or as a
 * GATT peripheral, {@link #gattService()} and {@link #gattLink(BluetoothGattCallback)}.
 */
public class LaserMeter {

    /** The units the meter's display can be set to, each with the code its replies carry. */
    public enum Unit {
        METRES(1), INCHES(2), INCHES_SIXTEENTHS(3), FEET(4), FEET_INCHES_SIXTEENTHS(5);

        final byte code;

        Unit(int code) {
            this.code = (byte) code;
        }
    }

    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID COMMAND_CHARACTERISTIC = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    private static final UUID READING_CHARACTERISTIC = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    private static final UUID CLIENT_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final byte START = (byte) 0xD5;
    private static final byte COMMAND_PREFIX = (byte) 0xF0;
    private static final byte END = 0x0D;
    private static final byte SINGLE_MEASURE = (byte) 0xE1;
    private static final byte DISTANCE_READING = 0x01;
    private static final byte REFERENCE_REAR = 0x00;
    private static final byte BLANK = (byte) 0xEF;
    private static final int COMMAND_LENGTH = 4;
    private static final int PACKET_LENGTH = 25;
    private static final int HORIZONTAL_FIELD = 20;
    /** A notification carries at most the default ATT payload: MTU 23 less the 3-byte header. */
    private static final int NOTIFICATION_PAYLOAD = 20;

    private int millimetres;
    private Unit unit = Unit.METRES;
    private boolean laserOn;

    /** Points the meter at a target: the next measurement reads this distance, shown in this unit. */
    public synchronized void aim(int millimetres, Unit unit) {
        this.millimetres = millimetres;
        this.unit = unit;
    }

    /**
     * Answers one command packet and returns the reply, or null for anything but a well-formed
     * single-measure command.
     */
    private synchronized byte[] answer(byte[] command) {
        if (command == null || command.length != COMMAND_LENGTH || command[0] != START
                || command[1] != COMMAND_PREFIX || command[3] != END || command[2] != SINGLE_MEASURE) {
            return null;
        }
        boolean measuring = laserOn;
        laserOn = !laserOn;

        ByteBuffer packet = ByteBuffer.allocate(PACKET_LENGTH);
        packet.put(0, START);
        packet.put(5, DISTANCE_READING);
        packet.put(6, REFERENCE_REAR);
        packet.put(7, unit.code);
        for (int field = 8; field < HORIZONTAL_FIELD; field += 4) {
            packet.put(field, BLANK);
        }
        if (measuring) {
            packet.putInt(HORIZONTAL_FIELD, millimetres);
        } else {
            packet.put(HORIZONTAL_FIELD, BLANK);
        }
        packet.put(PACKET_LENGTH - 1, END);
        return packet.array();
    }

    /**
     * Serves the meter's serial link on a thread of its own: reads command packets from
     * {@code commands} and writes each reply to {@code replies}, until {@code commands} ends or
     * fails.
     */
    public void serve(final InputStream commands, final OutputStream replies) {
        Thread link = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] command = new byte[COMMAND_LENGTH];
                try {
                    while (readCommand(commands, command)) {
                        byte[] reply = answer(command);
                        if (reply != null) {
                            replies.write(reply);
                            replies.flush();
                        }
                    }
                } catch (IOException linkClosed) {
                    // the link is gone; the meter stops serving it
                }
            }
        }, "laser-meter-serial");
        link.setDaemon(true);
        link.start();
    }

    /** Reads up to and including the next command's last byte, skipping anything before its start byte. */
    private static boolean readCommand(InputStream in, byte[] command) throws IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return false;
            }
        } while ((byte) b != START);
        command[0] = START;
        for (int i = 1; i < command.length; i++) {
            b = in.read();
            if (b < 0) {
                return false;
            }
            command[i] = (byte) b;
        }
        return true;
    }

    /**
     * The meter's GATT service: a command characteristic written by the client and a reading
     * characteristic that notifies, with its client configuration descriptor.
     */
    public BluetoothGattService gattService() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(COMMAND_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(READING_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        reading.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIGURATION,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(command);
        service.addCharacteristic(reading);
        return service;
    }

    /**
     * Joins the meter to a GATT client: the returned callback hands every event on to the client's
     * own callback and answers each command the client writes to the command characteristic with
     * notifications of the reading characteristic, the reply cut into pieces of at most 20 bytes.
     * Notifications are sent only once the client has enabled them in the reading characteristic's
     * client configuration descriptor.
     */
    public BluetoothGattCallback gattLink(final BluetoothGattCallback client) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                client.onConnectionStateChange(gatt, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                client.onServicesDiscovered(gatt, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                client.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
                client.onCharacteristicWrite(gatt, written, status);
                if (!COMMAND_CHARACTERISTIC.equals(written.getUuid())) {
                    return;
                }
                byte[] reply = answer(written.getValue());
                BluetoothGattCharacteristic reading = written.getService().getCharacteristic(READING_CHARACTERISTIC);
                if (reply == null || reading == null || !notifying(reading)) {
                    return;
                }
                for (int from = 0; from < reply.length; from += NOTIFICATION_PAYLOAD) {
                    byte[] piece = Arrays.copyOfRange(reply, from, Math.min(reply.length, from + NOTIFICATION_PAYLOAD));
                    reading.setValue(piece);
                    client.onCharacteristicChanged(gatt, reading, piece);
                }
            }
        };
    }

    private static boolean notifying(BluetoothGattCharacteristic reading) {
        BluetoothGattDescriptor configuration = reading.getDescriptor(CLIENT_CONFIGURATION);
        return configuration != null
                && Arrays.equals(configuration.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    }
}
