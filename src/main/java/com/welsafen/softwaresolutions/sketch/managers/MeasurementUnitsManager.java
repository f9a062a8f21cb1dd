/*
 * Converts lengths between meters, feet and inches, and maps them to and from screen pixels
 * through one shared scale: unitValue units of currentUnit span pixelsForUnit pixels. changeUnit
 * rescales unitValue so the drawing keeps its on-screen size, zoom scales pixelsForUnit, and
 * isZoomExceeded checks how much length the sketch width would still show. The sketch update
 * methods convert a saved sketch's line measurements, height and scale into a target unit, and
 * load that sketch's scale into this shared state as they go. setPixelsForUnit must be called
 * before any pixel conversion, because pixelsForUnit starts at -1 and is used as a divisor.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manager for the various measurement units supported on this app (meters, feet, inches)
 * and also for converting pixels to units and vice versa, and zooming.<br/>
 * <b>NOTE:</b><br/>
 * There's only one current unit.
 * </br>
 */
@Singleton
public class MeasurementUnitsManager {

    @Inject
    public MeasurementUnitsManager() {
    }

    /**
     * Only isZoomExceeded reads this, and it stays 0 until setSketchWidthInPixels is called.
     */
    private float sketchWidthInPixels;
    private final float feetToMeters = 0.3048f;
    private final float metersToFeet = 3.28084f;
    private final float metersToInches = 39.37008f;
    private final float inchesToMeters = 0.0254f;
    private final float inchesToFeet = 0.083333336f;
    private final float inchesPerFoot = 12f;
    private float pixelsForUnit = -1f;
    /**
     * Length in currentUnit that pixelsForUnit pixels represent; changeUnit converts it so the
     * pixel scale keeps its meaning.
     */
    private float unitValue = 1f;
    private Unit currentUnit = Unit.meters;

    public static float getCubicFeetFromCubicInch(float cubicInch) {
        return cubicInch * 0.0005787037f;
    }

    public static float getSquareFeetFromSquareInch(float cubicInch) {
        return cubicInch * 0.0069444445f;
    }

    /**
     * Gives the labels that getUnit parses back, so a unit survives a round trip through a
     * sketch's measurementUnit string; the null branch cannot be reached while the enum has these
     * three values.
     */
    public static String getStringifyUnit(Unit unit) {
        switch (unit) {
            case feet:
                return "ft";
            case inches:
                return "in";
            case meters:
                return "m";
            default:
                return null;
        }
    }

    /**
     * Converts unitValue before switching units so the same pixels keep the same length: unitValue
     * 1 in meters becomes 3.28084 in feet, and 100 pixels then read as 3.28084 ft.
     */
    public void changeUnit(Unit newUnit) {
        this.unitValue = this.convertValue(this.unitValue, this.currentUnit, newUnit);
        this.currentUnit = newUnit;
    }

    public float convertValue(float value, Unit newUnit) {
        return this.convertValue(value, this.currentUnit, newUnit);
    }

    /**
     * Equal units return the value unchanged. Every other pair of the three units is matched and
     * multiplies value by one factor, so NaN comes back only for a pair these switches do not
     * list.
     */
    public float convertValue(float value, Unit oldUnit, Unit newUnit) {
        if (oldUnit == newUnit) {
            return value;
        }

        float converted;
        switch (oldUnit) {
            case meters:
                switch (newUnit) {
                    case inches:
                        converted = 39.37008f;
                        break;
                    case feet:
                        converted = 3.28084f;
                        break;
                    default:
                        return Float.NaN;
                }
                break;
            case feet:
                switch (newUnit) {
                    case inches:
                        converted = 12f;
                        break;
                    case meters:
                        converted = 0.3048f;
                        break;
                    default:
                        return Float.NaN;
                }
                break;
            case inches:
                switch (newUnit) {
                    case feet:
                        converted = 0.083333336f;
                        break;
                    case meters:
                        converted = 0.0254f;
                        break;
                    default:
                        return Float.NaN;
                }
                break;
            default:
                return Float.NaN;
        }

        return value * converted;
    }

    /**
     * With pixelsForUnit 100 and unitValue 1, a measurement of 2.5 maps to 2.5 * 100 / 1 = 250
     * pixels; fromPixelsToMeasurement reverses this exactly.
     */
    public float fromMeasurementToPixels(float measurement) {
        return measurement * this.pixelsForUnit / this.unitValue;
    }

    public float fromPixelsToMeasurement(float pixels) {
        return pixels * this.unitValue / this.pixelsForUnit;
    }

    /**
     * Uses the scale passed in rather than the manager's fields and changes no state. unitValue is
     * first converted from oldUnit to newUnit, so 200 pixels at 100 pixels per 1 meter, read in
     * feet, give 200 * 3.28084 / 100 ≈ 6.56.
     */
    public float fromPixelsToMeasurement(float pixels, float pixelsForUnit, float unitValue, Unit oldUnit, Unit newUnit) {
        return pixels * this.convertValue(unitValue, oldUnit, newUnit) / pixelsForUnit;
    }

