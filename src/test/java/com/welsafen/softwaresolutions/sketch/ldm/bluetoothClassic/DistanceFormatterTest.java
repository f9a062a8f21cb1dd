/*
 * Pins the text that DistanceFormatter.formatDistance builds from a unit code and a millimetre
 * count, for codes 1 to 5, for codes outside that range and for zero.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The meter sends millimetres and a unit code; 2251 mm is 2.251 m, about 88.622 in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DistanceFormatterTest {

    @Test
    public void formatsMillimetresForEachUnitCode() {
        assertEquals("2.251 m", DistanceFormatter.formatDistance((byte) 1, 2251));
        assertEquals("88.6 in", DistanceFormatter.formatDistance((byte) 2, 2251));
        // 88.622 in leaves 0.622 in, which is 9.95 sixteenths; the expected 9/16 shows the
        // fraction rounded down.
        assertEquals("88 9/16 in", DistanceFormatter.formatDistance((byte) 3, 2251));
        assertEquals("7.385 ft", DistanceFormatter.formatDistance((byte) 4, 2251));
        assertEquals("7'04\" 9/16 in", DistanceFormatter.formatDistance((byte) 5, 2251));
        // 2236 mm is 88.031 in, or 7 ft 4.031 in; 0.031 in is 0.5 sixteenths, which drops to 0/16
        // and is still written.
        assertEquals("7'04\" 0/16 in", DistanceFormatter.formatDistance((byte) 5, 2236));
        // Codes 0 and 6 lie outside 1 to 5 and give no text.
        assertEquals("", DistanceFormatter.formatDistance((byte) 0, 2251));
        assertEquals("", DistanceFormatter.formatDistance((byte) 6, 2251));
    }

    @Test
    public void zeroHasAFixedTextPerUnit() {
        assertEquals("0.000 m", DistanceFormatter.formatDistance((byte) 1, 0));
        assertEquals("0.0 in", DistanceFormatter.formatDistance((byte) 2, 0));
        // Zero in code 3 is written without a fraction, unlike the 0/16 that code 5 gives for 2236
        // mm.
        assertEquals("0 in", DistanceFormatter.formatDistance((byte) 3, 0));
        assertEquals("0.000 ft", DistanceFormatter.formatDistance((byte) 4, 0));
    }
}
