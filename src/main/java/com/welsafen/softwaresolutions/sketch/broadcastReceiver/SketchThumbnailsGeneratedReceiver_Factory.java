/*
 * Supplies SketchThumbnailsGeneratedReceiver objects for injection. create always returns the same
 * factory, while get and newInstance build a new receiver on every call.
 */
package com.welsafen.softwaresolutions.sketch.broadcastReceiver;

import dagger.internal.Factory;

public final class SketchThumbnailsGeneratedReceiver_Factory implements Factory<SketchThumbnailsGeneratedReceiver> {
    @Override
    public SketchThumbnailsGeneratedReceiver get() {
        return newInstance();
    }

    public static SketchThumbnailsGeneratedReceiver_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static SketchThumbnailsGeneratedReceiver newInstance() {
        return new SketchThumbnailsGeneratedReceiver();
    }

    /**
     * The nested class is loaded only on the first create, so the single factory is built lazily
     * and safely through class initialization.
     */
    private static final class InstanceHolder {
        static final SketchThumbnailsGeneratedReceiver_Factory INSTANCE = new SketchThumbnailsGeneratedReceiver_Factory();
    }
}
