/*
 * Tracks nearby LDM devices found by Bluetooth discovery and sends connection, status and
 * measurement calls to one of two device managers, classic or low energy, chosen by the current
 * connection type. The constructor wires one status listener and one disconnect listener into both
 * managers, then starts two self-reposting loops: a discovery pass every 5 seconds and an expiry
 * sweep every 2 seconds. Devices whose names match are upserted by MAC address into a shared
 * synchronized list and, when nothing is connected or connecting, connected to at once. Status,
 * measurement and list changes are re-posted to the main thread before they reach registered
 * listeners.
 */
package com.welsafen.softwaresolutions.sketch.ldm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.LDMClassicDeviceManager;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy.LDMBleDeviceManager;
import com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity_;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Marked as a singleton for injection; the constructor starts its own scan and expiry loops, so
 * every instance created runs a separate pair of loops.
 */
@Singleton
public class LDMManager {

    public static final String TAG = LDMManager.class.getSimpleName();
    /**
     * Milliseconds, compared against System.currentTimeMillis(); a device last scanned at
     * 1,000,000 is stale from 1,012,001, and with sweeps every 2000 ms it can stay listed up to
     * about 14 s after its last scan.
     */
    public static final int LDM_DEVICE_EXPIRATION_TIME = 12000;
    public static final int REQUEST_ENABLE_BT = 100;
    /**
     * Discovered names are matched as whole space-separated word runs of this string, so a name
     * such as "LM-400" is accepted. Null names are skipped before the check.
     */
    public static final String BT_LDM = "LM-400 WELSAFEN LM-400 iLDM-150";

    public static final byte SINGLE_MEASURE_COMMAND = (byte) 0xe1;

    /**
     * Held weakly so the manager does not keep the context alive; every use calls get() at that
     * moment.
     */
    private WeakReference<Context> contextRef;
    private AnalyticsLogger analyticsLogger;


    /**
     * This class posts onScanningStarted, onScanningFinished and onDataSetChanged to the main
     * looper, so implementations run on the UI thread.
     */
    public interface OnBluetoothDeviceScanningListener {
        void onScanningStarted();

        void onScanningFinished();

        void onDataSetChanged(List<LDMDevice> list);

        void onDeviceFoundListener(LDMDevice ldmDevice);
    }

    public enum MeasurementType {
        LDM,
        Manually
    }

    public enum ConnectionType {
        BLUETOOTH_CLASSIC, BLUETOOTH_LOW_ENEGERY
    }

    public enum Status {
        Idle, Connected, Disconnected, Connecting, ConnectionFailed
    }

    /**
     * Set on connect and by status callbacks, and cleared to null on disconnect; while null,
     * getStatus returns Idle, isConnected returns false and measurement commands do nothing.
     */
    private ConnectionType connectionType;

    /**
     * Wrapped with Collections.synchronizedList, so single calls lock the list, but every
     * iteration here also holds synchronized(nearbyDevices) by hand.
     */
    private final List<LDMDevice> nearbyDevices;
    /**
     * Plain list that is iterated inside runnables on the main looper; listeners added twice are
     * called twice.
     */
    private List<ILDMStatusChangeListener> listeners;

    private OnBluetoothDeviceScanningListener scanningListener;

    private ILDMDeviceManager classicDeviceManager;
    private ILDMDeviceManager bleDeviceManager;

    /**
     * True from a successful startDiscovery until the discovery-finished broadcast arrives.
     */
    private boolean discovering;
    /**
     * When true, scanDevices starts a pass even while a discovery runs and a device is connected.
     */
    private boolean forceScanning = false;

    private Runnable scanRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the manager, so
     * construction must happen on a thread with a prepared Looper or it throws.
     */
    private final Handler scanHandler = new Handler();

    private Runnable expirationRunnable;
    private final Handler expirationHandler = new Handler();

