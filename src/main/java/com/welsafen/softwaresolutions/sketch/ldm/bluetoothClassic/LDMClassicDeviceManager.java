/*
 * Manages one Bluetooth Classic laser meter link. It pairs the chosen device if needed, starts a
 * MeterSessionThread bound to it, and turns session events into status and measurement callbacks.
 * connect selects the target and either starts at once or waits for a bond broadcast; start then
 * creates the thread and registers connectionReceiver. MeterSessionHandler calls back into
 * updateStatus and convertLDMValueToCurrentUnit, and its accepted readings reach
 * statusChangeListener through measurementListener. connectedDevice and sessionThread are the
 * shared state: the two receivers, the handler, stop and the thread's dismiss callback all read or
 * clear them.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMDeviceManager;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMDisconnectedListener;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMStatusChangeListener;
import com.welsafen.softwaresolutions.sketch.ldm.LDMDevice;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.squareup.otto.Produce;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

public class LDMClassicDeviceManager implements ILDMDeviceManager {
    public final static String TAG = LDMClassicDeviceManager.class.getSimpleName();

    /**
     * Bonded devices count as meters only if their reported name is a substring of this string, as
     * checked in isBonded.
     */
    public final static String BT_LDM = "LM-400 WELSAFEN LM-400 iLDM-150";

    /**
     * Held weakly so this manager does not keep the context alive; every receiver registration and
     * removal goes through it.
     */
    private WeakReference<Context> contextRef;

    @Inject
    MeasurementUnitsManager mMeasurementUnitsManager;

    /**
     * The current target device. connect replaces it, and updateStatus dereferences it without a
     * null check, so status updates must only arrive after a connect.
     */
    private LDMDevice connectedDevice;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Only updateStatus and stop write this; connect reports Connecting to the listener without
     * changing it.
     */
    private LDMManager.Status status = LDMManager.Status.Idle;

    private MeterSessionHandler meterSessionHandler;

    /**
     * At most one session thread exists: start creates one only when this is null, and connect,
     * stop, updateStatus(Disconnected) and dismissThread clear it.
     */
    private MeterSessionThread sessionThread;

    private ILDMStatusChangeListener statusChangeListener;
    private ILDMDisconnectedListener disconnectedListener;

    /**
     * Forwards every measurement the handler accepts straight to the status listener.
     */
    private MeterSessionHandler.MeasurementListener measurementListener = new MeterSessionHandler.MeasurementListener() {
        @Override
        public void onMeasurement(float measurement, LDMManager.MeasurementType measurementType) {
            statusChangeListener.onMeasurement(measurement, measurementType);
        }
    };

    /**
     * Lets the session thread clear the reference when it ends, so that start or a later
     * ACL_CONNECTED broadcast can create a new thread.
     */
    private MeterSessionThread.ThreadListener threadListener = new MeterSessionThread.ThreadListener() {
        @Override
        public void dismissThread() {
            sessionThread = null;
        }
    };

    /**
     * Watches link-level connects and disconnects for the current device's address only;
     * broadcasts for any other address are ignored.
     */
    private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                BluetoothDevice remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (connectedDevice != null && remoteDevice != null &&
                        connectedDevice.getBluetoothDevice().getAddress().equals(remoteDevice.getAddress())) {
                    connectedDevice.setConnected(false);

                    // A drop of the active link goes through updateStatus, which also notifies the
                    // disconnect listener and interrupts the session thread.
                    updateStatus(LDMManager.Status.Disconnected);
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                BluetoothDevice remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Reconnects when the same device's link comes back while sessionThread is null,
                // as after dismissThread or a Disconnected update.
                if (connectedDevice != null && sessionThread == null && remoteDevice.getAddress().equals(connectedDevice.getBluetoothDevice().getAddress())) {
                    connect(connectedDevice);
                }
            }
        }
    };

    /**
     * Mirrors the status: updateStatus sets it true on Connected and false on Disconnected; other
     * statuses leave it unchanged.
     */
    public boolean isConnected;


    public LDMClassicDeviceManager(Context context, ILDMStatusChangeListener ildmStatusChangeListener) {
        // Fills mMeasurementUnitsManager; this must happen before convertLDMValueToCurrentUnit is
        // used.
        WelsafenSketchApplication.component().inject(this);

        contextRef = new WeakReference<>(context);

        statusChangeListener = ildmStatusChangeListener;

        // The handler is built here, on the constructing thread, so its callbacks such as
        // updateStatus run on that thread's looper.
        meterSessionHandler = new MeterSessionHandler(this, measurementListener);

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Otto producer: a bus this object is registered with calls it to hand new status subscribers
     * the current value.
     */
    @Override
    @Produce
    public LDMManager.Status getStatus() {
        return status;
    }

    /**
     * True when a paired device has this address and a name contained in BT_LDM; connect uses it
     * to choose between starting at once and pairing first.
     */
    private boolean isBonded(String address) {

        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            if (BT_LDM.contains(device.getName()) && device.getAddress().equals(address)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setLdmDisconnectedListener(ILDMDisconnectedListener disconnectedListener) {
        this.disconnectedListener = disconnectedListener;
    }

    /**
     * Marks the current device disconnected and reports its address; does nothing unless both a
     * listener and a device are set.
     */
    private void notifyDisconnected() {
        if (disconnectedListener != null && connectedDevice != null) {
            connectedDevice.setConnected(false);
            disconnectedListener.onLdmDisconnected(connectedDevice.getBluetoothDevice().getAddress());
        }
    }

    /**
     * Synchronized so two connect calls cannot interleave while swapping connectedDevice and the
     * session thread.
     */
    @Override
    public synchronized void connect(LDMDevice ldmDevice) {
        if (connectedDevice != null) {
            connectedDevice.setConnecting(false);
            connectedDevice.setConnected(false);
            // The old thread is interrupted only when switching to another address; reconnecting
            // to the same address keeps a running thread, and start then leaves it in place.
            if (sessionThread != null && !connectedDevice.getBluetoothDevice().getAddress().equals(ldmDevice.getBluetoothDevice().getAddress())) {
                synchronized (sessionThread) {
                    sessionThread.interrupt();
                    sessionThread = null;
                }
            }
        }

        // The listener sees Connecting before the device changes, but the status field is not
        // updated here.
        statusChangeListener.onStatusChanged(LDMManager.Status.Connecting, LDMManager.ConnectionType.BLUETOOTH_CLASSIC);
        connectedDevice = ldmDevice;
        connectedDevice.setConnecting(true);
        // Swaps in the adapter's own device object for the same address before any bonding or
        // session work.
        connectedDevice.setBluetoothDevice(bluetoothAdapter.getRemoteDevice(ldmDevice.getBluetoothDevice().getAddress()));

        if (isBonded(connectedDevice.getBluetoothDevice().getAddress())) {
            start();
        } else {
            final String bondAddress = connectedDevice.getBluetoothDevice().getAddress();
            // One-shot receiver: it unregisters itself once bonding for this address reaches a
            // final state.
            contextRef.get().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    final String action = intent.getAction();
                    if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                        final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                        BluetoothDevice remoteDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Intermediate BOND_BONDING events and broadcasts for other devices keep
                        // the receiver registered.
                        if (remoteDevice == null || !bondAddress.equals(remoteDevice.getAddress())
                                || bondState == BluetoothDevice.BOND_BONDING) {
                            return;
                        }
                        context.unregisterReceiver(this);
                        // connect may have been called again for another device while pairing ran,
                        // so the outcome is acted on only if this address is still the target.
                        boolean isCurrent = connectedDevice != null && bondAddress.equals(connectedDevice.getBluetoothDevice().getAddress());
                        // Example: BOND_BONDED for the current target starts the session;
                        // BOND_NONE or any other final state reports Disconnected instead.
                        if (bondState == BluetoothDevice.BOND_BONDED) {
                            if (isCurrent) {
                                start();
                            }

                        } else if (isCurrent) {
                            updateStatus(LDMManager.Status.Disconnected);
                        }
                    }
                }
            }, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));

            // The receiver is registered before the bond request so no state change is missed.
            connectedDevice.getBluetoothDevice().createBond();
        }
    }

    /**
     * Does nothing when a session thread already exists, so repeated calls do not open a second
     * link.
     */
    public void start() {
        if (connectedDevice != null && connectedDevice.getBluetoothDevice() != null) {
            if (sessionThread == null) {
                sessionThread = new MeterSessionThread(connectedDevice.getBluetoothDevice(), meterSessionHandler, threadListener);
                // Discovery is cancelled after the thread is built but before it runs.
                bluetoothAdapter.cancelDiscovery();
                sessionThread.start();

                registerConnectionReceiver();
            }
        }
    }

    /**
     * Registers the receiver afresh; start and updateStatus(Connected) both call it, and removing
     * it first keeps a single registration.
     */
    private void registerConnectionReceiver() {
        Context context = contextRef.get();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which is expected on the first call.
            context.unregisterReceiver(connectionReceiver);
        } catch (IllegalArgumentException ex) {
            // Not registered yet.
        }
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        context.registerReceiver(connectionReceiver, filter);
    }

    @Override
    public void sendMeasurementCommand() {
        if (sessionThread != null) {
            sessionThread.sendCommand(MeterCommands.SINGLE_MEASURE_COMMAND);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            sessionThread.sendCommand(MeterCommands.SINGLE_MEASURE_COMMAND);
        }
    }

    @Override
    public void stop() {
        status = LDMManager.Status.Disconnected;
        if (connectedDevice != null) {
            connectedDevice.setConnecting(false);
            connectedDevice.setConnected(false);
        }

        if (sessionThread != null) {
            synchronized (sessionThread) {
                sessionThread.interrupt();
                sessionThread = null;
            }
        }

        // Any failure, including a receiver that was never registered, is caught and printed so
        // the disconnect notice still goes out.
        try {
            contextRef.get().unregisterReceiver(connectionReceiver);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        notifyDisconnected();
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isConnectedToLDMAccessory() {
        // False when no device has been chosen yet.
        if (connectedDevice != null) {
            return connectedDevice.isConnected();
        }
        return false;
    }

    @Override
    public LDMDevice getConnectedDevice() {

        return connectedDevice;
    }


    /**
     * Parses a distance string from the meter into the current unit. Returns -1.0f when the token
     * count is not 2 or 3, or when a two-token unit is not ft, in or m; malformed numbers make
     * Float.valueOf throw NumberFormatException.
     */
    public float convertLDMValueToCurrentUnit(String ldmValue, MeasurementUnitsManager.Unit currentUnit) {
        float newVal = -1.0f;
        String[] splittedVal = ldmValue.split(" ");

        if (splittedVal.length == 2) {

            String um = splittedVal[1];
            // Decimal commas become points, so "1,25 m" gives 1.25 converted from meters.
            float oldVal = Float.valueOf(splittedVal[0].replace(",", "."));
            switch (um) {
                case "ft":
                    newVal = mMeasurementUnitsManager.convertValue(oldVal, MeasurementUnitsManager.Unit.feet, currentUnit);
                    break;
                case "in":
                    newVal = mMeasurementUnitsManager.convertValue(oldVal, MeasurementUnitsManager.Unit.inches, currentUnit);
                    break;
                case "m":
                    newVal = mMeasurementUnitsManager.convertValue(oldVal, MeasurementUnitsManager.Unit.meters, currentUnit);
                    break;

            }
        }
        // Three tokens mean a whole part and a fraction; the third token is not read and the value
        // is always taken as inches.
        if (splittedVal.length == 3) {

            // Example without a foot mark: "12 3/8 in" gives 12 + 3/8 = 12.375 inches.
            if (!splittedVal[0].contains("'")) {

                float oldVal = 0.0f;

                oldVal += Float.valueOf(splittedVal[0]);

                String[] splittedFracVal = splittedVal[1].split("/");

                oldVal += Float.valueOf(splittedFracVal[0]) / Float.valueOf(splittedFracVal[1]);

                newVal = mMeasurementUnitsManager.convertValue(oldVal, MeasurementUnitsManager.Unit.inches, currentUnit);
            } else {
                // Example with feet: 5'3" 1/4 drops the double quote, splits on the apostrophe
                // into 5 and 3, and totals 5*12 + 3 + 0.25 = 63.25 inches.
                String[] splittedValInches = splittedVal[0].replace("\"", "").split("'");

                float oldVal = 0.0f;

                oldVal += Float.valueOf(splittedValInches[0]) * 12;

                oldVal += Float.valueOf(splittedValInches[1]);

                String[] splittedFracVal = splittedVal[1].split("/");

                oldVal += Float.valueOf(splittedFracVal[0]) / Float.valueOf(splittedFracVal[1]);

                newVal = mMeasurementUnitsManager.convertValue(oldVal, MeasurementUnitsManager.Unit.inches, currentUnit);
            }
        }

        return newVal;
    }

    /**
     * Central state change, called by the handler, the link receiver and the bond receiver. It
     * needs a non-null connectedDevice, sets that device's connecting and connected flags to
     * match, and informs the status listener last.
     */
    public void updateStatus(LDMManager.Status status) {
        this.status = status;

        // Flags: Connected sets connected only, Connecting sets connecting only, and every other
        // status clears both.
        if (this.status == LDMManager.Status.Connected) {
            connectedDevice.setConnecting(false);
            connectedDevice.setConnected(true);
        } else {
            if (this.status == LDMManager.Status.Connecting) {
                connectedDevice.setConnecting(true);
            } else {
                connectedDevice.setConnecting(false);
            }

            connectedDevice.setConnected(false);
        }

        // Only Disconnected tears the session down; ConnectionFailed changes the flags and
        // notifies but leaves the thread reference in place.
        if (this.status == LDMManager.Status.Disconnected) {
            notifyDisconnected();

            if (sessionThread != null) {
                synchronized (sessionThread) {
                    sessionThread.interrupt();
                    sessionThread = null;
                }
            }
            isConnected = false;
        } else if (this.status == LDMManager.Status.Connected) {
            // A completed connection makes sure the link receiver is registered, replacing any
            // earlier registration.
            registerConnectionReceiver();

            isConnected = true;
        }

        statusChangeListener.onStatusChanged(status, LDMManager.ConnectionType.BLUETOOTH_CLASSIC);
    }
}
