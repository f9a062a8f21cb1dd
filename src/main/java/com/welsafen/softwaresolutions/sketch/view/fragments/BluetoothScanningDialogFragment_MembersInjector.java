/*
 * Fills the two injected fields of BluetoothScanningDialogFragment, the view model and the
 * analytics logger, from Dagger providers. injectMembers takes one value from each provider and
 * assigns it through the static helpers, which write the package-private fields directly. create
 * is a factory that returns an injector holding the same providers.
 */
package com.welsafen.softwaresolutions.sketch.view.fragments;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.viewmodel.BluetoothScanningDialogFragmentViewModel;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class BluetoothScanningDialogFragment_MembersInjector implements MembersInjector<BluetoothScanningDialogFragment> {
    private final Provider<BluetoothScanningDialogFragmentViewModel> viewModelProvider;
    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public BluetoothScanningDialogFragment_MembersInjector(Provider<BluetoothScanningDialogFragmentViewModel> viewModelProvider,
                                                           Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.viewModelProvider = viewModelProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }


    public static MembersInjector<BluetoothScanningDialogFragment> create(Provider<BluetoothScanningDialogFragmentViewModel> viewModelProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new BluetoothScanningDialogFragment_MembersInjector(viewModelProvider, analyticsLoggerProvider);
    }

    /**
     * get() runs on every injection, so whether two fragments share a view model depends on how
     * each provider is bound, not on this class.
     */
    @Override
    public void injectMembers(BluetoothScanningDialogFragment instance) {
        // The view model is assigned before the logger; neither assignment depends on the other.
        injectMViewModel(instance, viewModelProvider.get());
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    }

    /**
     * The annotation records the target field by its fully qualified name; the direct assignment
     * works because the field is package-private in this package.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment.mAnalyticsLogger")
    public static void injectMAnalyticsLogger(BluetoothScanningDialogFragment instance, AnalyticsLogger analyticsLogger) {
        instance.mAnalyticsLogger = analyticsLogger;
    }

    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment.mViewModel")
    public static void injectMViewModel(BluetoothScanningDialogFragment instance, BluetoothScanningDialogFragmentViewModel viewModel) {
        instance.mViewModel = viewModel;
    }
}
