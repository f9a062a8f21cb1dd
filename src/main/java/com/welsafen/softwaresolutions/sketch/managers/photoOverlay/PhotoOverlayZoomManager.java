/*
 * Transforms a sketch in place so it appears zoomed or panned over a photo overlay. virtualZoom
 * scales every shape point, every note and the overlay's four-corner rectangle about a centre,
 * then passes the same factor to the measurement units manager. virtualPan shifts the same objects
 * by a fixed offset. Both methods work only through updateTo and updateBy on the stored objects
 * and return nothing.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

public class PhotoOverlayZoomManager {

	public static void virtualZoom(Sketch sketch, float x, float y, float zoom, MeasurementUnitsManager measurementUnitsManager) {
		SketchShape sketchShape = sketch.getShape();
		for (int i = 0; i < sketchShape.getPoints().size(); i++) {
			SketchPoint point = sketchShape.getPoints().get(i);
			float px = point.getX();
			float py = point.getY();
			float dx = px - x;
			float dy = py - y;
			// Each coordinate becomes centre + (old - centre) * zoom, so the centre itself stays
			// fixed; for point (10, 20), centre (4, 8) and zoom 2, dx = 6 and dy = 12 give (16,
			// 32).
			float zpx = dx * zoom + x;
			float zpy = dy * zoom + y;
			point.updateTo(zpx, zpy);
		}
		for (int i = 0; i < sketch.getNotes().size(); i++) {
			SketchNote note = sketch.getNotes().get(i);
			float px = note.getX();
			float py = note.getY();
			float dx = px - x;
			float dy = py - y;
			float zpx = dx * zoom + x;
			float zpy = dy * zoom + y;
			note.updateTo(zpx, zpy);
		}
		if (sketch.getPhotoOverlayDimensionPlan() != null) {
			// Only the top-left and bottom-right corners are read. All four corners are then
			// rewritten from the two scaled pairs, so the rectangle stays axis-aligned.
			float left = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX() - x;
			float top = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY() - y;
			float right = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX() - x;
			float bottom = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY() - y;

			left = left * zoom + x;
			top = top * zoom + y;
			right = right * zoom + x;
			bottom = bottom * zoom + y;

			sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateTo(left, top);
			sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateTo(left, bottom);
			sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateTo(right, bottom);
			sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateTo(right, top);
		}
		measurementUnitsManager.zoom(zoom);
	}


	public static void virtualPan(Sketch sketch, float dx, float dy) {
		// A null plan skips only the rectangle; points and notes are still moved.
		if (sketch.getPhotoOverlayDimensionPlan() != null) {
			sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateBy(dx, dy);
			sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateBy(dx, dy);
			sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateBy(dx, dy);
			sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateBy(dx, dy);
		}
		for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
			SketchPoint point = sketch.getShape().getPoints().get(i);
			point.updateBy(dx, dy);
		}

		for (int i = 0; i < sketch.getNotes().size(); i++) {
			SketchNote note = sketch.getNotes().get(i);
			note.updateBy(dx, dy);
		}
	}

}
