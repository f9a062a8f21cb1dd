/*
 * Splits a decimal number of feet into whole feet, whole inches and a fraction in sixteenths
 * reduced to lowest terms, all worked out once in the constructor and read back through the
 * getters.
 */
package com.welsafen.softwaresolutions.sketch.entity;

public class FeetMeasureFormat {
    private int mInchDenominator = 16;
    private int mFeet;
    private int mInches;
    private int mInchNumerator;
    private int mInchesOnly;

    public FeetMeasureFormat(float decimal) {
        // Rounding to three decimals comes first; e.g. 1.99 gives 1 foot and 11.88 inches, so 11
        // inches with numerator round(16*0.88)=14, reduced to 7/8.
        decimal = Math.round(decimal * 1000.0f) / 1000.0f;
        mFeet = (int) decimal;
        mInches = (int) (12 * (decimal - mFeet));
        mInchNumerator = Math.round(16 * (12 * (decimal - mFeet) - mInches));
        // A remainder that rounds up to 16/16 becomes a whole inch; 0.999 gives 11 inches plus
        // 16/16, so 12 inches, later carried into the feet as 1' 0".
        if (mInchNumerator == 16) {
            mInches++;
            mInchNumerator = 0;
        }
        if (mInchNumerator > 0) {
            while (mInchNumerator % 2 == 0) {
                mInchDenominator = mInchDenominator / 2;
                mInchNumerator = mInchNumerator / 2;
            }
        }
        mFeet += mInches / 12;
        mInchesOnly = mInches % 12;
        mInches = mInches % 12;


    }

    public int getFeet() {
        return mFeet;
    }

    public int getInchDenominator() {
        return mInchDenominator;
    }

    public int getInchNominator() {
        return mInchNumerator;
    }

    public int getInches() {
        return mInches;
    }

    public int getInchesOnly() {
        return mInchesOnly;
    }
}
