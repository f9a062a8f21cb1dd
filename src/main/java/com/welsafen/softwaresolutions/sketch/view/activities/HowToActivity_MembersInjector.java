/*
 * Lets Dagger set HowToActivity's mHowToManager field from a Provider. injectMembers fetches a
 * value on each call and assigns it directly to the package-private field, which works because
 * both classes share a package.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.managers.HowToManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class HowToActivity_MembersInjector implements MembersInjector<HowToActivity> {
  private final Provider<HowToManager> mHowToManagerProvider;

  public HowToActivity_MembersInjector(Provider<HowToManager> mHowToManagerProvider) {
    this.mHowToManagerProvider = mHowToManagerProvider;
  }

  public static MembersInjector<HowToActivity> create(Provider<HowToManager> mHowToManagerProvider) {
    return new HowToActivity_MembersInjector(mHowToManagerProvider);
  }

  @Override
  public void injectMembers(HowToActivity instance) {
    // The provider is asked at injection time rather than at construction, so the binding is
    // resolved on each injectMembers call.
    injectMHowToManager(instance, mHowToManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.HowToActivity.mHowToManager")
  public static void injectMHowToManager(HowToActivity instance, HowToManager mHowToManager) {
    instance.mHowToManager = mHowToManager;
  }
}
