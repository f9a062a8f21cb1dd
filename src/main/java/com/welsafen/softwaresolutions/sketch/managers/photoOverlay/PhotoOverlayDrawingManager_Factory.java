/*
 * Dependency-injection factory that builds a PhotoOverlayDrawingManager from a Context provider
 * and a SharedPrefsManager provider.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoOverlayDrawingManager_Factory implements Factory<PhotoOverlayDrawingManager> {
  private final Provider<Context> contextProvider;
  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public PhotoOverlayDrawingManager_Factory(Provider<Context> contextProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider) {  
    this.contextProvider = contextProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  /**
   * Asks both providers on every call, so each get builds a new manager from whatever instances
   * the providers return.
   */
  @Override public PhotoOverlayDrawingManager get() {  
    return newInstance(
        contextProvider.get(), 
        sharedPrefsManagerProvider.get());
  }

  /**
   * Static entry point that only wraps the two providers; nothing is resolved until get.
   */
  public static PhotoOverlayDrawingManager_Factory create(Provider<Context> contextProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider) {  
    return new PhotoOverlayDrawingManager_Factory(contextProvider, sharedPrefsManagerProvider);
  }

  /**
   * Direct construction for callers that already hold the dependencies.
   */
  public static PhotoOverlayDrawingManager newInstance(Context context, SharedPrefsManager sharedPrefsManager) {
    return new PhotoOverlayDrawingManager(context, sharedPrefsManager);
  }
}
