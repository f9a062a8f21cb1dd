/*
 * Maps a measurement unit to a new generator bound to the given Context, creating a fresh instance
 * on every call.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

public class LabelGeneratorFactory {
    public static ILabelGenerator getGenerator(Context context, MeasurementUnitsManager.Unit unit){
        switch (unit){
            case meters:
                return new MetricLabelGenerator(context);
            case feet:
                return new FeetLabelGenerator(context);
            case inches:
                return new InchesLabelGenerator(context);
        }
        // Any Unit constant not listed falls through to null.
        return null;
    }
}
