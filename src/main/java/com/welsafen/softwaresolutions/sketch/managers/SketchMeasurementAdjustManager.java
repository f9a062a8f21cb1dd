/*
 * Moves the points of a sketch so that its measured sides and diagonals take their given lengths,
 * by solving the system of squared-distance equations with Newton's method. newtonSystemMethod
 * gathers the measured lines, can add diagonals measured from right angles, and builds a 0/1
 * pattern of which X and Y coordinates each equation involves. searchConstraintCombination
 * backtracks over ways to give each equation its own coordinate, keeps only choices whose Jacobian
 * has a non-negligible determinant, and hands each to solvePoints for the iteration. Unknown index
 * j stands for the X of point j when j < s and for the Y of point j - s otherwise.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import Jama.Matrix;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchDiagonal;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SketchMeasurementAdjustManager {

	/*
	 * Machine epsilon
	 */
	public static double MACHEPS = 2.0e-16;
	/**
	 * Derivative of (a - b)^2 with respect to a; with the arguments swapped it gives the
	 * derivative for b, which is how the Jacobian code uses it for both ends of a line.
	 */
	private static double twiceDifference(double coordinate,double otherCoordinate){
		return 2 * (coordinate - otherCoordinate);
	}
	/**
	 * Residual of one length equation, dx^2 + dy^2 - r^2, which is zero when the two points are
	 * exactly r apart. Example: points 3 apart in X and 4 in Y with r = 5 give 9 + 16 - 25 = 0.
	 */
	private static double circleResidual(double coordinateX,double otherCoordinateX,
			double coordinateY,double otherCoordinateY, double circleRadius){
		return Math.pow(coordinateX - otherCoordinateX, 2) + 
				Math.pow(coordinateY - otherCoordinateY, 2) -
				Math.pow(circleRadius, 2);
	}
	/**
	 * Runs up to NMAX Newton iterations for p equations and the p unknowns listed in
	 * usedPatternPoints, where s is the point count. It returns the moved sketch once every
	 * residual is within maxErrorThreshold. It returns null when the iteration limit is hit, when
	 * the step cannot be solved, or when a residual rises after the first rounds.
	 * lastFunctionResultBest is scratch space owned by the caller and is reset here.
	 */
	private static Sketch solvePoints(int p, int s,Sketch previousSketch, int[][] combinations,List<Integer> usedPatternPoints,
			double[] equationBase,double[] lastFunctionResultBest){
		Sketch startSketch = previousSketch.copyTo();
		List<SketchPoint> sketchPoints = startSketch.getShape().getPoints();
		int count = 0;
        final int NMAX = 20;    // Maximum number of iterations
        boolean done = false;
        Matrix F = new Matrix(p,1);
        Matrix Jf = new Matrix(p,p);
		// The threshold is compared with the residual, which is in squared pixels, not with a
		// length.
		double maxErrorThreshold = 0.1;


		//set result of minimization functions to max for the best results search
		for(int i=0;i<lastFunctionResultBest.length;i++){
			lastFunctionResultBest[i] = Double.MAX_VALUE;
		}
        while (!done && count< NMAX) {

            count = count +  1;

            //fill F matrix and check condition for the stop
            boolean stop_cond = true; // vector of results is small enough
            for(int i=0;i<p;i++){
            	int pt1 = combinations[i][0];
            	int pt2 = combinations[i][1];
            	// Columns 2 and 3 hold point indices offset by s for the Y unknowns, so the modulo
            	// turns them back into point indices.
            	int ptyt1 = combinations[i][2] % s;
            	int ptyt2 = combinations[i][3] % s;
            	double esp = circleResidual(sketchPoints.get(pt1).getX(), sketchPoints.get(pt2).getX(),
            			sketchPoints.get(ptyt1).getY(),
            			sketchPoints.get(ptyt2).getY(),
            			equationBase[i]);
            	// From the third iteration on, each signed residual must not exceed the best value
            	// seen for its equation. The first such pass starts from Double.MAX_VALUE, so it
            	// only records values; any later rise fails the whole attempt, even before the
            	// stop test.
            	if(count>2 && lastFunctionResultBest[i]>=esp){
            		lastFunctionResultBest[i] = esp;
            	}else if (count > 2) return null;
                if(Math.abs(esp) > maxErrorThreshold) stop_cond = false;
                F.set(i, 0, esp);
            }
            //stop if all error(difference between right value and predicted value) are small enough
            if (stop_cond) {
                done = true;
                break;
            }

            //fill Jf matrix with doubles using points with specified indexes
            for(int i=0;i<p;i++) {
                for(int j=0;j<p;j++) {
                	int currentCoordinateIndex = usedPatternPoints.get(j);
                	Jf.set(i, j, 0);
                    // Finds where unknown j appears in equation i. Positions 0 and 1 pair with
                    // each other for X, and 2 and 3 for Y, so the partner is k+1 for even k and
                    // k-1 for odd k. An unknown that is not in the equation keeps the zero set
                    // just above.
                    for(int k=0;k<combinations[i].length;k++){
                    	if(combinations[i][k]==currentCoordinateIndex){
                    		SketchPoint currentPoint = null;
                    		int calculationIndex;
                    		if(currentCoordinateIndex<s)
                    		{
                    			currentPoint = sketchPoints.get(currentCoordinateIndex%s);
                    			if(k%2==0)
                        			calculationIndex = combinations[i][k+1];
                        		else
                        			calculationIndex = combinations[i][k-1];
                    			SketchPoint controlPoint = sketchPoints.get(calculationIndex%s);
                    			Jf.set(i, j, 
                    					twiceDifference(currentPoint.getX(),controlPoint.getX()));
                    		}else{
                    			currentPoint = sketchPoints.get(currentCoordinateIndex%s); 
                        		if(k%2==0)
                        			calculationIndex = combinations[i][k+1];
                        		else
                        			calculationIndex = combinations[i][k-1];
                        		SketchPoint controlPoint = sketchPoints.get(calculationIndex%s);
                    			Jf.set(i, j, 
                    					twiceDifference(currentPoint.getY(),controlPoint.getY()));
                    		}
                    		break;
                    	}
                	}
                }
            }

	        // Solve for the step delta and update the solution.
	        try {
	            // Newton step: solves Jf * delta = -F. Jama throws on a singular Jf, and the catch
	            // turns that into a failed attempt.
	            Matrix Adelta = Jf.solve(F.uminus());
	            for(int i=0;i<p;i++)
	            {
	            	// Row i of the step belongs to the i-th chosen unknown, so only that one
	            	// coordinate of the point moves. Points store floats, so each step is rounded
	            	// to float precision.
	            	SketchPoint currrentPoint = sketchPoints.get(usedPatternPoints.get(i)%s);	            	
	            	double currentPositionX = currrentPoint.getX();
	            	double currentPositionY = currrentPoint.getY();
	            	if( usedPatternPoints.get(i)<s){
	            		currentPositionX += Adelta.get(i, 0);
	            	}else{
	            		currentPositionY += Adelta.get(i, 0);
	            	}
	            	currrentPoint.updateTo((float)currentPositionX, (float)currentPositionY);
	            }
	
	        } catch (Exception ex) {
	            // singular matrix or failed update
	            break;
	        }
        }
    	// Running out of iterations without meeting the threshold leaves done false and yields
    	// null.
    	if(done) return startSketch;
        return null;
	}
	/**
	 * Builds diagonal lines for a closed shape, each joining vertex i to vertex i+2 with
	 * wrap-around. With more than four points there is one per vertex: five points give 0-2, 1-3,
	 * 2-4, 3-0 and 4-1. A four-point shape gets only 0-2 and 1-3, and fewer points or an open
	 * shape give an empty list. Each diagonal takes the stored measurement at the same index, or
	 * -1 when there is none.
	 */
	public static List<SketchLine> createDiagonals(Sketch sketch,Context context){
		List<SketchLine> diagonals = new ArrayList<SketchLine>();
		if( sketch.getShape().isClosed()){
			List<SketchDiagonal> storedDiagonals = null; 
			// Stored diagonals are read from the database only the first time. After the flag is
			// set, storedDiagonals stays null and every new diagonal starts at -1.
			if(!sketch.getShape().isStoredDiagonalsLoaded()){
				SketchDAL sdal = SketchDAL.getInstance(context);
				storedDiagonals = sdal.getDiagonals(sketch);
				sketch.getShape().setStoredDiagonalsLoaded(true);
			}
			if(sketch.getShape().getPoints().size()>4){
				for(int i=0;i<sketch.getShape().getPoints().size();i++){
					SketchPoint pt1 = sketch.getShape().getPoints().get(i);
					SketchPoint pt2 = sketch.getShape().getPoints().get((i+2)%sketch.getShape().getPoints().size());
					SketchLine diagonal = new SketchLine(pt1, pt2);
					diagonal.setMeasurement((float) ((storedDiagonals!=null)&&(!storedDiagonals.isEmpty()) &&
							(storedDiagonals.size()>i)
							?storedDiagonals.get(i).getMeasurement()
							:-1));
					diagonal.setDiagonal(true);
					diagonals.add(diagonal);
				}
			}else if(sketch.getShape().getPoints().size()==4){
				for(int i=0;i<2;i++){
					SketchPoint pt1 = sketch.getShape().getPoints().get(i);
					SketchPoint pt2 = sketch.getShape().getPoints().get((i+2)%sketch.getShape().getPoints().size());
					SketchLine diagonal = new SketchLine(pt1, pt2);
					diagonal.setDiagonal(true);
					diagonal.setMeasurement((float) ((storedDiagonals!=null)&&(!storedDiagonals.isEmpty()) &&
							(storedDiagonals.size()>i)				
							?storedDiagonals.get(i).getMeasurement()
							:-1));
					diagonals.add(diagonal);
				}
			}
		}
		return diagonals;
	}
	/**
	 * When both lines beside the diagonal are measured and meet at a right angle, fixes the
	 * diagonal to its current drawn length in measurement units and marks it virtually measured,
	 * so it counts as a constraint. If the focused line is one of those two sides, the diagonal
	 * goes into linesOrdered instead and false is returned. A focusedLineIndex of -1 means no line
	 * is focused.
	 */
	private static boolean applyPerpendicularMeasurement(SketchLine diagonal, 
			SketchLine leftLine,
			SketchLine rightLine, 
			int focusedLineIndex, 
			List<SketchLine> lines,
			List<SketchLine> linesOrdered,
			MeasurementUnitsManager measurementUnitsManager){
		boolean hasRequest = false;
		boolean focusedCondition = true;
		SketchLine focusedLine = null;
		if (focusedLineIndex != -1) {
		    focusedLine = lines.get(focusedLineIndex);
		    if (focusedLine != null) {
				if (focusedLine == leftLine || focusedLine == rightLine) {
					focusedCondition = false;
				}
			}
		}
		if (leftLine != null && leftLine.isMeasured() && 
				rightLine  != null	
				&& 	rightLine.isMeasured()) {

			double aFirst = GeometryTools.getAbsoluteAngle(leftLine);
		    double aSecond = GeometryTools.getAbsoluteAngle(rightLine);
		    double dif = Math.abs(aFirst - aSecond);

		    // A difference in absolute angle equal to π/2, within the tolerance of
		    // GeometryTools.equality, counts as perpendicular.
		    if (GeometryTools.equality(dif, Math.PI / 2)) {
		    	if(focusedCondition){
		    		hasRequest = true;
					diagonal.setVirtualMeasured(true);
					diagonal.setMeasurement(measurementUnitsManager.fromPixelsToMeasurement(
							GeometryTools.distanceBetweenTwoPoints(diagonal.getStartPoint(), diagonal.getEndPoint())));
				}else{
					linesOrdered.add(diagonal);
				}
		    }
		}
		return hasRequest;
	}
	/**
	 * Backtracking search that picks, for equation row k, a column j whose pattern entry is 1 and
	 * that no earlier row has taken, so each equation gets its own unknown. On entry
	 * usedPatternPoints holds the choices for rows 0..k-1. For a complete choice it builds the p x
	 * p Jacobian on those columns and, if its determinant exceeds MACHEPS, runs solvePoints. The
	 * first success is returned straight up through every level.
	 */
	private static Sketch searchConstraintCombination(Matrix m,int[][] combinations,
			Sketch startSketch,
			int k,
			List<Integer> usedPatternPoints,
			double [] equationBase,
			double[] lastFunctionResultBest,
			long startTime,
			boolean checkForRequest){
		int p = m.getRowDimension(); 
		// The pattern matrix has one column per X coordinate followed by one per Y coordinate, so
		// half its width is the point count.
		int s = m.getColumnDimension()/2;
		List<SketchPoint> sketchPoints = startSketch.getShape().getPoints();
		for(int j=0;j<m.getColumnDimension();j++){
    		if(m.get(k, j)==1 && !usedPatternPoints.contains(j)){
    			
    			usedPatternPoints.add(j);
    			if(k<p-1)//best combination serching
    			{
    				Sketch result = searchConstraintCombination(m, combinations, startSketch, 
    						k+1, 
    						usedPatternPoints, 
    						equationBase, 
    						lastFunctionResultBest, 
    						startTime, checkForRequest);
    				
    				if(result!=null)
    				{
    					return result;
    				}
    				else
    				{
    					if(k<p-1){
	    					// The list has k+1 entries here, so removing position k drops the
	    					// column just tried before the next candidate is tried.
	    					usedPatternPoints.remove(k);
	    					continue;
    					}
    				}
    			}
    			else//best combination finded
    			{
    				// The time budget is checked only when a full choice is reached: 5 seconds
    				// with checkForRequest, 30 seconds without. A startTime of -1 turns the check
    				// off.
    				if(startTime != -1){
	    				if(checkForRequest){
	    					if(System.currentTimeMillis() - startTime>5000 && checkForRequest)
	    						return null;
	    				}else{
	    					if(System.currentTimeMillis() - startTime>30000 && !checkForRequest)
	    						return null;
	    				}
    				}
    				int[] selectedRows = new int[p];
    				for(int i=0; i<usedPatternPoints.size();i++){
    				  selectedRows[i] = usedPatternPoints.get(i);
				    }
    				
				    // Keeps only the chosen columns of m, in the order the rows chose them, giving
				    // a p x p matrix whose column j_new belongs to row j_new's unknown.
				    Matrix m_new = m.transpose().getMatrix(selectedRows, 0, p-1).transpose();
				    
				    //Selected Jacobian Matrix
				    for(int i=0;i<m_new.getRowDimension();i++)
				    {
				    	for(int j_new=0;j_new<m_new.getColumnDimension();j_new++){
					    	// Each 1 in the pattern is replaced by the derivative of equation i
					    	// with respect to that unknown at the current point positions, using
					    	// the same partner-index rule as solvePoints.
					    	if(m_new.get(i, j_new)==1){
					    		int pointToHold = selectedRows[j_new];
					    		for(int index=0;index<combinations[i].length;index++)
					    		{
						    		if(combinations[i][index]==pointToHold){
						    			SketchPoint currentPoint = sketchPoints.get(pointToHold%s);
						    			int calculationIndex;
						    			if(index%2==0){
						    				calculationIndex = combinations[i][index+1];
						    			}else{
						    				calculationIndex = combinations[i][index-1];
						    			}
						    			SketchPoint otherPoint = sketchPoints.get(calculationIndex%s);
						    			m_new.set(i, j_new,
						    					(pointToHold<s) ?
						    					twiceDifference(currentPoint.getX(),otherPoint.getX()):
						    					twiceDifference(currentPoint.getY(),otherPoint.getY()));
						    			break;
						    		}
					    		}
					    	}
				    	}
					}
				    // A determinant at or below MACHEPS counts as singular, and the combination is
				    // skipped without running Newton.
				    if(Math.abs(m_new.det())>MACHEPS)
				    {
				    	Sketch result = solvePoints(p,s,startSketch,combinations,
				    			usedPatternPoints, 
				    			equationBase, 
				    			lastFunctionResultBest);
				    	if(result!=null)
				    	{
				    		return result;
				    	}
				    }
				    // Drops this row's choice, leaving k entries before the next candidate column.
				    usedPatternPoints.remove(k);
    			}
    		}
    	}
		return null;
	}
	/**
	 * Number of distances needed beyond the sides to fix an n-point shape: n - 3 for n > 4, 1 for
	 * a quadrilateral, 0 otherwise. Example: a pentagon needs 2, which with its five sides makes 7
	 * = 2*5 - 3 constraints.
	 */
	private static int countRequiredMeasurements(List<SketchPoint> sketchPoints){
		int res = 0;
		int pSize = sketchPoints.size();
		if(pSize>4){
			res = pSize-3;
		}else if(pSize==4){
			res = 1;
		}
		return res;
	}
	/**
	 * Fits the sketch's points to its measured sides and diagonals and returns the fitted sketch,
	 * or null when no combination converges. With checkForRequest it first tries to supply missing
	 * diagonals from right angles and allows 5 seconds. If that fails, it calls itself once with
	 * checkForRequest false, which clears those virtual measurements and allows 30 seconds.
	 */
	public static Sketch newtonSystemMethod(Sketch startSketch,Context context,
			int focusedLineIndex, 
			boolean checkForRequest,
			MeasurementUnitsManager measurementUnitsManager){
		// Refreshes MACHEPS, the determinant threshold used by the search.
		updateMacheps();
		
		List<SketchLine> measuredLines = new ArrayList<SketchLine>();
		//create diagonals if they are not exist
		if(startSketch.getShape().getDiagonals()==null){
			startSketch.getShape().setDiagonals(createDiagonals(startSketch,context));
		}
		List<SketchPoint> sketchPoints = startSketch.getShape().getPoints();
		List<SketchLine> lines = startSketch.getShape().getLines();
		//by default all lines are not measured in the newtonSystemMethod
		//for diagonals applyPerpendicularMesrement can change it
		List<SketchLine> diagonals = startSketch.getShape().getDiagonals();
		int currentMeasurementCount = 0;
		int neededMeasurementCount = countRequiredMeasurements( startSketch
				.getShape().getPoints());
		// Virtual measurements from an earlier run are cleared first, so only real diagonal
		// measurements count toward the required number.
		for (int i = 0; i < diagonals.size(); i++) {
			SketchLine diagonal = diagonals.get(i);
			if (diagonal.isVirtualMeasured()) {
				diagonal.setMeasurement(-1);
				diagonal.setVirtualMeasured(false);
			}
			if ((diagonal.isMeasured()) && !diagonal.isVirtualMeasured()) {
				currentMeasurementCount++;
			}
		}
		if (checkForRequest) {
			List<SketchLine> linesOrdered = new ArrayList<SketchLine>(2);
			if (currentMeasurementCount < neededMeasurementCount) {
				for (int i = 0; i < diagonals.size(); i++) {
					SketchLine diagonal = diagonals.get(i);
					boolean result = false;
					if (!diagonal.isMeasured()) {
						// Tries the side leaving the diagonal's start point and the side arriving
						// at its end point as the right-angle pair.
						SketchLine startLine = diagonal.getStartPoint().getLineWherePointIsStart();
						SketchLine endLine = diagonal.getEndPoint().getLineWherePointIsEnd();
						result = applyPerpendicularMeasurement(diagonal, 
								startLine, 
								endLine, 
								focusedLineIndex, 
								lines, 
								linesOrdered,
								measurementUnitsManager);
						if(result){
							currentMeasurementCount++;
							if (currentMeasurementCount == neededMeasurementCount)
								break;
						}else if(sketchPoints.size()==4){
							//if shape has only 4 vertices we can add measurement point concerning it previous locations
							startLine = diagonal.getStartPoint().getLineWherePointIsEnd();
							endLine = diagonal.getEndPoint().getLineWherePointIsStart();
							result = applyPerpendicularMeasurement(diagonal, startLine, endLine, 
									focusedLineIndex, 
									lines, 
									linesOrdered,
									measurementUnitsManager);
							if(result){
								currentMeasurementCount++;
							}
							if(currentMeasurementCount==neededMeasurementCount)
								break;
						}
					}
				}
			}
		}
		
		// s is the point count. p counts the equations, one per measured side and per measured or
		// virtual diagonal, and it is also the number of unknowns the search selects.
		int s = sketchPoints.size();
		int p = 0;
		for (int i = 0; i < lines.size(); i++) {
			SketchLine line = lines.get(i);
			if (line.isMeasured()) {
				measuredLines.add(line);
				p++;
			}
		}
		for (int i = 0; i < diagonals.size(); i++) {
			SketchLine diagonal = diagonals.get(i);
			if(diagonal.isVirtualMeasured()||diagonal.isMeasured()){
				measuredLines.add(diagonal);
				p++;
			}
		}
		List<Integer> usedPatternPoints = new ArrayList<Integer>(p);
    	/*This variable fixes selected combination*/

    	//t are values for measured lines
    	int[][] combinations = new int[p][4];
    	//stores length in pixels of measured lines
    	double[] equationBase = new double[p];
    	double[] lastFunctionResultBest = new double[p];
    	//filles matrix of zeros and ones to search for the vertices indexes pattern
    	Matrix m = new Matrix(p,2*s);
    	HashMap<Integer,Integer> conrol = new HashMap<Integer,Integer>();
    	int checkedCount = 0;
    	for(int i = 0; i< measuredLines.size();i++){
    		SketchLine line = measuredLines.get(i);
    		if(line.isMeasured() || line.isVirtualMeasured()){
    			int startPointIndex = sketchPoints.indexOf(line.getStartPoint());
    			//control value for shape validity
    			Integer value = conrol.get(startPointIndex);
    			conrol.put(startPointIndex, (value!=null)?value+1:1);
    			// Row layout is [start, end, start + s, end + s]: the X unknowns of both ends,
    			// then their Y unknowns.
    			combinations[checkedCount][0] = startPointIndex;
    			combinations[checkedCount][2] = startPointIndex + s;
    			int endPointIndex = sketchPoints.indexOf(line.getEndPoint());
    			//control value for shape validity
    			value = conrol.get(endPointIndex);
    			conrol.put(endPointIndex, (value!=null)?value+1:1);
    			combinations[checkedCount][1] = endPointIndex;
    			combinations[checkedCount][3] = endPointIndex + s;
    			// A coordinate is a candidate unknown for a line only if the two ends differ in
    			// it, since equal values give a zero derivative 2*(a - b). Example: a horizontal
    			// side from (0,5) to (8,5) marks only its two X columns.
    			if(!GeometryTools.lineEquality(line.getStartPoint().getX(), line.getEndPoint().getX())){
            		m.set(checkedCount, startPointIndex, 1);
            		m.set(checkedCount, endPointIndex, 1);
            	}
            	if(!GeometryTools.lineEquality(line.getStartPoint().getY(), line.getEndPoint().getY())){
            		m.set(checkedCount, startPointIndex + s, 1);
            		m.set(checkedCount, endPointIndex + s, 1);
            	}
				// The r of each equation is the measured length converted to pixels, so the
				// residuals compare pixel distances.
				equationBase[checkedCount] = measurementUnitsManager.fromMeasurementToPixels(line.getMeasurement());
				checkedCount++;
    		}
    	}
    	long startTime = System.currentTimeMillis();
    	Sketch result = searchConstraintCombination(m,
    			combinations,
    			startSketch,
    			0,
    			usedPatternPoints,
    			equationBase,
    			lastFunctionResultBest,
    			startTime,checkForRequest);
    	// Falls back once to the run without right-angle diagonals; that call passes false, so it
    	// cannot fall back again.
    	if(result==null && checkForRequest){
    		return newtonSystemMethod(startSketch, context, focusedLineIndex, false, measurementUnitsManager);
    	}
		return result;
    }
	/**
	 * Starts at 0.5 and halves until adding half the value to 1.0 no longer changes 1.0. For IEEE
	 * 754 doubles this ends at 2^-52, about 2.22e-16, which replaces the preset 2.0e-16.
	 */
	public static void updateMacheps(){
		 double one = 1.0;
		 double two, macheps;
		 macheps = one;
		 two = 2.0;
		 macheps = macheps / two;
		 while((macheps/two + one) != one) macheps = macheps / two;
		 MACHEPS = macheps;
	}
}
