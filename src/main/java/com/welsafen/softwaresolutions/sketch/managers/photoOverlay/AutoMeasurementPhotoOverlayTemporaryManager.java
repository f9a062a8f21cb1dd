/*
 * Starts temporary lines exactly like the base photo-overlay manager but tags each new line with
 * line type 2.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

public class AutoMeasurementPhotoOverlayTemporaryManager extends PhotoOverlayTemporaryManager implements InterfacePhotoOverlayTemporaryManager {

	public AutoMeasurementPhotoOverlayTemporaryManager(Context context, PhotoOverlayViewModel viewModel) {
		super(context, viewModel);
	}

	@Override
	public void create(float x, float y) {
		super.create(x, y);
		// Must run after super.create, because the base method replaces mTemporaryLine; setting
		// the type earlier would change the previous line instead.
		mTemporaryLine.setLineType(2);
	}


}
