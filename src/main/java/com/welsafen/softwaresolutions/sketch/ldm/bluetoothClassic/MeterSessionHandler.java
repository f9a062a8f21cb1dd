/*
 * Receives session messages on the thread whose looper it was built on and turns them into manager
 * calls. Status codes become updateStatus, and RECEIVED packets are parsed, converted to the
 * user's unit and passed to the measurement listener. The waitingForValidData flag carries state
 * between packets, so only some readings are reported.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import android.os.Handler;
import android.os.Message;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import javax.inject.Inject;

public class MeterSessionHandler extends Handler {
    private MeasurementListener listener;
    private LDMClassicDeviceManager manager;
    /**
     * Set when a type 0x01 packet shows "---"; cleared after any packet it lets through, any
     * packet of another type, or any parse error.
     */
    private boolean waitingForValidData = false;
    @Inject
    SharedPrefsManager sharedPrefsManager;

    /**
     * The no-argument Handler constructor binds to the current thread's looper, so this must be
     * created on a thread that has one.
     */
    public MeterSessionHandler(LDMClassicDeviceManager activity, MeasurementListener measurementListener) {
        WelsafenSketchApplication.component().inject(this);
        manager = activity;
        listener = measurementListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case LDMMessage.CONNECTING:
                manager.updateStatus(LDMManager.Status.Connecting);
                break;
            case LDMMessage.CONNECTED:
                manager.updateStatus(LDMManager.Status.Connected);
                break;
            case LDMMessage.RECEIVED:
                // msg.obj must be a byte array for this message.
                MeterData data = MeterCommands.parseResponsePacket((byte[]) msg.obj);

                if (data != null) {
                    try {
                        // Example: a "---" reading arms the flag and is dropped, further "---"
                        // readings are dropped too, and the next real value is converted and
                        // reported. A real value that arrives with the flag clear is dropped.
                        if (data.mMeasureType == 0x01) {
                            if (waitingForValidData) {
                                if (data.mDataLine1.contains("---")) {
                                    return;
                                } else {
                                    String data_line_one = data.mDataLine1;
                                    float newVal = manager.convertLDMValueToCurrentUnit(data_line_one, sharedPrefsManager.getCurrentMeasurementUnit());
                                    listener.onMeasurement(newVal, LDMManager.MeasurementType.LDM);

                                }
                            } else {
                                if (data.mDataLine1.contains("---")) {
                                    waitingForValidData = true;
                                }
                                return;
                            }
                        }
                        waitingForValidData = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        waitingForValidData = false;
                    }
                }
                break;
            case LDMMessage.FAILED:
                manager.updateStatus(LDMManager.Status.ConnectionFailed);
                break;
        }
    }

    public interface MeasurementListener {
        void onMeasurement(float measurement, LDMManager.MeasurementType measurementType);
    }
}
