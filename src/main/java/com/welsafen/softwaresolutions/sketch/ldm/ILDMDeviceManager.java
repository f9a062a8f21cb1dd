package com.welsafen.softwaresolutions.sketch.ldm;

/**
 * Interface for different LDM device managers
 */
public interface ILDMDeviceManager {
    /**
     * Connect to LDM Device
     *
     * @param device LDM device to connect to
     */
    void connect(LDMDevice device);

    /**
     * Check whether connected to LDM Accessory
     *
     * @return true if connected or false
     */
    boolean isConnectedToLDMAccessory();

    /**
     * Stop LDM device manager
     */
    void stop();

    /**
     * Get status of LDM
     *
     * @return status of LDM
     */
    LDMManager.Status getStatus();

    /**
     * Get connected LDM Device
     *
     * @return connected LDM device
     */
    LDMDevice getConnectedDevice();

    /**
     * Send command to request LDM measurement.
     */
    void sendMeasurementCommand();

    /**
     * Destroy and close all resources
     */
    void destroy();

    /**
     * Set LDM disconnected listener
     */
    void setLdmDisconnectedListener(ILDMDisconnectedListener ldmDisconnectedListener);
}
