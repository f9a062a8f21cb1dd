/*
 * Transforms sketch points in place. The pan methods add an offset to every point. The zoom
 * methods scale every point about a pivot and multiply both the MeasurementUnitsManager scale and
 * the sketch's ppu by the same factor. Only virtualZoom moves the notes as well.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;

public class ZoomManager {
	public static void pan(Sketch sketch, float xDifference, float yDifference) {
		for(int i = 0;i<sketch.getShape().getPoints().size();i++){
			sketch.getShape().getPoints().get(i).updateBy(xDifference, yDifference);
		}
	}
	public static void virtualPan(Sketch sketch, float xDifference, float yDifference) {
		SketchShape shape = sketch.getShape();
		for (int i = 0; i < shape.getPoints().size(); i++) {
			SketchPoint point = shape.getPoints().get(i);
			point.updateBy(xDifference, yDifference);
		}
	}

	/**
	 * Example: with pivot (100, 50) and factor 2, a point at (110, 60) moves to (120, 70).
	 */
	public static void virtualZoom(Sketch sketch, float pivotX, float pivotY, float factor,MeasurementUnitsManager measurementUnitsManager) {
		SketchShape shape = sketch.getShape();
		for (int i = 0; i < shape.getPoints().size(); i++) {
			SketchPoint point = shape.getPoints().get(i);
			point.updateTo((point.getX() - pivotX) * factor + pivotX,
					(point.getY() - pivotY) * factor + pivotY);
		}
		if (sketch.getNotes() != null) {
			for (int i = 0; i < sketch.getNotes().size(); i++) {
				SketchNote notes = sketch.getNotes().get(i);
				notes.updateTo((notes.getX() - pivotX) * factor + pivotX,
						(notes.getY() - pivotY) * factor + pivotY);
			}
		}
		measurementUnitsManager.zoom(factor);
		// Ppu is multiplied rather than set, so zooms compound: factors 2 then 1.5 leave it at 3
		// times its starting value.
		sketch.setPpu(sketch.getPpu() * factor);
	}

	public static void zoom(Sketch sketch, float pivotX, float pivotY,
			float factor,MeasurementUnitsManager measurementUnitsManager) {
		for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
			SketchPoint point = sketch.getShape().getPoints().get(i);
			point.updateTo((point.getX() - pivotX) * factor + pivotX,
					(point.getY() - pivotY) * factor + pivotY);
		}
		measurementUnitsManager.zoom(factor);
		sketch.setPpu(sketch.getPpu() * factor);
	}
}
