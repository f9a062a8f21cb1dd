package test;

import junit.framework.Assert;

import org.junit.Test;

/**
 * Tests that this test routine is working. Pointless, really :)
 *
 */
public class TestTheTest {

    @Test
    public void testSomeTest()
    {
        // Compares two identical constants, so it passes whenever JUnit runs.
        Assert.assertEquals(true, true);
    }

}
