package com.welsafen.softwaresolutions.sketch.ldm;

/**
 * Interface to display disconnected messages
 */
public interface ILDMDisconnectedListener {
    /**
     * Notifies whenever LDM gets disconnected
     *
     * @param logTag log tag
     */
    void onLdmDisconnected(String logTag);
}
