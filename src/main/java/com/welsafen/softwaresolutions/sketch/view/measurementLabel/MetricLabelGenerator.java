/*
 * Builds metric labels: an optional index prefix, the value formatted with the config's two
 * DecimalFormat instances, then square-meter or cubic-meter resource text, or a small "m" for
 * lengths. Zero or negative values give an empty label.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementLabel;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.welsafen.softwaresolutions.ridgidsketch.R;

public class MetricLabelGenerator implements ILabelGenerator {

    Context context;

    public MetricLabelGenerator(Context context){
        this.context=context;
    }

    @Override
    public MeasurementLabel generate(LabelConfig config) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (config.getMeasurementValue() > 0){
            if (config.getIndex() >-1){
                spannableStringBuilder.append("#").append(String.valueOf(config.getIndex())).append(": ");
            }


            // For fractional values, extra decimals take precedence over no decimals: 2.5 prints
            // as 2.500, or as 2.50 with neither flag set. These branches rewrite the digit
            // settings of the config's shared format.
            if (config.getMeasurementValue() - ((int)config.getMeasurementValue()) != 0) {
                if (config.isWithExtraDecimals()) {
                    config.getDecimalFormat().setMinimumFractionDigits(3);
                    config.getDecimalFormat().setMaximumFractionDigits(3);
                    spannableStringBuilder.append(config.getDecimalFormat().format(config.getMeasurementValue()));
                } else if (config.isNoDecimals()) {
                    spannableStringBuilder.append(config.getNoDecimalsFormat().format(config.getMeasurementValue()));
                } else {
                    config.getDecimalFormat().setMinimumFractionDigits(2);
                    config.getDecimalFormat().setMaximumFractionDigits(2);
                    spannableStringBuilder.append(config.getDecimalFormat().format(config.getMeasurementValue()));
                }
            } else {
                // We are working with an integer (big or small).
                spannableStringBuilder.append(config.getNoDecimalsFormat().format(config.getMeasurementValue()));
            }


            // The unit text follows the number with no space, unlike the feet and inch area
            // labels.
            if (config.isWithSquareUnit()){
                spannableStringBuilder.append(context.getText(R.string.unit_square_meters));
            } else if (config.isWithCubicUnit()){
                spannableStringBuilder.append(context.getText(R.string.unit_cubic_meters));
            }else{
                // The small tags stay in the raw string and become a smaller-text span after
                // fromHtml.
                spannableStringBuilder.append("<small>").append("m").append("</small>");
            }

        }
        return new MeasurementLabel(Html.fromHtml(spannableStringBuilder.toString()),spannableStringBuilder.toString());
    }

}
