/*
 * Draws an adjustable, axis-aligned selection rectangle over an image shown in this view, dims
 * everything outside it, and reports its edges to a listener on every draw. The rectangle is held
 * as four shared SketchPoint objects that the points list, the corner handles and the edge lines
 * are all built from. Touch events drag either one corner, which re-derives the two neighbouring
 * corners, or one edge, which moves only along its own axis. While a corner is dragged, onDraw
 * adds a thirds grid and a magnifier that crops the bitmap around the finger. The overlay is drawn
 * into that magnifier by temporarily zooming and panning the corner points into magnifier
 * coordinates and then reversing it. setCurrentImageArea must supply the on-screen image
 * rectangle, and setCurrentBitmap the bitmap, before hit tests, clamping or the magnifier can
 * work.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;

import java.util.ArrayList;
import java.util.List;

public class RectangleDraw extends View
{
	private Context context;
	private RectangleCoordinatesListener coordinatesListener;
	/**
	 * Edge coordinates read from points 0 (top-left) and 2 (bottom-right) at each draw;
	 * drawOverlayOnMagnifier overwrites them with magnifier coordinates, so they only hold for the
	 * draw pass that set them.
	 */
	float rectLeft;
	float rectTop;
	float rectRight;
	float rectBottom;
	/**
	 * Set true by any corner or edge drag; while true, setCurrentImageArea keeps the user's
	 * rectangle instead of resetting it to the padded default, and only a null area clears it.
	 */
	private boolean areaInitialized;

	/**
	 * Scratch path and regions reused by every line hit test rather than allocated per touch.
	 */
	Path linePath;
	Region clipRegion;
	Region lineRegion;

	/**
	 * Index of the dragged corner, 0 to 3, or -1 when the current gesture did not start on a
	 * corner.
	 */
	private int activeIndex;
	List<CornerHandle> corners;
	List<SketchLine> lines;
	List<SketchPoint> points;
	/**
	 * Holds at most one temporary point, added and removed inside drawMagnifier, so virtualZoom
	 * and virtualPan move it together with the corners.
	 */
	List<SketchPoint> magnifierPoints = new ArrayList<>();
	SketchLine selectedLine;
	private CornerHandle activeCorner;

	private Paint borderPaint;
	/**
	 * Gesture kind chosen on ACTION_DOWN: -1 nothing, 1 corner 0 or 2, 2 corner 1 or 3, 10 an edge
	 * line.
	 */
	int dragMode = -1;
	/**
	 * Both flags turn on the thirds grid in onDraw; only magnifying also draws the magnifier, and
	 * both are cleared on ACTION_UP or any other action.
	 */
	private boolean magnifying;
	private boolean lineDragging;
	private Paint mainPaint;
	private Paint auxPaint;
	private Paint bluePaint;
	private Paint whitePaint;
	private Rect magnifierRect;
	private Bitmap currentBitmap;
	/**
	 * Copy of the on-screen image rectangle; while null, line hit tests fail and touch positions
	 * are not clamped.
	 */
	RectF imageArea;

	int outsideColor;
	int strokeColor;
	/**
	 * Inset in pixels from the image edges used for the initial rectangle.
	 */
	int padding;

	public RectangleDraw(Context context)
	{
		super(context);
		this.context = context;
		initialize();
	}

	public RectangleDraw(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;

		initialize();
	}

	public RectangleDraw(Context context, AttributeSet attrs, int style)
	{
		super(context, attrs, style);
		this.context = context;
		initialize();
	}

	public RectangleDraw(Context context, AttributeSet attrs, int style, int styleRes)
	{
		super(context, attrs, style, styleRes);
		this.context = context;
		initialize();
	}

	/**
	 * Creates the paints, the four shared points and the four corner handles; lines stay empty
	 * until setCurrentImageArea places the points.
	 */
	private void initialize()
	{
		activeIndex = 0;

		mainPaint = new Paint();
		auxPaint = new Paint();

		borderPaint = new Paint();
		borderPaint.setColor(Color.GRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(10);

		bluePaint = new Paint();
		bluePaint.setColor(Color.BLUE);
		bluePaint.setStrokeWidth(8);
		bluePaint.setStyle(Paint.Style.STROKE);

		whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		whitePaint.setStyle(Paint.Style.STROKE);
		whitePaint.setStrokeWidth(1);

		clipRegion = new Region();
		linePath = new Path();
		lineRegion = new Region();

		setFocusable(true);

		// Points are indexed top-left, bottom-left, bottom-right, top-right, and each corner
		// handle below wraps the point with the same index, so moving a handle moves the point
		// that onDraw reads.
		points = new ArrayList<>();
		points.add(new SketchPoint());
		points.add(new SketchPoint());
		points.add(new SketchPoint());
		points.add(new SketchPoint());

		lines = new ArrayList<>();
		corners = new ArrayList<>();

		corners.add(new CornerHandle(getContext(), R.drawable.drag_corner_top_left, points.get(0), 0));
		corners.add(new CornerHandle(getContext(), R.drawable.drag_corner_bottom_left, points.get(1), 1));
		corners.add(new CornerHandle(getContext(), R.drawable.drag_corner_bottom_right, points.get(2), 2));
		corners.add(new CornerHandle(getContext(), R.drawable.drag_corner_top_right, points.get(3), 3));

		outsideColor = getResources().getColor(com.welsafen.productregistrationmodule.R.color.outside_of_rectangle_color_active);
		strokeColor = getResources().getColor(com.welsafen.productregistrationmodule.R.color.rectangle_stroke_color);
		padding = (int) getResources().getDimension(R.dimen.virtual_pan_measurement_plan_initial_padding);
	}

	/**
	 * Hit test against a band line_width wide around the line, clipped to the image area, so
	 * touches outside the image never select a line. Returns false while imageArea is not set.
	 */
	private boolean containsLineAt(SketchLine line, float x, float y)
	{
		if (imageArea == null)
			return false;
		float hitBoxOffsetX = getContext().getResources().getDimension(R.dimen.line_width) / 2;
		float hitBoxOffsetY = getContext().getResources().getDimension(R.dimen.line_width) / 2;

		clipRegion.set((int) imageArea.left, (int) imageArea.top, (int) imageArea.right, (int) imageArea.bottom);

		// A steep line, with absolute direction above 1, is widened only along x; otherwise it is
		// widened only along y, giving a band line_width thick around it.
		if (Math.abs(line.getVectorDirection()) > 1)
			hitBoxOffsetY = 0;
		else
			hitBoxOffsetX = 0;

		linePath.reset();

		linePath.moveTo((line.getStartPoint().getX() - hitBoxOffsetX), (line.getStartPoint().getY() - hitBoxOffsetY));
		linePath.lineTo((line.getStartPoint().getX() + hitBoxOffsetX), (line.getStartPoint().getY() + hitBoxOffsetY));
		linePath.lineTo((line.getEndPoint().getX() + hitBoxOffsetX), (line.getEndPoint().getY() + hitBoxOffsetY));
		linePath.lineTo((line.getEndPoint().getX() - hitBoxOffsetX), (line.getEndPoint().getY() - hitBoxOffsetY));
		linePath.close();
		// setPath keeps only the part of the band inside clipRegion, and contains then tests the
		// touch truncated to whole pixels.
		lineRegion.setPath(linePath, clipRegion);

		return lineRegion.contains((int) x, (int) y);
	}

	/**
	 * Returns the first line in list order whose band contains the touch, or null when none does
	 * or when no lines exist yet.
	 */
	public SketchLine checkIfLocationIsLine(float x, float y)
	{
		for (SketchLine line : lines)
		{
			if (containsLineAt(line, x, y))
				return line;
		}
		return null;
	}

	/**
	 * Keeps x strictly inside the image by one pixel: with left 100 and right 500, 90 becomes 101,
	 * 100 becomes 101 and 500 becomes 499.
	 */
	public float checkImageBoundariesOnXAxis(float x, RectF imageArea)
	{
		if (x <= imageArea.left)
			x = imageArea.left + 1;
		else if (x >= imageArea.right)
			x = imageArea.right - 1;
		return x;
	}

	public float checkImageBoundariesOnYAxis(float y, RectF imageArea)
	{
		if (y <= imageArea.top)
			y = imageArea.top + 1;
		else if (y >= imageArea.bottom)
			y = imageArea.bottom - 1;
		return y;
	}

	/**
	 * The padding parameter, not the field, shifts the magnifier down; onDraw passes 0.
	 */
	public void drawMagnifier(Canvas canvas, float touchX, float touchY, int padding)
	{
		if (magnifierRect == null)
		{
			//init square for magnifier(not include zoom coefficient)
			magnifierRect = new Rect(0, 0, canvas.getWidth() / 3, canvas.getWidth() / 3);
		}

		// Scale from bitmap pixels to magnifier pixels; with a 1080-wide canvas and a 1080-wide
		// image area, s is 2, so a 360-pixel magnifier shows a 180-pixel crop of the bitmap.
		float s = imageArea.width() * 2 / canvas.getWidth();
		canvas.save();

		//padding for logical rect to find crop window
		int pixelPadding = (int) context.getResources().getDimension(R.dimen.overlay_magnifier_padding);
		// The magnifier square is grown by the padding for this test only and shrunk back; if the
		// finger is inside it, the magnifier moves two thirds of the width to the right so it is
		// not under the finger.
		magnifierRect.inset(-pixelPadding, -pixelPadding);
		int xWidth = ((magnifierRect.contains((int) touchX, (int) touchY - padding))) ? canvas.getWidth() * 2 / 3 : 0;
		magnifierRect.inset(pixelPadding, pixelPadding);

		//translate canvas (y+padding) to fit logical rect to top of screen
		canvas.translate(xWidth, padding);

		int cropWindowWidth = (int) Math.ceil(magnifierRect.width() / s);
		int cropWindowHeight = (int) Math.ceil(magnifierRect.height() / s);
		Matrix matrix = new Matrix();
		matrix.postScale(s, s);

		//coordinate on real bitmap
		float x = (touchX - imageArea.left) * currentBitmap.getWidth() / imageArea.width();
		float y = (touchY - imageArea.top) * currentBitmap.getHeight() / imageArea.height();
		// Touch is mapped from screen to bitmap pixels and the crop window centred on it; for
		// example touch bitmap x 30 with a 180-wide window gives topLeftX -60.
		int topLeftX = (int) x - cropWindowWidth / 2;
		int topLeftY = (int) y - cropWindowHeight / 2;

		int leftDifference = 0;
		int topDifference = 0;
		int rightDifference = 0;
		int bottomDifference = 0;

		// Crops are cut back to the bitmap; the cut amount is kept so the smaller crop can be
		// drawn offset and the touch stays centred. With topLeftX -60, leftDifference is 60, the
		// width drops to 120 and the drawing starts 120 pixels in when s is 2.
		if (topLeftX < 0)
		{
			leftDifference = 0 - topLeftX;
			cropWindowWidth += topLeftX;
			topLeftX = 0;
		}
		if (topLeftY < 0)
		{
			topDifference = 0 - topLeftY;
			cropWindowHeight += topLeftY;
			topLeftY = 0;
		}

		// Same trimming on the right and bottom, recording how far the window ran past the bitmap.
		if ((topLeftX + cropWindowWidth) > currentBitmap.getWidth())
		{
			rightDifference = cropWindowWidth - (currentBitmap.getWidth() - topLeftX);
			cropWindowWidth = currentBitmap.getWidth() - topLeftX;
		}
		if ((topLeftY + cropWindowHeight) > currentBitmap.getHeight())
		{
			bottomDifference = cropWindowHeight - (currentBitmap.getHeight() - topLeftY);
			cropWindowHeight = currentBitmap.getHeight() - topLeftY;
		}

		int leftDifferenceTransform = (int) (leftDifference * s);
		int topDifferenceTransform = (int) (topDifference * s);
		int bottomDifferenceTransform = (int) (bottomDifference * s);
		int rightDifferenceTransform = (int) (rightDifference * s);

		canvas.clipRect(magnifierRect);

		// Zooming the corners about the image centre by screen-to-bitmap times bitmap-to-magnifier
		// scale puts them at magnifier scale; the helper point tracks where the image's top-left
		// lands so the pan can move it to the origin.
		SketchPoint virtualZoomPoint = new SketchPoint(imageArea.left, imageArea.top);
		magnifierPoints.add(virtualZoomPoint);
		float zoomCoeff = currentBitmap.getHeight() / (imageArea.height());
		float pivotX = imageArea.centerX();
		float pivotY = imageArea.centerY();
		virtualZoom(pivotX, pivotY, zoomCoeff * s);

		// The pan then shifts by the crop origin in magnifier pixels and by any left or top
		// offset, so corner positions line up with the drawn crop.
		float panX = -virtualZoomPoint.getX();
		float panY = -virtualZoomPoint.getY();

		//move overlay points into magnifier coordinates
		virtualPan(panX - (topLeftX * s) + leftDifferenceTransform, panY - (topLeftY * s) + topDifferenceTransform);
		// The helper point must leave the list before the reverse pan, otherwise that pan would
		// move it too.
		magnifierPoints.remove(virtualZoomPoint);


		canvas.drawColor(Color.argb(255, 235, 235, 235));
		// The grey fill shows where the crop was cut at a bitmap edge; the matrix scales the crop
		// by s as it is extracted.
		Bitmap zoomedTest = Bitmap.createBitmap(currentBitmap, topLeftX, topLeftY, cropWindowWidth, cropWindowHeight, matrix, true);
		canvas.drawBitmap(zoomedTest, leftDifferenceTransform, topDifferenceTransform, null);

		//correct draw size magnifier after transform
		canvas.drawRect(0, 0, magnifierRect.right, magnifierRect.bottom, borderPaint);
		// The clip square is shrunk to the area actually covered by the bitmap while the overlay
		// is drawn, after the border is drawn at full size, and is restored right after.
		magnifierRect.left += leftDifferenceTransform;
		magnifierRect.top += topDifferenceTransform;
		magnifierRect.bottom -= bottomDifferenceTransform;
		magnifierRect.right -= rightDifferenceTransform;

		drawOverlayOnMagnifier(canvas);

		//correct draw size magnifier after transform
		magnifierRect.left -= leftDifferenceTransform;
		magnifierRect.top -= topDifferenceTransform;
		magnifierRect.bottom += bottomDifferenceTransform;
		magnifierRect.right += rightDifferenceTransform;

		//reverse transform for correct pan
		virtualPan(-panX + (topLeftX * s) - leftDifferenceTransform, -panY + (topLeftY * s) - topDifferenceTransform);
		virtualZoom(imageArea.centerX(), imageArea.centerY(), 1 / (zoomCoeff * s));

		// The scaled crop is created on each magnifier draw and released here.
		zoomedTest.recycle();
		canvas.restore();
	}

	/**
	 * Draws the rectangle edges and corner handles using whatever coordinates the points hold at
	 * the moment, which inside drawMagnifier are magnifier coordinates, clipped to magnifierRect.
	 */
	public void drawOverlayOnMagnifier(Canvas canvas)
	{
		mainPaint.setAntiAlias(true);
		canvas.save();
		canvas.clipRect(magnifierRect);
		rectLeft = points.get(0).getX();
		rectTop = points.get(0).getY();
		rectRight = points.get(2).getX();
		rectBottom = points.get(2).getY();

		mainPaint.setStyle(Paint.Style.FILL);
		mainPaint.setColor(outsideColor);

		canvas.drawLine(0, rectTop, canvas.getWidth(), rectTop, mainPaint);
		canvas.drawLine(0, rectBottom, canvas.getWidth(), rectBottom, mainPaint);
		canvas.drawLine(rectLeft, 0, rectLeft, canvas.getHeight(), mainPaint);
		canvas.drawLine(rectRight, 0, rectRight, canvas.getHeight(), mainPaint);

		for (int i = 0; i < corners.size(); i++)
		{
			CornerHandle handle = corners.get(i);
			int width = handle.getBitmapWidth();
			int height = handle.getBitmapHeight();

			// Each handle bitmap is shifted so it sits inside the rectangle at its corner: index 0
			// at the point, 1 moved up, 2 moved up and left, 3 moved left.
			if (i == 2)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX() - width, handle.getPointY() - height, null);
			else if (i == 1)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX(), handle.getPointY() - height, null);
			else if (i == 0)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX(), handle.getPointY(), null);
			else if (i == 3)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX() - width, handle.getPointY(), null);
		}
		canvas.restore();
	}

	/**
	 * Draws the dimmed surround, the handles, full-width edge lines and, during a drag, the thirds
	 * grid and magnifier; the listener is called on every draw, not only when the rectangle moved.
	 */
	@Override
	protected void onDraw(Canvas canvas)
	{
		rectLeft = points.get(0).getX();
		rectTop = points.get(0).getY();
		rectRight = points.get(2).getX();
		rectBottom = points.get(2).getY();

		if (coordinatesListener != null)
			coordinatesListener.onCoordinatesChanged(rectLeft, rectTop, rectRight, rectBottom);

		mainPaint.setStyle(Paint.Style.FILL);
		mainPaint.setColor(outsideColor);
		// Four rectangles cover the outside without overlap: a full-height strip left of the
		// rectangle, a strip below it, a strip to its right above the bottom edge, and a strip
		// above it between the sides.
		canvas.drawRect(0, 0, rectLeft, canvas.getHeight(), mainPaint);
		canvas.drawRect(rectLeft, rectBottom, canvas.getWidth(), canvas.getHeight(), mainPaint);
		canvas.drawRect(rectRight, 0, canvas.getWidth(), rectBottom, mainPaint);
		canvas.drawRect(rectLeft, 0, rectRight, rectTop, mainPaint);

		for (int i = 0; i < corners.size(); i++)
		{
			CornerHandle handle = corners.get(i);
			int width = handle.getBitmapWidth();
			int height = handle.getBitmapHeight();

			if (i == 2)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX() - width, handle.getPointY() - height, null);
			else if (i == 1)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX(), handle.getPointY() - height, null);
			else if (i == 0)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX(), handle.getPointY(), null);
			else if (i == 3)
				canvas.drawBitmap(handle.getBitmap(), handle.getPointX() - width, handle.getPointY(), null);
		}

		mainPaint.setStyle(Paint.Style.STROKE);
		mainPaint.setColor(strokeColor);
		canvas.drawLine(0, rectTop, canvas.getWidth(), rectTop, mainPaint);
		canvas.drawLine(0, rectBottom, canvas.getWidth(), rectBottom, mainPaint);
		canvas.drawLine(rectLeft, 0, rectLeft, canvas.getHeight(), mainPaint);
		canvas.drawLine(rectRight, 0, rectRight, canvas.getHeight(), mainPaint);

		float widthPoints = rectLeft;
		float heightPoints = rectTop;

		// Two passes add one third of the width and height each time; with left 0 and right 300,
		// vertical grid lines fall at 100 and 200.
		if (magnifying || lineDragging)
		{
			for (int i = 0; i < 2; i++)
			{
				widthPoints += (rectRight - rectLeft) / 3;
				heightPoints += (rectBottom - rectTop) / 3;
				canvas.drawLine(widthPoints, rectBottom, widthPoints, rectTop, whitePaint);
				canvas.drawLine(rectLeft, heightPoints, rectRight, heightPoints, whitePaint);
			}
		}
		if (magnifying)
		{
			// activeCorner is set on ACTION_MOVE in the same branch that sets magnifying, so it is
			// present here; imageArea and currentBitmap must also be set for the magnifier to
			// draw.
			drawMagnifier(canvas, activeCorner.getPointX(), activeCorner.getPointY(), 0);
		}
	}

	/**
	 * ACTION_DOWN only decides what is being dragged; ACTION_MOVE moves it and redraws, and
	 * ACTION_UP or any other action ends the magnifier and grid.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				activeIndex = -1;
				dragMode = -1;
				selectedLine = checkIfLocationIsLine(x, y);
				// A line hit is recorded first, and a corner hit found by the loop below overrides
				// it by setting activeIndex and a corner dragMode.
				if (selectedLine != null)
				{
					dragMode = 10;
				}

				// The nearest hit centre within a radius of twice the bitmap width wins; searched from
				// the last corner down, so on a tie the highest index wins. The hit centre is the point
				// offset inward by the bitmap size.
				double nearest = Double.MAX_VALUE;
				for (int i = (corners.size() - 1); i >= 0; i--)
				{
					CornerHandle handle = corners.get(i);
					float cornerX = handle.getPointX() + ((handle.getIndex() == 2 || handle.getIndex() == 3) ? -handle.getBitmapWidth() : handle.getBitmapWidth());
					float cornerY = handle.getPointY() + ((handle.getIndex() == 1 || handle.getIndex() == 2) ? -handle.getBitmapHeight() : handle.getBitmapHeight());
					mainPaint.setColor(Color.CYAN);

					double d = Math.sqrt((cornerX - x) * (cornerX - x) + (cornerY - y) * (cornerY - y));

					if (d < (handle.getBitmapWidth() * 2) && d < nearest)
					{
						nearest = d;
						activeIndex = handle.getIndex();
						// Corners 1 and 3 form one diagonal and 0 and 2 the other; the mode picks
						// which pair is moved directly and which pair is recomputed.
						if (activeIndex == 1 || activeIndex == 3)
							dragMode = 2;
						else
							dragMode = 1;
					}
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// Positions are clamped inside the image before any size limit is applied.
				if (imageArea != null)
				{
					x = checkImageBoundariesOnXAxis(x, imageArea);
					y = checkImageBoundariesOnYAxis(y, imageArea);
				}

				// A corner drag takes precedence over an edge drag, since a corner hit leaves
				// activeIndex at 0 or higher.
				if (activeIndex > -1)
				{
					magnifying = true;

					// The dragged corner is kept at least two handle widths from the opposite
					// corner on each axis; with corner 0 at x 100 and a 40-pixel handle, corner 2
					// cannot go left of 180.
					if (activeIndex == 2 && x < (corners.get(0).getPointX() + ((corners.get(0).getBitmapWidth() * 2))))
						x = corners.get(0).getPointX() + (corners.get(0).getBitmapWidth() * 2);
					if (activeIndex == 2 && y < (corners.get(0).getPointY() + ((corners.get(0).getBitmapWidth() * 2))))
						y = corners.get(0).getPointY() + (corners.get(0).getBitmapWidth() * 2);

					if (activeIndex == 1 && x > (corners.get(3).getPointX() - ((corners.get(3).getBitmapWidth() * 2))))
						x = corners.get(3).getPointX() - (corners.get(3).getBitmapWidth() * 2);
					if (activeIndex == 1 && y < (corners.get(3).getPointY() + ((corners.get(3).getBitmapWidth() * 2))))
						y = corners.get(3).getPointY() + (corners.get(3).getBitmapWidth() * 2);

					if (activeIndex == 0 && x > (corners.get(2).getPointX() - ((corners.get(2).getBitmapWidth() * 2))))
						x = corners.get(2).getPointX() - (corners.get(2).getBitmapWidth() * 2);
					if (activeIndex == 0 && y > (corners.get(2).getPointY() - ((corners.get(2).getBitmapWidth() * 2))))
						y = corners.get(2).getPointY() - (corners.get(2).getBitmapWidth() * 2);

					if (activeIndex == 3 && x < (corners.get(1).getPointX() + ((corners.get(1).getBitmapWidth() * 2))))
						x = corners.get(1).getPointX() + (corners.get(1).getBitmapWidth() * 2);
					if (activeIndex == 3 && y > (corners.get(1).getPointY() - ((corners.get(1).getBitmapWidth() * 2))))
						y = corners.get(1).getPointY() - (corners.get(1).getBitmapWidth() * 2);

					corners.get(activeIndex).setPointX(x);
					corners.get(activeIndex).setPointY(y);

					activeCorner = corners.get(activeIndex);
					areaInitialized = true;

					mainPaint.setColor(Color.CYAN);
					// Keeps the rectangle axis-aligned: in mode 1 corner 1 becomes (x0, y2) and
					// corner 3 becomes (x2, y0); in mode 2 corner 0 becomes (x1, y3) and corner 2
					// becomes (x3, y1).
					if (dragMode == 1)
					{
						corners.get(1).setPointX(corners.get(0).getPointX());
						corners.get(1).setPointY(corners.get(2).getPointY());
						corners.get(3).setPointX(corners.get(2).getPointX());
						corners.get(3).setPointY(corners.get(0).getPointY());
					} else if (dragMode == 2)
					{
						corners.get(0).setPointX(corners.get(1).getPointX());
						corners.get(0).setPointY(corners.get(3).getPointY());
						corners.get(2).setPointX(corners.get(3).getPointX());
						corners.get(2).setPointY(corners.get(1).getPointY());
					}

				} else
				{
					// Edge drags show the grid but no magnifier.
					if (dragMode == 10)
					{
						magnifying = false;
						lineDragging = true;
						areaInitialized = true;
						if (selectedLine != null)
						{
							// Line order follows setCurrentImageArea: 0 left, 1 bottom, 2 right, 3
							// top; an index of -1 matches no case and nothing moves.
							int edge = this.lines.indexOf(selectedLine);

							switch (edge)
							{
								// Each edge moves only on its own axis, both ends together, and
								// stays two handle widths away from the opposite edge.
								case 0:
									if (x > (lines.get(2).getStartPoint().getX() - ((corners.get(2).getBitmapWidth() * 2))))
										x = lines.get(2).getStartPoint().getX() - (corners.get(2).getBitmapWidth() * 2);

									selectedLine.getStartPoint().updateTo(x, selectedLine.getStartPoint().getY());
									selectedLine.getEndPoint().updateTo(x, selectedLine.getEndPoint().getY());
									break;
								case 1:
									if (y < (lines.get(3).getStartPoint().getY() + ((corners.get(3).getBitmapWidth() * 2))))
										y = lines.get(3).getStartPoint().getY() + (corners.get(3).getBitmapWidth() * 2);
									selectedLine.getStartPoint().updateTo(selectedLine.getStartPoint().getX(), y);
									selectedLine.getEndPoint().updateTo(selectedLine.getEndPoint().getX(), y);
									break;
								case 2:
									if (x < (lines.get(0).getStartPoint().getX() + ((corners.get(0).getBitmapWidth() * 2))))
										x = lines.get(0).getStartPoint().getX() + (corners.get(0).getBitmapWidth() * 2);
									selectedLine.getStartPoint().updateTo(x, selectedLine.getStartPoint().getY());
									selectedLine.getEndPoint().updateTo(x, selectedLine.getEndPoint().getY());
									break;
								case 3:
									if (y > (lines.get(1).getStartPoint().getY() - ((corners.get(1).getBitmapWidth() * 2))))
										y = lines.get(1).getStartPoint().getY() - (corners.get(1).getBitmapWidth() * 2);
									selectedLine.getStartPoint().updateTo(selectedLine.getStartPoint().getX(), y);
									selectedLine.getEndPoint().updateTo(selectedLine.getEndPoint().getX(), y);
									break;
							}
						}
					} else
					{
						// A move with nothing selected returns without invalidating, so no redraw
						// happens.
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			{
				magnifying = false;
				lineDragging = false;
				break;
			}
			default:
			{
				magnifying = false;
				lineDragging = false;
				break;
			}
		}
		// Every handled down, move, up or other action redraws.
		invalidate();
		return true;
	}

	/**
	 * Must be set before a corner drag draws the magnifier, which crops and measures this bitmap.
	 */
	public void setCurrentBitmap(Bitmap bitmap)
	{
		this.currentBitmap = bitmap;
	}

	/**
	 * Stores a copy of the area; a null area clears it and allows the next area to reset the
	 * rectangle.
	 */
	public void setCurrentImageArea(RectF area)
	{
		if (area != null)
		{
			imageArea = new RectF(area.left, area.top, area.right, area.bottom);
			// Example: area 0,0 to 1000,800 with padding 50 places the corners at (50,50),
			// (50,750), (950,750) and (950,50).
			if (!areaInitialized)
			{
				points.get(0).updateTo(imageArea.left + padding, imageArea.top + padding);
				points.get(1).updateTo(imageArea.left + padding, imageArea.bottom - padding);
				points.get(2).updateTo(imageArea.right - padding, imageArea.bottom - padding);
				points.get(3).updateTo(imageArea.right - padding, imageArea.top + padding);

				// Lines are built from the shared points in the order left, bottom, right, top,
				// which the edge-drag switch depends on.
				lines.add(new SketchLine(points.get(0), points.get(1)));
				lines.add(new SketchLine(points.get(1), points.get(2)));
				lines.add(new SketchLine(points.get(2), points.get(3)));
				lines.add(new SketchLine(points.get(3), points.get(0)));
			}
		} else
		{
			imageArea = null;
			areaInitialized = false;
		}
		invalidate();
	}

	public void setRectangleCoordinatesListener(RectangleCoordinatesListener coordinatesListener)
	{
		this.coordinatesListener = coordinatesListener;
	}

	/**
	 * Shifts every corner point and the magnifier helper point, if present, by the same amount.
	 */
	public void virtualPan(float deltaX, float deltaY)
	{
		if (magnifierPoints.size() > 0)
			magnifierPoints.get(0).updateBy(deltaX, deltaY);
		for (CornerHandle corner : corners)
		{
			corner.getPoint().updateBy(deltaX, deltaY);
		}
	}

	/**
	 * Scales each corner point about the pivot: p becomes pivot plus (p minus pivot) times the
	 * coefficient, so pivot 500, p 300 and coefficient 2 give 100.
	 */
	public void virtualZoom(float pivotX, float pivotY, float zoomCoefficient)
	{
		for (CornerHandle corner : corners)
		{
			SketchPoint point = corner.getPoint();
			point.updateTo(pivotX + (point.getX() - pivotX) * zoomCoefficient, pivotY + (point.getY() - pivotY) * zoomCoefficient);
		}

		// The helper point, when present, gets the same scaling so it keeps tracking the image's
		// top-left.
		if (magnifierPoints.size() > 0)
		{
			SketchPoint virtualZoomPoint = magnifierPoints.get(0);
			virtualZoomPoint.updateTo(pivotX + (virtualZoomPoint.getX() - pivotX) * zoomCoefficient, pivotY + (virtualZoomPoint.getY() - pivotY) * zoomCoefficient);
		}
	}

	/**
	 * Pairs a fixed corner index with its handle bitmap and the shared point it moves; the setters
	 * replace one coordinate and keep the other.
	 */
	private class CornerHandle
	{
		Bitmap bitmap;
		SketchPoint point;
		int index;
		Context context;

		public CornerHandle(Context context, int resourceId, SketchPoint point, int index)
		{
			this.index = index;
			// The handle bitmap is decoded once when the handle is created and reused for all
			// drawing and hit-size calculations.
			this.bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			this.context = context;
			this.point = point;
		}

		public Bitmap getBitmap()
		{
			return bitmap;
		}

		public int getBitmapHeight()
		{
			return bitmap.getHeight();
		}

		public int getIndex()
		{
			return index;
		}

		public SketchPoint getPoint()
		{
			return point;
		}

		public int getBitmapWidth()
		{
			return bitmap.getWidth();
		}

		public float getPointX()
		{
			return this.point.getX();
		}

		public float getPointY()
		{
			return this.point.getY();
		}

		public void setPointX(float x)
		{
			this.point.updateTo(x, this.point.getY());
		}

		public void setPointY(float y)
		{
			this.point.updateTo(this.point.getX(), y);
		}
	}

	/**
	 * Receives left, top, right and bottom from points 0 and 2 on each onDraw, in view
	 * coordinates.
	 */
	public interface RectangleCoordinatesListener
	{
		void onCoordinatesChanged(float left, float top, float right, float bottom);
	}
}
