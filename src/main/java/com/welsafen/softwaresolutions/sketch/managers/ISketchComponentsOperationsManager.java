/*
 * Declares the operations that change a sketch's points and lines: adding and removing a point or
 * line in a given sketch, moving a line's point to a dragged point (flagged if that point is
 * temporary), and dragging a line to a position, with flags for adjusting its measurement and for
 * rotation.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;

public interface ISketchComponentsOperationsManager {
    void addPoint(Sketch currentSketch, SketchPoint sketchPoint);

    void removePoint(Sketch currentSketch, SketchPoint sketchPoint);


    void addLine(Sketch currentSketch, SketchLine sketchLine);

    void removeLine(Sketch currentSketch, SketchLine sketchLine);

    void changePoint(SketchLine SketchLine, SketchPoint selectedPoint, SketchPoint pointUnderDragging, boolean isTemporaryPoint);

    /**
     * x and y give the drag position, and the boolean result is left to each implementation to
     * define.
     */
    boolean dragLine(SketchLine sketchLine, float x, float y, boolean adjustMeasurement, boolean rotation);
}
