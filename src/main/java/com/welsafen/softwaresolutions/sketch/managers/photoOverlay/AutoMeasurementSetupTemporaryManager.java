/*
 * Temporary-line manager that lets the user start a line only while the sketch shape has no lines,
 * tagging that line with line type 1.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

public class AutoMeasurementSetupTemporaryManager extends PhotoOverlayTemporaryManager {

	private String	tag	= AutoMeasurementSetupTemporaryManager.class
										.getSimpleName();

	public AutoMeasurementSetupTemporaryManager(Context context, PhotoOverlayViewModel viewModel) {
		super(context, viewModel);
	}

	@Override
	public void create(float x, float y) {
		// With any line already present, no new line is started and the previous temporary state
		// and enabled flag stay as they were.
		if (viewModel.getSketch().getShape().getLines().isEmpty()) {
			super.create(x, y);
			mTemporaryLine.setLineType(1);
		}

	}

}
