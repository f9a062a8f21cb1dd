/*
 * Holds the state of a measurement keyboard: a raw measurement, its split into feet, inches and an
 * inch fraction (or whole inches, or a metric value), and Android spanned strings that display
 * those parts. A caller sets the raw value with setMeasurement, then calls init with the input
 * type, which splits it through FeetMeasureFormat or InchesMeasureFormat and copies the result
 * into the first* fields as a snapshot of the starting value. Key entry then changes the current
 * fields through the setters, while the getters that read first* keep showing the starting value.
 * The fraction-building methods share one pattern: append the whole part, append
 * numerator/denominator parsed from HTML with a superscript numerator, then set a fixed-size span
 * on each number. toDecimalValue and inchesOnlyToDecimalValue turn the current parts back into one
 * number.
 */
package com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.FeetMeasureFormat;
import com.welsafen.softwaresolutions.sketch.entity.InchesMeasureFormat;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import java.text.DecimalFormat;

import javax.inject.Inject;

/**
 * Helper class that provides some useful data for
 * {@link KeyboardInputController} objects.
 */
public class KeyboardModel
{
    /**
     * Filled by the injection call in the constructor, so it is null until that call has run.
     */
    @Inject
    MeasurementUnitsManager mMeasurementUnitsManager;
    /**
     * Current feet, inches and fraction of the value being typed; init loads them from
     * measurement, and the setters and reset change them.
     */
    private int feet;
    /**
     * The first* fields are a snapshot taken by init; no setter or reset changes them, so the
     * first-value getters keep showing the starting value while the user edits.
     */
    private int firstFeet;
    private int inches;
    private int firstInches;
    /**
     * Whole inches for the inches-only mode, kept apart from feet and inches; reset does not clear
     * it.
     */
    private int inchesOnly;
    private float firstInchesOnly;
    /**
     * Raw value given by setMeasurement and read only by init, where a value of -1 or less means
     * there is no starting value.
     */
    private float measurement;
    /**
     * Metric value set by init or setMetric and shown by getMetricMeasurement; unlike
     * clampedMetric it can hold a negative value.
     */
    private float metric;
    private float clampedMetric; //metric value, min. 0
    /**
     * Starts with default settings; init in metric mode fixes it to two or three decimal places,
     * and both metric getters and getInchesOnlyMeasurement format with it.
     */
    private DecimalFormat decimalFormat = new DecimalFormat();
    private int numerator;
    private int firstNumerator;
    /**
     * init and reset set it to zero when there is no fraction; the display methods skip the
     * fraction when numerator is zero, so the denominator is then not shown.
     */
    private int denominator;
    private int firstDenominator;

    /**
     * Pixel size applied with AbsoluteSizeSpan to both numbers of a fraction.
     */
    private int fractionTextSize;

    public KeyboardModel(Context context)
    {
        // Must run before any other use so that mMeasurementUnitsManager is set.
        WelsafenSketchApplication.component().inject(this);
        // getDimension returns pixels as a float; the cast drops any fractional pixel.
        fractionTextSize = (int) context.getResources().getDimension(R.dimen.fraction_text_size);
    }

