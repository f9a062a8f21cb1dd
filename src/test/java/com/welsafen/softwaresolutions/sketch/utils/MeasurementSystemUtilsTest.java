/*
 * Checks that MeasurementSystemUtils chooses imperial or metric from the default locale's country:
 * the US, Liberia and Myanmar give imperial, while the UK, Canada, Germany and a locale with no
 * country give metric. Each case changes the JVM-wide default locale, so restoreLocale puts back
 * the one captured when the test instance was made.
 */
package com.welsafen.softwaresolutions.sketch.utils;

import static org.junit.Assert.assertEquals;

import com.welsafen.softwaresolutions.sketch.utils.MeasurementSystemUtils.MEASUREMENT_SYSTEM;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class MeasurementSystemUtilsTest {
    /**
     * Captured when JUnit creates the instance, before the test changes the default.
     */
    private final Locale originalLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(originalLocale);
    }

    @Test
    public void measurementSystemFollowsTheLocaleCountry() {
        assertEquals(MEASUREMENT_SYSTEM.IMPERIAL, systemFor(Locale.US));
        assertEquals(MEASUREMENT_SYSTEM.IMPERIAL, systemFor(new Locale("es", "US")));
        assertEquals(MEASUREMENT_SYSTEM.IMPERIAL, systemFor(new Locale("en", "LR")));
        assertEquals(MEASUREMENT_SYSTEM.IMPERIAL, systemFor(new Locale("my", "MM")));
        assertEquals(MEASUREMENT_SYSTEM.METRIC, systemFor(Locale.UK));
        assertEquals(MEASUREMENT_SYSTEM.METRIC, systemFor(Locale.CANADA));
        assertEquals(MEASUREMENT_SYSTEM.METRIC, systemFor(Locale.GERMANY));
        assertEquals(MEASUREMENT_SYSTEM.METRIC, systemFor(Locale.ENGLISH));
    }

    private static MEASUREMENT_SYSTEM systemFor(Locale locale) {
        // getMeasurementSystem takes no argument, so the locale under test has to be set as the
        // default first.
        Locale.setDefault(locale);
        return MeasurementSystemUtils.getMeasurementSystem();
    }
}
