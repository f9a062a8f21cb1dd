/*
 * Runs on the view model's handler 5 seconds after a connection attempt and checks whether it
 * succeeded. It looks up the device by address in the view model's shared list. If the device is
 * missing or not connected, it calls the listener's onFailedToConnect.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import com.welsafen.softwaresolutions.sketch.ldm.LDMDevice;

class ConnectionTimeoutChecker extends BluetoothScanningDialogFragmentViewModel.ConnectionTimeoutRunnable {

    final BluetoothScanningDialogFragmentViewModel viewModel;

    ConnectionTimeoutChecker(BluetoothScanningDialogFragmentViewModel viewModel, String ldmAddress) {
        // The base is an inner class, so its constructor needs an enclosing view model, passed
        // through the qualified super call.
        viewModel.super(ldmAddress);
        this.viewModel = viewModel;
    }

    @Override
    public void run() {
        super.run();
        // Starts as true, so a device that left the list counts as a failed connection.
        boolean deviceNotConnected = true;
        for (LDMDevice otherDevice : this.viewModel.ldmDeviceList) {
            // Addresses are compared as exact strings; the first match decides the result.
            if (otherDevice.getBluetoothDevice().getAddress().equals(this.getLDMAddress())) {
                deviceNotConnected = !otherDevice.isConnected();
                break;
            }
        }

        if (deviceNotConnected) {
            // Couldn't connect
            if (this.viewModel.scanningListener != null) {
                this.viewModel.scanningListener.onFailedToConnect();
            }
        }
    }
}
