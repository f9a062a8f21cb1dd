/*
 * Backs a screen where lines and notes are drawn over a photo. It holds the sketch, the current
 * line and note selection, a mode from State, an undo manager and a temporary manager for the line
 * being drawn. Touch gestures arrive as down, move, up and tap calls for each mode; down records
 * the start point and an undo snapshot, move shifts the picked item, and up commits the snapshot.
 * Sketch coordinates are screen pixels while editing and photo pixels when saved, and the zoom and
 * pan helpers convert between them. Changes are reported through OnModelStatusChanged.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.ILDMStatusChangeListener;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.SketchProvider;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.AutoMeasurementPhotoOverlayTemporaryManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.AutoMeasurementSetupTemporaryManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.InterfacePhotoOverlayTemporaryManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.NotesAndColorsManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayInteractionManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayTemporaryManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayUndoManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Acts as the LDM status listener, so device status and readings are handled here. It also acts as
 * the undo manager's state listener, so undo and redo availability is passed straight on to the
 * screen listener.
 */
public class PhotoOverlayViewModel implements IMainViewModel, ILDMStatusChangeListener, PhotoOverlayUndoManager.onUndoStateListener {

    /**
     * Callbacks from the view model to the screen. notifyUpdated, selectNote, lineSelected and
     * matrixChanged check for a null listener first. Every other call site uses it directly, so
     * those paths need a listener to be set.
     */
    public interface OnModelStatusChanged {
        void onLineCreated(SketchLine sketchLine);

        void onMeasurement(float sketchLine);

        void updated();

        void canUndo(boolean canUndo);

        void canRedo(boolean canRedo);

        void matrixChanged(Matrix matrix);

        void onLineSelected(SketchLine sketchLine, SketchLine previousSelectedLine);

        void onLDMStatusChanged(LDMManager.Status status);

        void onNoteCreated();

        void onNoteSelected(SketchNote note);

        void onStateUpdated();

        void onSavedToLibrary();
    }

    /**
     * The mode changes which temporary manager updateState builds. VirtualTapeMeasurementSetup is
     * also kept when a line is created or input is toggled, and it blocks the switch to
     * SelectedModeVirtualTape. In that mode onMoveDrawing clamps to the dimension plan instead of
     * the image.
     */
    public enum State {
        HandlingMode,
        DrawingMode,
        NotesMode,
        ManualMeasuring,
        DrawingModeVirtualTape,
        SelectedModeVirtualTape,
        VirtualTapeMeasurementSetup
    }

    /**
     * Holds the line being drawn between a down and an up gesture. updateState replaces it on
     * every call, which drops any line that is in progress.
     */
    private InterfacePhotoOverlayTemporaryManager temporaryManager;

    @Inject
    SharedPrefsManager sharedPrefsManager;

    @Inject
    PhotoOverlayDrawingManager drawingManager;

    @Inject
    ThumbnailBuilder thumbnailBuilder;
    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    private PhotoOverlayInteractionManager interactionManager;
    private PhotoOverlayUndoManager undoManager;
    private NotesAndColorsManager notesAndColorsManager;

    @Inject
    AnalyticsLogger analyticsLogger;

    @Inject
    LDMManager ldmManager;

    private OnModelStatusChanged listener;
    /**
     * The constructor overwrites this with the first palette color. New notes and added lines take
     * whatever value it has when they are created.
     */
    private int lineColor = Color.BLUE;
    /**
     * previousSelectedLine only changes when lineSelected is called with setPrevious true. That
     * can leave it equal to null or to the line that is selected now.
     */
    private SketchLine selectedLine, previousSelectedLine;
    private State currentState = State.HandlingMode;

    private Context context;
    private boolean inputOn;
    private Sketch sketch;

    public boolean isForceModified() {
        return forceModified;
    }

    /**
     * Set when setSketch converts units or when clear removes content. Once set, isModified
     * returns true, even after undo.
     */
    private boolean forceModified;

    public boolean isWasShareInitiated() {
        return shareInitiated;
    }

    public void setWasShareInitiated(boolean shareInitiated) {
        this.shareInitiated = shareInitiated;
    }

    private boolean shareInitiated;

    public boolean isWasSaveToGalleryInitiated() {
        return saveToGalleryInitiated;
    }

    public void setWasSaveToGalleryInitiated(boolean saveToGalleryInitiated) {
        this.saveToGalleryInitiated = saveToGalleryInitiated;
    }

    private boolean saveToGalleryInitiated;

    /**
     * imageCurrentRect is the photo's on-screen bounds. It is used to clamp drags, to bound where
     * new lines may start, and to map back to photo pixels. imageInitialRect is set only once.
     */
    private RectF imageCurrentRect, imageInitialRect;

    /**
     * Set by the move handlers only after something has really moved. The up handlers pass it to
     * the undo manager and then reset it, so a tap without a drag commits no undo step.
     */
    private boolean needsUndoSave = false;
    /**
     * Raised only when the sketch's stored measurements were converted to the global unit.
     */
    private boolean needsSave = false;


    /**
     * Injection has to run first, because ldmManager is an injected field that is used on the next
     * line. When no sketch has this id, a new empty one is attached to the given sketch book. The
     * palette must have at least one color, because its first entry becomes the line color.
     */
    public PhotoOverlayViewModel(int sketchID, Context context, OnModelStatusChanged listener, int sketchBookID) {
        WelsafenSketchApplication.component().inject(this);
        ldmManager.addListener(this);
        this.context = context;
        sketch = SketchDAL.getInstance(context).getById(sketchID);
        SketchBook sketchBook = SketchBookDAL.getInstance(context).getById(sketchBookID);
        if (sketch == null) {
            sketch = new Sketch();
            sketch.setSketchBook(sketchBook);

        } else {
            sketch.getShape().getPoints();
            List<SketchLine> lines = sketch.getShape().getLines();


        }
        temporaryManager = new PhotoOverlayTemporaryManager(this.context, this);
        interactionManager = new PhotoOverlayInteractionManager(context, this);
        undoManager = new PhotoOverlayUndoManager(this, this);
        notesAndColorsManager = new NotesAndColorsManager(context);
        lineColor = notesAndColorsManager.getColors().get(0);
        this.listener = listener;
    }

