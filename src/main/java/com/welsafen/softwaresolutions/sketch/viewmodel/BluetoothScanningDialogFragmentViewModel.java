/*
 * Wraps LDMManager for a device-picking dialog. It exposes the nearby-device list, runs scans and
 * relays their events to one OnBluetoothScanningListener. It also starts connections that are
 * checked after a timeout. The constructor registers with the manager and keeps the list it
 * returns. startScanning installs an adapter that refills that same list in place.
 * connectToBluetoothDevice arms a 5-second ConnectionTimeoutChecker before asking the manager to
 * connect. The checker reads this list and the listener, and reports onFailedToConnect if the
 * device is still unconnected.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.os.Handler;

import com.welsafen.softwaresolutions.sketch.ldm.ILDMStatusChangeListener;
import com.welsafen.softwaresolutions.sketch.ldm.LDMDevice;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * View model implementation for the BluetoothScanningDialogFragment
 */

public class BluetoothScanningDialogFragmentViewModel implements ILDMStatusChangeListener {

    /**
     * Package-visible so ConnectionTimeoutChecker can reach it; it may be null, and every use
     * checks for that.
     */
    OnBluetoothScanningListener scanningListener;

    /**
     * The list object returned by getNearbyLDMDevices. Scan updates change its contents rather
     * than replacing it, so a reference from getLDMDeviceList stays current.
     */
    List<LDMDevice> ldmDeviceList;

    private LDMManager ldmManager;

    private ConnectionTimeoutRunnable timeoutRunnable;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so timeouts run on that
     * thread. The view model must be built on a thread that has a Looper.
     */
    private final Handler timeoutHandler = new Handler();

    private LDMManager.OnBluetoothDeviceScanningListener ldmScanningListener;

    /**
     * Constructor
     *
     * @param ldmManager the LDMManager instance
     */
    @Inject
    public BluetoothScanningDialogFragmentViewModel(LDMManager ldmManager) {
        this.ldmManager = ldmManager;
        this.ldmManager.addListener(this);
        this.ldmDeviceList = this.ldmManager.getNearbyLDMDevices();
    }

    public void connectToBluetoothDevice(LDMDevice ldmDevice) {
        // The timeout is armed before the connect request, so even a connect call that reports
        // nothing back is checked.
        this.setupConnectionTimeout(ldmDevice.getBluetoothDevice().getAddress());

        ldmDevice.setConnecting(true);
        if (this.scanningListener != null) {
            this.scanningListener.onDataSetChanged();
        }

        // The device is flagged and the UI notified before connecting, so the list can show a
        // connecting state at once.
        this.ldmManager.connectToBluetoothDevice(ldmDevice);
    }

    /*-- Data source methods --*/
    public List<LDMDevice> getLDMDeviceList() {
        return this.ldmDeviceList;
    }

    public void setForceScanning(boolean forceScanning) {
        this.ldmManager.setForceScanning(forceScanning);
    }

    /*-- Callback setters --*/
    public void setOnBluetoothScanningListener(OnBluetoothScanningListener onBluetoothScanningListener) {
        this.scanningListener = onBluetoothScanningListener;
    }

    public void setupConnectionTimeout(String ldmBluetoothAddress) {
        // Clears every pending callback, so only the most recent connection attempt is checked;
        // starting a second connection cancels the first one's timeout.
        this.timeoutHandler.removeCallbacksAndMessages(null);

        this.timeoutRunnable = new ConnectionTimeoutChecker(this, ldmBluetoothAddress);
        // The check runs 5000 ms (5 seconds) after the attempt starts.
        this.timeoutHandler.postDelayed(this.timeoutRunnable, 5000);
    }

    public void sortLDMDevices() {
        // Sorts the shared list in place by comparing address strings. For example, "00:11" comes
        // before "AA:01".
        Collections.sort(this.ldmDeviceList, new Comparator<LDMDevice>() {
            @Override
            public int compare(LDMDevice o1, LDMDevice o2) {
                return o1.getBluetoothDevice().getAddress().compareTo(o2.getBluetoothDevice().getAddress());
            }
        });
    }

    public void startScanning() {
        // Each call replaces the manager's scanning listener with a new adapter that forwards to
        // the current scanningListener.
        this.ldmScanningListener = new LDMManager.OnBluetoothDeviceScanningListener() {
            @Override
            public void onScanningStarted() {
                if (scanningListener != null) {
                    scanningListener.onScanningStarted();
                }
            }

            @Override
            public void onScanningFinished() {
                if (scanningListener != null) {
                    scanningListener.onScanningFinished();
                }
            }

            @Override
            public void onDeviceFoundListener(LDMDevice ldmDevice) {

            }

            @Override
            public void onDataSetChanged(List<LDMDevice> ldmDeviceList) {
                // Clears and refills the existing list instead of assigning a new one, so holders
                // of the old reference see the new devices.
                BluetoothScanningDialogFragmentViewModel.this.ldmDeviceList.clear();
                BluetoothScanningDialogFragmentViewModel.this.ldmDeviceList.addAll(ldmDeviceList);
                if (scanningListener != null) {
                    scanningListener.onDataSetChanged();
                }
            }
        };
        // The listener is installed before scanDevices, so events from this scan reach the
        // adapter.
        ldmManager.setOnBluetoothDeviceScanningListener(ldmScanningListener);

        ldmManager.scanDevices();
    }

    /*-- Callback and listeners --*/
    @Override
    public void onMeasurement(float measurement, LDMManager.MeasurementType measurementType) {
    }

    /**
     * Status and measurement callbacks from the manager are ignored here.
     */
    @Override
    public void onStatusChanged(LDMManager.Status status, LDMManager.ConnectionType type) {
    }

    /**
     * Callbacks to the dialog. onFailedToConnect comes from the timeout check, the others from
     * scanning and from connection starts.
     */
    public interface OnBluetoothScanningListener {
        void onScanningStarted();

        void onScanningFinished();

        void onDataSetChanged();

        void onFailedToConnect();
    }

    /*-- Runnable classes --*/
    public class ConnectionTimeoutRunnable implements Runnable {

        /**
         * Address of the device whose connection attempt this timeout checks.
         */
        private String ldmAddress;
        public ConnectionTimeoutRunnable(String ldmAddress) {
            this.ldmAddress = ldmAddress;
        }

        public String getLDMAddress() {
            return this.ldmAddress;
        }

        /**
         * No action in the base; ConnectionTimeoutChecker supplies the check.
         */
        @Override
        public void run() {

        }
    }
}
