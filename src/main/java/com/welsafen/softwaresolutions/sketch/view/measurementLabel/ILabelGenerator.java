/*
 * Contract for turning a LabelConfig into a MeasurementLabel for one unit system.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

public interface ILabelGenerator {
    MeasurementLabel generate(LabelConfig config);
}