    /**
     * Returns true when the sketch is forced modified, has lines or notes with an undo step
     * available, is reported updated by the undo manager, or has id 0. Content alone with nothing
     * to undo does not count.
     */
    public boolean isModified() {
        return (forceModified ||
                (((sketch.getNotes().size() > 0 || sketch.getShape().getLines().size() > 0) && undoManager.canUndo()) || undoManager.isUpdated() || sketch.getId() == 0));
    }

    public RectF getImageCurrentRect() {
        return imageCurrentRect;
    }

    public void setImageCurrentRect(RectF imageCurrentRect) {
        this.imageCurrentRect = imageCurrentRect;
    }

    /**
     * Only the first call takes effect. The values are copied, so later changes to the argument do
     * not affect the stored rect. The sketch comes in photo pixels, as save and restore leave it,
     * so it is mapped here onto the photo as first shown, the reverse of restore.
     */
    public void setImageInitialRect(RectF rect) {
        if (imageInitialRect == null) {
            imageInitialRect = new RectF();
            imageInitialRect.left = rect.left;
            imageInitialRect.top = rect.top;
            imageInitialRect.bottom = rect.bottom;
            imageInitialRect.right = rect.right;
            virtualPan(rect.centerX() - (sketch.getPhoto().getWidth() / 2), rect.centerY() - (sketch.getPhoto().getHeight() / 2));
            virtualZoom(rect.centerX(), rect.centerY(), rect.height() / sketch.getPhoto().getHeight());
        }
    }

    /**
     * Any line being drawn is cancelled before the selection changes. Passing null clears the note
     * selection, and the listener is told either way.
     */
    private void selectNote(SketchNote selectedNote) {

        temporaryManager.cancel();

        this.selectedNote = selectedNote;
        if (listener != null) {
            listener.onNoteSelected(this.selectedNote);
        }

        notifyUpdated();
    }

    /**
     * Scales every coordinate about the pivot: new = pivot + (old - pivot) * ratio. For example,
     * point (300,200) with pivot (100,100) and ratio 2 gives offset (200,100), scaled to
     * (400,200), which ends at (500,300).
     */
    public void virtualZoom(float pivotX, float pivotY, float ratio) {

        // Only the top-left and bottom-right corners are scaled. The other two corners are rebuilt
        // from them, so the plan stays an axis-aligned rectangle.
        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            float topLeftX = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX() - pivotX;
            float topLeftY = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY() - pivotY;
            topLeftX = pivotX + topLeftX * ratio;
            topLeftY = pivotY + topLeftY * ratio;
            float bottomRightX = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX() - pivotX;
            float bottomRightY = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY() - pivotY;
            bottomRightX = pivotX + bottomRightX * ratio;
            bottomRightY = pivotY + bottomRightY * ratio;
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateTo(topLeftX, topLeftY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateTo(topLeftX, bottomRightY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateTo(bottomRightX, bottomRightY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateTo(bottomRightX, topLeftY);

        }

        // the temporary line's points are transformed together with the sketch points
        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryEnd());

        }

        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            float x = point.getX() - pivotX;
            float y = point.getY() - pivotY;
            x = pivotX + x * ratio;
            y = pivotY + y * ratio;
            point.updateTo(x, y);
        }

        // Note positions are scaled the same way as the points, so they keep their place relative
        // to the lines.
        for (int i = 0; i < sketch.getNotes().size(); i++) {
            SketchNote note = sketch.getNotes().get(i);
            float x = note.getX() - pivotX;
            float y = note.getY() - pivotY;
            x = pivotX + x * ratio;
            y = pivotY + y * ratio;
            note.updateTo(x, y);
        }

