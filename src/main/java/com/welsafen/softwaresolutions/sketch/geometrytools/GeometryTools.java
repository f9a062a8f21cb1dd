/*
 * Static geometry helpers for the sketch editor: distances, angles, gradients and quadrants of
 * lines, line intersection through a Jama linear solve, hit-testing a region against thickened
 * line bands, and shape measures. Measures convert pixel lengths through MeasurementUnitsManager:
 * perimeter sums segment lengths or user measurements, lateral area and volume multiply by the
 * shape's height, and area uses the shoelace formula. calculateAll briefly splices an in-progress
 * temporary segment into a shape, stores its measures, then undoes the splice. The sketch-book
 * totals reconfigure the shared units manager for each sketch before measuring it.
 */
package com.welsafen.softwaresolutions.sketch.geometrytools;

import Jama.Matrix;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Region;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import java.util.List;

public class GeometryTools {

	/**
	 * Absolute tolerance for equality and lineEquality; differences must be strictly below it, so
	 * values exactly 0.001 apart count as unequal.
	 */
	private static double equalityTolerance = 0.001;

	/**
	 * Builds a closed quadrilateral around the segment by shifting each end diagonally by s on
	 * both axes, using the diagonal that crosses the segment. With s = 3, start (10,10) and a
	 * horizontal segment, the first two corners are (7,7) and (13,13). The given path is reset
	 * and reused.
	 */
	private static Path createSegmentPath(Path path, SketchPoint sp, SketchPoint ep, float s) {
		final float t = (ep.getX() - sp.getX()) * (ep.getY() - sp.getY()) > 0 ? -s : s;
		path.reset();
		path.moveTo(sp.getX() - s, sp.getY() - t);
		path.lineTo(sp.getX() + s, sp.getY() + t);
		path.lineTo(ep.getX() + s, ep.getY() + t);
		path.lineTo(ep.getX() - s, ep.getY() - t);
		path.close();
		return path;
	}

	/**
	 * Shoelace formula: j trails i, starting at the last point so the closing edge back to the
	 * first point is included. For (0,0),(1,0),(1,1),(0,1) the terms are 0, 0, -2, 0, giving sum
	 * -2 and area 1 before scaling; an empty list gives 0.
	 */
	public static float area(List<SketchPoint> points, MeasurementUnitsManager muManager) {
		int j = points.size() - 1;
		float sum = 0;

		for (int i = 0; i < points.size(); i++) {

			sum += (points.get(j).getX() + points.get(i).getX())
					* (points.get(j).getY() - points.get(i).getY());
			j = i;

		}

		double area = Math.abs(sum / 2);

		// Area scales with the square of the length conversion, so a ratio of 0.5 turns 4 into 1.
		area = area * Math.pow(muManager.getConversionRatio(), 2);

		return (float) area;
	}

	/**
	 * Same shoelace sum as area but with no absolute value or unit conversion; its sign follows
	 * the vertex order, and the square in area's example gives -1.
	 */
	public static float areaWithSign(List<SketchPoint> points) {
		int j = points.size() - 1;

		float sum = 0;

		for (int i = 0; i < points.size(); i++) {

			sum += (points.get(j).getX() + points.get(i).getX())
					* (points.get(j).getY() - points.get(i).getY());

			j = i;

		}

		return sum / 2;
	}

	/**
	 * Turns the band from createSegmentPath into a region limited to clip; re is emptied and
	 * filled in place.
	 */
	private static Region createSegmentRegion(Region re, SketchPoint sp, SketchPoint ep, float s, Region clip) {
		Path path = GeometryTools.createSegmentPath(new Path(), sp, ep, s);
		re.setEmpty();
		re.setPath(path, clip);
		return re;
	}