    /**
     * Created once on the first scan, registered at the start of each pass and unregistered when
     * discovery finishes or fails to start.
     */
    private BroadcastReceiver discoveryReceiver;


    private ILDMStatusChangeListener statusListener;
    ILDMDisconnectedListener disconnectedListener;


    /**
     * When false, low-energy-only devices are dropped both in the broadcast receiver and in
     * upsertDevice.
     */
    private boolean bleSupported;

    /**
     * Set only by the status listener: true while the last reported status is Connecting, false
     * after any other status.
     */
    private boolean connecting;

    /**
     * Assigned by the constructor and then reassigned by member injection, so the injected value
     * is the one used for logging.
     */
    @Inject
    ConnectionStatusManager mConnectionStatusManager;

    @Inject
    public LDMManager(Context context, AnalyticsLogger analyticsLogger, ConnectionStatusManager connectionStatusManager) {
        contextRef = new WeakReference<>(context);
        this.analyticsLogger = analyticsLogger;
        listeners = new ArrayList<>();
        this.nearbyDevices = Collections.synchronizedList(new ArrayList<LDMDevice>());
        // Reads the context right away, so construction needs a live context.
        bleSupported = contextRef.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        mConnectionStatusManager = connectionStatusManager;


        // The two listeners must exist before createDeviceManagers, which hands them to both
        // managers; in the reverse order the managers would get null.
        createDisconnectedListener();
        createStatusListener();
        createDeviceManagers();


        // The first scan runs synchronously inside the constructor, and the first expiry sweep
        // likewise, before later passes are posted.
        startRepeatingScanning();
        startExpirationChecks();
    }

