/*
 * Injects a shared-preferences manager and a measurement-units manager into a NewShareContentTask.
 * Both values are taken from their providers on every injectMembers call, with preferences first,
 * and static setters write the task's fields directly.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NewShareContentTask_MembersInjector implements MembersInjector<NewShareContentTask> {
  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;

  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;

  /**
   * Holds providers instead of values, so nothing is resolved until injectMembers runs.
   */
  public NewShareContentTask_MembersInjector(
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider) {
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
  }

  /**
   * Static factory equal to the constructor, with the same argument order.
   */
  public static MembersInjector<NewShareContentTask> create(
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider) {
    return new NewShareContentTask_MembersInjector(
        mSharedPrefsManagerProvider, mMeasurementUnitsManagerProvider);
  }

  @Override
  public void injectMembers(NewShareContentTask instance) {
    injectMSharedPrefsManager(instance, mSharedPrefsManagerProvider.get());
    injectMMeasurementUnitsManager(instance, mMeasurementUnitsManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.NewShareContentTask.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(
          NewShareContentTask instance, SharedPrefsManager mSharedPrefsManager) {
    // Writes the task's prefsManager field directly, so that field must stay non-private and the
    // task must stay in this package.
    instance.prefsManager = mSharedPrefsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.NewShareContentTask.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(
          NewShareContentTask instance, MeasurementUnitsManager mMeasurementUnitsManager) {
    // Writes unitsManager directly. Because the setter is static, it can set the field on any
    // instance without going through the providers.
    instance.unitsManager = mMeasurementUnitsManager;
  }
}
