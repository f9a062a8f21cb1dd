/*
 * Converts a line's on-screen length into a real-world measurement by scaling it against a
 * reference line whose measurement is already known, returning NaN without a reference.
 */
package com.welsafen.softwaresolutions.sketch.managers.helpers;

import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;

public class VectorMath {

    public static float calculateVirtualMeasurement(SketchLine line, SketchLine referenceLine) {
        if(referenceLine != null){
            return (GeometryTools.lineDistance(line) * referenceLine.getMeasurement()
                    / GeometryTools.lineDistance(referenceLine));

        }else{
            return Float.NaN;
        }

    }
}
