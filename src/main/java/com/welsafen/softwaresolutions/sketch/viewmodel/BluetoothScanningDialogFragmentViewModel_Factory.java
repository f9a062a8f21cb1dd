/*
 * Dagger factory for the scanning view model. Each get() takes an LDMManager from the provider and
 * builds a new view model. Each new instance registers itself with that manager.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothScanningDialogFragmentViewModel_Factory implements Factory<BluetoothScanningDialogFragmentViewModel> {
  private final Provider<LDMManager> managerProvider;

  public BluetoothScanningDialogFragmentViewModel_Factory(Provider<LDMManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public BluetoothScanningDialogFragmentViewModel get() {
    // A new instance on every call; the factory caches nothing.
    return newInstance(managerProvider.get());
  }

  public static BluetoothScanningDialogFragmentViewModel_Factory create(Provider<LDMManager> managerProvider) {
    return new BluetoothScanningDialogFragmentViewModel_Factory(managerProvider);
  }

  /**
   * Builds the view model directly from a given manager, without a provider.
   */
  public static BluetoothScanningDialogFragmentViewModel newInstance(LDMManager manager) {
    return new BluetoothScanningDialogFragmentViewModel(manager);
  }
}
