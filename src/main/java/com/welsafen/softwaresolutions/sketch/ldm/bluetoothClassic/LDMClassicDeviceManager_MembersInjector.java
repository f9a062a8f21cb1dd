/*
 * Sets the MeasurementUnitsManager field of an LDMClassicDeviceManager from a Provider.
 * injectMembers asks the provider for a value on every call and passes it to the static setter.
 * The setter writes the package-private field directly, which is why that field must not be
 * private. create and the constructor only store the provider.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LDMClassicDeviceManager_MembersInjector implements MembersInjector<LDMClassicDeviceManager> {
  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;

  public LDMClassicDeviceManager_MembersInjector(
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider) {
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
  }

  public static MembersInjector<LDMClassicDeviceManager> create(
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider) {
    return new LDMClassicDeviceManager_MembersInjector(mMeasurementUnitsManagerProvider);
  }

  @Override
  public void injectMembers(LDMClassicDeviceManager instance) {
    // A provider lookup happens per injection; whether it returns a shared instance depends on the
    // provider.
    injectMMeasurementUnitsManager(instance, mMeasurementUnitsManagerProvider.get());
  }

  @InjectedFieldSignature(
      "com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.LDMClassicDeviceManager.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(
      LDMClassicDeviceManager instance, MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.mMeasurementUnitsManager = mMeasurementUnitsManager;
  }
}
