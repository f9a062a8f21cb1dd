/*
 * Dagger injector that fills PhotoOverlayView's mPhotoOverlayDrawingManager field. injectMembers
 * asks its provider for a value on every call and writes that value straight into the
 * package-visible field.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class PhotoOverlayView_MembersInjector implements MembersInjector<PhotoOverlayView> {
  private final Provider<PhotoOverlayDrawingManager> drawingManagerProvider;

  public PhotoOverlayView_MembersInjector(Provider<PhotoOverlayDrawingManager> drawingManagerProvider) {
    this.drawingManagerProvider = drawingManagerProvider;
  }

  public static MembersInjector<PhotoOverlayView> create(Provider<PhotoOverlayDrawingManager> drawingManagerProvider) {
    return new PhotoOverlayView_MembersInjector(drawingManagerProvider);
  }

  @Override
  public void injectMembers(PhotoOverlayView instance) {
    injectMPhotoOverlayDrawingManager(instance, drawingManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView.mPhotoOverlayDrawingManager")
  public static void injectMPhotoOverlayDrawingManager(PhotoOverlayView instance, PhotoOverlayDrawingManager mPhotoOverlayDrawingManager) {
    // The field is assigned directly, which is why the injector lives in the view's package.
    instance.mPhotoOverlayDrawingManager = mPhotoOverlayDrawingManager;
  }
}
