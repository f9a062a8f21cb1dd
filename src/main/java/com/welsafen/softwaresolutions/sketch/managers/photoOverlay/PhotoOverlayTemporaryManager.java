/*
 * Manages the single line the user is dragging on the photo overlay before it joins the sketch.
 * create starts both ends at the touch, updateTo moves the end while enabled, and save adds both
 * points and the line to the view model only when the drag is longer than connection_area_size.
 * cancel marks the line so the next save returns null.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.TemporarySketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

public class PhotoOverlayTemporaryManager implements InterfacePhotoOverlayTemporaryManager {



	/**
	 * True from create until save or cancel; updateTo is ignored while false.
	 */
	private boolean enabled = false;
	private boolean cancelled = false;
	Context context;
	PhotoOverlayViewModel viewModel;
	/**
	 * Protected so subclasses can adjust the line right after create builds it.
	 */
	protected SketchLine mTemporaryLine;
	private TemporarySketchPoint temporaryStart;
	private TemporarySketchPoint temporaryEnd;

	public PhotoOverlayTemporaryManager(Context context, PhotoOverlayViewModel viewModel) {
		this.context = context;
		this.viewModel = viewModel;
	}

	@Override
	public void cancel() {
		cancelled = true;
		enabled = false;
	}

	@Override
	public void create(float x, float y) {
		enabled = true;
		cancelled = false;

		// Start and end begin at the same spot, so a tap without dragging gives a zero-length
		// line.
		temporaryStart = new TemporarySketchPoint(x, y);
		temporaryEnd = new TemporarySketchPoint(x, y);

		mTemporaryLine = new SketchLine(temporaryStart, temporaryEnd);
		mTemporaryLine.setColor(viewModel.getLineColor());

		// Both points list the line as connected, matching how saved points reference their lines.
		temporaryStart.getConnectedLines().add(mTemporaryLine);
		temporaryEnd.getConnectedLines().add(mTemporaryLine);

	}

	@Override
	public TemporarySketchPoint getTemporaryEnd() {
		return temporaryEnd;
	}

	@Override
	public SketchLine getTemporaryLine() {
		return mTemporaryLine;
	}

	@Override
	public TemporarySketchPoint getTemporaryStart() {
		return temporaryStart;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean isLineValid() {

		// Length must be strictly greater than connection_area_size; a drag exactly that long is
		// invalid.
		return GeometryTools.distanceBetweenTwoPoints(temporaryStart,
				temporaryEnd.getX(), temporaryEnd.getY()) > context
				.getResources().getDimension(R.dimen.connection_area_size);

	}

	@Override
	public SketchLine save() {
		SketchLine line = null;
		// After cancel, save adds nothing, returns null and leaves the flags as cancel set them.
		if (!cancelled) {
			if (GeometryTools.distanceBetweenTwoPoints(temporaryStart,
					temporaryEnd.getX(), temporaryEnd.getY()) > context
					.getResources().getDimension(R.dimen.connection_area_size)) {
				// Points are added before the line that joins them.
				viewModel.addPoint(temporaryStart);
				viewModel.addPoint(temporaryEnd);
				viewModel.addLine(mTemporaryLine);
				line = mTemporaryLine;

			}

			// Runs even when the line was too short, so a short drag is dropped and the manager
			// returns to idle with a null result.
			enabled = false;
			cancelled = false;
		}
		return line;
	}

	@Override
	public void updateTo(float x, float y) {
		// Ignored unless a line is in progress, so moves after save or cancel don't change the old
		// end point.
		if (enabled)
			temporaryEnd.updateTo(x, y);

	}

}