	/**
	 * Temporarily adds the temporary shape's pending segment to pm so the measures include it,
	 * then removes what was added. New points go at the front when pm's first point equals the
	 * temporary start point, otherwise at the end, so pm needs at least one point here.
	 */
	public static void calculateAll(Context context, SketchShape pm, TemporaryShape temporaryShape, MeasurementUnitsManager muManager) {

		int alteredPoints = 0;
		boolean addedAtBegining = false;
		if (temporaryShape.getEndPoint() != null) {
			addedAtBegining = pm.getPoints().get(0).equals(temporaryShape.getStartPoint());
			// With an enabled intermediate point the segment is split in two lines, so two points
			// and two lines are added; otherwise one line and the end point.
			if (temporaryShape.getIntermediatePoint().isEnabled()) {
				pm.getPoints().add(addedAtBegining ? 0 : pm.getPoints().size(), temporaryShape.getIntermediatePoint());
				pm.getLines().add(new SketchLine(temporaryShape.getEndPoint(), temporaryShape.getIntermediatePoint()));
				pm.getLines().add(new SketchLine(temporaryShape.getStartPoint(), temporaryShape.getIntermediatePoint()));
				alteredPoints++;
			} else {
				pm.getLines().add(new SketchLine(temporaryShape.getStartPoint(), temporaryShape.getEndPoint()));
			}
			// Inserted after the intermediate point, so at the front the order becomes end,
			// intermediate, old points, and at the back old points, intermediate, end.
			pm.getPoints().add(addedAtBegining ? 0 : pm.getPoints().size(), temporaryShape.getEndPoint());
			alteredPoints++;
		}

		pm.getShapeMeasures().setPerimeter(perimeter(pm.getLines(), pm, muManager));

		pm.getShapeMeasures().setLateralArrea(lateralArea(pm.getLines(), pm, muManager));

		// Area and volume are computed only for a closed outline whose lines do not intersect; -1
		// marks them as unavailable.
		if (pm.isClosed() && !pm.isLinesAreIntersecting()) {
			pm.getShapeMeasures().setArea(area(pm.getPoints(), muManager));
			pm.getShapeMeasures().setVolume(volume(pm.getPoints(), pm.getHeight(), muManager));
		} else {
			pm.getShapeMeasures().setArea(-1);
			pm.getShapeMeasures().setVolume(-1);
		}

		// Undo the temporary points and lines added above
		for (int i = 0; i < alteredPoints; i++) {
			// Points are popped from the same end they were inserted at and lines from the tail
			// where they were appended; alteredPoints equals the number of lines added.
			int position = addedAtBegining ? 0 : pm.getPoints().size() - 1;
			pm.getPoints().remove(position);
			pm.getLines().remove(pm.getLines().size() - 1);
		}
	}

	public static void checkLabelPlace(List<SketchLine> lines, List<SketchPoint> points) {

		if (lines.size() > 0) {
			// Every line gets the same side, chosen from the sign of the signed area; a zero area,
			// as for collinear points, counts as left.
			boolean leftLabels = areaWithSign(points) <= 0;
			for (int i = 0; i < lines.size(); i++) {
				SketchLine sketchLine = lines.get(i);
				if (!leftLabels) {
					sketchLine.setLabelToLeft(false);
				} else {
					sketchLine.setLabelToLeft(true);
				}
			}
		}
	}

	public static boolean checkRotationSense(List<SketchPoint> points) {
		// True for a non-positive signed area, so collinear or empty point lists also report true.
		if (areaWithSign(points) <= 0)
			return true;
		return false;
	}

	public static float distanceBetweenTwoPoints(float x1, float y1, float x2, float y2) {
		return (float) Math.sqrt((Math.pow((y1 - y2), 2) + Math.pow((x1 - x2), 2)));
	}

	public static float distanceBetweenTwoPoints(SketchPoint sp, float x2, float y2) {
		return (float) Math.sqrt((Math.pow((sp.getY() - y2), 2) + Math.pow((sp.getX() - x2), 2)));
	}

	public static float distanceBetweenTwoPoints(SketchPoint sp, SketchPoint ep) {
		return distanceBetweenTwoPoints(sp, ep.getX(), ep.getY());
	}

	public static boolean equality(double n1, double n2) {
		return Math.abs(n1 - n2) < equalityTolerance;
	}

