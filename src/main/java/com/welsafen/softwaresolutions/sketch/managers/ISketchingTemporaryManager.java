/*
 * Declares the life cycle of a temporary shape being drawn. It can be started from touch
 * coordinates, which returns a point, or from an existing selected point. Its projection is then
 * updated as the touch moves, and it ends with disable or cancel. Callers can also ask whether the
 * shape can be saved and read or set an intersection point.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;

public interface ISketchingTemporaryManager {

    SketchPoint createTemporaryShape(float x, float y);

    TemporaryShape getTemporaryShape();

    void createTemporaryShape(SketchPoint selectedPoint);

    void updateProjection(float x, float y);

    SketchPoint getTemporaryStartPoint();

    void disable();

    void cancel();

    boolean canSave();

    void isOpenPointLineAndOpenDraggedLineGradientTheSame(SketchLine openDraggedLine);

    void setIntersectionPoint(SketchPoint intersectionPoint);

    SketchPoint getIntersectionPoint();
}
