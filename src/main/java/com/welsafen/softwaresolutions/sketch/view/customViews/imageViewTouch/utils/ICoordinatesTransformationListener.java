package com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch.utils;

/**
 * Told of every change the zoomable image view makes to its image, in view coordinates, so that
 * content drawn over the image can follow it.
 */
public interface ICoordinatesTransformationListener {

    /**
     * The image was scaled by scaleFactor (relative to its previous size) around (displayX,
     * displayY). previousScaleFactor is the view's scale before this step.
     */
    void scale(float scaleFactor, float previousScaleFactor, float displayX, float displayY);

    /**
     * The image moved by (distanceX, distanceY).
     */
    void pan(float distanceX, float distanceY);
}
