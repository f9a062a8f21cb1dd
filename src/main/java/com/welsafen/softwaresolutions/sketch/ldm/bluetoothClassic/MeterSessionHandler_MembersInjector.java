/*
 * Fills the SharedPrefsManager field of a MeterSessionHandler from a Provider. injectMembers takes
 * a value from the provider on each call and hands it to the static setter. The setter assigns the
 * package-private field directly, so that field must stay visible within this package. The
 * constructor and create only keep the provider.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MeterSessionHandler_MembersInjector implements MembersInjector<MeterSessionHandler> {
  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;

  public MeterSessionHandler_MembersInjector(
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
  }

  public static MembersInjector<MeterSessionHandler> create(
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    return new MeterSessionHandler_MembersInjector(mSharedPrefsManagerProvider);
  }

  @Override
  public void injectMembers(MeterSessionHandler instance) {
    injectMSharedPrefsManager(instance, mSharedPrefsManagerProvider.get());
  }

  @InjectedFieldSignature(
      "com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.MeterSessionHandler.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(
      MeterSessionHandler instance, SharedPrefsManager mSharedPrefsManager) {
    // Overwrites any earlier value, with no null check.
    instance.sharedPrefsManager = mSharedPrefsManager;
  }
}