    /**
     * Get a spanned complete measurement.
     *
     * @return a spanned complete measurement (form: feet' inches num/den")
     */
    public Spanned getCompleteFeetMeasurement()
    {
        String firstStr = String.valueOf(feet);
        String secondStr = String.valueOf(inches);

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(firstStr);
        sb.append("' ");
        sb.append(secondStr);
        sb.append(" ");
        // With a zero numerator no fraction is added, giving for example 5' 7 " with the space
        // before the quote kept.
        if (numerator != 0)
        {
            // Html.fromHtml turns the sup tag into a superscript span and drops the tags, so only
            // the digits and slash, e.g. 3/8, become text.
            sb.append(Html.fromHtml("<sup>" + String.valueOf(numerator) + "</sup>" + "/" + String.valueOf(denominator)));
        }
        // The 3 counts the apostrophe, its space and the space after inches. For feet 5, inches 7
        // and 3/8 the text is 5' 7 3/8 and start is 1+1+3=5, the index of the 3.
        int start = firstStr.length() + secondStr.length() + 3;
        String num = String.valueOf(numerator);
        String den = String.valueOf(denominator);
        int lengthNumerator = num.length();
        int lengthDenominator = den.length();
        if (numerator != 0)
        {
            sb.setSpan(new AbsoluteSizeSpan(fractionTextSize), start, start + lengthNumerator,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The denominator is the last text in the builder at this point, so its span runs from
            // length minus its digit count to the end; for 5' 7 3/8 that is 7 to 8.
            sb.setSpan(
                    new AbsoluteSizeSpan(fractionTextSize),
                    sb.length() - lengthDenominator,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The closing quote is appended only after the spans are set, so sb.length() above
        // excludes it and the exclusive span does not grow over it.
        sb.append("\"");
        return sb;
    }

    /**
     * Get a spanned inches only measurement.
     *
     * @return a spanned complete measurement (form:  inches" num/den")
     */
    public Spanned getCompleteInchesOnlyMeasurement()
    {
        String firstStr = String.valueOf(inchesOnly);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(firstStr);
        sb.append("\" ");
        if (numerator != 0)
        {
            sb.append(Html.fromHtml("<sup>" + String.valueOf(numerator) + "</sup>" + "/" + String.valueOf(denominator)));
        }
        // The 2 counts the inch mark and its space; for 12" 3/8 start is 2+2=4, the index of the
        // 3.
        int start = firstStr.length() + 2;
        String num = String.valueOf(numerator);
        String den = String.valueOf(denominator);
        int lengthNumerator = num.length();
        int lengthDenominator = den.length();
        if (numerator != 0)
        {
            sb.setSpan(new AbsoluteSizeSpan(fractionTextSize), start, start + lengthNumerator,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(
                    new AbsoluteSizeSpan(fractionTextSize),
                    sb.length() - lengthDenominator,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Appended after the spans for the same reason as in getCompleteFeetMeasurement.
        sb.append("\"");
        return sb;
    }

    public int getFeet()
    {
        return feet;
    }

    public int getFirstFeetValue()
    {
        return firstFeet;
    }

    /**
     * Get a spanned inches only measurement with values from the initial measurement value.
     *
     * @return a spanned inches only measurement (form: inches num/den)
     */
    public Spannable getFirstInchesOnlyMeasurement()
    {
        // firstInchesOnly is a float, so String.valueOf gives e.g. 12.0; a whole value is
        // rewritten without the decimal part (12.0 becomes 12), while 12.5 stays as it is.
        String firstStr = String.valueOf(firstInchesOnly);
        if (firstInchesOnly == (int) firstInchesOnly)
        {
            firstStr = String.format("%d", (int) firstInchesOnly);
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(firstStr);
        sb.append(" ");
        if (firstNumerator != 0)
        {
            sb.append(Html.fromHtml("<sup>" + String.valueOf(firstNumerator) + "</sup>" + "/" + String.valueOf(firstDenominator)));
        }
        // The 1 counts the space after the whole part.
        int start = firstStr.length() + 1;
        String num = String.valueOf(firstNumerator);
        String den = String.valueOf(firstDenominator);
        int lengthNumerator = num.length();
        int lengthDenominator = den.length();
        if (firstNumerator != 0)
        {
            sb.setSpan(new AbsoluteSizeSpan(fractionTextSize), start, start + lengthNumerator,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(
                    new AbsoluteSizeSpan(fractionTextSize),
                    sb.length() - lengthDenominator,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // No inch mark is added, so the denominator span ends at the end of the text.
        return sb;
    }

    /**
     * Get a spanned metric measurement with first value from initial measurement value.
     *
     * @return a spanned basic metric measurement
     */
    public Spannable getFirstMetricMeasurement()
    {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Uses clampedMetric, so a starting value of -1 or less shows as 0 with the decimal places
        // set by init, e.g. 0.00 or 0.000.
        String str = String.valueOf(this.decimalFormat.format(clampedMetric));
        sb.append(str);
        // The unit is passed as HTML small text, which fromHtml turns into a reduced-size span on
        // the m.
        sb.append(Html.fromHtml("<small>m</small>"));
        return sb;
    }

    /**
     * Get a spanned string with the inches and a fraction (numerator/denominator)
     *
     * @return a spanned string representing the inches remainder and fraction value
     */
    public Spanned getInchStringWithFraction()
    {
        // Reads the current inches, not the first* snapshot, so this follows the user's edits.
        String firstStr = String.valueOf(inches);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(firstStr);
        sb.append(" ");
        if (numerator != 0)
        {
            sb.append(Html.fromHtml("<sup>" + String.valueOf(numerator) + "</sup>" + "/" + String.valueOf(denominator)));
        }
        int start = firstStr.length() + 1;
        String num = String.valueOf(numerator);
        String den = String.valueOf(denominator);
        int lengthNumerator = num.length();
        int lengthDenominator = den.length();
        if (numerator != 0)
        {
            sb.setSpan(new AbsoluteSizeSpan(fractionTextSize), start, start + lengthNumerator,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(
                    new AbsoluteSizeSpan(fractionTextSize),
                    sb.length() - lengthDenominator,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Get a spanned, nicely formatted inches remainder and accurately formatted fraction
     *
     * @return a spanned string representing the inches remainder and fraction of the feet value
     */
    public Spanned getInchStringWithFractionWithFirstValues()
    {
        // Reads the first* snapshot, so the output stays the starting value while the current
        // fields change.
        String firstStr = String.valueOf(firstInches);
        SpannableStringBuilder sb = new SpannableStringBuilder();

        sb.append(firstStr);
        sb.append(" ");
        if (firstNumerator != 0)
        {
            sb.append(Html.fromHtml("<sup>" + String.valueOf(firstNumerator) + "</sup>" + "/" + String.valueOf(firstDenominator)));
        }
        int start = firstStr.length() + 1;
        String num = String.valueOf(firstNumerator);
        String den = String.valueOf(firstDenominator);
        int lengthNumerator = num.length();
        int lengthDenominator = den.length();
        if (firstNumerator != 0)
        {
            sb.setSpan(new AbsoluteSizeSpan(fractionTextSize), start, start + lengthNumerator,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(
                    new AbsoluteSizeSpan(fractionTextSize),
                    sb.length() - lengthDenominator,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    public int getInches()
    {
        return inches;
    }

    /**
     * Widened from the int field.
     */
    public float getInchesOnly()
    {
        return inchesOnly;
    }

    /**
     * Get a spanned inches only measurement, formatted with the current decimal format.
     *
     * @return a spanned inches only measurement
     */
    public Spannable getInchesOnlyMeasurement()
    {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Formats the whole inches with the current decimal settings, e.g. 12 becomes 12.00 after
        // a two-digit metric init.
        String str = String.valueOf(this.decimalFormat.format(inchesOnly));
        sb.append(str);
        return sb;
    }

    /**
     * Get a spanned string with inches only and a fraction (numerator/denominator).
     *
     * @return a spanned string representing inches only and the fraction value
     */
    public Spanned getInchesOnlyStringWithFraction()
    {
        // String.valueOf on the int gives plain digits such as 12.
        String firstStr = String.valueOf(inchesOnly);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(firstStr);
        sb.append(" ");
        if (numerator != 0)
        {
            sb.append(Html.fromHtml("<sup>" + String.valueOf(numerator) + "</sup>" + "/" + String.valueOf(denominator)));
        }
        int start = firstStr.length() + 1;
        String num = String.valueOf(numerator);
        String den = String.valueOf(denominator);
        int lengthNumerator = num.length();
        int lengthDenominator = den.length();
        if (numerator != 0)
        {
            sb.setSpan(new AbsoluteSizeSpan(fractionTextSize), start, start + lengthNumerator,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(
                    new AbsoluteSizeSpan(fractionTextSize),
                    sb.length() - lengthDenominator,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Get a spanned, nicely formatted inches only remainder and accurately formatted fraction
     *
     * @return a spanned string representing the inches only remainder and fraction of the initial measurement value
     */
    public Spanned getInchesOnlyStringWithFractionWithFirstValues()
    {
        // Unlike getFirstInchesOnlyMeasurement, no whole-number check is made here, so 12 shows as
        // 12.0.
        String firstStr = String.valueOf(firstInchesOnly);
        SpannableStringBuilder sb = new SpannableStringBuilder();

        sb.append(firstStr);
        sb.append(" ");
        if (firstNumerator != 0)
        {
            sb.append(Html.fromHtml("<sup>" + String.valueOf(firstNumerator) + "</sup>" + "/" + String.valueOf(firstDenominator)));
        }
        int start = firstStr.length() + 1;
        String num = String.valueOf(firstNumerator);
        String den = String.valueOf(firstDenominator);
        int lengthNumerator = num.length();
        int lengthDenominator = den.length();
        if (firstNumerator != 0)
        {
            sb.setSpan(new AbsoluteSizeSpan(fractionTextSize), start, start + lengthNumerator,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(
                    new AbsoluteSizeSpan(fractionTextSize),
                    sb.length() - lengthDenominator,
                    sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * Gets the current measurement.
     *
     * @return the current measurement
     */
    public float getMeasurement()
    {
        return measurement;
    }

    public float getMetric()
    {
        return metric;
    }

    /**
     * Get a spanned metric measurement, formatted with the current decimal format.
     *
     * @return a spanned basic metric measurement
     */
    public Spannable getMetricMeasurement()
    {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Formats metric rather than clampedMetric, so a negative value is shown as it is.
        String str = String.valueOf(this.decimalFormat.format(metric));
        sb.append(str);
        return sb;
    }

    public int getNumerator()
    {
        return numerator;
    }

    public float inchesOnlyToDecimalValue()
    {
        // Divides only for a nonzero numerator, so a zero denominator left by init or reset is not
        // used; 12 and 3/8 give 12.375.
        return numerator == 0 ? inchesOnly : inchesOnly + numerator / (float) denominator;
    }

    /**
     * Reads measurement, so setMeasurement must be called first. With fractions false any fraction
     * is dropped and numerator and denominator become zero. Each branch leaves the fields of the
     * other modes untouched.
     */
    public void init(KeyboardInputController.InputType inputType, boolean fractions)
    {

        switch (inputType)
        {
            case inches_only:
            {
                // A value of -1 or below means no starting value, so every inches-only field,
                // current and first, is zeroed.
                if (measurement > -1)
                {
                    InchesMeasureFormat inchesMeasureFormat = new InchesMeasureFormat(measurement);
                    this.inchesOnly = inchesMeasureFormat.getInches();

                    if (!fractions)
                    {
                        numerator = 0;
                        denominator = 0;
                    }
                    else
                    {
                        numerator = inchesMeasureFormat.getInchNominator();
                        denominator = inchesMeasureFormat.getInchDenominator();
                    }

                    // Snapshot for the first-value getters, taken after the fractions choice so it
                    // matches the current fields.
                    firstInchesOnly = inchesOnly;
                    firstNumerator = numerator;
                    firstDenominator = denominator;
                }
                else
                {
                    inchesOnly = 0;
                    numerator = 0;
                    denominator = 0;
                    firstInchesOnly = 0;
                    firstNumerator = 0;
                    firstDenominator = 0;
                }
            }
            break;

            case feet_inches:
            // Both feet modes split the value the same way.
            case feet_feet:
            {
                if (measurement > -1)
                {
                    FeetMeasureFormat feetMeasureFormat = new FeetMeasureFormat(measurement);

                    feet = feetMeasureFormat.getFeet();
                    inches = feetMeasureFormat.getInches();

                    if (!fractions)
                    {
                        numerator = 0;
                        denominator = 0;
                    }
                    else
                    {
                        numerator = feetMeasureFormat.getInchNominator();
                        denominator = feetMeasureFormat.getInchDenominator();
                    }
                    firstFeet = feet;
                    firstInches = inches;
                    firstNumerator = numerator;
                    firstDenominator = denominator;
                }
                else
                {
                    feet = 0;
                    firstFeet = 0;
                    inches = 0;
                    firstInches = 0;
                    numerator = 0;
                    firstNumerator = 0;
                    denominator = 0;
                    firstDenominator = 0;
                }

            }
            break;

            case metric:
            {
                // Here fractions only picks three decimal places instead of two; metric mode sets
                // no numerator or denominator.
                if (fractions)
                {
                    this.decimalFormat.setMaximumFractionDigits(3);
                    this.decimalFormat.setMinimumFractionDigits(3);
                }
                else
                {
                    this.decimalFormat.setMaximumFractionDigits(2);
                    this.decimalFormat.setMinimumFractionDigits(2);
                }
                metric = measurement;
                // metric keeps the raw value, while clampedMetric replaces -1 or below with 0 for
                // getFirstMetricMeasurement.
                clampedMetric = measurement > -1 ? measurement : 0;
            }
            break;
        }
    }

    /**
     * Check if the keyboard is empty
     *
     * @return true if the keyboard is empty, else false
     */
    public boolean isKeyboardEmpty(KeyboardInputController.InputType inputType)
    {
        switch (inputType)
        {
            case inches_only:
            {
                // The whole inches and the numerator are checked, so a fraction on its own, such
                // as 0 3/8, counts as not empty.
                if (inchesOnly == 0 && numerator == 0)
                {
                    return true;
                }
            }
            break;

            case feet_feet:
            case feet_inches:
            {
                // The denominator is checked too, so a denominator with a zero numerator still
                // counts as not empty.
                if (feet == 0 && inches == 0 && numerator == 0 && denominator == 0)
                {
                    return true;
                }
            }
            break;

            case metric:
            {
                // Exact float comparison: only a metric of exactly 0 counts as empty.
                if (metric == 0f)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears feet, inches and the fraction only; inchesOnly, metric and the first* snapshot are
     * kept, so reset alone does not make the inches-only or metric keyboard empty.
     */
    public void reset()
    {
        setFeet(0);
        setInches(0);
        setNumerator(0);
        setDenominator(0);
    }

    public void setDenominator(int denominator)
    {
        this.denominator = denominator;
    }

    public void setFeet(int feet)
    {
        this.feet = feet;
    }

    public void setInches(int inches)
    {
        this.inches = inches;
    }

    public void setInchesOnly(int inchesOnly)
    {
        this.inchesOnly = inchesOnly;
    }

    /**
     * Sets the current measurement.
     *
     * @param measurement current measurement
     */
    public void setMeasurement(float measurement)
    {
        this.measurement = measurement;
    }

    public void setMetric(float metric)
    {
        this.metric = metric;
    }

    public void setNumerator(int numerator)
    {
        this.numerator = numerator;
    }

    /**
     * Converts the entire measurement to a decimal value.
     *
     * @return returns the model value as a decimal representation
     */
    public float toDecimalValue()
    {
        // The result is in feet. The branches divide only when numerator is nonzero, so a zero
        // denominator is not used.
        if (inches == 0 && numerator == 0)
        {
            return feet;
        }
        else if (inches == 0 && numerator != 0)
        {
            return feet + (float) numerator / (float) denominator / 12.0f;
        }
        else if (inches != 0 && numerator == 0)
        {
            return feet + inches / 12.0f;
        }
        else
        {
            // For 5' 7 3/8: 5 + 7/12 + 0.375/12 = 5 + 0.58333 + 0.03125 = 5.61458 feet.
            return feet + inches / 12.0f + ((float) numerator / (float) denominator) / 12.0f;
        }
    }
}
