/*
 * Holds one Bluetooth device with connected and connecting flags and a scan time, changed only
 * through the constructor and setters; it has no logic of its own.
 */
package com.welsafen.softwaresolutions.sketch.ldm;

import android.bluetooth.BluetoothDevice;

/**
 * Class to define a Bluetooth device for LDM
 */
public class LDMDevice {
    private BluetoothDevice bluetoothDevice;
    private boolean connected;
    private boolean connecting;
    /**
     * Stays 0 until setScannedTime is called, and connecting starts false, since the constructor
     * sets neither; the two flags are stored separately, so callers keep them consistent.
     */
    private long scannedTime;

    public LDMDevice(boolean connected, BluetoothDevice bluetoothDevice) {
        this.connected = connected;
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public long getScannedTime() {
        return scannedTime;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public void setScannedTime(long scannedTime) {
        this.scannedTime = scannedTime;
    }
}
