/*
 * Builds labels for feet-based measurements as an HTML string and as the Spanned text parsed from
 * it. generate picks one of three layouts from the LabelConfig. An area value gets the square-feet
 * resource text, and a volume value gets the cubic-feet text. A length is split by
 * FeetMeasureFormat into feet, inches and an optional stacked inch fraction. Area and volume
 * values go through DecimalFormat helpers that print 0, 2 or 3 fraction digits, and these helpers
 * are the only code that reads the Context.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.FeetMeasureFormat;

import java.text.DecimalFormat;
import java.util.Locale;

public class FeetLabelGenerator implements ILabelGenerator {

    Context context;

    public FeetLabelGenerator(Context context){
        this.context=context;
    }

    /**
     * Returns markup for a stacked fraction: the numerator in superscript, the denominator in
     * subscript, both shrunk twice, joined by the fraction-slash entity. Locale.US keeps the
     * digits ASCII, so (3, 8) becomes a small 3 over a small 8.
     */
    private String formatFraction(int nom,int den){
        return String.format(Locale.US,"<sup><small><small>%d</small></small></sup>&frasl;<sub><small><small>%d</small></small></sub>",nom,den);
    }


    @Override
    public MeasurementLabel generate(LabelConfig config) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // A zero or negative value skips every branch, so both forms of the label come out empty.
        if (config.getMeasurementValue() > 0){

            // If both flags are set, square wins over cubic. The Builder setters clear the other
            // flag, but a LabelConfig filled directly may carry both.
            if (config.isWithSquareUnit()){
                spannableStringBuilder.append(putValueWithSquareUnit(config.getMeasurementValue(), config.isWithExtraDecimals(), config.isNoDecimals()));
            } else if (config.isWithCubicUnit()){
                spannableStringBuilder.append(putValueWithCubicUnit(config.getMeasurementValue(), config.isWithExtraDecimals(), config.isNoDecimals()));
            }else{
                // -1 is the default and means no prefix; an index of 2 gives the prefix "#2: ".
                if (config.getIndex() >-1){
                    spannableStringBuilder.append("#").append(String.valueOf(config.getIndex())).append(": ");
                }
                FeetMeasureFormat feetMeasureFormat = new FeetMeasureFormat(config.getMeasurementValue());


                // Whole feet and whole inches print as integers with a foot mark between them, for
                // example 5' 3.
                spannableStringBuilder.append(String.valueOf(feetMeasureFormat.getFeet()));
                spannableStringBuilder.append("'");
                spannableStringBuilder.append(" ");
                spannableStringBuilder.append(String.valueOf(feetMeasureFormat.getInches()));

                // The fraction appears only with extra decimals. The space is added even when the
                // numerator is 0, so a whole-inch length then has a space before the inch mark.
                if (config.isWithExtraDecimals()){
                    spannableStringBuilder.append(" ");
                    if (feetMeasureFormat.getInchNominator()!=0 ){
                        spannableStringBuilder.append(formatFraction(feetMeasureFormat.getInchNominator(),feetMeasureFormat.getInchDenominator()));
                    }
                }

                spannableStringBuilder.append("\"");
            }

        }
        // Both forms come from the same text: fromHtml turns the sup, sub and small tags and the
        // &frasl; entity into spans, while the second argument keeps the raw markup.
        return new MeasurementLabel(Html.fromHtml(spannableStringBuilder.toString()),spannableStringBuilder.toString());
    }


    /**
     * Formats a volume as number, space, then the cubic-feet resource text. With isNoDecimals the
     * value is first rounded to a whole number. Otherwise it gets exactly 2 fraction digits, or 3
     * with withExtraDecimals. Grouping and the decimal separator follow the default locale.
     */
    public String putValueWithCubicUnit(float value, boolean withExtraDecimals, boolean isNoDecimals) {
        DecimalFormat decimalFormat = new DecimalFormat();

        if (isNoDecimals) {

            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            value = Math.round(value);

        } else {
            decimalFormat.setDecimalSeparatorAlwaysShown(true);
            int fractionDigits = 2;
            if (withExtraDecimals) {
                fractionDigits = 3;
            }
            decimalFormat.setMinimumFractionDigits(fractionDigits);
            decimalFormat.setMaximumFractionDigits(fractionDigits);
        }
        StringBuilder sb = new StringBuilder();
        // Rounding can turn a small value into zero (0.4 rounds to 0), and the method then returns
        // an empty string.
        if (value > 0) {
            // A whole value is detected by subtracting its int-truncated part. Lowering the
            // maximum fraction digits to 0 also lowers the minimum, so 12.0 prints as 12, while
            // 12.5 prints as 12.50.
            if (((value - (int) value) == 0)) {
                decimalFormat.setMaximumFractionDigits(0);
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
            }
            sb.append(decimalFormat.format(value));
            sb.append(" ");
            sb.append(context.getText(R.string.unit_cubic_feet));
        }
        return sb.toString();
    }

    /**
     * Works like the cubic formatter but appends the square-feet resource text. Without
     * isNoDecimals, 7.25 with extra decimals prints as 7.250 and a whole 7.0 prints as 7.
     */
    public String putValueWithSquareUnit(float value, boolean withExtraDecimals, boolean isNoDecimals) {

        DecimalFormat decimalFormat = new DecimalFormat();

        if (isNoDecimals) {

            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            value = Math.round(value);

        } else {
            int fractionDigits = 2;
            if (withExtraDecimals) {
                fractionDigits = 3;
            }
            decimalFormat.setMinimumFractionDigits(fractionDigits);
            decimalFormat.setMaximumFractionDigits(fractionDigits);
        }

        StringBuilder sb = new StringBuilder();
        if (value > 0) {
            if (((value - (int) value) == 0)) {
                decimalFormat.setMaximumFractionDigits(0);
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
            }
            sb.append(decimalFormat.format(value));
            sb.append(" ");
            sb.append(context.getText(R.string.unit_square_feet));
        }
        return sb.toString();
    }


}
