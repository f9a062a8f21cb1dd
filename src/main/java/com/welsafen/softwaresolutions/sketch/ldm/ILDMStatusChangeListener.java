package com.welsafen.softwaresolutions.sketch.ldm;

/**
 * Interface for UI to watch ldm changes
 */
public interface ILDMStatusChangeListener {
    /**
     * Inform listeners of established or lost connection to Accessories
     *
     * @param status         Connection Status
     * @param connectionType Bluetooth type
     */
    void onStatusChanged(LDMManager.Status status, LDMManager.ConnectionType connectionType);

    /**
     * Measurement received
     *
     * @param measurement       Measurement received from LDM
     * @param measurementType   Type of received measurement
     */
    void onMeasurement(float measurement, LDMManager.MeasurementType measurementType);
}
