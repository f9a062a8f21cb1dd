/*
 * Dagger members injector that fills the two manager fields of an already constructed
 * LDMBleDeviceManager. injectMembers pulls one value from each provider and passes it to the
 * matching static setter, which assigns the field directly; the setters can also be called on
 * their own to set a single field.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LDMBleDeviceManager_MembersInjector implements MembersInjector<LDMBleDeviceManager> {
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public LDMBleDeviceManager_MembersInjector(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  /**
   * Only stores the providers; none of them is called until injectMembers runs.
   */
  public static MembersInjector<LDMBleDeviceManager> create(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new LDMBleDeviceManager_MembersInjector(
        measurementUnitsManagerProvider, sharedPrefsManagerProvider);
  }

  @Override
  public void injectMembers(LDMBleDeviceManager instance) {
    // get() is called on every injection, so whether instances are shared depends on how each
    // provider is scoped; the measurement-units field is always set before the shared-preferences
    // field.
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy.LDMBleDeviceManager.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(
      LDMBleDeviceManager instance, MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy.LDMBleDeviceManager.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(
      LDMBleDeviceManager instance, SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }
}
