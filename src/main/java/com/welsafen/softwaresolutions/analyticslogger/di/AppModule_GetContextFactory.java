/*
 * Dagger factory that supplies a Context by calling getContext on an AppModule. It does this
 * either through a held module via get or statically via proxyGetContext. Both paths throw
 * NullPointerException with the fixed message if the module returns null, so consumers never
 * receive a null Context.
 */
package com.welsafen.softwaresolutions.analyticslogger.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_GetContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_GetContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return Preconditions.checkNotNull(
        module.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AppModule_GetContextFactory create(AppModule module) {
    return new AppModule_GetContextFactory(module);
  }

  public static Context proxyGetContext(AppModule instance) {
    return Preconditions.checkNotNull(
        instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
