/*
 * Holds one rendered label in two forms: the parsed Spanned text for display and the raw HTML
 * string it came from. The nested Builder is the entry point. with() creates a builder, injects
 * its Context through the application component, and fills a new LabelConfig with the value and
 * unit. Chained setters then adjust the flags, and build() hands the config to the generator for
 * that unit.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

import android.content.Context;
import android.text.Spanned;

import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import javax.inject.Inject;

public class MeasurementLabel {

    private Spanned spannedString;
    private String htmlString;

    public MeasurementLabel(Spanned spannedString, String htmlString){
        this.spannedString=spannedString;
        this.htmlString=htmlString;
    }

    public String getHtmlString() {
        return htmlString;
    }

    public Spanned getSpannedString() {
        return spannedString;
    }


    public static class Builder {

        /**
         * Equals LabelConfig's default index; passing it to setIndex means no prefix.
         */
        public static final int DEFAULT_INDEX = -1;

        LabelConfig config;

        @Inject
        Context context;


        /**
         * Leaves config and context unset; the setters and build need the config and Context that
         * with() supplies.
         */
        public Builder() {
        }

        public static Builder with(float value, MeasurementUnitsManager.Unit unit) {
            Builder builder = new Builder();
            // Injection fills context, which build passes to the generator.
            WelsafenSketchApplication.component().inject(builder);
            builder.config = new LabelConfig();
            builder.config.setMeasurementValue(value);
            builder.config.setMeasurementUnit(unit);

            return builder;
        }

        public MeasurementLabel build() {
            // Each build creates a new generator and formats the current config.
            return LabelGeneratorFactory.getGenerator(context,config.getMeasurementUnit()).generate(config);
        }

        public Builder setIndex(int index) {
            config.setIndex(index);
            return this;
        }

        public Builder setNoDecimals(boolean noDecimals) {
            config.setNoDecimals(noDecimals);
            return this;
        }

        /**
         * Each call clears the square flag, even when passed false, so of the two setters the last
         * one called decides.
         */
        public Builder setWithCubicUnit(boolean withCubicUnit) {
            config.setWithCubicUnit(withCubicUnit);
            config.setWithSquareUnit(false);
            return this;
        }

        public Builder setWithExtraDecimals(boolean withExtraDecimals) {
            config.setWithExtraDecimals(withExtraDecimals);
            return this;
        }

        /**
         * Clears the cubic flag in every case, keeping square and cubic exclusive.
         */
        public Builder setWithSquareUnit(boolean withSquareUnit) {
            config.setWithSquareUnit(withSquareUnit);
            config.setWithCubicUnit(false);
            return this;
        }

    }

}
