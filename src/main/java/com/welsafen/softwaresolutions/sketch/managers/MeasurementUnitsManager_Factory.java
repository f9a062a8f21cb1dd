/*
 * Supplies MeasurementUnitsManager instances to Dagger: create hands out one shared factory held
 * in a lazily loaded nested class, and get calls the no-argument constructor again on each call.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import dagger.internal.Factory;

public final class MeasurementUnitsManager_Factory
        implements Factory<MeasurementUnitsManager> {

    private static final class InstanceHolder {
        private static final MeasurementUnitsManager_Factory INSTANCE =
                new MeasurementUnitsManager_Factory();
    }

    public static MeasurementUnitsManager_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static MeasurementUnitsManager newInstance() {
        return new MeasurementUnitsManager();
    }

    @Override
    public MeasurementUnitsManager get() {
        return newInstance();
    }
}
