/*
 * Pins down the float results of MeasurementUnitsManager.convertValue for each ordered pair among
 * feet, inches and meters, six directions in all. Every test builds its own manager with the
 * no-argument constructor, calls convertValue(value, from, to) and compares the returned Float
 * with an expected float. The feet-meter and inch-meter cases reuse each other's values in the
 * opposite direction, so the meters-to-feet result of 5 to 16.4042 comes back as the
 * feet-to-meters input.
 */
package test;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import junit.framework.Assert;

import org.junit.Test;

/**
 * Unit test class for testing unit of measure conversions
 *
 */
public class TestUnitOfMeasureConversions {

    /**
     * Expected values are built as 12 times the feet value, so 5 feet must give 60 inches and the
     * fractional 202.5 case must give 2430.
     */
    @Test
    public void testFeetToInchesConversion()
    {
        // A new manager in each test means no state is shared between tests.
        MeasurementUnitsManager measurementUnitsManager = new MeasurementUnitsManager();

        // The cast applies to 12f alone, so the product is computed as a plain float. No tolerance
        // is passed, so the converted result must match it exactly.
        Assert.assertEquals((Float)12f * 5f,
                (Float)measurementUnitsManager.convertValue(5f, MeasurementUnitsManager.Unit.feet, MeasurementUnitsManager.Unit.inches));
        Assert.assertEquals((Float)12f * 202f,
                (Float)measurementUnitsManager.convertValue(202f, MeasurementUnitsManager.Unit.feet, MeasurementUnitsManager.Unit.inches));
        Assert.assertEquals((Float)12f * 202.5f,
                (Float)measurementUnitsManager.convertValue(202.5f, MeasurementUnitsManager.Unit.feet, MeasurementUnitsManager.Unit.inches));
    }

    /**
     * The inputs are meter values times about 3.28084 feet per meter: 16.4042 / 5 = 3.28084. The
     * value 663.3858 is the 202.2 meters result from the meters-to-feet test.
     */
    @Test
    public void testFeetToMetersConversion()
    {
        MeasurementUnitsManager measurementUnitsManager = new MeasurementUnitsManager();

        Assert.assertEquals(5f,
                (Float)measurementUnitsManager.convertValue(16.4042f, MeasurementUnitsManager.Unit.feet, MeasurementUnitsManager.Unit.meters));
        Assert.assertEquals(6f,
                (Float)measurementUnitsManager.convertValue(19.68504f, MeasurementUnitsManager.Unit.feet, MeasurementUnitsManager.Unit.meters));
        Assert.assertEquals(207f,
                (Float)measurementUnitsManager.convertValue(679.13385f, MeasurementUnitsManager.Unit.feet, MeasurementUnitsManager.Unit.meters));
        Assert.assertEquals(202.2f,
                (Float)measurementUnitsManager.convertValue(663.3858f, MeasurementUnitsManager.Unit.feet, MeasurementUnitsManager.Unit.meters));
    }

    /**
     * Reverses the feet-to-inches cases. Each input is 12 times the expected feet, so 60 inches
     * must come back as exactly 5.
     */
    @Test
    public void testInchesToFeetConversion()
    {
        MeasurementUnitsManager measurementUnitsManager = new MeasurementUnitsManager();

        Assert.assertEquals(5f,
                (Float)measurementUnitsManager.convertValue(12f * 5f, MeasurementUnitsManager.Unit.inches, MeasurementUnitsManager.Unit.feet));
        Assert.assertEquals(202f,
                (Float)measurementUnitsManager.convertValue(12f * 202f, MeasurementUnitsManager.Unit.inches, MeasurementUnitsManager.Unit.feet));
        Assert.assertEquals(202.5f,
                (Float)measurementUnitsManager.convertValue(12f * 202.5f, MeasurementUnitsManager.Unit.inches, MeasurementUnitsManager.Unit.feet));
    }

    /**
     * All three inputs share a ratio of 39.37008 inches per meter: 196.8504 / 5, 19685.04 / 500
     * and 7.874016 / 0.2.
     */
    @Test
    public void testInchesToMetersConversion()
    {
        MeasurementUnitsManager measurementUnitsManager = new MeasurementUnitsManager();

        Assert.assertEquals(5f,
                (Float)measurementUnitsManager.convertValue(196.8504f, MeasurementUnitsManager.Unit.inches, MeasurementUnitsManager.Unit.meters));
        Assert.assertEquals(500f,
                (Float)measurementUnitsManager.convertValue(19685.04f, MeasurementUnitsManager.Unit.inches, MeasurementUnitsManager.Unit.meters));
        Assert.assertEquals(.2f,
                (Float)measurementUnitsManager.convertValue(7.874016f, MeasurementUnitsManager.Unit.inches, MeasurementUnitsManager.Unit.meters));
    }

    /**
     * The expected values are meter values times 3.28084. For example, 600 meters gives 1968.504,
     * expected as 1968.5039f, and 101 meters gives 331.36484.
     */
    @Test
    public void testMetersToFeetConversion()
    {
        MeasurementUnitsManager measurementUnitsManager = new MeasurementUnitsManager();

        Assert.assertEquals(16.4042f,
                (Float)measurementUnitsManager.convertValue(5f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.feet));
        Assert.assertEquals(19.68504f,
                (Float)measurementUnitsManager.convertValue(6f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.feet));
        Assert.assertEquals(1968.5039f,
                (Float)measurementUnitsManager.convertValue(600f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.feet));
        Assert.assertEquals(663.3858f,
                (Float)measurementUnitsManager.convertValue(202.2f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.feet));
        Assert.assertEquals(331.36484f,
                (Float)measurementUnitsManager.convertValue(101f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.feet));
        Assert.assertEquals(679.13385f,
                (Float)measurementUnitsManager.convertValue(207f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.feet));
    }

    /**
     * The expected values use 39.37008 inches per meter: 5 gives 196.8504, and 701.1 gives about
     * 27602.36, expected as 27602.361f.
     */
    @Test
    public void testMetersToInchesConversion()
    {
        MeasurementUnitsManager measurementUnitsManager = new MeasurementUnitsManager();

        Assert.assertEquals(196.8504f,
                (Float)measurementUnitsManager.convertValue(5f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.inches));
        Assert.assertEquals(19685.04f,
                (Float)measurementUnitsManager.convertValue(500f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.inches));
        Assert.assertEquals(7.874016f,
                (Float)measurementUnitsManager.convertValue(.2f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.inches));
        Assert.assertEquals(27602.361f,
                (Float)measurementUnitsManager.convertValue(701.1f, MeasurementUnitsManager.Unit.meters, MeasurementUnitsManager.Unit.inches));
    }
}
