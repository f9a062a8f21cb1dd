/*
 * Acts as the view model of a sketch editor. Touch gestures (tap, long press, double tap, scroll,
 * up and scale) drive a Status state machine, and the sketch's shape is edited through a
 * sketching-temporary manager and a component-operations manager, both of which setSketchingMode
 * swaps. Most edits sit between saveOldToStack and saveNewToStack on the UndoManager. refreshShape
 * then recomputes the geometry and pushes area, perimeter, volume and height to the
 * ModelChangedListener. Measurements from the distance meter manager or from manual entry go
 * through onMeasurement, which rescales pixels per unit, propagates lengths through adjustLines,
 * or runs the solver on a worker thread. save persists the sketch with thumbnails and analytics.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMStatusChangeListener;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.AnyAngleComponentsOperationsManager;
import com.welsafen.softwaresolutions.sketch.managers.AnyAngleSketchingTemporaryManager;
import com.welsafen.softwaresolutions.sketch.managers.AutomaticPanManager;
import com.welsafen.softwaresolutions.sketch.managers.CameraManager;
import com.welsafen.softwaresolutions.sketch.managers.DrawingManager;
import com.welsafen.softwaresolutions.sketch.managers.ISketchComponentsOperationsManager;
import com.welsafen.softwaresolutions.sketch.managers.ISketchingTemporaryManager;
import com.welsafen.softwaresolutions.sketch.managers.InteractionManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.OrtoSketchComponentsOperationsManager;
import com.welsafen.softwaresolutions.sketch.managers.OrtoSketchingTemporaryManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.SketchMeasurementAdjustManager;
import com.welsafen.softwaresolutions.sketch.managers.UndoManager;
import com.welsafen.softwaresolutions.sketch.managers.ZoomManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifiersDimensions;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

public class SketchViewModel implements ILDMStatusChangeListener, IMainViewModel, UndoManager.onUndoStateListener {

    @Inject
    LDMManager ldmManager;

    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    /**
     * Built in the constructor with this view model, then handed to every sketching and operations
     * manager, so hit tests and edits share one instance.
     */
    InteractionManager interactionManager;

    /**
     * Holds the line being drawn and its snap or intersection point. setSketchingMode replaces it,
     * so code should not keep its own reference across a mode change.
     */
    ISketchingTemporaryManager sketchingTemporaryManager;

    /**
     * Adds, removes and moves points and lines on the sketch. It is replaced together with
     * sketchingTemporaryManager, so the two always use the same sketching mode.
     */
    ISketchComponentsOperationsManager componentsOperationsManager;

    AutomaticPanManager automaticPanManager;

    UndoManager undoManager;

    CameraManager cameraManager;

    @Inject
    DrawingManager drawingManager;

    @Inject
    ThumbnailBuilder thumbnailBuilder;

    /**
     * These three flags feed updateMagnifiersRect, and each of their setters recomputes
     * magnifiersRect straight away.
     */
    boolean magnifierAngleActive;
    boolean magnifierAngleVisible;
    boolean magnifierLengthVisible;

    /**
     * True while the measurement input is open. tap uses it to choose between reopening the input
     * and changing the selection. onMeasurement uses it to send meter readings to the listener
     * instead of applying them.
     */
    boolean inputOn = false;

    /**
     * Zoom factor for doubleTap. 1.5 enlarges the sketch by half around the tapped point.
     */
    float doubleTapZoomFactor = 1.5f;
    boolean fullSize = true;
    /**
     * Area covered by the magnifiers, anchored at the origin. It keeps its last value when
     * updateMagnifiersRect matches neither case.
     */
    RectF magnifiersRect = new RectF();
    private ModelChangedListener listener;
    private Sketch sketch;
    private Status currentStatus;
    private int resultsShadowHeight;
    /**
     * The chained assignment starts both currentStatus and previousStatus at Idle. After that,
     * setStatus moves the current value into previousStatus before it writes the new one.
     */
    private Status previousStatus = currentStatus = Status.Idle;
    /**
     * Point grabbed by the ongoing gesture. It is set in scroll and cleared in up, so the next
     * drag hit-tests again.
     */
    private SketchPoint selectedPoint;
    private SketchLine selectedLine;
    private RectF sketchVisibleRect = new RectF();
    /**
     * Filled by setSketchSizeRect. computeCanvasArea reads its top, bottom and right fields as
     * pixel sizes.
     */
    private RectF sketchSizeRect = new RectF();
    /**
     * Set by deleteLine, reset and a change of unit. isModified ORs it with the undo state.
     */
    private boolean modified;
    private boolean wasShareInitiated;
    /**
     * Raised by every scale call and lowered by the next up, so callers can tell that a pinch is
     * in progress.
     */
    private boolean userAMonkeyAndPinching = false;
    private boolean orthoSketching = true;
    private Context context;
    @Inject
    AnalyticsLogger analyticsLogger;
    private boolean redoAvailable = false;
    private boolean undoAvailable = false;
    MagnifiersDimensions magnifiersDimensions;
    /**
     * Starts true and is cleared only after a successful replace in save or
     * saveWithoutGeneratingThumbnails. A failed write leaves it set.
     */
    private boolean shouldSave = true;
    private boolean wasSaveToGalleryInitiated = false;
    /**
     * Edge flag for the snap vibration. It is set on the first scroll frame that snaps and cleared
     * when the snap is lost, so each snap vibrates once.
     */
    private boolean vibrateEnabled;

    public SketchViewModel(Context context, Sketch sketch, ModelChangedListener listener) {
        // Injection must run first, because initNewSketch below reads measurementUnitsManager and
        // sharedPrefsManager.
        WelsafenSketchApplication.component().inject(this);

        this.listener = listener;
        this.context = context;
        interactionManager = new InteractionManager(context, this);

        // The editor starts in orthogonal mode. setSketchingMode swaps in the any-angle managers.
        sketchingTemporaryManager = new OrtoSketchingTemporaryManager(this.context, this, interactionManager);
        componentsOperationsManager = new OrtoSketchComponentsOperationsManager(this.context, interactionManager);
        automaticPanManager = new AutomaticPanManager(this.context, this);
        undoManager = new UndoManager(this, this);
        cameraManager = new CameraManager(this.context, this);
        this.sketch = sketch;
        // With a null sketch, no units are converted. Most methods dereference sketch, so one must
        // be supplied through initNewSketch or setSketch before gestures arrive.
        if (sketch != null) {
            initNewSketch(sketch);
        }
    }


    public void init() {
        refreshShape();
    }

    /**
     * Recalculates every derived value of the shape together with the in-progress temporary shape,
     * then reports height first and the four measures after. Nearly every edit path calls it.
     */
    public void refreshShape() {
        SketchShape shape = sketch.getShape();
        GeometryTools.calculateAll(context, sketch.getShape(), sketchingTemporaryManager.getTemporaryShape(), measurementUnitsManager);
        float height = shape.getHeight();
        listener.onHeightChanged(height);
        listener.onShapeChanged(shape.getShapeMeasures().getArea(), shape.getShapeMeasures().getPerimeter(), shape.getShapeMeasures().getVolume(), shape.getShapeMeasures().getLateralArrea());
    }

    public void refreshResults() {
        listener.onUpdateLines();
    }

    @Override
    public Sketch getSketch() {
        return sketch;
    }

    public Status getCurrentStatus() {
        return currentStatus;
    }

    public int getResultsShadowHeight() {
        return resultsShadowHeight;
    }

    public Status getPreviousStatus() {
        return previousStatus;
    }

    public SketchPoint getSelectedPoint() {
        return selectedPoint;
    }

    @Override
    public SketchLine getSelectedLine() {
        return selectedLine;
    }

    public RectF getSketchVisibleRect() {
        return sketchVisibleRect;
    }

    /**
     * Arguments come in top, right, bottom, left order, not in the left, top, right, bottom order
     * of RectF.set.
     */
    public void setSketchRect(float top, float right, float bottom, float left) {
        this.sketchVisibleRect.top = top;
        this.sketchVisibleRect.right = right;
        this.sketchVisibleRect.bottom = bottom;
        this.sketchVisibleRect.left = left;
    }

    /**
     * Routes a single tap by status. In Idle, a non-diagonal line is selected and EditLine is
     * entered. In DragPoint, a tap away from points returns to Idle. EditLine changes or clears
     * the selection. EditLineText reselects any hit line. Nothing happens while the listener
     * reports title editing.
     */
    public void tap(float x, float y) {

        if (listener.isLineTitleEditModeOn()) {
            return;
        }

        SketchLine selectedEntity = interactionManager.checkIfLocationIsLineOrDiagonal(x, y);

        // The selection analytics event is logged for every line or diagonal hit, whatever the
        // status, before the status-specific handling runs.
        if (selectedEntity != null) {
            LinkedHashMap<String, String> modifiedProperties = new LinkedHashMap<>();
            modifiedProperties.put("IsDiagonal", selectedEntity.isDiagonal() ? "TRUE" : "FALSE");
            AnalyticsLabel analyticsLabel = new AnalyticsLabel(null, null, null, modifiedProperties);
            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Select Line"),
                    new AnalyticsAction("Drawing Mode", null, "Line-Click"), analyticsLabel, true);
        }

        if (currentStatus == Status.Idle) {
            if (selectedEntity != null) {
                // Diagonals are ignored in Idle, so the status stays Idle and no input opens.
                if (!selectedEntity.isDiagonal()) {
                    // A second tap on the already selected line passes true as the first openInput
                    // argument. A tap on a different line passes false.
                    if (selectedLine != null && selectedEntity == selectedLine) {
                        selectLine(selectedEntity);
                        listener.openInput(true, false);
                    } else {
                        selectLine(selectedEntity);
                        listener.openInput(false, false);
                    }
                    setStatus(Status.EditLine);
                    selectedLine = selectedEntity;
                }

            } else {
                // A tap on empty space while the input is open only calls openInput; the status
                // stays Idle.
                if (inputOn) {
                    listener.openInput(false, false);
                }
            }
        } else if (currentStatus == Status.DragPoint) {
            // Only a tap that misses every point leaves point-drag mode. A tap on a point keeps
            // DragPoint.
            SketchPoint selectedEntity2 = interactionManager.checkIfLocationIsPoint(null, x, y);
            if (selectedEntity2 == null) {
                setStatus(Status.Idle);
            }
        } else if (getCurrentStatus() == Status.EditLine) {
            if (selectedEntity != null) {
                if (!selectedEntity.isDiagonal()) {
                    SketchLine previousLine = selectedLine;
                    if (previousLine != null) {
                        selectLine(selectedEntity);
                        if (selectedEntity == previousLine) {
                            listener.openInput(true, false);
                        } else {
                            listener.openInput(false, false);
                        }
                    } else {

                        // With no previous selection, the line is selected only while the input is
                        // closed. Otherwise openInput(false, false) is sent, though selectedLine
                        // is still assigned below.
                        if (!inputOn) {
                            selectedLine = selectedEntity;
                            selectLine(selectedEntity);
                        } else {
                            listener.openInput(false, false);
                        }
                    }

                    setStatus(Status.EditLine);
                    selectedLine = selectedEntity;
                } else {
                    // A tapped diagonal becomes the selection without selectLine, so
                    // onLineSelected is not fired. The status stays EditLine and openInput(true,
                    // true) is sent.
                    selectedLine = selectedEntity;
                    listener.openInput(true, true);
                }

            } else {
                // An empty tap first closes an open input through openInput. Only a second empty
                // tap, with the input closed, deselects and returns to Idle.
                if (inputOn) {
                    listener.openInput(false, false);
                } else {
                    if (selectedLine != null) {
                        listener.onDeselectLine();
                    }
                    selectedLine = null;
                    setStatus(Status.Idle);
                }
            }
        } else if (getCurrentStatus() == Status.EditLineText) {
            // In EditLineText any hit is selected, diagonals included.
            if (selectedEntity != null) {
                selectedLine = selectedEntity;
                selectLine(selectedEntity);
                listener.onLineSelected(selectedEntity, sketch.getShape().getLines().indexOf(selectedEntity));
            }
        }
        listener.onUpdate();
    }

    /**
     * A long press only arms DragPoint, from Idle and with at least one line. The touch
     * coordinates are not used, and the point itself is picked up later in scroll.
     */
    public void longPress(float x, float y) {

        if (currentStatus == Status.Idle) {
            if (getSketch().getShape().getLines().size() > 0) {
                setStatus(Status.DragPoint);
            }
        }
    }

    public void doubleTap(float x, float y) {
        cameraManager.animateZoom(x, y, doubleTapZoomFactor);
    }

    /**
     * Ends the current gesture. Line creation commits or discards the temporary segments. A line
     * drag may snap-close the shape. Point drags save their undo entry. The automatic pan is
     * always cleared at the end.
     */
    public void up(float x, float y) {
        userAMonkeyAndPinching = false;

        if (currentStatus == Status.CreatingLine) {
            // When the temporary line can't be saved, the old undo entry from scroll is closed
            // with saveNewToStack(false, false). A lone seed point, placed by scroll on an empty
            // shape, is removed so that no orphan point is left.
            if (!sketchingTemporaryManager.canSave()) {
                undoManager.saveNewToStack(false, false);

                if (sketch.getShape().getPoints().size() == 1) {
                    sketch.getShape().getPoints().clear();
                }
            } else {
                // A two-segment temporary shape has an enabled intermediate point. Its point and
                // line are added before the end segment, so the lists keep drawing order.
                if (sketchingTemporaryManager.getTemporaryShape().getIntermediatePoint().isEnabled()) {
                    componentsOperationsManager.addPoint(sketch, sketchingTemporaryManager.getTemporaryShape().getIntermediatePoint());
                    componentsOperationsManager.addLine(sketch, sketchingTemporaryManager.getTemporaryShape().getIntermediateLine());
                }
                componentsOperationsManager.addPoint(sketch, sketchingTemporaryManager.getTemporaryShape().getEndPoint());
                componentsOperationsManager.addLine(sketch, sketchingTemporaryManager.getTemporaryShape().getEndLine());
                listener.onUpdateLines();
                // Pairs with the saveOldToStack that scroll made when creation started, so one
                // undo removes the whole new line.
                undoManager.saveNewToStack(true, false);
            }
            selectedPoint = null;
            sketchingTemporaryManager.disable();
            checkForIntersections(null);
            setStatus(Status.Idle);
        } else if (currentStatus == Status.DragLine) {
            if (selectedLine != null) {
                // The intersection point is set in scroll when the dragged line's open end lands
                // on another open point. The open point is dropped, and the line's far end is
                // shifted so that the line stays axis-aligned. For example, a vertical line from
                // (100,50) whose open end snaps to (104,200) moves its other end to (104,50).
                if (sketchingTemporaryManager.getIntersectionPoint() != null) {
                    sketch.getShape().setPermanent(true);
                    SketchPoint openPoint = selectedLine.getOpenPoint();
                    sketch.getShape().getPoints().remove(openPoint); // endpoint/start which will be removed
                    SketchPoint otherPoint = selectedLine.getOtherPoint(openPoint);
                    boolean isDraggedLineVertical = GeometryTools.isVertical(selectedLine.getStartPoint(), selectedLine.getEndPoint());
                    boolean isDraggedLineHorizontal = GeometryTools.isHorizontal(selectedLine.getStartPoint(), selectedLine.getEndPoint());
                    float newX = isDraggedLineVertical ? sketchingTemporaryManager.getIntersectionPoint().getX() : otherPoint.getX();
                    float newY = isDraggedLineHorizontal ? sketchingTemporaryManager.getIntersectionPoint().getY() : otherPoint.getY();

                    if (isDraggedLineVertical || isDraggedLineHorizontal) {
                        selectedLine.getOtherPoint(openPoint).updateTo(newX, newY);
                    }

                    componentsOperationsManager.changePoint(selectedLine, selectedLine.getOpenPoint(), sketchingTemporaryManager.getIntersectionPoint(), false);
                    // If the lines meeting at the snap point share an orientation, the two
                    // collinear lines are merged. The snap point is removed, the first line is
                    // re-ended at otherPoint, and the dragged line is unlinked from the shape and
                    // from both of its endpoints.
                    if (interactionManager.doLinesConnectedInPointHaveSameOrientation(sketchingTemporaryManager.getIntersectionPoint())) {
                        sketch.getShape().getPoints().remove(sketchingTemporaryManager.getIntersectionPoint());
                        componentsOperationsManager.changePoint(sketchingTemporaryManager.getIntersectionPoint().getFirstLine(), sketchingTemporaryManager.getIntersectionPoint(), otherPoint, false);
                        sketch.getShape().getLines().remove(selectedLine);
                        selectedLine.getStartPoint().getConnectedLines().remove(selectedLine);
                        selectedLine.getEndPoint().getConnectedLines().remove(selectedLine);
                    }

                    sketchingTemporaryManager.setIntersectionPoint(null);
                }
            }
            // Saved even when nothing snapped, because the drag itself moved geometry after the
            // saveOldToStack in scroll.
            undoManager.saveNewToStack(true, false);
            selectedLine = null;
            checkForIntersections(null);
            setStatus(Status.Idle);
            listener.onUpdateLines();
        } else if (currentStatus == Status.DragPoint) {
            // Only a drag that actually grabbed a point records undo. The status stays DragPoint,
            // so further points can be dragged without another long press.
            if (selectedPoint != null) {
                undoManager.saveNewToStack(true, false);
                selectedPoint = null;
                checkForIntersections(null);
                listener.onUpdateLines();
            }
        } else if (currentStatus == Status.Handling) {
            setStatus(Status.Idle);
        } else if (currentStatus == Status.DragSelectedPoint) {
            selectedPoint = null;
            setStatus(Status.DragPoint);
            undoManager.saveNewToStack(true, false);
            selectedPoint = null;
        }
        listener.onUpdate();
        automaticPanManager.clear();
    }

    /**
     * Hit tests use current_x and current_y. Projection and edge checks use x and y. dx and dy are
     * negated before they are applied. In Idle, the first frame decides the gesture, and later
     * frames feed the branch that matches the status.
     */
    public void scroll(float current_x, float current_y, float x, float y, float dx, float dy) {
        boolean shouldUpdate = true;
        // set when this gesture started a new line while idle
        boolean lineCreationStarted = false;

        if (currentStatus == Status.Idle) {
            SketchPoint selectedEntity = interactionManager.checkIfLocationIsPoint(null, current_x, current_y);
            selectedPoint = selectedEntity;

            if (selectedEntity != null) {
                // Only a point with fewer than two lines, an end of an open chain or a lone point,
                // can start a new line. A point with two lines leaves the status at Idle.
                if (selectedEntity.getConnectedLines().size() < 2) {
                    sketchingTemporaryManager.createTemporaryShape(selectedPoint);
                    setStatus(Status.CreatingLine);
                    undoManager.saveOldToStack(false);
                    lineCreationStarted = true;
                }
            } else {

                selectedLine = interactionManager.checkIfLocationIsLine(current_x, current_y);

                // Outside points, a line hit starts a line drag. An empty shape gets its first
                // point here, before a line exists. Anything else becomes Handling, which pans the
                // view.
                if (selectedLine != null) {
                    setStatus(Status.DragLine);
                    undoManager.saveOldToStack(false);
                } else if (sketch.getShape().getPoints().size() == 0) {
                    // The undo entry is opened before the seed point is added, so undoing the new
                    // line also removes that point.
                    undoManager.saveOldToStack(false);
                    SketchPoint point = sketchingTemporaryManager.createTemporaryShape(current_x, current_y);

                    componentsOperationsManager.addPoint(sketch, point);
                    setStatus(Status.CreatingLine);
                    lineCreationStarted = true;

                } else {
                    setStatus(Status.Handling);
                }

            }
        }

        if (getCurrentStatus() == Status.CreatingLine) {
            sketchingTemporaryManager.updateProjection(x, y);
            // Closing is offered only when a snap point exists and at least two segments would
            // result: either more than one permanent line, or a temporary intermediate point.
            if (sketchingTemporaryManager.getIntersectionPoint() != null
                    && (sketch.getShape().getLines().size() > 1 || getTemporaryShape().getIntermediatePoint().isEnabled())) {
                if (!vibrateEnabled) {
                    vibrateEnabled = true;
                    vibrate();
                }
                sketch.getShape().setClosed(true);
            } else {
                vibrateEnabled = false;
                sketch.getShape().setClosed(false);
            }
            // scroll is the only caller that passes the temporary shape. Every other caller passes
            // null.
            checkForIntersections(sketchingTemporaryManager.getTemporaryShape());
            refreshShape();
            // The first argument is true only in this creation branch. The last segment of the
            // temporary shape is passed so that the pan can follow it.
            automaticPanManager.automaticPan(true, interactionManager.checkIfTouchIsInEdge(x, y, this), sketchingTemporaryManager.getTemporaryShape().getLastSegment());
        } else if (selectedLine != null && getCurrentStatus() == Status.DragLine) {
            checkForIntersections(null);

            // Moving a line changes the lengths of its two neighbours, so any measurement they
            // carry is reset to -1 below, and the shape loses its measured flag and its diagonals.
            componentsOperationsManager.dragLine(selectedLine, -dx, -dy, false, false);
            SketchLine line = selectedLine.getStartPoint().getOtherLine(selectedLine);
            if (line != null && line.isMeasured()) {
                line.setMeasurement(-1);
                sketch.getShape().setMeasured(false);
                sketch.getShape().setDiagonals(null);
            }
            line = selectedLine.getEndPoint().getOtherLine(selectedLine);
            if (line != null && line.isMeasured()) {
                line.setMeasurement(-1);
                sketch.getShape().setMeasured(false);
                sketch.getShape().setDiagonals(null);
            }
            // The line's own measurement survives a pure shift. It is reset only when
            // GeometryTools.lineEquality, with tolerance 0.99, no longer accepts the measured
            // pixel length against the current drawn length.
            if (selectedLine.isMeasured()) {
                boolean equality = GeometryTools.lineEquality(measurementUnitsManager.fromMeasurementToPixels(selectedLine.getMeasurement()), GeometryTools.lineDistance(selectedLine), 0.99);

                if (!equality) {
                    selectedLine.setMeasurement(-1);
                    sketch.getShape().setMeasured(false);
                    sketch.getShape().setDiagonals(null);
                }
            }

            SketchPoint openSketchPoint;
            if ((openSketchPoint = selectedLine.getOpenPoint()) != null) {
                // Open-end snapping during a line drag is only checked when the shape has more
                // than two lines, and it sets the closed flag for the current frame.
                if (sketch.getShape().getLines().size() > 2) {
                    sketchingTemporaryManager.setIntersectionPoint(interactionManager.checkIfLocationIsOpenPoint(openSketchPoint, openSketchPoint.getX(), openSketchPoint.getY()));
                    sketchingTemporaryManager.isOpenPointLineAndOpenDraggedLineGradientTheSame(selectedLine);
                    if (sketchingTemporaryManager.getIntersectionPoint() != null) {
                        sketch.getShape().setClosed(true);
                    } else {
                        sketch.getShape().setClosed(false);
                    }
                }
            }
            GeometryTools.checkLabelPlace(sketch.getShape().getLines(), sketch.getShape().getPoints());

            refreshShape();

            automaticPanManager.automaticPan(false, interactionManager.checkIfTouchIsInEdge(x, y, this), selectedLine);
        } else if (getCurrentStatus() == Status.DragPoint || getCurrentStatus() == Status.DragSelectedPoint) {

            // The first frame after DragPoint grabs a point near the touch. The undo entry is
            // opened only when a point is found, and both lines that touch the point lose their
            // measurement.
            if (selectedPoint == null) {
                selectedPoint = interactionManager.checkIfLocationIsPoint(null, current_x, current_y);

                if (selectedPoint != null) {
                    undoManager.saveOldToStack(false);
                }

                if (selectedPoint != null && selectedPoint.getLineWherePointIsStart() != null) {
                    selectedPoint.getLineWherePointIsStart().setMeasurement(-1);
                    sketch.getShape().setMeasured(false);
                    sketch.getShape().setDiagonals(null);
                }

                if (selectedPoint != null && selectedPoint.getLineWherePointIsEnd() != null) {
                    selectedPoint.getLineWherePointIsEnd().setMeasurement(-1);
                    sketch.getShape().setMeasured(false);
                    sketch.getShape().setDiagonals(null);
                }

            }

            if (selectedPoint != null) {
                setStatus(Status.DragSelectedPoint);
                checkForIntersections(null);
                selectedPoint.updateBy(-dx, -dy);
                GeometryTools.checkLabelPlace(sketch.getShape().getLines(), sketch.getShape().getPoints());
                refreshShape();
                automaticPanManager.automaticPan(false, interactionManager.checkIfTouchIsInEdge(x, y, this), null);
            } else {
                pan(-dx, -dy);
            }
        } else if (getCurrentStatus() == Status.Handling || getCurrentStatus() == Status.EditLine) {
            pan(-dx, -dy);
        } else {
            // Statuses that move nothing skip onUpdate, unless lineCreationStarted was set.
            shouldUpdate = lineCreationStarted;
        }
        if (shouldUpdate) {
            listener.onUpdate();
        }
    }

    /**
     * Moves the sketch through ZoomManager and redraws. dx and dy come from scroll already
     * negated.
     */
    public void pan(float dx, float dy) {
        ZoomManager.pan(sketch, dx, dy);
        listener.onUpdate();
    }

    /**
     * Converts a loaded sketch from its stored unit to the global unit. The unit value, positive
     * line measurements and a positive height go through convertValue, and -1 marks on unmeasured
     * lines are left alone. A sketch without lines changes nothing and keeps the manager's
     * previous scale. If every line is measured, the measured flag and diagonals are rebuilt.
     */
    public void initNewSketch(Sketch sketch) {
        this.sketch = sketch;

        SketchShape shape = sketch.getShape();
        List<SketchPoint> points = shape.getPoints();
        List<SketchLine> lines = shape.getLines();

        if (shape.getLines().size() > 0) {
            float sketchUnitValue = this.sketch.getUnit();
            MeasurementUnitsManager.Unit currentUnit = measurementUnitsManager.getUnit(this.sketch.getMeasurementUnit());
            float convertedUnitValue = measurementUnitsManager.convertValue(sketchUnitValue, currentUnit, sharedPrefsManager.getCurrentMeasurementUnit());
            measurementUnitsManager.setUnitValue(convertedUnitValue);
            // The stored pixels-per-unit is applied as is. Only the unit value is converted.
            measurementUnitsManager.setPixelsForUnit(this.sketch.getPpu());
            for (int i = 0; i < shape.getLines().size(); i++) {
                SketchLine line = shape.getLines().get(i);
                if (line.getMeasurement() > 0) {
                    line.setMeasurement(measurementUnitsManager.convertValue(line.getMeasurement(), currentUnit, sharedPrefsManager.getCurrentMeasurementUnit()));
                }
            }
            if (shape.getHeight() > 0) {
                shape.setHeight(measurementUnitsManager.convertValue(shape.getHeight(), currentUnit, sharedPrefsManager.getCurrentMeasurementUnit()));
            }
            this.sketch.setUnit(convertedUnitValue);
            this.sketch.setMeasurementUnit(MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()));

            if (areAllLinesMeasured()) {

                this.sketch.getShape().setMeasured(true);
                this.sketch.getShape().setDiagonals(SketchMeasurementAdjustManager.createDiagonals(sketch, context));
                interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(this.sketch, context, false);

            }

        }
    }

    /**
     * Restores the next state, then refreshes the intersection flag, geometry and line list. If
     * the shape ends up empty, the status is forced to Idle so that no edit status points at
     * removed lines.
     */
    public void redo() {
        undoManager.redo();
        listener.onUpdate();
        checkForIntersections(null);
        refreshShape();
        listener.onUpdateLines();
        listener.onUndoRedoExecuted();

        if (sketch.getShape().getLines().size() == 0) {
            setStatus(Status.Idle);
        }

    }

    /**
     * Mirrors redo. An empty result also returns to Idle.
     */
    public void undo() {
        undoManager.undo();
        listener.onUpdate();
        refreshShape();
        checkForIntersections(null);
        listener.onUpdateLines();
        listener.onUndoRedoExecuted();

        if (sketch.getShape().getLines().size() == 0) {
            setStatus(Status.Idle);
        }

    }

    /**
     * Persists the sketch. A stored sketch (non-zero id) with no lines is deleted instead of
     * written. Otherwise the current scale and unit are copied in, a summary analytics event is
     * logged, thumbnails are built in three units, the manager's scale is set again, and the row
     * is replaced. SQL errors are printed, and shouldSave stays true.
     */
    @Override
    public void save() {
        try {
            if (sketch != null && sketch.getId() != 0 && sketch.getShape().getLines().size() == 0) {
                SketchDAL.getInstance(context).delete(sketch);
            } else {
                sketch.setPpu(measurementUnitsManager.getPixelsForUnit());
                sketch.setUnit(measurementUnitsManager.getUnitValue());
                sketch.setMeasurementUnit(MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()));

                LinkedHashMap<String, String> modifiedProperties = new LinkedHashMap<>();
                if (sketch.getShape().isClosed()) {

                    modifiedProperties.put("IsShapeClosed", "TRUE");
                } else {

                    modifiedProperties.put("IsShapeClosed", "FALSE");
                }

                modifiedProperties.put("NumberOfLines", String.valueOf(sketch.getShape().getLines().size()));
                // A height of 0 or -1 counts as no height.
                if (0.0f == sketch.getShape().getHeight() || sketch.getShape().getHeight() == -1) {
                    modifiedProperties.put("HasHeight", "FALSE");
                } else {
                    modifiedProperties.put("HasHeight", "TRUE");
                }
                modifiedProperties.put("NumberOfAnyAngleLines", String.valueOf(countAnyAngleLines(sketch.getShape().getLines())));
                // getAreaBucket changes the manager's ppu, unit and unit value as a side effect.
                // Open shapes report area 0 without calling it.
                modifiedProperties.put("Area", sketch.getShape().isClosed() ? getAreaBucket(sketch) : String.valueOf(0));
                modifiedProperties.put("UnitOfMeasurement", sketch.getMeasurementUnit());
                float canvasSize = computeCanvasArea();
                // Bucket edges: 10 goes to "0-10", 10.5 to "10-100", and 100.5 to "100+".
                modifiedProperties.put("CanvasSize", canvasSize <= 10 ? "0-10" : canvasSize > 10 && canvasSize <= 100 ? "10-100" : "100+");
                AnalyticsLabel analyticsLabel = new AnalyticsLabel(null, null, null, modifiedProperties);
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I, "Sketch Summary"),
                        new AnalyticsAction("Drawing Mode", null, "Sketch Saved"), analyticsLabel, true);

                sketch.setModifiedDate(System.currentTimeMillis());
                // The unit read here is passed back to changeUnit after the thumbnails are built.
                // The manager then gets the sketch's ppu, and a unit value converted from the
                // sketch's stored unit.
                MeasurementUnitsManager.Unit currentGlobalMeasurementUnit = measurementUnitsManager.getCurrentUnit();
                sketch.setThumbnailBasic(thumbnailBuilder.buildThumbnailBasic(sketch));
                sketch.setThumbnailDetailedMetric(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.meters));
                sketch.setThumbnailDetailedImperial(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.feet));
                sketch.setThumbnailDetailedInches(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.inches));

                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                measurementUnitsManager.changeUnit(currentGlobalMeasurementUnit);
                float convertedUnitValue = measurementUnitsManager.convertValue(sketch.getUnit(), measurementUnitsManager.getUnit(sketch.getMeasurementUnit()));
                measurementUnitsManager.setUnitValue(convertedUnitValue);

                SketchDAL.getInstance(context).replace(sketch);
                shouldSave = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same persistence as save, minus analytics and thumbnail building. It sets the
     * shouldGenerateThumbnail flag, which the sketch stores alongside its data.
     */
    public void saveWithoutGeneratingThumbnails() {
        try {
            if (sketch != null && sketch.getId() != 0 && sketch.getShape().getLines().size() == 0) {
                SketchDAL.getInstance(context).delete(sketch);
            } else {
                sketch.setPpu(measurementUnitsManager.getPixelsForUnit());
                sketch.setUnit(measurementUnitsManager.getUnitValue());
                sketch.setMeasurementUnit(MeasurementUnitsManager.getStringifyUnit(sharedPrefsManager.getCurrentMeasurementUnit()));
                sketch.setShouldGenerateThumbnail(true);
                sketch.setModifiedDate(System.currentTimeMillis());

                SketchDAL.getInstance(context).replace(sketch);
                shouldSave = false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public TemporaryShape getTemporaryShape() {
        return sketchingTemporaryManager.getTemporaryShape();
    }

    public void initialFocus() {
        cameraManager.focus(sketch.getShape().getLines());
    }

    /**
     * Leaves line editing. The selection is cleared, and the camera is animated to the line at
     * index.
     */
    public void resultHidden(int index) {
        SketchShape shape = sketch.getShape();
        setStatus(Status.Idle);
        selectedLine = null;
        cameraManager.animate(shape.getLines(), index);
    }

    public void resultShowed(int viewSize) {
        if (viewSize != -1) {
            SketchShape shape = sketch.getShape();
            setStatus(Status.EditLine);
            if (shape.getLines().size() > 0) {
                if (shape.getLines().indexOf(selectedLine) != viewSize) {
                    selectedLine = shape.getLines().get(viewSize);
                }
                cameraManager.animate(shape.getLines(), selectedLine);
            }
        } else {
            setStatus(Status.EditLineNoContent);
        }

    }

    /**
     * Stores the intersection result on the shape, where later checks of linesAreIntersecting read
     * it.
     */
    public void checkForIntersections(TemporaryShape temporaryShape) {
        boolean linesAreIntersecting = interactionManager.checkForIntersections(temporaryShape);
        sketch.getShape().setLinesAreIntersecting(linesAreIntersecting);

    }

    /**
     * Gets the pixels per unit
     *
     * @return the pixels per unit
     */
    public float getPixelsForUnit() {
        return measurementUnitsManager.getPixelsForUnit();
    }

    /**
     * Changes the measurement unit
     *
     * @param currentUnit - The currently selected measurement unit
     */
    public void changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit currentUnit) {
        measurementUnitsManager.changeUnit(currentUnit);
    }

    /**
     * Updates the sketching mode if ortho sketching is enabled or not
     *
     * @param isDiagonalEnabled - Indicates if diagonal sketching is enabled
     */
    public void setSketchingMode(boolean isDiagonalEnabled) {

        orthoSketching = !isDiagonalEnabled;
        ISketchingTemporaryManager updatedSketchingTemporaryManager;
        ISketchComponentsOperationsManager updatedSketchComponentsOperationsManager;

        if (orthoSketching) {
            updatedSketchingTemporaryManager = new OrtoSketchingTemporaryManager(context, this, interactionManager);
            updatedSketchComponentsOperationsManager = new OrtoSketchComponentsOperationsManager(context, interactionManager);
        } else {
            updatedSketchingTemporaryManager = new AnyAngleSketchingTemporaryManager(context, this, interactionManager);
            updatedSketchComponentsOperationsManager = new AnyAngleComponentsOperationsManager(context, interactionManager);
        }

        sketchingTemporaryManager = updatedSketchingTemporaryManager;
        componentsOperationsManager = updatedSketchComponentsOperationsManager;
    }

    /**
     * Returns false for null and for diagonals. In a closed shape any line can be deleted. In an
     * open shape, only a line with an endpoint that has exactly one connected line can be deleted.
     */
    public boolean canDeleteLine(SketchLine line) {
        if (line == null) {
            return false;
        }
        SketchShape shape = getSketch().getShape();

        if (line.isDiagonal()) {
            return false;
        }

        if (shape.isClosed()) {
            return true;
        } else {
            SketchPoint firstPoint = line.getStartPoint();
            SketchPoint secondPoint = line.getEndPoint();

            if (firstPoint.getConnectedLines().size() == 1) {
                return true;
            }

            if (secondPoint.getConnectedLines().size() == 1) {
                return true;
            }

        }
        return false;
    }

    public float convertValue(float convertedValue, MeasurementUnitsManager.Unit from, MeasurementUnitsManager.Unit to) {
        return measurementUnitsManager.convertValue(convertedValue, from, to);
    }

    /**
     * Deletes a sketch line
     *
     * @param selectedLine - The selected line to be deleted
     */
    public void deleteLine(SketchLine selectedLine) {
        SketchShape shape = sketch.getShape();

        if (shape.getLines().size() > 0) {
            modified = true;
            undoManager.saveOldToStack(false);
            sketchingTemporaryManager.cancel();

            SketchPoint firstPoint = selectedLine.getStartPoint();
            SketchPoint secondPoint = selectedLine.getEndPoint();

            // Connection counts are read before the line is unlinked, so a count of 1 means that
            // this line is the point's only one.
            if (firstPoint.getConnectedLines().size() == 1) {
                shape.getPoints().remove(firstPoint);
            }

            if (secondPoint.getConnectedLines().size() == 1) {
                shape.getPoints().remove(secondPoint);
            }

            firstPoint.getConnectedLines().remove(selectedLine);
            secondPoint.getConnectedLines().remove(selectedLine);

            shape.getLines().remove(selectedLine);

            shape.setClosed(false);
            shape.setPermanent(false);
            shape.setDiagonals(null);
            listener.onUpdate();
            listener.openInput(false, true);
            undoManager.saveNewToStack(true, false);
            listener.onUpdateLines();
            refreshShape();
            setStatus(Status.Idle);
            listener.onUpdate();
            listener.onLineDeleted();
        }
    }

    /**
     * Clears the whole shape between undo snapshots, so one undo brings it back. An already empty
     * shape is left untouched and records no undo.
     */
    public void reset() {
        SketchShape shape = sketch.getShape();

        if (shape.getLines().size() > 0) {
            modified = true;
            undoManager.saveOldToStack(false);
            sketchingTemporaryManager.cancel();

            shape.clear();

            listener.onUpdate();
            listener.openInput(false, true);
            undoManager.saveNewToStack(true, false);
            listener.onUpdateLines();
            refreshShape();
            setStatus(Status.Idle);
        }
    }

    public void cancel() {
        if (sketchingTemporaryManager.getTemporaryShape().isActive()) {
            sketchingTemporaryManager.cancel();
        }
    }

    /**
     * Thin wrapper around the operations manager. adjustLines calls it with keepMeasurement true
     * so that propagated moves keep measured lengths.
     */
    public boolean dragLine(SketchLine selectedLine, float endPointX, float endPointY, boolean keepMeasurement, boolean promiseAmountOfMeasurements) {
        boolean allowed = componentsOperationsManager.dragLine(selectedLine, endPointX, endPointY, keepMeasurement, promiseAmountOfMeasurements);
        return allowed;
    }

    /**
     * Removes an intermediate point that had already been added to the sketch when a temporary
     * shape is dropped. A null point means there is nothing to remove.
     */
    public void onTemporaryShapeCancelled(SketchPoint intermediatePoint) {
        if (intermediatePoint != null) {
            componentsOperationsManager.removePoint(sketch, intermediatePoint);
        }
    }

    /**
     * A scaleFactor above 1 counts as zooming in; 0.8, for example, is checked as zooming out.
     * When the manager reports the zoom limit for the current unit, only a redraw happens.
     * Otherwise any in-progress line is cancelled before the zoom.
     */
    public void scale(float ppX, float ppY, float scaleFactor, float scaleTemporaryPpu) {
        userAMonkeyAndPinching = true;
        boolean isScaleUpTrue = scaleFactor > 1;
        if (!measurementUnitsManager.isZoomExceeded(isScaleUpTrue, sharedPrefsManager.getCurrentMeasurementUnit())) {
            sketchingTemporaryManager.cancel();
            undoManager.saveNewToStack(false, false);
            zoom(ppX, ppY, scaleFactor);
        } else {
            listener.onUpdate();
        }
    }

    public void zoom(float ppX, float ppY, float scale) {
        ZoomManager.zoom(sketch, ppX, ppY, scale, measurementUnitsManager);
        listener.onUpdate();
    }

    /**
     * Every call notifies the listener, even when the status is unchanged. previousStatus always
     * holds the value from just before the last call.
     */
    private void setStatus(Status status) {
        this.previousStatus = currentStatus;
        this.currentStatus = status;

        listener.onUpdateStatus();
    }

    /**
     * Sets the selection and reports it with its index in the line list. A diagonal that is not in
     * the list reports -1.
     */
    private void selectLine(SketchLine line) {
        SketchShape shape = sketch.getShape();
        selectedLine = line;
        listener.onLineSelected(line, shape.getLines().indexOf(line));
    }

    @Override
    public void manuallyMeasureSelectedLine(float measurement) {
        onMeasurement(measurement, LDMManager.MeasurementType.Manually);
    }

    /**
     * Refreshes the undo manager's view of the current sketch without opening or closing an entry.
     * updateData does the same through the interface.
     */
    public void updateUndoManager() {
        undoManager.update(sketch);
    }

    @Override
    public void updateData() {
        undoManager.update(sketch);
    }

    public boolean isUserAMonkeyAndPinching() {
        return userAMonkeyAndPinching;
    }

    /**
     * Moves to diagonal measurement. The first measurable diagonal found is selected, and the
     * input is opened in diagonal form. If none is found, the selection is kept.
     */
    public void measurementCompletedAck() {

        SketchLine selectedDiagonal = interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(sketch, context, true);
        if (selectedDiagonal != null) {
            selectedLine = selectedDiagonal;
            listener.openInput(true, true);
        }
        listener.onUpdate();
    }


    /**
     * Runs the full solver for the line at `index`, with the adjustment-in-progress flag raised
     * around the call. Then, on the main thread, a null result rolls back. Otherwise the solved
     * sketch replaces the current one, and the line at `index` is reselected from it. An index of
     * -1 leaves the selection as is.
     */
    private void runLineAdjustment(boolean isDiagonalLine, int selectedLineIndex, LDMManager.MeasurementType measurementType,
                                   int index) {
        // Start time of the run, taken on the worker thread. The posted runnable subtracts it to
        // log the solver duration in milliseconds.
        long startTime = System.currentTimeMillis();
        listener.onAdjustmentProcess(true);
        // The solver runs on the calling worker thread against the live sketch.
        Sketch modifiedSketch = SketchMeasurementAdjustManager.newtonSystemMethod(sketch, context, index, true, measurementUnitsManager);
        // The result is taken over on the main thread, where the gestures read the sketch and the
        // selection.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdjustmentProcess(false);
                if (modifiedSketch != null) {
                    sketch = modifiedSketch;
                    if (index != -1) {
                        // The line at index is read from the solved sketch, whose line list
                        // replaces the old one as the selection source.
                        selectedLine = modifiedSketch.getShape().getLines().get(index);
                    }
                    finishMeasurementUpdate(isDiagonalLine, selectedLineIndex, measurementType);

                } else {
                    revertAfterFailedAdjustment();
                }
                long endTime = System.currentTimeMillis();
                LinkedHashMap<String, String> modifiedProperties = new LinkedHashMap<>();
                modifiedProperties.put("Duration", String.valueOf(endTime - startTime));
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I, "App Performance"),
                        new AnalyticsAction("Drawing Mode", null, "AdjustLinesAlgorithm-Executed"), new AnalyticsLabel(null, null, null, modifiedProperties), false);
            }
        });
    }

    /**
     * Propagates the length change of a measured line through the following lines of the shape.
     * Restores the previous sketch and returns false when the result doesn't match the measurement.
     */
    public boolean adjustLines(SketchLine line, float delta, int selectedLineIndex) {
        // Each point is visited once at most, so an n-point shape gets at most n corrections.
        List<SketchPoint> points = sketch.getShape().getPoints();
        SketchPoint endPoint = line.getEndPoint();
        List<SketchLine> lines = sketch.getShape().getLines();
        int endPointIndex = points.indexOf(endPoint);
        boolean isLine = !line.isDiagonal();
        // Full copy taken before any move, so a failed check below can restore the sketch exactly.
        Sketch previousSketch = sketch.copyTo();
        if (isLine) {
            // Length and angle of every line are cached before anything moves, so each later step
            // can tell whether a previous move changed a line.
            for (int i = 0; i < lines.size(); i++) {
                SketchLine sketchLine = lines.get(i);
                sketchLine.setCachedDimmension(GeometryTools.lineDistance(sketchLine));
                sketchLine.setCachedAngled(GeometryTools.getAngle(sketchLine));
            }
            // The walk starts at the measured line's end point and wraps around. With 5 points and
            // endPointIndex 3, points 3, 4, 0, 1 and 2 are visited in that order.
            for (int i = 0; i < points.size(); i++) {
                SketchPoint point = points.get((i + endPointIndex) % points.size());
                SketchLine lineWherePointIsEnd = point.getLineWherePointIsEnd();
                SketchLine lineWherePointIsStart = point.getLineWherePointIsStart();
                double angle = GeometryTools.getAngle(lineWherePointIsEnd);
                float deltaX = 0;
                float deltaY;
                // Only the first point is moved by delta along its incoming line's angle. With
                // delta 20 px and an angle of 0, it moves 20 px in x and 0 in y. Later points
                // start from a zero delta and move only when their incoming line has changed.
                if (i == 0) {
                    deltaY = (float) (delta * Math.sin(angle));
                    deltaX = (float) (delta * Math.cos(angle));
                } else {
                    deltaY = 0;
                }
                // An open end with no outgoing line is moved directly instead of through a line
                // drag.
                if (lineWherePointIsStart == null) {
                    point.updateBy(deltaX, deltaY);
                } else {
                    // The default correction length is the minimum line length resource. A
                    // measured incoming line whose length moved away from its cached value uses
                    // that cached value.
                    double length = context.getResources().getDimensionPixelOffset(R.dimen.line_minimum_lenght);
                    boolean lengthChanged;
                    if (lineWherePointIsEnd.isMeasured() && GeometryTools.lineDistance(lineWherePointIsEnd)
                            != lineWherePointIsEnd.getCachedDimmension()) {
                        length = lineWherePointIsEnd.getCachedDimmension();
                        lengthChanged = true;
                    } else {
                        lengthChanged = false;
                    }
                    // When the incoming line's angle changed, the delta is the offset from its
                    // current end to a point at distance length from its start, in the direction
                    // GeometryTools.getAngle(lineEnd, lineStart) gives.
                    if (!GeometryTools.equality(lineWherePointIsEnd.getCachedAngled(), GeometryTools.getAngle(lineWherePointIsEnd))) {
                        SketchPoint lineEnd = lineWherePointIsEnd.getEndPoint();
                        SketchPoint lineStart = lineWherePointIsEnd.getStartPoint();
                        deltaX = (float) (Math.cos(GeometryTools.getAngle(lineEnd, lineStart)) * length) + lineStart.getX() - lineEnd.getX();
                        deltaY = (float) (length * Math.sin(GeometryTools.getAngle(lineEnd, lineStart))) + lineStart.getY() - lineEnd.getY();
                    } else if (lengthChanged) {
                        SketchPoint lineEnd = lineWherePointIsEnd.getEndPoint();
                        SketchPoint lineStart = lineWherePointIsEnd.getStartPoint();
                        double currentLength = GeometryTools.lineDistance(lineWherePointIsEnd);
                        deltaX = (float) ((length - currentLength) * Math.cos(GeometryTools.getAngle(lineStart, lineEnd)));
                        double currentLength2 = GeometryTools.lineDistance(lineWherePointIsEnd);
                        deltaY = (float) ((length - currentLength2) * Math.sin(GeometryTools.getAngle(lineStart, lineEnd)));
                    }
                    // The correction is applied by dragging the line that starts at this point,
                    // with its measurement kept.
                    dragLine(lineWherePointIsStart, deltaX, deltaY, true, false);
                }
                // The walk stops at an open point, so an open chain is not wrapped past its end.
                if (point.isOpen()) {
                    break;
                }
            }
            // Checks the line that ends at the start point, which is the measured line, against
            // its measurement in pixels. A mismatch restores the copy and reselects by index,
            // because the copy holds different line objects.
            SketchLine measuredLine = points.get(endPointIndex % points.size()).getLineWherePointIsEnd();
            if (!GeometryTools.lineEquality(GeometryTools.lineDistance(measuredLine),
                    measurementUnitsManager.fromMeasurementToPixels(measuredLine.getMeasurement()))) {
                sketch = previousSketch;
                selectedLine = previousSketch.getShape().getLines().get(selectedLineIndex);
                return false;
            }
            return isLine;
        }
        // Diagonals return false at once, which sends onMeasurement to the solver instead.
        return isLine;
    }

    @Override
    public void onMeasurement(float measurement, LDMManager.MeasurementType measurementType) {

        if (measurementType == LDMManager.MeasurementType.LDM) {

            if (selectedLine != null && selectedLine.isDiagonal()) {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I, "Diagonal Measured Using LM"),
                        new AnalyticsAction("Drawing Mode", "R", "MeasurementReceived"),
                        new AnalyticsLabel(String.valueOf(956),
                                "micro LM-400 Advanced Laser Distance Meter", null, null), true);
            } else {
                analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I, "Line Measured Using LM"),
                        new AnalyticsAction("Drawing Mode", "R", "MeasurementReceived"),
                        new AnalyticsLabel(String.valueOf(956),
                                "micro LM-400 Advanced Laser Distance Meter", null, null), true);
            }
        }
        undoManager.saveOldToStack(true);

        if (inputOn && measurementType == LDMManager.MeasurementType.LDM) {
            listener.onMeasurement(measurement);
        } else {
            if (selectedLine != null && getCurrentStatus() == Status.EditLine) {
                float distanceBetweenPoints = GeometryTools.distanceBetweenTwoPoints(selectedLine.getStartPoint(), selectedLine.getEndPoint());
                float distanceBetweenPoints2 = measurementUnitsManager.fromMeasurementToPixels(measurement);
                selectedLine.setMeasurement(measurement);
                selectedLine.setVirtualMeasured(false);
                boolean isDiagonalLine = selectedLine.isDiagonal();
                int selectedLineIndex = sketch.getShape().getLines().indexOf(selectedLine);
                // The first measurement sets the scale instead of moving points. ppu is multiplied
                // by drawn pixels over measured pixels. For example, ppu 100, a 200 px line and a
                // measurement that converts to 250 px give 100 / (250 / 200) = 80.
                if (sketch.getShape().isInitialMeasurement()) {          //if first measured line, set ppu and ignore adjustLines
                    sketch.getShape().setInitialMeasurement(false);
                    sketch.setPpu(sketch.getPpu() / (distanceBetweenPoints2 / distanceBetweenPoints));
                    measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                    finishMeasurementUpdate(isDiagonalLine, selectedLineIndex, measurementType);
                } else {

                    // Fast propagation is tried first. If it fails, or the line is a diagonal, the
                    // solver runs on a new thread. runLineAdjustment hands its result back to the
                    // main thread, which takes it over and makes the listener calls that follow.
                    if (selectedLine != null && adjustLines(selectedLine, distanceBetweenPoints2 - distanceBetweenPoints, selectedLineIndex)) {
                        finishMeasurementUpdate(isDiagonalLine, selectedLineIndex, measurementType);
                    } else {
                        // The captured locals are effectively final, so the worker thread reads
                        // the values from the moment of measurement.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                runLineAdjustment(isDiagonalLine, selectedLineIndex, measurementType, selectedLineIndex);


                            }
                        });
                        thread.start();


                    }

                }
            }
        }


    }

    @Override
    public void forcedResultsClosing() {

    }

    /**
     * Forwards only the status; the connection type is not passed on.
     */
    @Override
    public void onStatusChanged(LDMManager.Status connectionStatus, LDMManager.ConnectionType connectionType) {
        listener.onLDMStatusChanged(connectionStatus);
    }

    @Override
    public LDMManager getLdmManager() {
        return ldmManager;
    }

    /**
     * Registers for distance meter status and measurement callbacks. removeListener undoes it, and
     * the two are expected to be called in pairs.
     */
    public void addListener() {
        ldmManager.addListener(this);
    }

    public void removeListener() {
        ldmManager.removeListener(this);
    }

    public boolean ismInputOn() {
        return inputOn;
    }

    public void setInputOn(boolean mInputOn) {
        this.inputOn = mInputOn;
    }

    /**
     * Prefills the keyboard. Height types start from the shape height. Line measurement starts
     * from the selected line's value, and an unmeasured line (0 or less) gets its drawn length
     * normalized to units, since isDrawing is always true here. With no selected line, line
     * measurement starts at 0.
     */
    public float computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type type) {
        float initialKeyboardMeasurement = type != MeasurementInputKeyboardView.Type.LINE_MEASUREMENT ? getSketch().getShape().getHeight() : 0;
        if (type == MeasurementInputKeyboardView.Type.LINE_MEASUREMENT && getSelectedLine() != null) {
            initialKeyboardMeasurement = getSelectedLine().getMeasurement();

            if (getSelectedLine().getMeasurement() <= 0 && isDrawing()) {
                float normalizedDistance = GeometryTools.normalizedDistanceBetweenTwoPoints(getSelectedLine().getStartPoint(), getSelectedLine().getEndPoint(), measurementUnitsManager);
                initialKeyboardMeasurement = normalizedDistance;
            }
        }
        return initialKeyboardMeasurement;
    }

    public void setShouldSave(boolean shouldSave) {
        this.shouldSave = shouldSave;
    }

    public MeasurementUnitsManager.Unit getCurrentGlobalMeasurementUnit() {
        return sharedPrefsManager.getCurrentMeasurementUnit();
    }

    public void setGlobalMeasurementUnit(MeasurementUnitsManager.Unit unit) {
        sharedPrefsManager.setMeasurementUnit(unit);
    }

    /**
     * Updates sketch measurement and marks it for saving if its measurement unit changed
     *
     * @param sketch - Sketch to be updated
     */
    public void updateAndMarkForSavingSketchMeasurementsIfNecessary(Sketch sketch) {
        MeasurementUnitsManager.Unit currentGlobalMeasurementUnit = getCurrentGlobalMeasurementUnit();
        Sketch updatedSketch = measurementUnitsManager.updateSketchMeasurementIfUnitIsDifferentThan(sketch, currentGlobalMeasurementUnit);
        if (!sketch.getMeasurementUnit().equals(updatedSketch.getMeasurementUnit())) {
            modified = true;
            shouldSave = true;

        }
        this.sketch = updatedSketch;
    }

    /**
     * Computes the area after switching the manager to meters with this sketch's ppu and a
     * converted unit value. It leaves those settings in place afterwards. 10 or less gives "0-10",
     * up to 100 gives "10-100", and anything above gives "100+".
     */
    private String getAreaBucket(Sketch sketch) {
        measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
        measurementUnitsManager.changeUnit(MeasurementUnitsManager.Unit.meters);
        float convertedUnitValue = measurementUnitsManager.convertValue(sketch.getUnit(), getCurrentGlobalMeasurementUnit(), measurementUnitsManager.getUnit(sketch.getMeasurementUnit()));

        measurementUnitsManager.setUnitValue(convertedUnitValue);
        float area = GeometryTools.area(sketch.getShape().getPoints(), measurementUnitsManager);

        if (area <= 10) {
            return "0-10";
        } else {
            if (area > 10 && area <= 100) {
                return "10-100";
            } else {
                return "100+";
            }
        }
    }

    /**
     * Counts lines that GeometryTools considers neither horizontal nor vertical.
     */
    private int countAnyAngleLines(List<SketchLine> lines) {
        int count = 0;
        for (SketchLine line : lines) {
            if (!GeometryTools.isHorizontal(line.getStartPoint(), line.getEndPoint())
                    && !GeometryTools.isVertical(line.getStartPoint(), line.getEndPoint())) {
                count += 1;
            }
        }

        return count;
    }

    public MagnifiersDimensions getMagnifiersDimensions() {
        return magnifiersDimensions;
    }

    public boolean shouldSave() {
        return shouldSave;
    }

    public void setPixelForUnit(int pixelForUnit) {
        this.measurementUnitsManager.setPixelsForUnit(pixelForUnit);
    }

    public void setUnitValue(int unitValue) {
        this.measurementUnitsManager.setUnitValue(1f);
    }

    public void setMagnifiersDimensions(MagnifiersDimensions magnifiersDimensions) {
        this.magnifiersDimensions = magnifiersDimensions;
    }

    public void setIntersected(boolean isIntersected) {
        listener.onTouchIntersectedWithMagnifiers(isIntersected);
    }

    /**
     * Each magnifier setter recomputes magnifiersRect, so setMagnifiersDimensions must come before
     * the first of them.
     */
    public void setIsMagnifierLengthVisible(boolean isMagnifierLengthVisible) {
        this.magnifierLengthVisible = isMagnifierLengthVisible;
        updateMagnifiersRect();
    }

    public void setIsMagnifierAngleActive(boolean isOverlapped) {
        this.magnifierAngleActive = isOverlapped;
        updateMagnifiersRect();
    }

    public void setIsMagnifierAngleVisible(boolean isMagnifierAngleVisible) {
        this.magnifierAngleVisible = isMagnifierAngleVisible;
        updateMagnifiersRect();
    }

    public boolean isMagnifierLengthVisible() {
        return magnifierLengthVisible;
    }

    public boolean isMagnifierAngleActive() {
        return magnifierAngleActive;
    }

    public boolean isMagnifierAngleVisible() {
        return magnifierAngleVisible;
    }

    public RectF getMagnifiersRect() {
        return magnifiersRect;
    }

    public boolean isFullSize() {
        return fullSize;
    }

    public void setFullSize(boolean fullSize) {
        this.fullSize = fullSize;
    }

    public void setSketchSizeRect(float top, float right, float bottom, float left) {
        this.sketchSizeRect.top = top;
        this.sketchSizeRect.right = right;
        this.sketchSizeRect.bottom = bottom;
        this.sketchSizeRect.left = left;
    }


    public RectF getSketchSizeRect() {
        return sketchSizeRect;
    }

    /**
     * Cache the undo manager's availability and forward it to the listener, so isRedoAvailable and
     * isUndoAvailable match the last callback.
     */
    @Override
    public void canRedo(boolean canRedo) {
        this.redoAvailable = canRedo;
        listener.canRedo(canRedo);
    }

    @Override
    public void canUndo(boolean canUndo) {
        this.undoAvailable = canUndo;
        listener.canUndo(canUndo);
    }

    public boolean isRedoAvailable() {
        return redoAvailable;
    }

    public boolean isUndoAvailable() {
        return undoAvailable;
    }

    /**
     * True if an explicit change flag is set, if there are lines and an undo is possible, or if
     * the undo manager reports an update. An empty sketch with only an undo history counts as
     * unmodified unless one of the other two holds.
     */
    public boolean isModified() {
        boolean isModified = modified
                || (sketch.getShape().getLines().size() > 0 && undoManager.canUndo())
                || undoManager.updated();
        String message = "isModified: " + isModified;
        return isModified;
    }

    @Override
    public boolean isDrawing() {
        // Always true in this view model. It makes computeMeasurementForKeyboard fall back to the
        // drawn length for unmeasured lines.
        return true;
    }

    /**
     * Converts the size rect from pixels to units as pixels * unitValue / ppu. The width comes
     * from right, and the height from bottom minus top. For example, right 500 with unitValue 1
     * and ppu 100 gives 5. Only feet are converted to meters before the product is taken.
     */
    private float computeCanvasArea() {
        int xPixelsSize = (int) getSketchSizeRect().top;
        int yPixelsSize = (int) getSketchSizeRect().bottom;
        int xImperialSize = (int) getSketchSizeRect().right;

        float xSize = xImperialSize * measurementUnitsManager.getUnitValue() / measurementUnitsManager.getPixelsForUnit();
        float ySize = (yPixelsSize - xPixelsSize) * measurementUnitsManager.getUnitValue() / measurementUnitsManager.getPixelsForUnit();

        if (sharedPrefsManager.getCurrentMeasurementUnit().equals(MeasurementUnitsManager.Unit.feet)) {
            xSize = measurementUnitsManager.convertValue(xSize, sharedPrefsManager.getCurrentMeasurementUnit(), MeasurementUnitsManager.Unit.meters);
            ySize = measurementUnitsManager.convertValue(ySize, sharedPrefsManager.getCurrentMeasurementUnit(), MeasurementUnitsManager.Unit.meters);
        }

        return xSize * ySize;
    }

    public boolean isOrtoSketching() {
        return orthoSketching;
    }

    public boolean isWasShareInitiated() {
        return wasShareInitiated;
    }


    public boolean wasSaveToGalleryInitiated() {
        return wasSaveToGalleryInitiated;
    }

    public void setResultsShadowHeight(int resultsShadowHeight) {
        this.resultsShadowHeight = resultsShadowHeight;
    }

    /**
     * Stores the height as given, then refreshes the undo snapshot in place instead of adding an
     * entry.
     */
    @Override
    public void manuallyMeasureRoomHeight(float manuallyInsertedHeight) {
        sketch.getShape().setHeight(manuallyInsertedHeight);
        listener.onUpdateLines();
        undoManager.update(sketch);
        refreshShape();
    }

    /**
     * Scans every line, so a shape with no lines counts as fully measured.
     */
    public boolean isSketchFullyMeasured() {
        boolean isFullyMeasured = true;
        for (SketchLine line : this.sketch.getShape().getLines()) {
            if (!line.isMeasured()) {
                isFullyMeasured = false;
            }
        }
        return isFullyMeasured;
    }

    public void setSketch(Sketch sketch) {
        this.sketch = sketch;
        measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
        measurementUnitsManager.setUnitValue(sketch.getUnit());
        updateAndMarkForSavingSketchMeasurementsIfNecessary(this.sketch);

        if (sketch.isMeasuredCopy()) {
            selectedLine = null;
            cameraManager.animate(sketch.getShape().getLines(), 0);
            listener.onSketchSet();
        }
        update();
    }

    private void updateMagnifiersRect() {
        // The taller rectangle stacks the length and angle magnifiers with two margins and the
        // action bar. With only the length magnifier, a single margin is used. If the length
        // magnifier is hidden, the rect keeps its last value.
        if (isMagnifierLengthVisible() && isMagnifierAngleActive()) {
            magnifiersRect.set(0, 0, getMagnifiersDimensions().getLengthWidth() + getMagnifiersDimensions().getMargin(),
                    getMagnifiersDimensions().getLengthHeight() + getMagnifiersDimensions().getAngleHeight() + getMagnifiersDimensions().getMargin() * 2 +
                            getMagnifiersDimensions().getActionBarHeight());
        } else if (isMagnifierLengthVisible()) {
            magnifiersRect.set(0, 0, getMagnifiersDimensions().getLengthWidth() + getMagnifiersDimensions().getMargin(),
                    getMagnifiersDimensions().getLengthHeight() + getMagnifiersDimensions().getMargin() + getMagnifiersDimensions().getActionBarHeight());
        }
    }

    @Override
    public boolean isInLineMode() {
        return currentStatus == Status.EditLine || inputOn;
    }

    /**
     * Shared end of every measurement. It redraws, refreshes intersections, geometry and results,
     * then advances the selection or moves on to diagonals. It closes the undo entry opened in
     * onMeasurement and recomputes label placement.
     */
    private void finishMeasurementUpdate(boolean isDiagonalLine, int selectedLineIndex, LDMManager.MeasurementType measurementType) {
        listener.onUpdate();
        checkForIntersections(null);
        refreshShape();
        refreshResults();
        if (!isDiagonalLine) {
            // select the line following the measured one
            boolean shouldSelectLine = measurementType == LDMManager.MeasurementType.LDM || measurementType == LDMManager.MeasurementType.Manually;
            if (shouldSelectLine) {
                // The next line is chosen with wraparound. With 4 lines, measuring index 3 selects
                // index 0.
                selectedLineIndex++;
                selectedLineIndex = selectedLineIndex % sketch.getShape().getLines().size();
                selectLine(sketch.getShape().getLines().get(selectedLineIndex));
            }

            boolean preExistingAllLinesMeasuredStatus = sketch.getShape().isMeasured();

            boolean areAllLinesMeasured = true;
            for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
                SketchLine sketchLine = sketch.getShape().getLines().get(i);

                if (!sketchLine.isMeasured()) {
                    areAllLinesMeasured = false;
                    break;
                }
            }
            sketch.getShape().setMeasured(areAllLinesMeasured);

            // Completion is signalled only on the transition from not measured to measured. A
            // closed shape with more than three points goes on to diagonals, and any other shape
            // counts as finished.
            if (!preExistingAllLinesMeasuredStatus && areAllLinesMeasured) {
                if (sketch.getShape().getPoints().size() > 3 && sketch.getShape().isClosed()) {
                    listener.onAllLinesMeasured();
                    interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(sketch, context, false);

                } else {
                    listener.onAllLinesAndDiagonalsMeasured();
                    if (isDiagonalLine) {
                        selectLine(sketch.getShape().getLines().get(0));
                        if (inputOn) {
                            listener.openInput(false, false);
                        }

                    }
                }
            }
        } else {
            SketchLine selectedDiagonal = interactionManager.updateDiagonalCompatibilityAndGetFirstMeasurableDiagonal(sketch, context, true);
            if (selectedDiagonal != null) {
                selectedLine = selectedDiagonal;
                listener.openInput(true, true);
                listener.onUpdate();
            } else {

                listener.onAllLinesAndDiagonalsMeasured();
                if (isDiagonalLine) {
                    selectLine(sketch.getShape().getLines().get(0));
                    if (inputOn) {
                        listener.openInput(false, false);
                    }
                }
            }


        }

        undoManager.saveNewToStack(true, true);
        GeometryTools.checkLabelPlace(sketch.getShape().getLines(), sketch.getShape().getPoints());
    }

    /**
     * Writes the manager's current scale into the sketch before copying, so the copy carries the
     * values in effect now.
     */
    public Sketch getCopySketch() {
        sketch.setPpu(measurementUnitsManager.getPixelsForUnit());
        sketch.setUnit(measurementUnitsManager.getUnitValue());

        Sketch copySketch = sketch.copyTo();
        return copySketch;
    }

    /**
     * Renders the shape into a new bitmap. The longer side of the line bounds fills the share
     * width. For bounds of 400 by 200 and a width of 800, for example, the scale is 2 and the
     * shape is 800 by 400. A zero-sized other side gets 100 px. Padding and the drawable's height
     * are then added.
     */
    @Override
    public Bitmap shareSketch() {
        Sketch previousSketch = sketch;
        int sharePadding = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        int bitmapWidth = (int) context.getResources().getDimension(R.dimen.share_sketch_width) - sharePadding;
        int bitmapHeight = (int) context.getResources().getDimension(R.dimen.share_sketch_width) - sharePadding;

        RectF lineBounds = CameraManager.createShapeBounds(previousSketch.getShape().getLines());
        Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.measured_using_logo)).getBitmap();

        float scale;
        int scaledWidth;
        int scaledHeight;

        if (lineBounds.height() > lineBounds.width()) {
            scale = bitmapHeight / lineBounds.height();
            if (lineBounds.width() != 0) {
                scaledHeight = bitmapHeight;
                scaledWidth = (int) (lineBounds.width() * scale);
            } else {
                scaledHeight = bitmapHeight;
                scaledWidth = 100;
            }

        } else {

            scale = bitmapWidth / lineBounds.width();
            scaledWidth = bitmapWidth;
            if (lineBounds.height() != 0) {
                scaledHeight = (int) (lineBounds.height() * scale);
            } else {
                scaledHeight = 100;
            }

        }
        bitmapWidth = scaledWidth + 2 * sharePadding;
        bitmapHeight = scaledHeight + 2 * sharePadding + bitmap.getHeight();

        // The virtual zoom and pan are undone below in reverse order, pan back first and then zoom
        // by 1 / scale, so the sketch returns to its on-screen placement.
        ZoomManager.virtualZoom(previousSketch, lineBounds.centerX(), lineBounds.centerY(), scale, measurementUnitsManager);
        ZoomManager.virtualPan(previousSketch, bitmapWidth / 2 - lineBounds.centerX(), bitmapHeight / 2 - lineBounds.centerY());

        Bitmap sketchBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sketchBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.save();
        drawingManager.drawInSharing(this, canvas);

        canvas.restore();

        // The drawable is drawn at half size, 15 px in from the bottom-right corner, after the
        // sketch so that it sits on top.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        canvas.drawBitmap(resizedBitmap, bitmapWidth - resizedBitmap.getWidth() - 15, bitmapHeight - resizedBitmap.getHeight() - 15, null);

        ZoomManager.virtualPan(previousSketch, lineBounds.centerX() - bitmapWidth / 2, lineBounds.centerY() - bitmapHeight / 2);
        ZoomManager.virtualZoom(previousSketch, lineBounds.centerX(), lineBounds.centerY(), 1 / scale, measurementUnitsManager);

        return sketchBitmap;
    }

    /**
     * Returns at the first unmeasured line, so an empty shape counts as measured.
     */
    private boolean areAllLinesMeasured() {
        for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
            SketchLine sketchLine = sketch.getShape().getLines().get(i);

            if (!sketchLine.isMeasured()) {
                return false;
            }
        }
        return true;
    }

    public void setWasSaveToGalleryInitiated(boolean wasSaveToGalleryInitiated) {
        this.wasSaveToGalleryInitiated = wasSaveToGalleryInitiated;
    }

    public void setWasShareInitiated(boolean wasShareInitiated) {
        this.wasShareInitiated = wasShareInitiated;
    }

    /**
     * Runs on the main thread when the solver returns null. The failed state is pushed and then
     * undone programmatically, which rolls the measurement back. The selection is then reread by
     * its index.
     */
    private void revertAfterFailedAdjustment() {
        listener.onLinesCantMakeSketch();
        int selectedLineIndex = sketch.getShape().getLines().indexOf(selectedLine);
        undoManager.saveNewToStack(true, true);
        undoManager.undoProgrammaticaly();

        if (selectedLineIndex != -1) {
            selectedLine = sketch.getShape().getLines().get(selectedLineIndex);
        }
        listener.onUpdateLines();
    }

    /**
     * A 5 ms pulse. On API 26 and above, the amplitude is 100 on the platform's 1 to 255 scale;
     * older versions use the plain duration call.
     */
    private void vibrate() {
        if (vibrateEnabled) {
            Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(5, 100));

            } else {
                v.vibrate(5);
            }
        }
    }


    public void update() {
        listener.onUpdate();
    }

    /**
     * Callbacks from the view model. onAdjustmentProcess(true) can arrive on the worker thread
     * started by onMeasurement. The calls that follow a solver run arrive on the main thread.
     */
    public interface ModelChangedListener {
        void onUpdate();

        void canUndo(boolean canUndo);

        void canRedo(boolean canRedo);

        void onUndoRedoExecuted();

        void onLineSelected(SketchLine selectedLine, int index);

        void openInput(boolean showRepot, boolean showInput);

        void onMeasurement(float measurement);

        void onDeselectLine();

        void onUpdateStatus();

        void onUpdateLines();

        void onSketchSet();

        void onTouchIntersectedWithMagnifiers(boolean intersected);

        /**
         * When this returns true, tap ignores the touch completely, including analytics.
         */
        boolean isLineTitleEditModeOn();

        void onLDMStatusChanged(LDMManager.Status connectionStatus);

        void onHeightChanged(float height);

        void onShapeChanged(float area, float perimeter, float volume, float lateralArea);

        /**
         * Receives true just before the solver starts and false when its result is handled on the
         * main thread.
         */
        void onAdjustmentProcess(boolean isAdjustmentInProcess);

        void onLinesCantMakeSketch();

        void onAllLinesAndDiagonalsMeasured();

        void onLineDeleted();

        void onSavedToLibrary();

        void onAllLinesMeasured();

    }

    /**
     * Idle is the resting state. scroll sets CreatingLine, DragLine, DragSelectedPoint and
     * Handling, and up ends them. tap and resultShowed set EditLine. EditLineNoContent comes from
     * resultShowed(-1). No method here sets EditLineText; tap only reads it.
     */
    public enum Status {
        Idle, DragLine, DragPoint, CreatingLine, EditLine, Handling, EditLineText, EditLineNoContent, DragSelectedPoint
    }
}
