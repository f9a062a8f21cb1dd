/*
 * Custom view that draws a magnifier overlay. On each draw it asks the attached
 * PhotoOverlayViewModel whether a magnifier is needed and, if so, passes the model's magnified
 * point to the injected PhotoOverlayDrawingManager. Every constructor obtains the drawing manager
 * through injection, but the view model must be attached with setPhotoOverlayModel before the
 * first draw.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

import javax.inject.Inject;

public class MagnifierView extends View {

  @Inject
  PhotoOverlayDrawingManager mPhotoOverlayDrawingManager;

  /**
   * Not injected: it stays null until setPhotoOverlayModel is called, and onDraw dereferences it
   * without checking.
   */
  PhotoOverlayViewModel photoOverlayViewModel;

  public MagnifierView(Context context) {
    super(context);
    // Asks the application component to inject this view, which fills mPhotoOverlayDrawingManager
    // before any draw can happen.
    WelsafenSketchApplication.component().inject(this);

  }

  public MagnifierView(Context context, AttributeSet attrs) {
    super(context, attrs);
    WelsafenSketchApplication.component().inject(this);
  }

  public MagnifierView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    WelsafenSketchApplication.component().inject(this);
  }

  public MagnifierView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    WelsafenSketchApplication.component().inject(this);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // When needMagnifier() is false, only the base View drawing runs.
    if (photoOverlayViewModel.needMagnifier()) {
      float magnifiedX = photoOverlayViewModel.magnifiedX();
      float magnifiedY = photoOverlayViewModel.magnifiedY();
      mPhotoOverlayDrawingManager.drawMagnifier(photoOverlayViewModel, canvas, magnifiedX, magnifiedY, 0);
    }

  }

  public void setPhotoOverlayModel(PhotoOverlayViewModel photoOverlayViewModel) {
    this.photoOverlayViewModel = photoOverlayViewModel;
  }


}
