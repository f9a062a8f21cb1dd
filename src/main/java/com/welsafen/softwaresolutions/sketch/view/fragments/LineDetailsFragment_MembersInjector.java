/*
 * Assigns the measurement units manager and the shared preferences manager to a
 * LineDetailsFragment from Dagger providers, with one get() per field on each injectMembers call.
 * The static helpers write the package-private fields directly and can also be called on their
 * own. create wraps the constructor.
 */
package com.welsafen.softwaresolutions.sketch.view.fragments;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LineDetailsFragment_MembersInjector implements MembersInjector<LineDetailsFragment> {
    private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;
    private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

    public LineDetailsFragment_MembersInjector(Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
                                               Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
        this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
        this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    }


    public static MembersInjector<LineDetailsFragment> create(Provider<MeasurementUnitsManager> measurementUnitsManagerProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
        return new LineDetailsFragment_MembersInjector(measurementUnitsManagerProvider, sharedPrefsManagerProvider);
    }

    /**
     * Both fields are filled in one pass; update() reads them to normalise drawn distances and to
     * pick the display unit.
     */
    @Override
    public void injectMembers(LineDetailsFragment instance) {
        injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
        injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    }

    /**
     * The annotation records the fully qualified target field; the assignment works because the
     * field is package-private in this package.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.fragments.LineDetailsFragment.mMeasurementUnitsManager")
    public static void injectMMeasurementUnitsManager(LineDetailsFragment instance, MeasurementUnitsManager measurementUnitsManager) {
        instance.mMeasurementUnitsManager = measurementUnitsManager;
    }

    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.fragments.LineDetailsFragment.mSharedPrefsManager")
    public static void injectMSharedPrefsManager(LineDetailsFragment instance, SharedPrefsManager sharedPrefsManager) {
        instance.mSharedPrefsManager = sharedPrefsManager;
    }
}
