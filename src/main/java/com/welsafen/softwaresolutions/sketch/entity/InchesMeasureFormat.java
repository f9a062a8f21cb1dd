/*
 * Splits a decimal inch value, rounded to three decimals, into whole inches and a fraction in
 * sixteenths reduced to lowest terms; e.g. 3.3 becomes 3 and 5/16, since 16*0.3=4.8 rounds to 5.
 */
package com.welsafen.softwaresolutions.sketch.entity;

public class InchesMeasureFormat {
    private int mInchDenominator = 16;
    private int mInches;
    private int mInchNumerator;

    public InchesMeasureFormat(float decimal) {
        decimal = Math.round(decimal * 1000.0f) / 1000.0f;
        mInches = (int) decimal;
        mInchNumerator = Math.round(16 * (decimal - mInches));
        // For example 15.97 rounds its fraction to 16/16, so it becomes 16 inches with numerator
        // 0.
        if (mInchNumerator == 16) {
            mInches++;
            mInchNumerator = 0;
        }
        // Halving stops at an odd numerator; zero is skipped because it would never become odd,
        // and the denominator then stays 16.
        if (mInchNumerator > 0) {
            while (mInchNumerator % 2 == 0) {
                mInchDenominator = mInchDenominator / 2;
                mInchNumerator = mInchNumerator / 2;
            }
        }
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
}
