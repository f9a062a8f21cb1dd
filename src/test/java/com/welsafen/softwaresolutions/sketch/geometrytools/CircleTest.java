/*
 * Checks Circle.contains for single points and for lists of points, using a circle of radius 5
 * around (1, 1).
 */
package com.welsafen.softwaresolutions.sketch.geometrytools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class CircleTest {

    @Test
    public void containsPointsInsideAndOnTheEdgeOnly() {
        Circle circle = new Circle(new Point(1, 1), 5);

        assertTrue(circle.contains(new Point(1, 1)));
        // (4, 5) is exactly 5 away from the centre: on the edge counts as inside.
        assertTrue(circle.contains(new Point(4, 5)));
        // (4.1, 5) is sqrt(3.1² + 4²) ≈ 5.06 from the centre, just outside.
        assertFalse(circle.contains(new Point(4.1, 5)));

        assertTrue(circle.contains(Arrays.asList(new Point(0, 0), new Point(4, 5), new Point(-4, 1))));
        // (7, 1) is 6 from the centre, so the list fails although (0, 0) is inside.
        assertFalse(circle.contains(Arrays.asList(new Point(0, 0), new Point(7, 1))));
    }
}