    /**
     * Each call posts its own runnable, so listeners see statuses in the order they were posted on
     * the main looper.
     */
    private void notifyStatusChanged(final Status status) {

        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                // connectionType is read when the runnable runs, not when it was posted, so a
                // disconnect in between makes listeners receive null.
                for (ILDMStatusChangeListener l : listeners) {
                    l.onStatusChanged(status, connectionType);
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Removes entries whose scan time is older than the expiry window, but keeps any entry flagged
     * connected however old it is.
     */
    private synchronized void removeExpiredDevices() {
        synchronized (nearbyDevices) {
            Iterator<LDMDevice> iterator = nearbyDevices.iterator();
            while (iterator.hasNext()) {
                LDMDevice ldmDevice = iterator.next();
                // With the clock at 1,020,000 the threshold is 1,008,000, so an entry scanned at
                // 1,007,999 is removed and one scanned at 1,008,000 stays.
                if (ldmDevice.getScannedTime() < System.currentTimeMillis() - LDM_DEVICE_EXPIRATION_TIME) {
                    if (!ldmDevice.isConnected()) //connected devices are never removed
                        iterator.remove();
                }
            }
        }
        // Notifies even when nothing was removed, so the scanning listener receives a fresh copy
        // about every 2 seconds.
        notifyDataSetChanged();
    }

    /**
     * Both managers share one status listener; each reports its own ConnectionType, which tells
     * the listener which one is speaking.
     */
    private void createDeviceManagers() {

        classicDeviceManager = new LDMClassicDeviceManager(contextRef.get(), statusListener);
        bleDeviceManager = new LDMBleDeviceManager(contextRef.get(), statusListener);

        classicDeviceManager.setLdmDisconnectedListener(disconnectedListener);
        bleDeviceManager.setLdmDisconnectedListener(disconnectedListener);
    }

    /**
     * Only clears the connected flag of entries with this address; they stay listed until they
     * expire like any other entry.
     */
    private synchronized void markDisconnected(String address) {
        synchronized (nearbyDevices) {
            for (LDMDevice ldm : nearbyDevices) {
                if (ldm.getBluetoothDevice().getAddress().equals(address)) {
                    ldm.setConnected(false);
                }
            }
        }
    }

    /**
     * The first sweep runs immediately, then the runnable reposts itself every 2000 ms on the
     * handler bound in the constructor's thread.
     */
    private void startExpirationChecks() {
        expirationRunnable = new Runnable() {
            @Override
            public void run() {
                removeExpiredDevices();
                expirationHandler.postDelayed(this, 2000); //every two second, check that the device is still available
            }
        };
        expirationRunnable.run();
    }

    /**
     * Replaces an existing entry with the same MAC address in place, keeping its position, or
     * appends a new one; the incoming object replaces the stored one, flags and scan time
     * included.
     */
    private synchronized void upsertDevice(LDMDevice device) {

        // Low-energy-only devices are ignored on hardware without BLE support, matching the filter
        // in the discovery receiver.
        if (!bleSupported && device.getBluetoothDevice().getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            return;
        }

        synchronized (this.nearbyDevices) {

            Iterator<LDMDevice> iterator = this.nearbyDevices.iterator();
            while (iterator.hasNext()) {
                LDMDevice savedDevice = iterator.next();
                if (savedDevice.getBluetoothDevice().getAddress().equals(device.getBluetoothDevice().getAddress())) {
                    // set is not a structural change and the loop returns at once, so the open
                    // iterator is not disturbed.
                    this.nearbyDevices.set(this.nearbyDevices.indexOf(savedDevice), device);
                    return;
                }
            }

            //at this point, no device existed in our list.
            this.nearbyDevices.add(device);
        }

    }

    /**
     * Creates the status listener shared by both device managers, one for each connection type.
     */
    private void createStatusListener() {
        // onStatusChanged updates connecting and connectionType on the caller's thread right away,
        // while listener calls are posted to the main looper.
        statusListener = new ILDMStatusChangeListener() {
            @Override
            public void onMeasurement(final float measurement, final MeasurementType measurementType) {
                // Measurements are forwarded unchanged; only the thread changes.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        for (ILDMStatusChangeListener l : listeners) {
                            l.onMeasurement(measurement, measurementType);
                        }
                    }
                };
                mainHandler.post(myRunnable);
            }

            @Override
            public void onStatusChanged(final LDMManager.Status status, final LDMManager.ConnectionType type) {

                connecting = (status == Status.Connecting);
                connectionType = type;

                // Holds one entry naming the transport, or stays empty when the type is null.
                LinkedHashMap bluetoothType = new LinkedHashMap<String, String>();

                if(type == LDMManager.ConnectionType.BLUETOOTH_CLASSIC) {
                    bluetoothType.put("BluetoothType", "Bluetooth Classic");
                }else  if(type == LDMManager.ConnectionType.BLUETOOTH_LOW_ENEGERY) {
                    bluetoothType.put("BluetoothType", "Bluetooth Low Energy");
                }

                // Only Connected and Disconnected are logged to analytics; Idle, Connecting and
                // ConnectionFailed are not.
                if(status == Status.Connected) {

                    analyticsLogger.logEvent(
                            new AnalyticsCategory(AnalyticsCategoryType.I,"LM Connected"),
                            new AnalyticsAction(null,"R","LM-Connected"),
                            new AnalyticsLabel(String.valueOf(956),"micro LM-400 Advanced Laser Distance Meter",null,bluetoothType),true);

                }else if(status == Status.Disconnected) {

                    analyticsLogger.logEvent(
                            new AnalyticsCategory(AnalyticsCategoryType.I,"LM Disconnected"),
                            new AnalyticsAction(null,"R","LM-Disconnected"),
                            new AnalyticsLabel(String.valueOf(956),"micro LM-400 Advanced Laser Distance Meter",null,bluetoothType),true);
                }

                // On Connected, the manager's current device is flagged and upserted, so it shows
                // in the list even if discovery never found it.
                if (status == Status.Connected) {
                    LDMDevice ldm = null;
                    if (connectionType == ConnectionType.BLUETOOTH_LOW_ENEGERY) {
                        ldm = bleDeviceManager.getConnectedDevice();
                        if (ldm != null) {
                            ldm.setConnected(true);
                            upsertDevice(ldm);
                            notifyDataSetChanged();
                        }
                    } else if (connectionType == ConnectionType.BLUETOOTH_CLASSIC) {
                        ldm = classicDeviceManager.getConnectedDevice();
                        if (ldm != null) {
                            ldm.setConnected(true);
                            upsertDevice(ldm);
                            notifyDataSetChanged();
                        }
                    }
                }


                // Looked up again for every status; for Connected the flag was just set to true,
                // for other statuses whatever flag the device holds is logged.
                LDMDevice ldmDevice = null;

                if(type == ConnectionType.BLUETOOTH_LOW_ENEGERY){
                    ldmDevice = bleDeviceManager.getConnectedDevice();
                }else if(type == ConnectionType.BLUETOOTH_CLASSIC){
                    ldmDevice = classicDeviceManager.getConnectedDevice();
                }

                if(ldmDevice!=null && ldmDevice.getBluetoothDevice()!=null){
                    logCameraConnectionStatus(ldmDevice, ldmDevice.isConnected());
                }

                // Posted after notifyDataSetChanged, so on the main looper the list callback runs
                // before status listeners.
                notifyStatusChanged(status);
            }
        };
    }

    /**
     * Clearing connectionType first makes getStatus, isConnected and getConnectedLDMMacAddress
     * report no connection before the list is updated.
     */
    private void createDisconnectedListener() {
        disconnectedListener = new ILDMDisconnectedListener() {
            @Override
            public void onLdmDisconnected(String macAddress) {
                connectionType = null;
                markDisconnected(macAddress);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Each listener call receives a new ArrayList copy made under the list lock on the main
     * thread; the device objects inside are shared, not copied.
     */
    private synchronized void notifyDataSetChanged() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                synchronized (nearbyDevices) {
                    if (scanningListener != null)
                        scanningListener.onDataSetChanged(new ArrayList<>(nearbyDevices));
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * Both scanning callbacks are posted to the main looper and dropped if no scanning listener is
     * set when they run.
     */
    private void notifyScanningFinished() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (scanningListener != null)
                    scanningListener.onScanningFinished();
            }
        };
        mainHandler.post(myRunnable);
    }

    private void notifyScanningStarted() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                if (scanningListener != null)
                    scanningListener.onScanningStarted();
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * No duplicate check; removeListener later removes only the first identical reference.
     */
    public void addListener(ILDMStatusChangeListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Only DEVICE_TYPE_CLASSIC goes to the classic manager; low energy, dual and unknown types all
     * go to the BLE manager.
     */
    public void connectToBluetoothDevice(LDMDevice device) {
        ILDMDeviceManager deviceManager;

        if (device.getBluetoothDevice().getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            // Both managers are stopped whichever one is chosen, so only one connection attempt is
            // active at a time.
            bleDeviceManager.stop();
            classicDeviceManager.stop();
            // Set before connect so status and measurement calls already route to the chosen
            // manager while the connection is pending.
            connectionType = ConnectionType.BLUETOOTH_CLASSIC;
            deviceManager = classicDeviceManager;
        } else {

            bleDeviceManager.stop();
            classicDeviceManager.stop();
            connectionType = ConnectionType.BLUETOOTH_LOW_ENEGERY;
            deviceManager = bleDeviceManager;
        }

        deviceManager.connect(device);
    }

    /**
     * A MAC address is returned only when a connection type is set and that manager's device
     * exists with its connected flag true.
     */
    public String getConnectedLDMMacAddress() {
        LDMDevice ldm = null;
        if (connectionType == ConnectionType.BLUETOOTH_CLASSIC) {
            ldm = classicDeviceManager.getConnectedDevice();
            if (ldm == null || !ldm.isConnected())
                return "";//not connected to any device
        } else if (connectionType == ConnectionType.BLUETOOTH_LOW_ENEGERY) {
            ldm = bleDeviceManager.getConnectedDevice();
            if (ldm == null || !ldm.isConnected())
                return "";//not connected to any device
        } else {
            return "";
        }//not connected yet to any device
        return ldm.getBluetoothDevice().getAddress();
    }

    /**
     * Returns the live synchronized list itself; callers must hold synchronized on it while
     * iterating.
     */
    public List<LDMDevice> getNearbyLDMDevices() {
        return this.nearbyDevices;
    }

    /**
     * Delegates to the manager for the current type; no type means Idle, whatever either manager
     * reports.
     */
    public Status getStatus() {
        if (connectionType != null) {
            ILDMDeviceManager deviceManager;
            if (connectionType == ConnectionType.BLUETOOTH_CLASSIC) {
                deviceManager = classicDeviceManager;
                return deviceManager.getStatus();
            } else if (connectionType == ConnectionType.BLUETOOTH_LOW_ENEGERY) {
                deviceManager = bleDeviceManager;
                return deviceManager.getStatus();
            }
        }

        return Status.Idle;
    }

    /**
     * Checks the manager's status, not the connected flag on the listed device.
     */
    public synchronized boolean isConnected() {
        if (connectionType == ConnectionType.BLUETOOTH_CLASSIC) {
            return classicDeviceManager.getStatus() == Status.Connected;
        } else if (connectionType == ConnectionType.BLUETOOTH_LOW_ENEGERY) {
            return bleDeviceManager.getStatus() == Status.Connected;
        } else {
            return false;
        }
    }

    public boolean isConnectedToLDMAccessory() {
        ILDMDeviceManager deviceManager;
        if (connectionType == ConnectionType.BLUETOOTH_CLASSIC) {
            deviceManager = classicDeviceManager;
        } else if (connectionType == ConnectionType.BLUETOOTH_LOW_ENEGERY) {
            deviceManager = bleDeviceManager;
        } else {
            return false;
        }
        return deviceManager.isConnectedToLDMAccessory();
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * The resource string is formatted with the device name as its argument; an SQLException is
     * printed and swallowed, while other exceptions reach the caller.
     */
    public void logCameraConnectionStatus(LDMDevice ldmDevice, boolean connected) {
        try {
            String productName = contextRef.get().getResources().getString(R.string.register_your_and_get_support_and_service_for_your_product);
            productName = String.format(productName, ldmDevice.getBluetoothDevice().getName());

            mConnectionStatusManager.logConnectionStatusAndMarkFlagToAskForProductRegistrationInNextSessionIfEligible(
                    ldmDevice.getBluetoothDevice().getName(),
                    null,
                    connected,
                    System.currentTimeMillis(),
                    0.0,
                    0.0,
                    956,
                    R.drawable.tool_not_connected,
                    productName,
                    SettingsActivity_.class.getCanonicalName()
            );

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares by reference and stops at the first match; a listener added twice and removed once
     * is still called once.
     */
    public void removeListener(ILDMStatusChangeListener fragment) {
        Iterator<ILDMStatusChangeListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ILDMStatusChangeListener toRemove = iterator.next();
            if (toRemove != null && toRemove == fragment) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Skipped only when a discovery is running, a device is connected and scanning is not forced;
     * with discovering true and nothing connected, a new pass still starts.
     */
    public void scanDevices() {

        if (!discovering || !isConnected() || forceScanning) {

            notifyScanningStarted();

            // Refreshes the connected device's scan time and list entry so it appears in each pass
            // even if discovery does not report it.
            if (connectionType == ConnectionType.BLUETOOTH_CLASSIC) {
                LDMDevice connectedDevice = classicDeviceManager.getConnectedDevice();
                if (connectedDevice != null && connectedDevice.isConnected()) {
                    connectedDevice.setScannedTime(System.currentTimeMillis());
                    upsertDevice(connectedDevice); //update scanned time if already in list.
                    notifyDataSetChanged();
                }
            } else if (connectionType == ConnectionType.BLUETOOTH_LOW_ENEGERY) {
                LDMDevice connectedDevice = bleDeviceManager.getConnectedDevice();
                if (connectedDevice != null && connectedDevice.isConnected()) {
                    connectedDevice.setScannedTime(System.currentTimeMillis());
                    upsertDevice(connectedDevice); //update scanned time if already in list.
                    notifyDataSetChanged();
                }
            }

            // Reused across passes; it unregisters itself when discovery finishes.
            if (discoveryReceiver == null) {
                discoveryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // When discovery finds a device
                        if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                            if (!bleSupported && device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
                                return;
                            }

                            // Blank names are rejected first, and padding both strings with spaces
                            // keeps a name from matching part of a word.
                            if (device.getName() != null && !device.getName().trim().isEmpty()
                                    && (" " + BT_LDM + " ").contains(" " + device.getName() + " ")) {
                                // A newly found entry starts unflagged and replaces any stored
                                // entry with the same address.
                                LDMDevice ldmDevice = new LDMDevice(false, device);
                                ldmDevice.setScannedTime(System.currentTimeMillis());
                                upsertDevice(ldmDevice);
                                notifyDataSetChanged();

                                // Auto-connects to the first match found while idle; later matches
                                // in the same pass are only listed because isConnecting is then
                                // true.
                                if (!isConnected() && !isConnecting()) {
                                    connectToBluetoothDevice(ldmDevice);
                                }
                            }


                        } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                            // Clearing discovering lets the next five-second tick start a new
                            // pass.
                            notifyScanningFinished();
                            contextRef.get().unregisterReceiver(this);
                            discovering = false;
                            notifyDataSetChanged();
                        }
                    }
                };
            }
            // Register the BroadcastReceiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Registered before startDiscovery so no early ACTION_FOUND broadcast is missed.
            contextRef.get().registerReceiver(discoveryReceiver, filter);
            BluetoothManager bluetoothManager = (BluetoothManager) contextRef.get().getSystemService(Context.BLUETOOTH_SERVICE);
            boolean started = false;
            if (bluetoothManager != null) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter != null) {
                    started = bluetoothAdapter.startDiscovery();
                }
            }
            // This is set only when discovery started; ACTION_DISCOVERY_FINISHED clears it.
            // Otherwise the receiver is unregistered at once, since no finished broadcast arrives.
            if (started) {
                discovering = true;
            } else {
                contextRef.get().unregisterReceiver(discoveryReceiver);
                discovering = false;
            }
        }
    }

    /**
     * Sends nothing when no connection type is set.
     */
    public void sendMeasurementCommand() {
        if (connectionType == ConnectionType.BLUETOOTH_CLASSIC) {
            classicDeviceManager.sendMeasurementCommand();
        }
        if (connectionType == ConnectionType.BLUETOOTH_LOW_ENEGERY) {
            bleDeviceManager.sendMeasurementCommand();
        }
    }

    public void setForceScanning(boolean forceScanning) {
        this.forceScanning = forceScanning;
    }

    public void setOnBluetoothDeviceScanningListener(OnBluetoothDeviceScanningListener scanningListener) {
        this.scanningListener = scanningListener;
    }

    /**
     * Each call starts its own self-reposting runnable and does not cancel an earlier one, so a
     * call after construction adds a second five-second cycle.
     */
    public void startRepeatingScanning() {
        scanRunnable = new Runnable() {
            @Override
            public void run() {
                scanDevices();
                scanHandler.postDelayed(this, 5000); //every 5 seconds, call our scanDevices
            }
        };
        scanRunnable.run();
    }

    /**
     * Only scans; the connection itself comes from the receiver's auto-connect when a matching
     * device is found.
     */
    public void tryToConnectToInRangeLDM() {
        if (!isConnected()) {
            scanDevices();
        }
    }

}
