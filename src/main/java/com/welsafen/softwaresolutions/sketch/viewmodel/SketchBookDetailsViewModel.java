/*
 * Backs a sketchbook details screen. init loads one sketchbook by id, and its sketches, through
 * SketchBookDAL and SketchDAL; the other methods read and write through those same stores. The
 * area and length totals walk a list of sketches and configure the shared MeasurementUnitsManager
 * for each sketch before each geometry call. A move re-saves the chosen sketches under a target
 * book on a MoveContent AsyncTask, reloads sketchList and notifies the listener, and records what
 * moved so undoMove can save those sketches back here. init must run before any method that uses
 * sketchBook, sketchList, listener or progressDialog.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SketchBookDetailsViewModel {
    /**
     * Action tags handed to MoveContent. onPostExecute compares against FLAG_ACTION_MOVE to choose
     * between recording an undo list and reporting a finished undo.
     */
    public final String FLAG_ACTION_MOVE = "action_move";
    public final String FLAG_ACTION_UNDO = "action_undo";

    /**
     * Sketches of the current book, filled by init. refreshSketchList and MoveContent then clear
     * and refill this same list object, so the reference returned by getSketchList keeps seeing
     * updates.
     */
    List<Sketch> sketchList;
    /**
     * Sketches saved by the most recent move, which undoMove sends back to sketchBookId. It is
     * replaced on each move and emptied only by clearUndoList.
     */
    List<Sketch> undoList = new ArrayList<>();
    SketchBook sketchBook;
    MeasurementUnitsManager measurementUnitsManager;
    SharedPrefsManager sharedPrefsManager;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Id passed to init. It is used to reload the book and as the destination of an undo.
     */
    int sketchBookId;

    @Inject
    public SketchBookDetailsViewModel(Context context, SharedPrefsManager sharedPrefsManager, MeasurementUnitsManager measurementUnitsManager) {
        this.context = context;
        this.sharedPrefsManager = sharedPrefsManager;
        this.measurementUnitsManager = measurementUnitsManager;
    }

    /**
     * Changes the unit on the injected manager. getFloorArea later switches the same manager to
     * the global unit from shared preferences, which overrides this choice.
     */
    public void changeMeasurementUnitManagerUnit(MeasurementUnitsManager.Unit unit) {
        measurementUnitsManager.changeUnit(unit);
    }

    public void clearUndoList() {
        undoList.clear();
    }

    public float convertValue(float valueToBeConverted, MeasurementUnitsManager.Unit currentUnit, MeasurementUnitsManager.Unit finalUnit) {
        return measurementUnitsManager.convertValue(valueToBeConverted, currentUnit, finalUnit);
    }

    /**
     * Returns the id read from the entity after save has run; this method does not choose the id
     * itself.
     */
    public int createNewSketchBook(String sketchBookTitle, String sketchBookDescription) {
        SketchBook sketchBook = new SketchBook();
        sketchBook.setTitle(sketchBookTitle);
        sketchBook.setDescription(sketchBookDescription);
        sketchBook.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(context).save(sketchBook);
        return sketchBook.getId();
    }

    /**
     * A SQLException is printed and swallowed, so the caller gets no sign of failure.
     */
    public void deleteSketch(Sketch sketch) {
        try {
            SketchDAL.getInstance(context).delete(sketch);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the deletion path by comparing the title with the localized
     * sketch_roll_universal_language string. A book titled exactly that string goes to
     * deleteDefaultSketchBook and any other title goes to deleteSketchBook. Requires init, because
     * sketchBook is null before it.
     */
    public void deleteSketchbook() {
        if (sketchBook.getTitle().equals(context.getString(R.string.sketch_roll_universal_language)))
            SketchBookDAL.getInstance(context).deleteDefaultSketchBook(sketchBook);
        else
            SketchBookDAL.getInstance(context).deleteSketchBook(sketchBook);
    }

    /**
     * Only the first element is edited and saved; the rest are ignored, and an empty list throws
     * IndexOutOfBoundsException. Save failures are printed and swallowed.
     */
    public void editSketch(List<Sketch> sketches, String title, String description) {
        Sketch sketch = sketches.get(0);
        sketch.setTitle(title);
        sketch.setDescription(description);
        try {
            SketchDAL.getInstance(context).save(sketch);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the store on each call, unlike getSketchList, which returns the cached list.
     */
    public List<Sketch> getAllSketches() {
        return SketchDAL.getInstance(context).getBySketchBookId(sketchBook.getId());
    }

    public MeasurementUnitsManager.Unit getCurrentGlobalMeasurementUnit() {
        return sharedPrefsManager.getCurrentMeasurementUnit();
    }

    /**
     * Sums the area of closed shapes that have no photo path, so an empty list gives 0. For
     * example, with three sketches where one is open and one has a photo, only the third adds to
     * the total. For each counted sketch, the manager gets that sketch's pixels per unit and the
     * global unit. The sketch's stored unit value is converted from its own unit into the global
     * unit and set on the manager, which is then passed to GeometryTools.area.
     */
    public float getFloorArea(List<Sketch> sketches) {
        float floorArea = 0.0f;

        for (Sketch sketch : sketches) {
            if (sketch.getShape().isClosed() && sketch.getPhotoPath() == null) {
                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                // Only this total switches the manager's unit, so after the call the manager stays
                // in the global unit.
                measurementUnitsManager.changeUnit(sharedPrefsManager.getCurrentMeasurementUnit());
                // The stored unit value is narrowed to float before conversion.
                float currentValue = (float) sketch.getUnit();
                MeasurementUnitsManager.Unit unit = measurementUnitsManager.getUnit(sketch.getMeasurementUnit());

                float value = measurementUnitsManager.convertValue(currentValue, unit, sharedPrefsManager.getCurrentMeasurementUnit());
                // The manager is configured for this sketch before it is passed in, and after the
                // loop it keeps the state of the last counted sketch.
                measurementUnitsManager.setUnitValue(value);
                floorArea += GeometryTools.area(sketch.getShape().getPoints(), measurementUnitsManager);
            }
        }
        return floorArea;
    }

    public SketchBook getSketchBook() {
        return sketchBook;
    }

    public String getSketchBookTitle(int sketchBookId) {
        return SketchBookDAL.getInstance(context).getById(sketchBookId).getTitle();
    }

    public List<Sketch> getSketchList() {
        return sketchList;
    }

    /**
     * Sums the lateral area of every sketch without a photo path, whether open or closed. It sets
     * up the manager per sketch in the same way as getFloorArea, except that it does not change
     * the manager's unit.
     */
    public float getWallArea(List<Sketch> sketches) {
        float lateralArea = 0.0f;

        for (Sketch sketch : sketches) {
            if (sketch.getPhotoPath() == null) {
                List<SketchLine> sketchLines = sketch.getShape().getLines();
                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                float currentValue = (float) sketch.getUnit();
                MeasurementUnitsManager.Unit unit = measurementUnitsManager.getUnit(sketch.getMeasurementUnit());
                float value = measurementUnitsManager.convertValue(currentValue, unit, sharedPrefsManager.getCurrentMeasurementUnit());
                measurementUnitsManager.setUnitValue(value);

                float sketchLateralArea = GeometryTools.lateralArea(sketchLines, sketch.getShape(), measurementUnitsManager);

                // Negative per-sketch results are dropped; for example, results of 12, -1 and 8
                // give 20.
                if (sketchLateralArea >= 0.0f)
                    lateralArea += sketchLateralArea;
            }
        }

        return lateralArea;
    }

    /**
     * Sums perimeters of sketches without a photo path, with the same per-sketch manager setup as
     * getWallArea. Unlike getWallArea, it does not filter out negative values.
     */
    public float getWallLength(List<Sketch> sketches) {
        List<SketchLine> sketchLines;
        float wallLength = 0.0f;

        for (Sketch sketch : sketches) {
            if (sketch.getPhotoPath() == null) {
                sketchLines = sketch.getShape().getLines();
                measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
                float currentValue = (float) sketch.getUnit();
                MeasurementUnitsManager.Unit unit = measurementUnitsManager.getUnit(sketch.getMeasurementUnit());
                float value = measurementUnitsManager.convertValue(currentValue, unit, sharedPrefsManager.getCurrentMeasurementUnit());
                measurementUnitsManager.setUnitValue(value);
                wallLength += GeometryTools.perimeter(sketchLines, sketch.getShape(), measurementUnitsManager);
            }
        }
        return wallLength;
    }

    /**
     * Stores the dialog and listener that MoveContent needs later, then loads the book and queries
     * sketches using the loaded book's id.
     */
    public void init(int sketchBookId, OnViewModelListener listener, ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
        this.sketchBookId = sketchBookId;
        this.listener = listener;
        sketchBook = SketchBookDAL.getInstance(context).getById(this.sketchBookId);
        sketchList = SketchDAL.getInstance(context).getBySketchBookId(sketchBook.getId());
    }

    /**
     * Returns false for a photo overlay without a photo, or for any null line or line missing an
     * endpoint. A sketch that has no lines and is not an overlay passes.
     */
    public boolean isSketchValid(Sketch sketch) {
        if (sketch.isPhotoOverlay() && sketch.getPhoto() == null)
            return false;

        for (SketchLine line : sketch.getShape().getLines()) {
            if (line == null)
                return false;
            else if (line.getStartPoint() == null || line.getEndPoint() == null)
                return false;
        }
        return true;
    }

    /**
     * Returns right away; the result arrives later through listener.onMoveSketchCompleted on the
     * main thread.
     */
    public void moveSelectedSketches(List<Sketch> sketchList, int moveToListIndex) {
        new MoveContent(sketchList, moveToListIndex, FLAG_ACTION_MOVE, progressDialog).execute();
    }


    /**
     * Reloads only the book entity and leaves sketchList untouched.
     */
    public void refreshSketchBook() {
        sketchBook = SketchBookDAL.getInstance(context).getById(sketchBookId);
    }

    /**
     * Does nothing before init, because sketchList is null until then. Otherwise it reloads the
     * book and refills the list in place.
     */
    public void refreshSketchList() {
        if (sketchList != null) {
            sketchList.clear();
            sketchBook = SketchBookDAL.getInstance(context).getById(sketchBookId);
            sketchList.addAll(SketchDAL.getInstance(context).getBySketchBookId(sketchBook.getId()));
        }
    }

    public void saveSketches(List<Sketch> sketches) {
        SketchDAL.getInstance(context).saveAll(sketches);
    }

    public void setGlobalMeasurementUnit(MeasurementUnitsManager.Unit unit) {
        sharedPrefsManager.setMeasurementUnit(unit);
    }

    /**
     * Saves undoList back to this book. undoList is not cleared afterwards, so a second undo
     * re-saves the same sketches.
     */
    public void undoMove() {
        new MoveContent(undoList, sketchBookId, FLAG_ACTION_UNDO, progressDialog).execute();
    }

    /**
     * The argument is replaced by whatever list the manager returns. That list is saved only when
     * non-empty and is returned to the caller.
     */
    public List<Sketch> updateAndSaveSketchesMeasurementsIfNecessary(List<Sketch> sketches) {
        sketches = measurementUnitsManager.updateSketchMeasurementsIfUnitChanged(sketches, sharedPrefsManager.getCurrentMeasurementUnit());

        if (sketches.size() > 0)
            saveSketches(sketches);

        return sketches;
    }

    /**
     * Set by init and called from MoveContent.onPostExecute.
     */
    private OnViewModelListener listener;

    /**
     * onMoveSketchCompleted receives the count of sketches saved without error and the id of the
     * target book.
     */
    public interface OnViewModelListener {
        void onMoveSketchCompleted(int sketchesMovedCount, int sketchBookToBeMovedId);

        void onUndoMoveSketchCompleted();
    }


    /**
     * Inner class, so it reads and writes the outer context, sketchList, undoList and listener.
     * The dialog passed in is shown before the work starts and hidden when it ends.
     */
    public class MoveContent extends AsyncTask<Void, Void, Void> {
        private List<Sketch> sketches;
        private int targetBookId;
        private String action;
        protected ProgressDialog mSpinner;
        /**
         * Holds only the sketches whose save did not throw; this list becomes the next undoList.
         */
        private List<Sketch> movedSketches = new ArrayList<>();

        public MoveContent(List<Sketch> sketches, int targetBookId, String action, ProgressDialog progressDialog) {
            this.sketches = sketches;
            this.targetBookId = targetBookId;
            this.action = action;
            this.mSpinner = progressDialog;
            this.mSpinner.setMessage(context.getString(R.string.preparing_email));
        }

        /**
         * Runs off the main thread. It iterates over a copy because the passed list may be
         * sketchList or undoList, which other methods clear and refill; changing the list during
         * the loop would throw ConcurrentModificationException.
         */
        @Override
        protected synchronized Void doInBackground(Void... params) {

            List<Sketch> tmpSketches = new ArrayList<>();
            tmpSketches.addAll(sketches);

            for (Sketch sketch : tmpSketches) {
                // The target book is looked up again for each sketch before it is assigned and
                // saved.
                sketch.setSketchBook(SketchBookDAL.getInstance(context).getById(targetBookId));
                try {
                    SketchDAL.getInstance(context).save(sketch);
                    movedSketches.add(sketch);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        /**
         * Runs on the main thread. It reloads sketchList for this book (sketchBookId, not the
         * target), so moved sketches drop out of it and undone ones reappear.
         */
        @Override
        protected synchronized void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mSpinner.hide();
            sketchList.clear();
            sketchList.addAll(SketchDAL.getInstance(context).getBySketchBookId(sketchBookId));

            if (action.equals(FLAG_ACTION_MOVE)) {
                // Replaced rather than appended, so only the latest move can be undone.
                undoList.clear();
                undoList.addAll(movedSketches);

                // The count is the number of saves that succeeded.
                listener.onMoveSketchCompleted(movedSketches.size(), targetBookId);
            } else {
                // The undo path does not touch undoList.
                listener.onUndoMoveSketchCompleted();
            }
        }

        /**
         * Shows the dialog on the main thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mSpinner.show();
        }
    }
}
