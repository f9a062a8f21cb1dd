/*
 * Supplies KeyboardModel's mMeasurementUnitsManager field from a Provider: injectMembers asks the
 * provider for a value and writes it into the given instance. The constructor and create only
 * store the provider for later calls.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KeyboardModel_MembersInjector implements MembersInjector<KeyboardModel> {
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  public KeyboardModel_MembersInjector(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
  }

  public static MembersInjector<KeyboardModel> create(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider) {
    return new KeyboardModel_MembersInjector(measurementUnitsManagerProvider);
  }

  @Override
  public void injectMembers(KeyboardModel instance) {
    // Calls get once for each instance injected.
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.KeyboardModel.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(KeyboardModel instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    // Writes the field directly, which works because both classes share a package and the field is
    // not private.
    instance.mMeasurementUnitsManager = mMeasurementUnitsManager;
  }
}
