/*
 * Hit-tests touches on the photo overlay against the sketch's lines, notes and points, and clamps
 * coordinates to the image rectangle. Lines are tested by building a thin polygon around each
 * segment and checking region membership; notes by a rectangle centred on the note; points by
 * distance within a touch radius. The Path, RectF and Region fields are scratch objects
 * overwritten on each call, so results are computed and used inside a single call.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;

public class PhotoOverlayInteractionManager {

	Context context;

	private PhotoOverlayViewModel viewModel;

	/**
	 * Reused for every line test; reset before each use in isPointOnLine.
	 */
	Path path = new Path();

	RectF noteBounds = new RectF();
	Region lineRegion = new Region();
	/**
	 * Holds the image rectangle so a line region never extends past the image.
	 */
	Region clipRegion = new Region();

	public PhotoOverlayInteractionManager(Context context, PhotoOverlayViewModel viewModel) {
		this.context = context;
		this.viewModel = viewModel;

	}

	/**
	 * With note_width 40 and note_height 20, a note at (100, 50) gets left 80, top 40, right 120,
	 * bottom 60.
	 */
	private void computeNoteBounds(SketchNote note, RectF bounds) {
		float halfNoteWidth = context.getResources().getDimension(
				R.dimen.note_width) / 2.0f;
		float halfNoteHeight = context.getResources().getDimension(
				R.dimen.note_height) / 2.0f;

		// The note is centered on its coordinates.
		// Compute the coordinates of the bounding rect accordingly.
		float left = note.getX() - halfNoteWidth;
		float top = note.getY() - halfNoteHeight;

		bounds.left = left;
		bounds.top = top;
		bounds.bottom = top + context.getResources().getDimension(R.dimen.note_height);
		bounds.right = left + context.getResources().getDimension(R.dimen.note_width);
	}

	/**
	 * Builds a band around the segment offset by half the line width along one axis only, then
	 * tests the truncated touch point against that band.
	 */
	private boolean isPointOnLine(SketchLine line, float x, float y) {

		float lineWidthOffsetX = context.getResources().getDimension(R.dimen.line_width) / 2.0f;
		float lineWidthOffsetY = context.getResources().getDimension(R.dimen.line_width) / 2.0f;

		// Region coordinates are ints, so the image rectangle is truncated; touches outside it can
		// never hit a line.
		clipRegion.set((int) viewModel.getImageCurrentRect().left,
				(int) viewModel.getImageCurrentRect().top,
				(int) viewModel.getImageCurrentRect().right,
				(int) viewModel.getImageCurrentRect().bottom);

		// When the absolute vector direction exceeds 1 the band is widened horizontally only,
		// otherwise vertically only.
		if (Math.abs(line.getVectorDirection()) > 1) {
			lineWidthOffsetY = 0;
		} else {
			lineWidthOffsetX = 0;
		}

		path.reset();
		path.moveTo(line.getStartPoint().getX() - lineWidthOffsetX, // Top
																	// Left
				line.getStartPoint().getY() - lineWidthOffsetY);

		path.lineTo(line.getStartPoint().getX() + lineWidthOffsetX, // Bottom
																	// Left
				line.getStartPoint().getY() + lineWidthOffsetY);

		// connect bottom right - line end point
		path.lineTo(line.getEndPoint().getX() + lineWidthOffsetX,
				line.getEndPoint().getY() + lineWidthOffsetY);

		// Connect top right with end point
		path.lineTo(line.getEndPoint().getX() - lineWidthOffsetX,
				line.getEndPoint().getY() - lineWidthOffsetY);

		// connect top left with the start point
		path.close();

		// setPath intersects the polygon with clipRegion, giving the hit area used below.
		lineRegion.setPath(path, clipRegion);

		// The touch is truncated to ints before the test, so fractional positions round toward
		// zero.
		return lineRegion.contains((int) x, (int) y);

	}

	/**
	 * Checks if the press location is within the image bounds
	 * 
	 * @param x
	 *            coordinate on X axis
	 * @param y
	 *            coordinate on Y axis
	 */
	public boolean checkIfFingerIsInImage(float x, float y) {
		return viewModel.getImageCurrentRect().contains(x, y);
	}

	/**
	 * Returns the first line in shape order whose band contains the touch, or null when none does.
	 */
	public SketchLine checkIfLocationIsLine(float x, float y) {
		for (SketchLine line : viewModel.getSketch().getShape().getLines()) {
			if (isPointOnLine(line, x, y)) {
				return line;
			}
		}

		return null;

	}

	/**
	 * Returns the first note in list order whose bounds contain the touch, or null.
	 */
	public SketchNote checkIfLocationIsNote(float x, float y) {
		for (SketchNote note : viewModel.getSketch().getNotes()) {
			computeNoteBounds(note, noteBounds);

			if (noteBounds.contains(x, y)) {
				return note;
			}
		}
		return null;
	}

	/**
	 * Finds a shape point within point_touch_radius of the touch; a distance equal to the radius
	 * still counts.
	 */
	public SketchPoint checkIfLocationIsPoint(float x, float y, SketchLine previousLine) {
		for (SketchPoint point : viewModel.getSketch().getShape().getPoints()) {
			if (GeometryTools.distanceBetweenTwoPoints(point, x, y) <= context
					.getResources().getDimension(
							R.dimen.point_touch_radius)) {
				// Without previousLine any nearby point matches; with one, only a point whose
				// first line equals previousLine is returned, so other nearby points are skipped.
				if ((previousLine == null
						|| (point.getFirstLine() != null && point
								.getFirstLine().equals(previousLine)))) {
					return point;
				}

			}
		}
		return null;
	}

	/**
	 * Keeps x strictly inside the rectangle: with left 10 and right 200, x = 5 or 10 becomes 11
	 * and x = 200 or 250 becomes 199.
	 */
	public float checkImageBoundariesOnXAxis(float x, RectF rect) {
		if (x <= rect.left) {
			x = rect.left + 1;
		} else if (x >= rect.right) {
			x = rect.right - 1;
		}

		return x;
	}

	/**
	 * Same clamp vertically: a y at or beyond an edge moves one unit inside it.
	 */
	public float checkImageBoundariesOnYAxis(float y, RectF rect) {
		if (y <= rect.top) {
			y = rect.top + 1;
		} else if (y >= rect.bottom) {
			y = rect.bottom - 1;
		}
		return y;
	}

}