        // The temporary points are taken out again so they never stay in the shape as real points.
        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryEnd());

        }
    }

    /**
     * Moves the dimension plan, all points, all notes, and a temporary line if one is active by
     * the same delta. Nothing else changes.
     */
    public void virtualPan(float deltaX, float deltaY) {

        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateBy(deltaX, deltaY);
        }


        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().add(temporaryManager.getTemporaryEnd());

        }
        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            point.updateBy(deltaX, deltaY);
        }

        for (int i = 0; i < sketch.getNotes().size(); i++) {
            SketchNote note = sketch.getNotes().get(i);
            note.updateBy(deltaX, deltaY);
        }
        if (temporaryManager.isEnabled()) {
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryStart());
            sketch.getShape().getPoints().remove(temporaryManager.getTemporaryEnd());

        }

    }

    /**
     * The same scaling as virtualZoom, but an active temporary line's points are not included. Its
     * start and end stay where they are.
     */
    public void zoom(float ratio, float pivotX, float pivotY) {
        String test = "enter zoom ratio = " + String.valueOf(ratio);


        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            float topLeftX = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX() - pivotX;
            float topLeftY = sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY() - pivotY;
            topLeftX = pivotX + topLeftX * ratio;
            topLeftY = pivotY + topLeftY * ratio;
            float bottomRightX = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX() - pivotX;
            float bottomRightY = sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY() - pivotY;
            bottomRightX = pivotX + bottomRightX * ratio;
            bottomRightY = pivotY + bottomRightY * ratio;
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateTo(topLeftX, topLeftY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateTo(topLeftX, bottomRightY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateTo(bottomRightX, bottomRightY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateTo(bottomRightX, topLeftY);
        }

        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            float x = point.getX() - pivotX;
            float y = point.getY() - pivotY;
            x = pivotX + x * ratio;
            y = pivotY + y * ratio;
            point.updateTo(x, y);
        }

        for (int i = 0; i < sketch.getNotes().size(); i++) {
            SketchNote note = sketch.getNotes().get(i);
            float x = note.getX() - pivotX;
            float y = note.getY() - pivotY;
            x = pivotX + x * ratio;
            y = pivotY + y * ratio;
            note.updateTo(x, y);
        }
    }

    /**
     * Shifts points, notes and the dimension plan by the delta. A temporary line is not moved.
     */
    public void pan(float deltaX, float deltaY) {
        String test = "enter pan delta X = " + String.valueOf(deltaX) + " delta Y= " + String.valueOf(deltaY);
        for (int i = 0; i < sketch.getShape().getPoints().size(); i++) {
            SketchPoint point = sketch.getShape().getPoints().get(i);
            point.updateBy(deltaX, deltaY);
        }

        for (int i = 0; i < sketch.getNotes().size(); i++) {
            SketchNote note = sketch.getNotes().get(i);
            note.updateBy(deltaX, deltaY);
        }

        if (sketch.getPhotoOverlayDimensionPlan() != null) {
            sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomLeft().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().updateBy(deltaX, deltaY);
            sketch.getPhotoOverlayDimensionPlan().getPointTopRight().updateBy(deltaX, deltaY);
        }
    }

    /**
     * The two calls leave both the selection and previousSelectedLine on the tapped line. For
     * example, with A selected and a double tap on B, the listener first gets (B, old previous)
     * and then (B, B). Returns false and changes nothing when no line is hit.
     */
    public boolean onDoubleTap(float touchX, float touchY) {

        SketchLine checkIfLocationIsLine = interactionManager.checkIfLocationIsLine(touchX, touchY);

        if (checkIfLocationIsLine != null) {
            lineSelected(checkIfLocationIsLine, false);
            lineSelected(checkIfLocationIsLine, true);
            return true;
        }

        return false;
    }

    /**
     * In notes mode a tap on a note toggles it. Tapping a different note clears the selection and
     * then selects the new one, so the listener sees null first. A tap on empty space with a note
     * selected only deselects it; with nothing selected it adds a note there.
     */
    public void onTapNotes(float touchX, float touchY) {

        SketchNote touchedNote = interactionManager.checkIfLocationIsNote(touchX, touchY);

        if (touchedNote != null) {

            if (selectedNote == null) {

                selectNote(touchedNote);

            } else if (selectedNote != touchedNote) {
                selectNote(null);
                selectNote(touchedNote);
            } else {
                selectNote(null);
            }
        } else {

            if (selectedNote != null) {
                selectNote(null);
                return;
            }

            addNote(touchX, touchY);

            notifyUpdated();
        }
    }

    /**
     * A note hit clears the line selection and selects the note. A line hit selects that line, and
     * a miss clears both selections.
     */
    public void onTapDrawing(float touchX, float touchY) {

        SketchNote touchedNote = interactionManager.checkIfLocationIsNote(touchX, touchY);

        if (touchedNote != null) {
            lineSelected(null, true);
            selectNote(touchedNote);

        } else {

            SketchLine checkIfLocationIsLine = interactionManager.checkIfLocationIsLine(touchX, touchY);

            if (checkIfLocationIsLine != null) {

                // Switching lines clears first without moving previous. As a result the following
                // call records null as previous: with A selected, tapping B gives the listener
                // (null, old) and then (B, null). Tapping the selected line again keeps it, with
                // previous equal to it.
                if (selectedLine != null && selectedLine != checkIfLocationIsLine) {


                    lineSelected(null, false);
                }

                lineSelected(checkIfLocationIsLine, true);


            } else {
                selectNote(null);
                lineSelected(null, true);
            }
        }
    }

    /**
     * Like onTapDrawing, except that tapping the selected note again deselects it instead of
     * reselecting it. A line hit or a miss always clears the note selection.
     */
    public void onTapDragging(float touchX, float touchY) {

        SketchNote touchedNote = interactionManager.checkIfLocationIsNote(touchX, touchY);

        if (touchedNote != null) {
            lineSelected(null, true);
            if (selectedNote != null) {

                SketchNote previous = selectedNote;
                selectNote(null);

                // The note has already been deselected above, so returning here leaves nothing
                // selected.
                if (previous == touchedNote) {
                    return;
                }

            }

            selectNote(touchedNote);

        } else {

            selectNote(null);
            SketchLine checkIfLocationIsLine = interactionManager.checkIfLocationIsLine(touchX, touchY);

            if (checkIfLocationIsLine != null) {
                if (selectedLine != null && selectedLine != checkIfLocationIsLine) {

                    lineSelected(null, false);


                }
                lineSelected(checkIfLocationIsLine, true);

            } else {
                selectNote(null);
                lineSelected(null, true);

            }
        }

    }

    /**
     * Drops any line being drawn, so a gesture that is not one of these cannot leave half a line
     * behind.
     */
    public void onOtherGesture() {
        temporaryManager.cancel();
    }

    /**
     * Ends a note drag. It commits the undo step opened in onDownNotes only if onMoveNotes
     * actually moved the note.
     */
    public void onUpNotes(float nextX, float nextY) {
        movingNote = null;
        undoManager.saveNewToStack(needsUndoSave);
        needsUndoSave = false;
        notifyUpdated();


    }

    /**
     * Selects the line under the touch. When no line is hit, the result is null, which clears the
     * selection.
     */
    public void onTapMeasuringMode(float nextX, float nextY) {

        SketchLine checkIfLocationIsLine = interactionManager.checkIfLocationIsLine(nextX, nextY);
        lineSelected(checkIfLocationIsLine, true);

    }


    /**
     * Clears every drag target and commits the snapshot from onDownDragging only if something
     * moved. It always returns true.
     */
    public boolean onUpDragging(float nextX, float nextY) {
        movingNote = null;
        movingLine = null;
        draggedPoint = null;
        notifyUpdated();
        undoManager.saveNewToStack(needsUndoSave);
        needsUndoSave = false;
        return true;
    }

    /**
     * Turns an active temporary line into a real line. save returns null when no line results, and
     * then the mode is kept.
     */
    public void onUpDrawing(float nextX, float nextY) {

        if (temporaryManager.isEnabled()) {
            SketchLine sketchLine = temporaryManager.save();

            if (sketchLine != null) {
                listener.onLineCreated(sketchLine);
                // After a line is created the mode goes back to HandlingMode, except in
                // measurement setup. That state stays, so several setup lines can be drawn in a
                // row.
                if (currentState != State.VirtualTapeMeasurementSetup) {
                    currentState = State.HandlingMode;
                    updateState(currentState);
                }
            }
        }
        // This commits the snapshot from onDownDrawing when an endpoint was dragged. Whether a new
        // line gets its own undo step depends on the temporary manager.
        undoManager.saveNewToStack(needsUndoSave);
        needsUndoSave = false;
        movingLine = null;
        draggedPoint = null;
        notifyUpdated();


    }

    /**
     * The old and new snapshots surround the insert so that undo removes the note. The note is
     * created in the current line color and becomes the selection.
     */
    public void addNote(float touchX, float touchY) {

        undoManager.saveOldToStack();
        SketchNote newNote = new SketchNote(touchX, touchY, lineColor);
        getSketch().getNotes().add(newNote);
        undoManager.saveNewToStack(true);
        selectNote(newNote);
        listener.onNoteCreated();
    }


    private void notifyUpdated() {
        if (listener != null) {
            listener.updated();
        }
    }

    /**
     * Recycles the photo bitmap and clears it from the sketch and the provider. After this, every
     * method that reads the photo size (setImageInitialRect, restore, save) would fail, so destroy
     * must come last.
     */
    public void destroy() {
        ldmManager.removeListener(this);
        sketch.getPhoto().recycle();
        sketch.setPhoto(null);
        SketchProvider.getInstance().setPhoto(null);
    }

    /**
     * Starts a drag. A note under the touch is picked first; otherwise, with a line selected, one
     * of its endpoints. In either case an undo snapshot is taken and true is returned.
     */
    public boolean onDownDragging(float nextX, float nextY) {

        lastX = nextX;
        lastY = nextY;

        movingNote = interactionManager.checkIfLocationIsNote(nextX, nextY);

        if (movingNote == null) {
            if (selectedLine != null) {
                SketchPoint pointTouched = interactionManager.checkIfLocationIsPoint(nextX, nextY, selectedLine);

                if (pointTouched != null) {
                    draggedPoint = pointTouched;
                } else {
                    SketchLine touchedLine = interactionManager.checkIfLocationIsLine(nextX, nextY);
                    // With no note or endpoint picked, the result is true only when the touch is
                    // on no line, and no snapshot is taken.
                    return touchedLine == null;
                }
            } else {
                SketchLine touchedLine = interactionManager.checkIfLocationIsLine(nextX, nextY);
                return touchedLine == null;
            }
        }

        undoManager.saveOldToStack();

        return true;
    }

    /**
     * Picks the note to move and opens an undo step only when one is hit. A miss still records the
     * touch position.
     */
    public void onDownNotes(float nextX, float nextY) {
        movingNote = interactionManager.checkIfLocationIsNote(nextX, nextY);

        lastX = nextX;
        lastY = nextY;

        if (movingNote != null) {
            undoManager.saveOldToStack();
        }


    }

    /**
     * With a line selected, touching one of its endpoints starts an endpoint drag. Touching the
     * line itself marks it as the moving line. Both cases take an undo snapshot and do not start a
     * new line.
     */
    public void onDownDrawing(float nextX, float nextY) {

        lastX = nextX;
        lastY = nextY;

        if (selectedLine != null) {

            SketchPoint pointTouched = interactionManager.checkIfLocationIsPoint(nextX, nextY, selectedLine);
            if (pointTouched != null) {
                draggedPoint = pointTouched;
                undoManager.saveOldToStack();

                return;
            } else {
                SketchLine touchedLine = interactionManager.checkIfLocationIsLine(nextX, nextY);
                if (selectedLine.equals(touchedLine)) {
                    movingLine = touchedLine;
                    undoManager.saveOldToStack();
                    return;
                }
            }
        }

        // A new line may only start inside the shown photo. imageCurrentRect must be set before
        // the first down gesture.
        if (!imageCurrentRect.contains(nextX, nextY)) {
            return;
        }
        temporaryManager.create(nextX, nextY);



    }

    /**
     * The last touch position, updated by every down and move handler. Each move computes its step
     * from here, so a move must follow a down for the step to be measured from the right place.
     */
    float lastX, lastY;

    private SketchLine movingLine;
    private SketchPoint draggedPoint;
    private SketchNote movingNote;

    @Override
    public SketchLine getSelectedLine() {
        return selectedLine;
    }

    public SketchNote getSelectedNote() {
        return selectedNote;
    }

    private SketchNote selectedNote;

    public boolean isInputOn() {
        return inputOn;
    }

    /**
     * Switches between ManualMeasuring and HandlingMode. In measurement setup the flag is stored
     * but the mode is kept.
     */
    public void setInputOn(boolean inputOn) {
        this.inputOn = inputOn;
        if (currentState == State.VirtualTapeMeasurementSetup) {
            return;
        }
        updateState(inputOn ? State.ManualMeasuring : State.HandlingMode);
    }

    /**
     * Only LDM readings are logged to analytics. Every reading reaches the listener, but it is
     * stored only if a line is selected; otherwise measure does nothing.
     */
    @Override
    public void onMeasurement(float measurement, LDMManager.MeasurementType measurementType) {

        if (measurementType == LDMManager.MeasurementType.LDM) {

            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I,
                            "Line Measured Using LM"),
                    new AnalyticsAction("Photo Overlay", "R", "MeasurementReceived"),
                    new AnalyticsLabel(String.valueOf(956), "micro LM-400 Advanced Laser Distance Meter", null, null), true);
        }

        listener.onMeasurement(measurement);

        measure(measurement);

    }

    @Override
    public void manuallyMeasureRoomHeight(float userInput) {

    }

    @Override
    public void manuallyMeasureSelectedLine(float userInput) {
        measure(userInput);
    }

    /**
     * Returns the selected line's stored measurement, or 0 when no line is selected. When the
     * stored value is 0 or less and isDrawing is true, it falls back to the normalized distance
     * between the line's endpoints.
     */
    public float computeMeasurementForKeyboard() {
        float measurement = 0;
        if (getSelectedLine() != null) {
            measurement = getSelectedLine().getMeasurement();
            if (measurement <= 0 && isDrawing()) {
                SketchLine line = getSelectedLine();
                measurement = GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(),
                        line.getEndPoint(), measurementUnitsManager);
            }
        }
        return measurement;
    }

    /**
     * The color is set after the line has been added and before the new snapshot is taken, so undo
     * and redo both see the colored line.
     */
    public void addLine(SketchLine sketchLine) {
        undoManager.saveOldToStack();
        sketch.getShape().getLines().add(sketchLine);
        sketchLine.setColor(getLineColor());
        sketch.setModified(true);
        notifyUpdated();
        undoManager.saveNewToStack(true);
    }

    /**
     * Adds the point without an undo snapshot. Undo steps come only from the calls that wrap a
     * change in a snapshot pair.
     */
    public void addPoint(SketchPoint sketchPoint) {
        sketch.getShape().getPoints().add(sketchPoint);
        sketch.setModified(true);
    }

    /**
     * The removal sits between two snapshots so that undo restores the line. The selection is then
     * cleared, with the removed line recorded as previous.
     */
    public void deleteSelectedLine() {
        undoManager.saveOldToStack();
        getSketch().getShape().getLines().remove(selectedLine);
        lineSelected(null, true);
        undoManager.saveNewToStack(true);
    }

    public void deleteSelectedNote() {
        undoManager.saveOldToStack();
        getSketch().getNotes().remove(selectedNote);
        selectNote(null);
        undoManager.saveNewToStack(true);
    }

    public void cancel() {
        temporaryManager.cancel();
    }

    @Override
    public void forcedResultsClosing() {

    }

    /**
     * True only after setSketch or updateAndMarkForSavingSketchMeasurementsIfNecessary has
     * converted units.
     */
    public boolean shouldSave() {
        return needsSave;
    }

    public void undo() {
        undoManager.undo();
    }

    public void redo() {
        undoManager.redo();
    }

    @Override
    public void canUndo(boolean canUndo) {
        listener.canUndo(canUndo);
    }

    @Override
    public void canRedo(boolean canRedo) {
        listener.canRedo(canRedo);
    }

    public void clearUndoStack() {
        undoManager.clear();
    }

    public Sketch getCopySketch() {
        return sketch.copyTo();
    }

    @Override
    public Sketch getSketch() {
        return sketch;
    }

    /**
     * Replaces the sketch, converts its measurements when its unit differs from the global one,
     * and then sends its matrix to the listener. The undo manager is not given the new sketch
     * here; that happens in updateData or updateUndoManager.
     */
    public void setSketch(Sketch sketch) {
        this.sketch = sketch;
        Sketch tempSketch = updateAndMarkForSavingSketchMeasurementsIfNecessary(sketch);
        if (tempSketch != null) {
            forceModified = true;
        }
        matrixChanged(this.sketch.getMatrix());
        notifyUpdated();
    }

    /**
     * A non-null result means the units were converted, and it also raises needsSave. A null
     * result means no conversion took place.
     */
    public Sketch updateAndMarkForSavingSketchMeasurementsIfNecessary(Sketch sketch) {
        Sketch updatedSketch = measurementUnitsManager.updateSketchMeasurementIfUnitIsDifferentThan(sketch,
                getCurrentGlobalMeasurementUnit());
        if (updatedSketch != null) {
            needsSave = true;
        }
        return updatedSketch;
    }

    public void setMatrix(Matrix matrix) {
        sketch.setMatrix(matrix);
    }

    public void setListener(OnModelStatusChanged listener) {
        this.listener = listener;
    }

    /**
     * Maps screen coordinates back to photo pixels, the reverse of setImageInitialRect. It scales
     * about the rect's center first and then moves that center to the photo's center. For example,
     * with rect center (540,800), rect height 600 and a photo 3000 tall, the ratio is 5 and the
     * center moves by (photo width / 2 - 540, 1500 - 800). The width and height halves use integer
     * division.
     */
    public void restore() {
        virtualZoom(imageCurrentRect.centerX(), imageCurrentRect.centerY(), (float) sketch.getPhoto().getHeight() / imageCurrentRect.height());
        virtualPan((sketch.getPhoto().getWidth() / 2) - imageCurrentRect.centerX(), (sketch.getPhoto().getHeight() / 2) - imageCurrentRect.centerY());
    }

    /**
     * Writes the photo file if it is missing, converts coordinates to photo pixels, builds the
     * thumbnails, and replaces the stored sketch. The order matters: the thumbnails are built
     * after the conversion, so they are drawn in photo-pixel coordinates.
     */
    @Override
    public void save() {
        try {

            LinkedHashMap<String, String> customAnalyticsLabels = new LinkedHashMap<>();
            customAnalyticsLabels.put("NumberOfLines", String.valueOf(sketch.getShape().getLines().size()));
            customAnalyticsLabels.put("NumberOfNotes", String.valueOf(sketch.getNotes().size()));
            customAnalyticsLabels.put("UnitOfMeasurement", sketch.getMeasurementUnit());

            analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.I,
                            "Sketch Summary"),
                    new AnalyticsAction("Photo Overlay",
                            null, "Sketch Saved"),
                    new AnalyticsLabel(null, null, null, customAnalyticsLabels), true);

            sketch.setModifiedDate(System.currentTimeMillis());

            // The photo file is written before the coordinates change. If the file already exists,
            // nothing is written.
            savePhotoToFile();
            virtualZoom(imageCurrentRect.centerX(), imageCurrentRect.centerY(), (float) sketch.getPhoto().getHeight() / imageCurrentRect.height());
            virtualPan((sketch.getPhoto().getWidth() / 2) - imageCurrentRect.centerX(), (sketch.getPhoto().getHeight() / 2) - imageCurrentRect.centerY());

            // One basic thumbnail and three detailed ones are built, in meters, feet and inches,
            // so each unit setting has a ready image.
            sketch.setThumbnailBasic(thumbnailBuilder.buildThumbnailBasic(sketch));
            sketch.setThumbnailDetailedMetric(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.meters));
            sketch.setThumbnailDetailedImperial(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.feet));
            sketch.setThumbnailDetailedInches(thumbnailBuilder.buildThumbnailDetailed(sketch, MeasurementUnitsManager.Unit.inches));

            // Deleting before saving replaces the stored record. A SQLException is only printed,
            // so the caller gets no signal of failure; the stored sketch is then left as it was.
            SketchDAL.getInstance(context).replace(sketch);


        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same coordinate conversion and database replace as save, but without analytics,
     * thumbnails or writing the photo file.
     */
    public void saveWithoutGeneratingThumbnails() {
        sketch.setModifiedDate(System.currentTimeMillis());

        virtualZoom(imageCurrentRect.centerX(), imageCurrentRect.centerY(), (float) sketch.getPhoto().getHeight() / imageCurrentRect.height());
        virtualPan((sketch.getPhoto().getWidth() / 2) - imageCurrentRect.centerX(), (sketch.getPhoto().getHeight() / 2) - imageCurrentRect.centerY());
        try {
            SketchDAL.getInstance(context).replace(sketch);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the photo only when no path is stored yet. A sketch that already has a path is left
     * as it is, even if the file is gone.
     */
    public void prepareForSharing() {
        if (sketch.getPhotoPath() == null) {
            savePhotoToFile();
        }
    }

    @Override
    public Bitmap shareSketch() {
        return null;
    }


    @Override
    public boolean isDrawing() {
        return false;
    }

    @Override
    public boolean isInLineMode() {
        return getSelectedLine() != null;
    }

    /**
     * A new file is named "photo" followed by the current milliseconds, in the app's external
     * pictures directory. A stored path is reused, so a missing file is rewritten at its old
     * place.
     */
    private void savePhotoToFile() {
        try {
            String fileNameNotLocalized;
            File fileImage;

            if (sketch.getPhotoPath() == null) {
                fileNameNotLocalized = "photo" + String.valueOf(System.currentTimeMillis());
                fileImage = new File(context.getExternalFilesDir(
                        Environment.DIRECTORY_PICTURES), fileNameNotLocalized);

            } else {

                fileImage = new File(sketch.getPhotoPath());

            }
            // An existing file is never overwritten. The early return happens before any new path
            // is recorded.
            if (fileImage.exists())
                return;
            fileImage.createNewFile();

            FileOutputStream fos = new FileOutputStream(fileImage);
            // Writes JPEG at quality 100. The path is recorded after the bitmap is written, also
            // when the write fails, so the sketch stays a photo overlay; a failed write removes the
            // file so a later call writes it again. An IOException is printed and not rethrown.
            boolean written = false;
            try {
                boolean compressed = sketch.getPhoto().compress(Bitmap.CompressFormat.JPEG, 100, fos);
                sketch.setPhotoPath(fileImage.getAbsolutePath());
                fos.flush();
                written = compressed;
            } finally {
                fos.close();
                if (!written) {
                    fileImage.delete();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the picked note or endpoint toward the target. The target is clamped to the dimension
     * plan when the selected line is type 1 and a plan exists, and to the shown image otherwise.
     * Returns false and sets no undo flag when nothing was picked on down.
     */
    public boolean onMoveDragging(float x, float y, float targetX, float targetY, float distanceX, float distanceY) {
        if (sketch.getPhotoOverlayDimensionPlan() != null && selectedLine != null && selectedLine.getLineType() == 1) {
            RectF limitRectF = new RectF(sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX(), sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY(),
                    sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX(), sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY());
            targetX = interactionManager.checkImageBoundariesOnXAxis(targetX, limitRectF);
            targetY = interactionManager.checkImageBoundariesOnYAxis(targetY, limitRectF);
        } else {
            targetX = interactionManager.checkImageBoundariesOnXAxis(targetX, imageCurrentRect);
            targetY = interactionManager.checkImageBoundariesOnYAxis(targetY, imageCurrentRect);
        }
        // The step is the negated difference. For example, last (100,100) and target (110,95) give
        // distance (-10,5), so the note moves by (10,-5).
        distanceX = lastX - targetX;
        distanceY = lastY - targetY;
        lastX = targetX;
        lastY = targetY;

        if (movingNote != null) {

            moveNote(-distanceX, -distanceY);

        } else if (draggedPoint != null) {

            movePoint(-distanceX, -distanceY);
            if (sketch.getPhotoOverlayDimensionPlan() != null && selectedLine != null && selectedLine.getLineType() == 1) {
                RectF limitRectF = new RectF(new RectF(sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX(), sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY(),
                        sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX(), sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY()));
                targetX = interactionManager.checkImageBoundariesOnXAxis(targetX, limitRectF);
                targetY = interactionManager.checkImageBoundariesOnYAxis(targetY, limitRectF);
            }
            // updateTo overwrites the offset from movePoint, so the endpoint always ends exactly
            // on the clamped target.
            draggedPoint.updateTo(targetX, targetY);

        } else {

            return false;
        }

        notifyUpdated();
        needsUndoSave = true;

        return true;

    }

    /**
     * Requires draggedPoint to be set, as it is by onDownDragging or onDownDrawing after an
     * endpoint hit.
     */
    public void movePoint(float distanceX, float distanceY) {
        draggedPoint.updateBy(distanceX, distanceY);
    }

    /**
     * A null movingNote is ignored, so it may be called when no note is being dragged.
     */
    public void moveNote(float distanceX, float distanceY) {
        if (movingNote != null) {
            movingNote.updateBy(distanceX, distanceY);
        }
    }

    /**
     * Shifts both endpoints by the same delta, which keeps the line's length and direction.
     * movingLine must be set before calling.
     */
    public void moveLine(float distanceX, float distanceY) {


        SketchPoint startPoint = movingLine.getStartPoint();
        SketchPoint endPoint = movingLine.getEndPoint();

        startPoint.updateBy(distanceX, distanceY);
        endPoint.updateBy(distanceX, distanceY);

        sketch.setModified(true);


    }

    /**
     * Only notes move in this mode. The target is clamped to the shown image, and the step is
     * applied as in onMoveDragging.
     */
    public boolean onMoveNotes(float nextX, float nextY, float targetX, float targetY, float distanceX, float distanceY) {

        targetX = interactionManager.checkImageBoundariesOnXAxis(targetX, imageCurrentRect);
        targetY = interactionManager.checkImageBoundariesOnYAxis(targetY, imageCurrentRect);

        distanceX = lastX - targetX;
        distanceY = lastY - targetY;
        lastX = targetX;
        lastY = targetY;

        if (movingNote != null) {

            moveNote(-distanceX, -distanceY);

        } else {

            return false;
        }

        notifyUpdated();
        needsUndoSave = true;

        return true;

    }

    public void matrixChanged(Matrix matrix) {
        if (listener != null) {
            listener.matrixChanged(matrix);
        }
    }

    /**
     * The color change is wrapped in a snapshot pair so that it can be undone. A line must be
     * selected.
     */
    public void changeSelectedLineColor(int color) {

        undoManager.saveOldToStack();


        selectedLine.setColor(color);

        notifyUpdated();

        undoManager.saveNewToStack(true);
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public List<Integer> getColors() {
        return notesAndColorsManager.getColors();
    }

    @Override
    public LDMManager getLdmManager() {
        return ldmManager;
    }

    /**
     * Only the status is passed on; the connection type is not used.
     */
    @Override
    public void onStatusChanged(LDMManager.Status status, LDMManager.ConnectionType connectionType) {
        listener.onLDMStatusChanged(status);
    }

    /**
     * Sets the value on the selected line only, with an undo step. When nothing is selected, the
     * value is not stored.
     */
    public void measure(float micronSize) {

        if (selectedLine != null) {
            undoManager.saveOldToStack();
            selectedLine.setMeasurement(micronSize);
            notifyUpdated();
            undoManager.saveNewToStack(true);

        }
    }

    public NotesAndColorsManager getNoteBitmapManager() {
        return notesAndColorsManager;
    }

    public InterfacePhotoOverlayTemporaryManager getTemporaryManager() {
        return temporaryManager;
    }

    public void changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit unit) {
        measurementUnitsManager.changeUnit(unit);
    }

    public float convertValue(float value, MeasurementUnitsManager.Unit fromUnit, MeasurementUnitsManager.Unit toUnit) {
        return measurementUnitsManager.convertValue(value, fromUnit, toUnit);
    }

    public String getStringFromUnitOfMeasurement(MeasurementUnitsManager.Unit unit) {
        return MeasurementUnitsManager.getStringifyUnit(unit);
    }

    public MeasurementUnitsManager.Unit getCurrentGlobalMeasurementUnit() {
        return sharedPrefsManager.getCurrentMeasurementUnit();
    }

    public void setGlobalMeasurementUnit(MeasurementUnitsManager.Unit unit) {
        sharedPrefsManager.setMeasurementUnit(unit);
    }

    /**
     * && binds tighter than ||, so this is true for a valid temporary line or for any endpoint
     * drag, whatever the temporary line's state.
     */
    public boolean needMagnifier() {


        return temporaryManager.isEnabled() && temporaryManager.isLineValid() || draggedPoint != null;
    }

    /**
     * Follows the temporary line's end while one is active, then the dragged endpoint, and returns
     * 0 when neither applies. magnifiedY uses the same order.
     */
    public float magnifiedX() {

        if (temporaryManager.isEnabled()) {
            return temporaryManager.getTemporaryEnd().getX();
        } else {

            if (draggedPoint != null) {
                return draggedPoint.getX();

            }
        }
        return 0;
    }

    public float magnifiedY() {
        if (temporaryManager.isEnabled()) {
            return temporaryManager.getTemporaryEnd().getY();
        } else {
            if (draggedPoint != null) {
                return draggedPoint.getY();

            }
        }
        return 0;
    }

    /**
     * Clears both selections, recording the current line as previous.
     */
    public void clearSelected() {
        selectNote(null);
        lineSelected(null, true);

    }

    /**
     * Gives the undo manager the current sketch, in the same way as updateUndoManager.
     */
    @Override
    public void updateData() {
        undoManager.update(sketch);
    }

    public void updateUndoManager() {
        undoManager.update(sketch);
    }

    /**
     * With setPrevious false, previousSelectedLine keeps its old value. That lets a caller clear
     * and reselect without losing or overwriting it.
     */
    public void lineSelected(SketchLine sketchLine, boolean setPrevious) {

        if (setPrevious) {
            this.previousSelectedLine = this.selectedLine;
        }
        this.selectedLine = sketchLine;

        if (listener != null) {
            listener.onLineSelected(selectedLine, previousSelectedLine);
        }

        // Selecting a line of type 1 or 2 switches to SelectedModeVirtualTape unless measurement
        // setup is active. Nothing here switches back when the selection is cleared.
        if (selectedLine != null && currentState != State.VirtualTapeMeasurementSetup) {
            if (selectedLine.getLineType() == 1 || selectedLine.getLineType() == 2) {
                updateState(State.SelectedModeVirtualTape);

            }
        }

        notifyUpdated();

    }

    public State getCurrentState() {
        return currentState;


    }

    /**
     * Each call builds a new temporary manager for the new mode. An unfinished line from the
     * previous manager is therefore not carried over.
     */
    public void updateState(State state) {

        this.currentState = state;
        Log.w("updateState", String.valueOf(state));
        // DrawingModeVirtualTape and VirtualTapeMeasurementSetup get their own managers; every
        // other mode uses the plain one.
        temporaryManager = currentState == State.DrawingModeVirtualTape ? new AutoMeasurementPhotoOverlayTemporaryManager(context, this)
                : currentState == State.VirtualTapeMeasurementSetup ? new AutoMeasurementSetupTemporaryManager(context, this)
                : new PhotoOverlayTemporaryManager(context, this);
        listener.onStateUpdated();
    }


    /**
     * Does nothing when the sketch has no lines and no notes. Otherwise it removes every line
     * except those of type 1, along with all notes, inside one undo step, and marks the sketch as
     * forced modified.
     */
    public void clear() {
        if (sketch.getShape().getLines().size() > 0 || sketch.getNotes().size() > 0) {
            undoManager.saveOldToStack();
            forceModified = true;
            Iterator<SketchLine> it = sketch.getShape().getLines().iterator();

            while (it.hasNext()) {
                SketchLine touchMatchingLine = it.next();
                if (touchMatchingLine.getLineType() != 1) {
                    it.remove();
                }

            }
            SketchLine sketchLine = null;
            for (SketchLine line : sketch.getShape().getLines()) {
                if (line.getLineType() == 1) {
                    sketchLine = line;
                    break;
                }
            }
            // Points are kept only if they are the start or end of the first type-1 line found.
            // With no type-1 line, every point is removed.
            if (sketchLine != null) {
                Iterator<SketchPoint> iterator = sketch.getShape().getPoints().iterator();
                while (iterator.hasNext()) {
                    SketchPoint point = iterator.next();
                    if (point != sketchLine.getStartPoint() && point != sketchLine.getEndPoint()) {
                        iterator.remove();
                    }
                }
            } else {
                sketch.getShape().getPoints().clear();

            }
            sketch.getNotes().clear();
            undoManager.saveNewToStack(true);

            notifyUpdated();

            clearSelected();
        }

    }

    /**
     * In measurement setup with a plan, a gesture that started outside the plan is ignored, and
     * targets are clamped to the plan. Otherwise they are clamped to the shown image.
     */
    public void onMoveDrawing(float startX, float startY, float targetX, float targetY, float distanceX, float distanceY) {

        if (sketch.getPhotoOverlayDimensionPlan() != null && this.currentState == State.VirtualTapeMeasurementSetup) {
            RectF limitRectF = new RectF(sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX(), sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY(),
                    sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX(), sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY());
            if (!limitRectF.contains(startX, startY)) {
                return;
            }
            targetX = interactionManager.checkImageBoundariesOnXAxis(targetX, limitRectF);
            targetY = interactionManager.checkImageBoundariesOnYAxis(targetY, limitRectF);

        } else {
            targetX = interactionManager.checkImageBoundariesOnXAxis(targetX, imageCurrentRect);
            targetY = interactionManager.checkImageBoundariesOnYAxis(targetY, imageCurrentRect);
        }
        // As in onMoveDragging, the step is last minus target and is applied negated.
        distanceX = lastX - targetX;
        distanceY = lastY - targetY;

        lastX = targetX;
        lastY = targetY;

        // While a line is being drawn, the line selection is cleared on every move and the
        // temporary end follows the clamped target.
        if (temporaryManager.isEnabled()) {

            lineSelected(null, true);

            temporaryManager.updateTo(targetX, targetY);

            notifyUpdated();

        } else {

            if (draggedPoint != null) {

                movePoint(-distanceX, -distanceY);
                if (sketch.getPhotoOverlayDimensionPlan() != null && this.currentState == State.VirtualTapeMeasurementSetup) {
                    RectF limitRectF = new RectF(new RectF(sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getX(), sketch.getPhotoOverlayDimensionPlan().getPointTopLeft().getY(),
                            sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getX(), sketch.getPhotoOverlayDimensionPlan().getPointBottomRight().getY()));
                    targetX = interactionManager.checkImageBoundariesOnXAxis(targetX, limitRectF);
                    targetY = interactionManager.checkImageBoundariesOnYAxis(targetY, limitRectF);
                }
                // The endpoint lands on the clamped target. needsUndoSave is raised so that
                // onUpDrawing commits the snapshot from onDownDrawing.
                draggedPoint.updateTo(targetX, targetY);

                notifyUpdated();

                needsUndoSave = true;

            }
        }


    }


}
