/*
 * Finds the smallest circle enclosing a list of sketch points incrementally: makeCircle copies
 * them into the shared static list and, each time a point lies outside the current circle,
 * rebuilds from the prefix so far with that point on the boundary. circleWithFixedPoint does the
 * same with a second boundary point, and circleWithTwoFixedPoints settles the last case from
 * circumcircles. An empty input returns null.
 */
package com.welsafen.softwaresolutions.sketch.geometrytools;

import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;

import java.util.ArrayList;
import java.util.List;

public class MinimalEnclosingCircle {

    static List<Point> points = new ArrayList<Point>();

    private static Circle circleWithFixedPoint(List<Point> points, Point x)
    {
        Circle circle = new Circle(x, 0);
        for(int i = 0; i < points.size(); i++) {
            if(!circle.contains(points.get(i))) {
                // While the circle is still the one built from x with 0, the outside point and x
                // give the diameter circle.
                if(circle.r == 0) {
                    circle = circleFromDiameter(x, points.get(i));
                } else {
                    circle = circleWithTwoFixedPoints(points.subList(0, i + 1), x, points.get(i));
                }
            }
        }
        return circle;
    }

    private static Circle circleWithTwoFixedPoints(List<Point> points, Point a, Point b)
    {
        Circle circle = circleFromDiameter(a, b);
        if(circle.contains(points)) return circle;

        // The points are split by the line through a and b
        Circle left = null;
        Circle right = null;
        for(Point p : points)
        {
            // Cross gives p's side of the line a→b; collinear points match neither branch and are
            // skipped, and per side the candidate whose cross product measured from a is most
            // extreme is kept.
            double Cross = b.subtract(a).cross(p.subtract(a));
            Circle c = circumcircle(a, b, p);
            if(c == null)
                continue;
            else if(Cross > 0 && (left == null || b.subtract(a).cross(c.c.subtract(a)) > b.subtract(a).cross(left.c.subtract(a))))
                left = c;
            else if(Cross < 0 && (right == null || b.subtract(a).cross(c.c.subtract(a)) < b.subtract(a).cross(right.c.subtract(a))))
                right = c;
        }
        // Prefers left when there is no right candidate or its r is not larger; null when neither
        // side found a candidate.
        return right == null || (left != null && left.r <= right.r) ? left : right;
    }

    private static Circle circumcircle(Point a, Point b, Point c)
    {
        // div is zero for collinear points, which have no circumcircle. For (0,0), (2,0), (0,2),
        // div is 8 and the computed point is (1,1).
        double div = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        if (div == 0) return null;
        double x = (a.norm() * (b.y - c.y) + b.norm() * (c.y - a.y) + c.norm() * (a.y - b.y)) / div;
        double y = (a.norm() * (c.x - b.x) + b.norm() * (a.x - c.x) + c.norm() * (b.x - a.x)) / div;
        Point p = new Point(x, y);
        return new Circle(p, p.distance(a));
    }

    private static Circle circleFromDiameter(Point a, Point b)
    {

        Point c = new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
        return new Circle(c, a.distance(b) / 2.0);
    }

    public static Circle makeCircle(List<SketchPoint> ptsr)
    {
        points.clear();
        for(SketchPoint sp : ptsr){
            points.add(new Point(sp.getX(), sp.getY()));
        }

        Circle c = null;
        for(int i = 0; i < points.size(); i++)
        {
            if(c == null || !c.contains(points.get(i)))
            {
                c = circleWithFixedPoint(points.subList(0, i + 1), points.get(i));
            }
        }
        return c;
    }
}
