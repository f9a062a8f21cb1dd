/*
 * Builds labels for inch-based measurements as an HTML string and as its parsed Spanned form. A
 * length is shown as whole inches from InchesMeasureFormat, plus an optional stacked fraction and
 * a closing inch mark. Area and volume values take the same DecimalFormat path as the feet
 * generator and use the same square-feet and cubic-feet resource texts. The Context serves only to
 * read those unit strings.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.InchesMeasureFormat;

import java.text.DecimalFormat;
import java.util.Locale;

public class InchesLabelGenerator implements ILabelGenerator {

    Context context;

    public InchesLabelGenerator(Context context){
        this.context=context;
    }

    /**
     * Stacked-fraction markup, numerator over denominator; Locale.US keeps the digits ASCII, so
     * (1, 4) renders as a small 1 over a small 4.
     */
    private String formatFraction(int nom,int den){
        return String.format(Locale.US,"<sup><small><small>%d</small></small></sup>&frasl;<sub><small><small>%d</small></small></sub>",nom,den);
    }


    @Override
    public MeasurementLabel generate(LabelConfig config) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // Values of zero or below leave the text empty, giving an empty label in both forms.
        if (config.getMeasurementValue() > 0){

            // Square is tested first, so it wins when both flags are set on a config filled
            // directly.
            if (config.isWithSquareUnit()){
                spannableStringBuilder.append(putValueWithSquareUnit(config.getMeasurementValue(), config.isWithExtraDecimals(), config.isNoDecimals()));
            } else if (config.isWithCubicUnit()){
                spannableStringBuilder.append(putValueWithCubicUnit(config.getMeasurementValue(), config.isWithExtraDecimals(), config.isNoDecimals()));
            }else{
                // The index prefix, such as "#0: ", is printed for any index above the default -1.
                if (config.getIndex() >-1){
                    spannableStringBuilder.append("#").append(String.valueOf(config.getIndex())).append(": ");
                }
                InchesMeasureFormat inchesMeasureFormat = new InchesMeasureFormat(config.getMeasurementValue());


                // Only the whole-inch count is printed here; any sub-inch part appears only
                // through the fraction below.
                spannableStringBuilder.append(String.valueOf(inchesMeasureFormat.getInches()));

                // The space is appended whenever extra decimals are on, even when there is no
                // fraction to follow it.
                if (config.isWithExtraDecimals()){
                    spannableStringBuilder.append(" ");
                    if (inchesMeasureFormat.getInchNominator()!=0 ){
                        spannableStringBuilder.append(formatFraction(inchesMeasureFormat.getInchNominator(),inchesMeasureFormat.getInchDenominator()));
                    }
                }

                spannableStringBuilder.append("\"");
            }

        }
        // fromHtml turns the fraction tags into spans for display, and the raw string keeps the
        // markup.
        return new MeasurementLabel(Html.fromHtml(spannableStringBuilder.toString()),spannableStringBuilder.toString());
    }


    /**
     * Prints the value, a space and the cubic-feet text. isNoDecimals rounds to a whole number;
     * otherwise it prints 2 fraction digits, or 3 with extra decimals.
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
        // After rounding, a value below 0.5 becomes 0 and the result is an empty string.
        if (value > 0) {
            // For a whole value the fraction digits are dropped (the minimum follows the new
            // maximum), so 4.0 prints as 4 rather than 4.00.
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
     * Same flow as the cubic formatter, ending with the square-feet resource text.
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
