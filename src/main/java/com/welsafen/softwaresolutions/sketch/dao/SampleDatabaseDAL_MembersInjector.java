/*
 * Implements Dagger's MembersInjector for SampleDatabaseDAL: injectMembers takes a
 * SharedPrefsManager from the provider on each call and writes it into the mSharedPrefsManager
 * field. The static setter assigns the field directly, which works because the field has package
 * access and this class is in the same package.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SampleDatabaseDAL_MembersInjector implements MembersInjector<SampleDatabaseDAL> {
  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public SampleDatabaseDAL_MembersInjector(Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  @Override
  public void injectMembers(SampleDatabaseDAL instance) {
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
  }

  public static MembersInjector<SampleDatabaseDAL> create(Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new SampleDatabaseDAL_MembersInjector(sharedPrefsManagerProvider);
  }

  /**
   * Names the exact field this setter fills.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.dao.SampleDatabaseDAL.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(SampleDatabaseDAL instance, SharedPrefsManager mSharedPrefsManager) {
    instance.mSharedPrefsManager = mSharedPrefsManager;
  }
}
