/*
 * Immutable 2D vector of doubles supplying distance, difference, the 2D cross product and squared
 * length for the circle search.
 */
package com.welsafen.softwaresolutions.sketch.geometrytools;

public class Point {
    public final double x, y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double distance(Point p) {
        return Math.hypot(x - p.x, y - p.y);
    }

    public Point subtract(Point p) {
        return new Point(this.x - p.x, this.y - p.y);
    }

    public double cross(Point p) {
        return this.x * p.y - this.y * p.x;
    }

    public double norm() {
        // Squared length, e.g. 25 for (3,4).
        return x * x + y * y;
    }
}
