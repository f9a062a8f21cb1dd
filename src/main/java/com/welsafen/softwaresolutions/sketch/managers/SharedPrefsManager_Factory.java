/*
 * Dependency-injection factory that builds a new SharedPrefsManager from a provided Context on
 * each get(); create wraps the provider and newInstance builds directly from a Context.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefsManager_Factory implements Factory<SharedPrefsManager> {
  private final Provider<Context> contextProvider;

  public SharedPrefsManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsManager get() {
    // Each call constructs a new manager, which calls getSharedPreferences again in its
    // constructor.
    return newInstance(contextProvider.get());
  }

  public static SharedPrefsManager_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsManager_Factory(contextProvider);
  }

  public static SharedPrefsManager newInstance(Context context) {
    return new SharedPrefsManager(context);
  }
}
