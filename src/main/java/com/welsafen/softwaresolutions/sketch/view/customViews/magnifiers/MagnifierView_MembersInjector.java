/*
 * Supplies MagnifierView with its drawing manager. The stored provider is queried on each
 * injectMembers call, and the result is written into the view's package-visible
 * mPhotoOverlayDrawingManager field through the static setter, which can also be called directly.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers;

import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class MagnifierView_MembersInjector implements MembersInjector<MagnifierView> {
  private final Provider<PhotoOverlayDrawingManager> mPhotoOverlayDrawingManagerProvider;

  public MagnifierView_MembersInjector(
      Provider<PhotoOverlayDrawingManager> mPhotoOverlayDrawingManagerProvider) {
    this.mPhotoOverlayDrawingManagerProvider = mPhotoOverlayDrawingManagerProvider;
  }

  public static MembersInjector<MagnifierView> create(
      Provider<PhotoOverlayDrawingManager> mPhotoOverlayDrawingManagerProvider) {
    return new MagnifierView_MembersInjector(mPhotoOverlayDrawingManagerProvider);
  }

  @Override
  public void injectMembers(MagnifierView instance) {
    // get() runs once per injected view, so each MagnifierView receives whatever instance the
    // provider's binding yields at that moment.
    injectMPhotoOverlayDrawingManager(instance, mPhotoOverlayDrawingManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierView.mPhotoOverlayDrawingManager")
  public static void injectMPhotoOverlayDrawingManager(
      MagnifierView instance,
      PhotoOverlayDrawingManager photoOverlayDrawingManager) {
    instance.mPhotoOverlayDrawingManager = photoOverlayDrawingManager;
  }
}
