/*
 * Gives the app one shared place for a photo bitmap and its PhotoOverlayDimensionPlan, reached
 * through getInstance. The values stay until the setters replace them.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.graphics.Bitmap;

import com.welsafen.softwaresolutions.sketch.entity.PhotoOverlayDimensionPlan;

/**
 * Singleton holder for the photo and its overlay dimension plan.
 */
public class SketchProvider {
	private static SketchProvider instance;
	private static Object lock = new Object();

    protected SketchProvider() {

    }
	
	/**
	 * The instance is created on the first call. The second null check inside the lock stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static SketchProvider getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new SketchProvider();
				}
			}
		}

		return instance;
	}
	
	private Bitmap photo;
	private PhotoOverlayDimensionPlan photoOverlayDimensionPlan;

    public Bitmap getPhoto() {
        return photo;
    }

    public PhotoOverlayDimensionPlan getPhotoOverlayDimensionPlan() {
        return photoOverlayDimensionPlan;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void setPhotoOverlayDimensionPlan(PhotoOverlayDimensionPlan photoOverlayDimensionPlan) {
        this.photoOverlayDimensionPlan = photoOverlayDimensionPlan;
    }
}
