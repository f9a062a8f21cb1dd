/*
 * Mutable settings read by the label generators: the value, the unit, an optional index and flags
 * for square, cubic, extra-decimal and no-decimal output. It also owns two DecimalFormat
 * instances. The metric generator rewrites the fraction digits of the decimal format on each call,
 * so that change stays on this config.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import java.text.DecimalFormat;

public class LabelConfig {

    private boolean withCubicUnit;
    private boolean withExtraDecimals;
    private boolean withSquareUnit;
    private float measurementValue;
    /**
     * -1 means no index prefix; each generator prints a prefix for any index above -1.
     */
    private int index = -1;
    private DecimalFormat decimalFormat;
    private DecimalFormat noDecimalsFormat;
    /**
     * Read by LabelGeneratorFactory through the Builder to choose a generator; no generator reads
     * it.
     */
    private MeasurementUnitsManager.Unit measurementUnit;
    private boolean noDecimals;

    /**
     * The decimal format forces 2 fraction digits with the separator shown, so 3.5 prints as 3.50.
     * The no-decimals format rounds to whole numbers using DecimalFormat's default HALF_EVEN, so
     * 2.5 prints as 2 and 3.5 prints as 4.
     */
    public LabelConfig() {
        decimalFormat = new DecimalFormat();
        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);

        noDecimalsFormat = new DecimalFormat();
        noDecimalsFormat.setMaximumFractionDigits(0);
        noDecimalsFormat.setDecimalSeparatorAlwaysShown(false);
    }

    /**
     * Returns the held instance itself, so digit changes made through it persist on this config.
     */
    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public int getIndex() {
        return index;
    }

    public MeasurementUnitsManager.Unit getMeasurementUnit() {
        return measurementUnit;
    }

    public float getMeasurementValue() {
        return measurementValue;
    }

    public DecimalFormat getNoDecimalsFormat() {
        return noDecimalsFormat;
    }

    public boolean isNoDecimals() {
        return noDecimals;
    }

    public boolean isWithCubicUnit() {
        return withCubicUnit;
    }

    public boolean isWithExtraDecimals() {
        return withExtraDecimals;
    }

    public boolean isWithSquareUnit() {
        return withSquareUnit;
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMeasurementUnit(MeasurementUnitsManager.Unit measurementUnit) {
        this.measurementUnit = measurementUnit;
    }

    public void setMeasurementValue(float measurementValue) {
        this.measurementValue = measurementValue;
    }

    public void setNoDecimals(boolean noDecimals) {
        this.noDecimals = noDecimals;
    }

    public void setNoDecimalsFormat(DecimalFormat noDecimalsFormat) {
        this.noDecimalsFormat = noDecimalsFormat;
    }

    /**
     * Unlike the Builder, this setter leaves withSquareUnit as it is.
     */
    public void setWithCubicUnit(boolean withCubicUnit) {
        this.withCubicUnit = withCubicUnit;
    }

    public void setWithExtraDecimals(boolean withExtraDecimals) {
        this.withExtraDecimals = withExtraDecimals;
    }

    /**
     * Leaves withCubicUnit untouched; the generators check square before cubic.
     */
    public void setWithSquareUnit(boolean withSquareUnit) {
        this.withSquareUnit = withSquareUnit;
    }
}
