/*
 * Fills the two manager fields of a MagnifierLength from providers. The constructor or create
 * stores one provider per dependency, and injectMembers asks each provider for an instance at call
 * time and hands it to the matching static setter. The static setters can also be called directly
 * with a value that was already obtained. The measurement units manager is injected first, then
 * the shared preferences manager.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MagnifierLength_MembersInjector implements MembersInjector<MagnifierLength> {
  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;

  public MagnifierLength_MembersInjector(
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
  }

  public static MembersInjector<MagnifierLength> create(
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    return new MagnifierLength_MembersInjector(
        mMeasurementUnitsManagerProvider, mSharedPrefsManagerProvider);
  }

  @Override
  public void injectMembers(MagnifierLength instance) {
    // Each injectMembers call runs get() again, so whether two views share an instance depends on
    // how the provider was bound, not on this class.
    injectMMeasurementUnitsManager(instance, mMeasurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, mSharedPrefsManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierLength.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(
      MagnifierLength instance, MeasurementUnitsManager measurementUnitsManager) {
    // Writes the field measurementUnitsManager directly, so that field must be visible from this
    // package; the value is stored as given.
    instance.measurementUnitsManager = measurementUnitsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierLength.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(
      MagnifierLength instance, SharedPrefsManager sharedPrefsManager) {
    // Assigns to prefsManager on the instance; this is the second and last field set by
    // injectMembers.
    instance.prefsManager = sharedPrefsManager;
  }
}