	public static boolean equality(double n1, double n2, double tolerance) {
		return Math.abs(n1 - n2) < tolerance;
	}

	public static boolean equalityGradientSign(double n1, double n2) {
		// Only signs are compared; Double.compare treats 0.0 and -0.0 as different and two NaN
		// values as equal.
		n1 = Math.signum(n1);
		n2 = Math.signum(n2);

		return Double.compare(n1, n2) == 0;
	}

	/**
	 * Intersects y = m1·x + (y1 − m1·x1) with the second line written the same way, solving for
	 * the vector (y, x), which is why row 1 of the result is x. For m1 = 1 through (0,0) and m2 =
	 * -1 through (2,0) the result is (1,1).
	 */
	public static SketchPoint findIntersection(float m1, float x1, float y1, float m2, float x2, float y2) {
		double[][] vals1 = {{1, -m1}, {1, -m2}};

		double[][] vals2 = {{y1 - m1 * x1}, {y2 - m2 * x2}};

		Matrix a = new Matrix(vals1);
		Matrix b = new Matrix(vals2);

		try {
			Matrix c = a.solve(b);
			float x = (float) c.get(1, 0);
			float y = (float) c.get(0, 0);

			return new SketchPoint(x, y);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 0 to π/2
	 */
	public static double getAbsoluteAngle(SketchLine sl) {
		// Absolute deltas fold every direction into the first quadrant, so deltas (−3, 4) and (3,
		// 4) both give atan2(4, 3).
		double deltaY = Math.abs(sl.getEndPoint().getY() - sl.getStartPoint().getY());
		double deltaX = Math.abs(sl.getEndPoint().getX() - sl.getStartPoint().getX());
		double angle = Math.atan2(deltaY, deltaX);
		return angle;
	}

	/**
	 * 0 to π/2
	 */
	public static double getAbsoluteAngle(SketchPoint sp, SketchPoint ep) {
		double deltaY = Math.abs(ep.getY() - sp.getY());
		double deltaX = Math.abs(ep.getX() - sp.getX());
		double angle = Math.atan2(deltaY, deltaX);
		return angle;
	}

	/**
	 * 0 to π
	 */
	public static double getAbsoluteAngle(SketchPoint asp, SketchPoint sp, SketchPoint ep) {
		// Returns the turn between the incoming vector asp→sp and the outgoing sp→ep from their
		// dot product over their lengths: 0 going straight on, π doubling back. With asp (0,0), sp
		// (1,0), ep (1,1) the dot product is 0 and the result π/2; a zero-length side makes the
		// ratio NaN.
		final float lni = distanceBetweenTwoPoints(asp, sp);
		final float lnf = distanceBetweenTwoPoints(ep, sp);

		final float vik = (sp.getX() - asp.getX());
		final float vjk = (sp.getY() - asp.getY());

		final float vim = (ep.getX() - sp.getX());
		final float vjm = (ep.getY() - sp.getY());

		final float vikvim = vik * vim;
		final float vjkvjm = vjk * vjm;

		final float lavk = ((vikvim) + (vjkvjm));
		final float lalf = (lni * lnf);

		final float resin = lavk / lalf;

		return Math.acos(resin);
	}

	public static double getAbsoluteAngleInDegrees(SketchLine sl) {
		// Rounds to whole degrees before dropping the sign, so −135.4° gives 135 and results lie
		// from 0 to 180.
		return Math.abs(Math.round(getAngleInDegrees(sl)));
	}

	public static double getAngle(float startX, float startY, float endX, float endY) {
		// atan2 of the deltas: 0 along +x, results from −π to π.
		return Math.atan2(endY - startY, endX - startX);
	}

	public static double getAngle(SketchLine sl) {

		return getAngle(sl.getStartPoint().getX(),
				sl.getStartPoint().getY(),
				sl.getEndPoint().getX(),
				sl.getEndPoint().getY());
	}

	// -π to π
	public static double getAngle(SketchPoint po, float mx, float my) {
		return getAngle(po.getX(), po.getY(), mx, my);
	}

	// -π to π
	public static double getAngle(SketchPoint sp, SketchPoint ep) {
		return getAngle(sp.getX(), sp.getY(), ep.getX(), ep.getY());
	}

	public static double getAngleInDegrees(SketchLine sl) {
		return (Math.atan2(sl.getEndPoint().getY() - sl.getStartPoint().getY(),
				sl.getEndPoint().getX() - sl.getStartPoint().getX()) * 180 / Math.PI);
	}

	public static double getAngleInDegrees(SketchPoint po, float mx, float my) {
		return getAngle(po, mx, my) * 180 / Math.PI;
	}

	public static double getAngleInDegrees(SketchPoint sp, SketchPoint ep) {
		return getAngle(sp, ep) * 180 / Math.PI;
	}

	public static double getAngleRelativeToLeftAxis(SketchLine sl) {
		float sX, sY, eX, eY;
		// Putting the smaller-x end first keeps the x delta non-negative and the result within
		// −π/2 to π/2; (5,0)→(0,5) becomes (0,5)→(5,0) and gives −π/4. Equal x values keep the
		// given order.
		if (sl.getStartPoint().getX() > sl.getEndPoint().getX()) {
			sX = sl.getEndPoint().getX();
			sY = sl.getEndPoint().getY();
			eX = sl.getStartPoint().getX();
			eY = sl.getStartPoint().getY();

		} else {
			sX = sl.getStartPoint().getX();
			sY = sl.getStartPoint().getY();
			eX = sl.getEndPoint().getX();
			eY = sl.getEndPoint().getY();
		}

		return getAngle(sX, sY, eX, eY);
	}

	// Projects the point onto the segment, clamped to the segment's ends
	public static android.graphics.Point getClosestPointOnSegment(int sX, int sY, int eX, int eY, int pX, int pY) {
		double xDelta = eX - sX;
		double yDelta = eY - sY;

		// A zero-length segment would divide by zero below, so a direction of 0.1 on both axes is
		// used; after clamping and rounding the result is then the start point.
		if ((xDelta == 0) && (yDelta == 0)) {
			xDelta = 0.1;
			yDelta = 0.1;
		}

		// u is the projection's position along the segment, 0 at start and 1 at end; for
		// (0,0)→(10,0) and point (4,3), u = 0.4 gives (4,0), while point (−2,5) gives u = −0.2 and
		// clamps to (0,0).
		double u = ((pX - sX) * xDelta + (pY - sY) * yDelta) / (xDelta * xDelta + yDelta * yDelta);

		final android.graphics.Point closestPoint;
		if (u < 0) {
			closestPoint = new android.graphics.Point(sX, sY);
		} else if (u > 1) {
			closestPoint = new android.graphics.Point(eX, eY);
		} else {
			closestPoint = new android.graphics.Point((int) Math.round(sX + u * xDelta), (int) Math.round(sY + u * yDelta));
		}

		return closestPoint;
	}

	public static android.graphics.Point getClosestPointOnSegment(android.graphics.Point sp, android.graphics.Point ep, android.graphics.Point p) {
		return getClosestPointOnSegment(sp.x, sp.y, ep.x, ep.y, p.x, p.y);
	}

	public static double getDistance(float pointX, float pointY, float x, float y) {
		double xDelta = x - pointX;
		double yDelta = y - pointY;

		return Math.sqrt((xDelta * xDelta) + (yDelta * yDelta));
	}

	public static double getDistance(android.graphics.Point p1, android.graphics.Point p2) {
		return getDistance(p1.x, p1.y, p2.x, p2.y);
	}

	public static double getDistanceToSegment(int sX, int sY, int eX, int eY, int pX, int pY) {
		final android.graphics.Point cp = getClosestPointOnSegment(sX, sY, eX, eY, pX, pY);

		return getDistance(cp.x, cp.y, pX, pY);
	}

	public static double getDistanceToSegment(SketchPoint sp, SketchPoint ep, SketchPoint p) {
		// Coordinates are truncated toward zero, so 2.9 becomes 2 and the distance is measured on
		// the integer grid.
		return getDistanceToSegment((int) sp.getX(),
				(int) sp.getY(),
				(int) ep.getX(),
				(int) ep.getY(),
				(int) p.getX(),
				(int) p.getY());
	}

	public static double getGradient(float sX, float sY, float eX, float eY) {
		// Float division: a vertical line gives an infinite gradient and coincident points give
		// NaN, without throwing.
		return (eY - sY) / (eX - sX);
	}

	public static double getGradient(SketchLine sl) {
		return getGradient(sl.getStartPoint(), sl.getEndPoint().getX(), sl.getEndPoint().getY());
	}

	public static double getGradient(SketchPoint sp, float mx, float my) {
		return (my - sp.getY()) / (mx - sp.getX());
	}

	/**
	 * Boundary deltas go to the first test that holds: zero length gives 1, a line along negative
	 * x gives 3, along negative y gives 4, and −1 is reached only when a delta is NaN.
	 */
	public static byte getQuadrang(SketchLine sl) {
		final double deltaY = sl.getEndPoint().getY() - sl.getStartPoint().getY();
		final double deltaX = sl.getEndPoint().getX() - sl.getStartPoint().getX();

		//First Quadrang (up right)
		if (deltaY >= 0 && deltaX >= 0) {
			return 1;
		}

		//Fourth Quadrang (down right)
		if (deltaY <= 0 && deltaX >= 0) {
			return 4;
		}

		//Third Quadrang (down left)
		if (deltaY <= 0 && deltaX <= 0) {
			return 3;
		}

		//Second Quadrang (up left)
		if (deltaY >= 0 && deltaX <= 0) {
			return 2;
		}

		return -1;
	}

	public static boolean isHorizontal(SketchPoint sp, SketchPoint ep) {
		final double angle = getAngle(sp, ep);

		// atan2 stays within −π to π, so horizontal lines match 0, π or −π within 0.001 radians.
		return (equality(angle, 0) ||
				equality(angle, Math.PI) ||
				equality(angle, 2 * Math.PI) ||
				equality(angle, -Math.PI));
	}

	public static boolean isRectIntersectingLine(Region rect, List<SketchLine> lines) {
		Region region1 = rect;
		Region region2 = new Region();
		Region intersection = new Region();

		Region c = new Region();
		// The clip covers the selection's bounds; only the part of each line band inside it matters.
		c.set(rect.getBounds());

		boolean intersectedRegion = false;
		for (SketchLine sketchLine : lines) {
			region2.setEmpty();
			// Each line becomes a band of 3 units on either axis around it, clipped to the rect's
			// bounds.
			region2 = GeometryTools
					.createSegmentRegion(region2, sketchLine.getStartPoint(), sketchLine.getEndPoint(), 3, c);

			intersection.setEmpty();
			// intersection is reset to a copy of rect on every pass because the intersect op below
			// overwrites it; op returns whether the result is non-empty.
			intersection.op(region1, Region.Op.UNION);
			boolean intersects = (intersection.op(region2, Region.Op.INTERSECT));

			if (intersects) {
				intersectedRegion = true;
			}
		}
		return intersectedRegion;
	}

	public static boolean isVertical(SketchPoint sp, SketchPoint ep) {
		final double angle = getAngle(sp, ep);

		return (equality(angle, -Math.PI / 2) ||
				equality(angle, Math.PI / 2) ||
				equality(angle, 3 * Math.PI / 2));
	}

	public static float lateralArea(List<SketchLine> segments, SketchShape pm, MeasurementUnitsManager muManager) {
		return (perimeter(segments, pm, muManager) * pm.getHeight());
	}

	public static float lineDistance(SketchLine line) {
		return distanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint());
	}

	public static boolean lineEquality(double n1, double n2) {
		return Math.abs(n1 - n2) < equalityTolerance;
	}

	public static boolean lineEquality(double n1, double n2, double tolerance) {
		return Math.abs(n1 - n2) < tolerance;
	}

	public static float normalizedDistanceBetweenTwoPoints(SketchPoint sp, SketchPoint ep, MeasurementUnitsManager muManager) {
		float dist = distanceBetweenTwoPoints(sp, ep);
		return muManager.fromPixelsToMeasurement(dist);
	}

	public static float perimeter(List<SketchLine> segments, SketchShape pm, MeasurementUnitsManager muManager) {
		int vertCount = segments.size();
		float perim = 0;

		for (int i = 0; i < vertCount; i++) {

			final SketchPoint sp = segments.get(i).getStartPoint();
			final SketchPoint ep = segments.get(i).getEndPoint();

			if (sp != null && ep != null) {
				float distance;
				// A user-entered measurement replaces the drawn length; segments missing an end
				// point add nothing.
				if (segments.get(i).isMeasured()) {

					final float measurement = segments.get(i).getMeasurement();

					distance = measurement;

				} else {
					distance = normalizedDistanceBetweenTwoPoints(sp, ep, muManager);
				}

				perim += distance;
			}
		}
		return perim;
	}

	public static float sketchBookArea(SketchBook sBook, Context context, MeasurementUnitsManager muManager) {
		// muManager is reconfigured from each sketch's ppu and units before measuring, so after
		// the call it holds the settings of the last sketch processed.
		final SharedPrefsManager prefs = new SharedPrefsManager(context);
		float area = 0;
		for (Sketch sketch : sBook.getSketches()) {
			// Only closed sketches without a photo path contribute area.
			if (sketch.getPhotoPath() == null && sketch.getShape().isClosed()) {
				muManager.setPixelsForUnit(sketch.getPpu());
				muManager.changeUnit(prefs.getCurrentMeasurementUnit());
				muManager.setUnitValue(muManager
						.convertValue(sketch.getUnit(),
								muManager.getUnit(sketch.getMeasurementUnit()),
								prefs.getCurrentMeasurementUnit()));
				float a = GeometryTools
						.area(sketch.getShape().getPoints(), muManager);
				area += a;
			}
		}
		return area;
	}

	public static float sketchBookLateralArea(SketchBook sBook, Context context, MeasurementUnitsManager muManager) {
		final SharedPrefsManager prefs = new SharedPrefsManager(context);
		float lateralArea = 0;
		for (Sketch sketch : sBook.getSketches()) {
			if (sketch.getPhotoPath() == null) {

				List<SketchLine> segments = sketch.getShape().getLines();
				muManager.setPixelsForUnit(sketch.getPpu());
				muManager.changeUnit(prefs.getCurrentMeasurementUnit());
				muManager.setUnitValue(muManager
						.convertValue(sketch.getUnit(),
								muManager.getUnit(sketch.getMeasurementUnit()),
								prefs.getCurrentMeasurementUnit()));
				float a = GeometryTools.lateralArea(segments, sketch.getShape(), muManager);
				// Negative lateral areas are skipped rather than subtracted.
				if (a >= 0)
					lateralArea += a;
			}
		}
		return lateralArea;
	}

	public static float sketchBookPerimeter(SketchBook sBook, Context context, MeasurementUnitsManager muManager) {
		final SharedPrefsManager prefs = new SharedPrefsManager(context);
		float perimeter = 0;
		for (Sketch sketch : sBook.getSketches()) {
			// Open shapes count here too; only sketches with a photo path are skipped.
			if (sketch.getPhotoPath() == null) {

				List<SketchLine> segments = sketch.getShape().getLines();
				muManager.setPixelsForUnit(sketch.getPpu());
				muManager.changeUnit(prefs.getCurrentMeasurementUnit());
				muManager.setUnitValue(muManager
						.convertValue(sketch.getUnit(),
								muManager.getUnit(sketch.getMeasurementUnit()),
								prefs.getCurrentMeasurementUnit()));
				float a = GeometryTools.perimeter(segments, sketch.getShape(), muManager);
				perimeter += a;
			}
		}
		return perimeter;
	}

	public static float volume(List<SketchPoint> points, float height, MeasurementUnitsManager muManager) {
		// Closedness is not checked here, unlike in calculateAll.
		return (area(points, muManager)) * height;
	}
	
}