    public float getConversionRatio() {
        return this.unitValue / this.pixelsForUnit;
    }

    public String getCubicUnitMail(Unit unit) {
        switch (unit) {
            case meters:
                return "m3";
            case feet:
            case inches:
                return "ft3";
            default:
                return "";
        }
    }

    public Unit getCurrentUnit() {
        return currentUnit;
    }

    public float getDefaultMinValue(Unit unit) {
        return unit == Unit.meters ? 1f : 3f;
    }

    public float getDefaultValue(Unit unit) {
        return unit == Unit.meters ? 15f : 50f;
    }

    public float getPixelsForUnit() {
        return pixelsForUnit;
    }

    public String getSquareUnitMail(Unit unit) {
        switch (unit) {
            case meters:
                return "m2";
            case feet:
            case inches:
                return "ft2";
            default:
                return "";
        }
    }

    /**
     * Any string other than "m", "ft" or "in" falls back to meters; a null string throws
     * NullPointerException, because Java's switch on a String dereferences it.
     */
    public Unit getUnit(String unit) {
        switch (unit) {
            case "m":
                return Unit.meters;
            case "ft":
                return Unit.feet;
            case "in":
                return Unit.inches;
            default:
                return Unit.meters;
        }
    }

    public float getUnitValue() {
        return unitValue;
    }

    public boolean isZoomExceeded(boolean zoomIn, Unit unit) {
        // Length covered by the full sketch width at the current scale. With width 1000,
        // pixelsForUnit 2000 and unitValue 1 in meters, it is 0.5, which is below the minimum of
        // 1, so zooming in is refused; zooming out is never refused.
        float minimumMeters = this.unitValue * this.sketchWidthInPixels / this.pixelsForUnit;
        return minimumMeters < getDefaultMinValue(unit) && zoomIn;
    }

    public void setPixelsForUnit(float pixelsForUnit) {
        this.pixelsForUnit = pixelsForUnit;
    }

    public void setSketchWidthInPixels(float sketchWidthInPixels) {
        this.sketchWidthInPixels = sketchWidthInPixels;
    }

    public void setUnitValue(float unitValue) {
        this.unitValue = unitValue;
    }

    /**
     * Changes and returns the same sketch object. A sketch with no lines, or one already in the
     * target unit, is left as it is, including its unit string. Otherwise the converted unit value
     * and the sketch's ppu also overwrite this manager's scale.
     */
    public Sketch updateSketchMeasurementIfUnitIsDifferentThan(Sketch sketch, Unit unit) {
        if (unit != this.getUnit(sketch.getMeasurementUnit())) {
            SketchShape shape = sketch.getShape();
            if (shape.getLines().size() > 0) {
                float sketchUnitValue = sketch.getUnit();
                Unit fromUnit = this.getUnit(sketch.getMeasurementUnit());
                Unit toUnit = unit;
                float newUnitValue = this.convertValue(sketchUnitValue, fromUnit, toUnit);
                setUnitValue(newUnitValue);
                setPixelsForUnit(sketch.getPpu());

                for (int index = 0; index < shape.getLines().size(); index++) {
                    SketchLine line = shape.getLines().get(index);
                    // Only positive values are converted, and the same holds for the height below;
                    // a 4 m line becomes 4 * 3.28084 ≈ 13.12 ft.
                    if (line.getMeasurement() > 0) {
                        line.setMeasurement(this.convertValue(line.getMeasurement(), fromUnit, toUnit));
                    }
                }

                if (shape.getHeight() > 0) {
                    shape.setHeight(this.convertValue(shape.getHeight(), fromUnit, toUnit));
                }

                sketch.setUnit(newUnitValue);
                sketch.setMeasurementUnit(getStringifyUnit(unit));
            }
        }

        return sketch;
    }

    public List<Sketch> updateSketchMeasurementsIfUnitChanged(List<Sketch> sketches, Unit unit) {
        List<Sketch> updatedSketches = new ArrayList<Sketch>(sketches.size());
        for (Sketch sketch : sketches) {
            // Read before the update because the sketch is changed in place, so the returned
            // object alone no longer holds the old label.
            String previousUnit = sketch.getMeasurementUnit();
            Sketch updatedSketch = this.updateSketchMeasurementIfUnitIsDifferentThan(sketch, unit);
            // Only the sketches whose unit changed are returned (and so saved by the callers).
            if (updatedSketch != null && !updatedSketch.getMeasurementUnit().equals(previousUnit)) {
                updatedSketches.add(updatedSketch);
            }
        }

        return updatedSketches;
    }

    /**
     * Changes only pixelsForUnit: a factor of 2 draws every length twice as wide and halves the
     * length that isZoomExceeded computes for the sketch width.
     */
    public void zoom(float zoomFactor) {
        this.pixelsForUnit *= zoomFactor;
    }

    public enum Unit {
        meters,
        feet,
        inches
    }
}
