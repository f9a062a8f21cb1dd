package com.welsafen.softwaresolutions.sketch.geometrytools;

import java.util.Collection;

/**
 * Circle with centre c and radius r. A point on the edge counts as inside; a tiny relative
 * tolerance keeps points that rounding puts just past the edge inside.
 */
public class Circle {
    private static final double TOLERANCE = 1 + 1e-14;

    public final Point c;
    public final double r;

    public Circle(Point c, double r) {
        this.c = c;
        this.r = r;
    }

    public boolean contains(Point p) {
        return c.distance(p) <= r * TOLERANCE;
    }

    /**
     * True when every point is inside; an empty collection is always contained.
     */
    public boolean contains(Collection<Point> ps) {
        for (Point p : ps) {
            if (!contains(p)) return false;
        }
        return true;
    }
}
