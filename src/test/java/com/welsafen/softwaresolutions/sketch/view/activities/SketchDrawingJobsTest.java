/*
 * Robolectric tests that drive the drawing screens as a user would, building
 * CreateSketchActivity_, ChooseSketchbookActivity_ and SketchActivity_ from the intents the app
 * uses. Input is synthetic MotionEvents, clicks on the measurement keyboard's keys and menu
 * clicks, and the paused main looper is advanced by hand with idle so that animations and posted
 * work run. Results from one activity are handed to another through receiveResult, since
 * separately built activities are not linked. Most tests leave with backAndWaitForSave and then
 * read the stored Sketch by title through SketchDAL. The fixed w411dp-h891dp qualifier keeps the
 * screen's size fixed, so the pixel coordinates the tests use always hit the same views.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;


import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.customViews.SketchView;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchbookItemViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing screen's jobs, driven as a user drives them: touches on the sketch, taps on the
 * measurement keyboard and the menu, read back through SketchDAL once the screen has saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SketchDrawingJobsTest {

    private Context app;
    /**
     * The book whose stored title equals the sketch_roll_universal_language string;
     * newSketchIntent files every drawing in it.
     */
    private SketchBook defaultBook;

    @Before
    public void startHost() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
        defaultBook = SketchBookDAL.getInstance(app).getByTitle(app.getString(R.string.sketch_roll_universal_language));
    }

    @Test
    public void newSketchTakesBlankTitleDescriptionAndChosenSketchbookToTheDrawingScreen() throws Exception {
        // A second book, so that choosing it in the chooser is a real change from the default
        // shown first.
        SketchBook garage = new SketchBook();
        garage.setTitle("Garage");
        garage.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(app).save(garage);

        Intent intent = new Intent(app, CreateSketchActivity_.class);
        // The cast picks the Serializable overload of putExtra.
        intent.putExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK, (Serializable) defaultBook);
        CreateSketchActivity_ create = Robolectric.buildActivity(CreateSketchActivity_.class, intent).setup().get();
        // The default book's stored title is shown as it is: it reads as a name.
        assertEquals("Sketch Roll", ((TextView) create.findViewById(R.id.btn_choose_sketchbook)).getText().toString());
        ((EditText) create.findViewById(R.id.edt_dialog_title)).setText("   ");
        ((EditText) create.findViewById(R.id.edt_dialog_description)).setText("Kitchen walls");
        RadioGroup type = create.findViewById(R.id.radio_sketch_type);
        // Clicking the zone around a radio button must check that button; the two clicks check
        // both directions.
        create.findViewById(R.id.radio_zone_photo_overlay).performClick();
        assertEquals(R.id.radio_overlay, type.getCheckedRadioButtonId());
        create.findViewById(R.id.radio_zone_drawing).performClick();
        assertEquals(R.id.radio_drawing, type.getCheckedRadioButtonId());

        create.findViewById(R.id.btn_choose_sketchbook).performClick();
        Intent chooserIntent = shadowOf(create).getNextStartedActivity();
        assertEquals(ChooseSketchbookActivity_.class.getName(), chooserIntent.getComponent().getClassName());
        ChooseSketchbookActivity_ chooser = Robolectric.buildActivity(ChooseSketchbookActivity_.class, chooserIntent).setup().get();
        ListView list = chooser.findViewById(R.id.sketchbook_list);
        // Finds the Garage row by id, not by position, and clicks it so the chooser sets its
        // result.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((SketchbookItemViewModel) list.getAdapter().getItem(i)).getId() == garage.getId()) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The chooser's result is passed back by hand, as Robolectric does not route it between
        // the two activities.
        shadowOf(create).receiveResult(chooserIntent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("Garage", ((TextView) create.findViewById(R.id.btn_choose_sketchbook)).getText().toString());

        shadowOf(create).clickMenuItem(R.id.action_new_sketch);
        Intent sketchIntent = shadowOf(create).getNextStartedActivity();
        assertEquals(SketchActivity_.class.getName(), sketchIntent.getComponent().getClassName());
        assertTrue(create.isFinishing());

        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, sketchIntent).setup().get();
        assertEquals(app.getString(R.string.new_sketch_no_title), sketch.getSupportActionBar().getTitle().toString());
        assertEquals("Garage", sketch.getSupportActionBar().getSubtitle().toString());
        // One wall is drawn so there is something on the sketch when it is saved.
        drag(sketchView(sketch), 100, 200, 300, 200);
        backAndWaitForSave(sketch);

        // The sketch is stored under Garage, not under the default book it started from.
        List<Sketch> inGarage = SketchDAL.getInstance(app).getBySketchBookId(garage.getId());
        assertEquals(1, inGarage.size());
        assertEquals(app.getString(R.string.sketch_no_title_universal_language), inGarage.get(0).getTitle());
        assertEquals("Kitchen walls", inGarage.get(0).getDescription());
    }

    @Test
    public void drawingJoinsRightAngledOrFreeWallsAndTheResultsPagerListsThem() throws Exception {
        SketchActivity_ sketch = openNewSketch("Drawing");
        SketchView view = sketchView(sketch);
        // A negative translationY means the length magnifier starts out of view.
        assertTrue(sketch.lengthMagnifier.getTranslationY() < 0);

        // In 90-degree mode one slanted stroke makes two walls meeting at a right angle; the
        // length magnifier slides in while the stroke is drawn and out when it ends.
        long t = down(view, 100, 200);
        // Ten moves toward (300,350) make a slanted stroke; in 90-degree mode it is saved as a
        // horizontal and a vertical wall, as checked at the end.
        moveTo(view, t, 100, 200, 300, 350);
        // Gives the slide-in animation 250 ms of looper time to finish.
        idle(250);
        assertEquals(0f, sketch.lengthMagnifier.getTranslationY(), 0.01f);
        up(view, t, 300, 350);
        idle(250);
        assertTrue(sketch.lengthMagnifier.getTranslationY() < 0);

        // With the 90-degree mode off, a stroke gives one wall at its own angle; the angle
        // magnifier shows it while it is drawn.
        sketch.angleMagnifier.performClick();
        // Starting at the first stroke's end point makes the new wall join the chain.
        t = down(view, 300, 350);
        // The stroke goes 100 left and 100 down, so dx/dy is -1, which the last assertion checks.
        moveTo(view, t, 300, 350, 200, 450);
        assertTrue(sketch.angleMagnifier.isDrawing());
        up(view, t, 200, 450);
        idle(250);
        assertFalse(sketch.angleMagnifier.isDrawing());

        // The results pager lists the three walls; paging it selects the next wall, which the
        // page indicator marks.
        assertEquals(View.VISIBLE, sketch.pager.getVisibility());
        // With walls drawn, the results pager shows in place of the status text.
        assertEquals(View.INVISIBLE, sketch.statusText.getVisibility());
        // A tap near the results view's top-left corner; after it, the pager's current item is
        // taken as the selected wall.
        tap(sketch.resultsView, 60, 20);
        idle(400);
        int item = sketch.pager.getCurrentItem();
        sketch.pager.setCurrentItem(item + 1);
        idle(400);
        // The colour comes from the productregistrationmodule's resources.
        int selected = app.getResources().getColor(com.welsafen.productregistrationmodule.R.color.measuring_line_selected);
        // Dot indexes wrap with three walls: if item is 2, item + 1 is 3 and the dot checked is 3
        // % 3 = 0.
        assertEquals(selected, (int) dotColors(sketch).get((item + 1) % 3));
        assertEquals(3, dotColors(sketch).size());
        backAndWaitForSave(sketch);

        List<SketchLine> lines = saved("Drawing").getShape().getLines();
        assertEquals(3, lines.size());
        // Wall 0 has equal start and end y, so it is horizontal; wall 1 has equal x, so it is
        // vertical; wall 2 starts where wall 1 ends.
        assertEquals(lines.get(0).getStartPoint().getY(), lines.get(0).getEndPoint().getY(), 0.01f);
        assertEquals(lines.get(1).getStartPoint().getX(), lines.get(1).getEndPoint().getX(), 0.01f);
        assertEquals(lines.get(1).getEndPoint().getX(), lines.get(2).getStartPoint().getX(), 0.01f);
        float dx = lines.get(2).getEndPoint().getX() - lines.get(2).getStartPoint().getX();
        float dy = lines.get(2).getEndPoint().getY() - lines.get(2).getStartPoint().getY();
        assertEquals(-1f, dx / dy, 0.05f);
    }

    @Test
    public void metricLengthsFitTheRoomAndGiveItsTotalsHeightAndWallNotes() throws Exception {
        SketchActivity_ sketch = openNewSketch("Room");
        // Four joined walls; the last ends at (100,205), 5 px from the start point.
        drawRectangle(sketch);
        tap(sketch.resultsView, 60, 20);
        idle(400);
        // Clicking a wall's length field brings up the keyboard for that wall.
        currentPage(sketch).findViewById(R.id.edt_length).performClick();
        // Each done stores the value and moves on to the next wall, so the entries go 4, 3, 4, 3
        // round the room.
        keys(sketch, R.id.btn_4, R.id.btn_done);
        idle(400);
        keys(sketch, R.id.btn_3, R.id.btn_done);
        idle(400);
        keys(sketch, R.id.btn_4, R.id.btn_done);
        idle(400);
        keys(sketch, R.id.btn_3, R.id.btn_done);
        idle(400);
        // All walls measured: the diagonal that fixes the shape is asked for next.
        AlertDialog measured = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the dialog brings the keyboard up again for the diagonal.
        measured.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(400);
        assertTrue(sketch.keyboardView.isKeyboardUp());
        // A 4 by 3 room has a diagonal of sqrt(16 + 9) = 5, so this length fits the walls.
        keys(sketch, R.id.btn_5, R.id.btn_done);
        // waitFor both sleeps in real time and idles the looper, so work finished off the main
        // thread and posted back can show the toast.
        waitFor(() -> app.getString(R.string.everything_is_awesome).equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(200);
        idle(400);

        sketch.roomHeightText.performClick();
        keys(sketch, R.id.btn_2, R.id.btn_dot, R.id.btn_5, R.id.btn_done);
        idle(400);
        // Area 4 * 3 = 12, wall length 2 * (4 + 3) = 14, volume 12 * 2.5 = 30 and wall area 14 *
        // 2.5 = 35.
        assertEquals(12f, number(sketch.areaText), 0.01f);
        assertEquals(14f, number(sketch.wallLengthText), 0.01f);
        assertEquals(30f, number(sketch.volumeText), 0.01f);
        assertEquals(35f, number(sketch.wallAreaText), 0.01f);
        // Metric is the default unit here, so the area carries the square-meters suffix.
        assertTrue(sketch.areaText.getText().toString().endsWith(app.getString(R.string.unit_square_meters)));

        // The name field opens a text input; IME_ACTION_DONE on it commits the note to the current
        // wall.
        currentPage(sketch).findViewById(R.id.edt_name).performClick();
        EditText note = sketch.findViewById(R.id.edt_input_text);
        note.setText("North wall");
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        backAndWaitForSave(sketch);

        Sketch room = saved("Room");
        List<String> lengths = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (SketchLine line : room.getShape().getLines()) {
            // Pairs each entered length with the drawn length in units; equal pairs show that the
            // drawing was rescaled to fit the entered lengths.
            lengths.add(String.format("%.2f/%.2f", line.getMeasurement(), lengthInUnits(room, line)));
            titles.add(line.getTitle());
        }
        assertTrue(lengths.toString(), lengths.contains("4.00/4.00") && lengths.contains("3.00/3.00"));
        assertEquals(2.5f, room.getShape().getHeight(), 0.001f);
        assertTrue(titles.toString(), titles.contains("North wall"));
        // The entered diagonal is stored as the sketch's first diagonal.
        assertEquals(5f, SketchDAL.getInstance(app).getDiagonals(room).get(0).getMeasurement(), 0.001f);
    }

    @Test
    public void imperialKeyboardsTakeFeetInchesAndSixteenthsOrInchesOnly() throws Exception {
        // The unit is set to feet before the screen opens, so the sketch starts with the imperial
        // keyboard.
        new SharedPrefsManager(app).setMeasurementUnit(MeasurementUnitsManager.Unit.feet);
        SketchActivity_ sketch = openNewSketch("Imperial");
        drag(sketchView(sketch), 100, 200, 300, 200);
        drag(sketchView(sketch), 300, 200, 300, 400);
        tap(sketch.resultsView, 60, 20);
        idle(400);
        currentPage(sketch).findViewById(R.id.edt_length).performClick();
        // The bar counts sixteenths: progress 8 is 8/16 = 1/2 and progress 4 is 4/16 = 1/4.
        SeekBar sixteenths = sketch.keyboardView.findViewById(R.id.skb_fractions);
        // 12' 6 1/2": feet, the dot moves on to the inch keys, then the fraction bar.
        keys(sketch, R.id.btn_1, R.id.btn_2, R.id.btn_dot);
        // The inch keys react to touches, not clicks, so touch is used.
        touch(sketch.keyboardView.findViewById(R.id.btn_6));
        sixteenths.setProgress(8);
        // 12 ft 6 1/2 in is 12 * 12 + 6.5 = 150.5 inches, the value stored below.
        keys(sketch, R.id.btn_done);
        idle(400);

        // The next wall's keyboard is switched to inches only: 150 1/4".
        assertTrue(sketch.keyboardView.isKeyboardUp());
        // The switch opens a unit dialog; index 1 is the inches-only choice.
        sketch.keyboardView.findViewById(R.id.switch_feet_inches).performClick();
        MaterialDialog units = (MaterialDialog) ShadowDialog.getLatestDialog();
        units.setSelectedIndex(1);
        units.getActionButton(DialogAction.POSITIVE).performClick();
        // 150 inches plus 4/16 gives 150.25.
        keys(sketch, R.id.btn_1, R.id.btn_5, R.id.btn_0);
        sixteenths.setProgress(4);
        keys(sketch, R.id.btn_done);
        idle(400);
        // 150.5 + 150.25 = 300.75 inches, shown as 300 and 3/4 with a fraction slash.
        assertEquals("300 3\u20444\"", sketch.wallLengthText.getText().toString());
        backAndWaitForSave(sketch);

        Sketch imperial = saved("Imperial");
        // The sketch is stored in inches after the keyboard switch.
        assertEquals("in", imperial.getMeasurementUnit());
        List<SketchLine> lines = imperial.getShape().getLines();
        // Measurements are stored as inches, whatever keyboard entered them.
        assertEquals(150.5f, lines.get(0).getMeasurement(), 0.01f);
        assertEquals(150.25f, lines.get(1).getMeasurement(), 0.01f);
        // The second wall's drawn length, converted, matches its entry, so the drawing fits the
        // lengths.
        assertEquals(150.25f, lengthInUnits(imperial, lines.get(1)), 0.05f);
    }

    @Test
    public void undoRedoDeleteAndClearChangeTheWalls() throws Exception {
        SketchActivity_ sketch = openNewSketch("Edits");
        SketchView view = sketchView(sketch);
        drag(view, 100, 200, 300, 200);
        drag(view, 300, 200, 300, 400);
        drag(view, 300, 400, 100, 400);
        // The three strokes are 200 px each and nothing is measured yet, so each wall is a third
        // of this total.
        float threeWalls = number(sketch.wallLengthText);

        shadowOf(sketch).clickMenuItem(R.id.action_bar_undo);
        // Undo takes the last wall off, leaving two thirds; redo puts it back.
        assertEquals(threeWalls * 2 / 3, number(sketch.wallLengthText), 0.01f);
        shadowOf(sketch).clickMenuItem(R.id.action_bar_redo);
        assertEquals(threeWalls, number(sketch.wallLengthText), 0.01f);

        // The middle wall holds the chain together and can't go; an end wall can.
        tap(sketch.resultsView, 60, 20);
        idle(400);
        int item = sketch.pager.getCurrentItem();
        // After the tap the middle of the three walls is selected, position 1 modulo 3.
        assertEquals(1, item % 3);
        // Deleting the middle wall would break the chain, so the screen shows an explanation
        // instead; btn_got_it closes it.
        sketch.deleteButton.performClick();
        idle(400);
        assertEquals(View.VISIBLE, sketch.deleteLineContainer.getVisibility());
        sketch.findViewById(R.id.btn_got_it).performClick();
        idle(400);
        assertEquals(View.GONE, sketch.deleteLineContainer.getVisibility());
        // The next page is an end wall, and deleting it drops the total to two thirds.
        sketch.pager.setCurrentItem(item + 1);
        idle(400);
        sketch.deleteButton.performClick();
        idle(400);
        assertEquals(threeWalls * 2 / 3, number(sketch.wallLengthText), 0.01f);

        shadowOf(sketch).clickMenuItem(R.id.action_bar_discard);
        // With every wall cleared the total shows "-".
        assertEquals("-", sketch.wallLengthText.getText().toString());
        // Undo brings back the two walls the clear removed, and those two are saved.
        shadowOf(sketch).clickMenuItem(R.id.action_bar_undo);
        backAndWaitForSave(sketch);

        List<SketchLine> lines = saved("Edits").getShape().getLines();
        assertEquals(2, lines.size());
        // The two remaining walls still join: the first's end is the second's start.
        assertEquals(lines.get(0).getEndPoint().getX(), lines.get(1).getStartPoint().getX(), 0.01f);
    }

    @Test
    public void editedInfoAndSwitchedUnitAreSaved() throws Exception {
        new SharedPrefsManager(app).setMeasurementUnit(MeasurementUnitsManager.Unit.feet);
        SketchActivity_ sketch = openNewSketch("Porch draft");
        drag(sketchView(sketch), 100, 200, 300, 200);
        tap(sketch.resultsView, 60, 20);
        idle(400);
        currentPage(sketch).findViewById(R.id.edt_length).performClick();
        // Ten feet on the only wall.
        keys(sketch, R.id.btn_1, R.id.btn_0, R.id.btn_done);
        idle(400);

        shadowOf(sketch).clickMenuItem(R.id.action_bar_edit_info);
        Intent editIntent = shadowOf(sketch).getNextStartedActivity();
        // The edit screen gets the current title through the "extratitle" extra.
        assertEquals("Porch draft", editIntent.getStringExtra("extratitle"));
        CreateSketchActivity_ edit = Robolectric.buildActivity(CreateSketchActivity_.class, editIntent).setup().get();
        // The sketch type can't change once it exists, so its radio group is gone.
        assertEquals(View.GONE, edit.findViewById(R.id.radio_sketch_type).getVisibility());
        ((EditText) edit.findViewById(R.id.edt_dialog_title)).setText("Porch");
        ((EditText) edit.findViewById(R.id.edt_dialog_description)).setText("Back porch");
        shadowOf(edit).clickMenuItem(R.id.action_new_sketch);
        // 434 is the result code that edit returns.
        assertEquals(434, shadowOf(edit).getResultCode());
        // Handed back by hand, as the two activities were built separately.
        shadowOf(sketch).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Porch", sketch.getSupportActionBar().getTitle().toString());

        // The switch turns the 10-foot wall into 10 * 12 = 120 inches and also writes inches to
        // the prefs.
        shadowOf(sketch).clickMenuItem(R.id.action_switch_imperial_unit);
        assertEquals(120f, number(sketch.wallLengthText), 0.01f);
        assertEquals(MeasurementUnitsManager.Unit.inches, new SharedPrefsManager(app).getCurrentMeasurementUnit());
        backAndWaitForSave(sketch);

        Sketch porch = saved("Porch");
        assertEquals("Back porch", porch.getDescription());
        assertEquals("in", porch.getMeasurementUnit());
        // The wall is stored as 120, in the new unit.
        assertEquals(120f, porch.getShape().getLines().get(0).getMeasurement(), 0.01f);
    }

    @Test
    public void backSavesWithFourThumbnailsAndPauseSavesWithoutThem() throws Exception {
        Intent intent = newSketchIntent("Saved twice");
        ActivityController<SketchActivity_> controller = Robolectric.buildActivity(SketchActivity_.class, intent).setup();
        SketchActivity_ sketch = controller.get();
        drag(sketchView(sketch), 100, 200, 300, 200);
        // A pause saves the walls but no thumbnails: the row is flagged to generate them later and
        // has no basic thumbnail.
        controller.pause();
        Sketch paused = saved("Saved twice");
        assertEquals(1, paused.getShape().getLines().size());
        assertTrue(paused.isShouldGenerateThumbnail());
        assertNull(paused.getThumbnailBasic());

        // After resume a second wall is drawn; back then saves it with all four thumbnail files
        // written and the flag cleared.
        controller.resume();
        drag(sketchView(sketch), 300, 200, 300, 400);
        backAndWaitForSave(sketch);
        Sketch backed = saved("Saved twice");
        assertEquals(2, backed.getShape().getLines().size());
        assertFalse(backed.isShouldGenerateThumbnail());
        for (String thumbnail : new String[]{backed.getThumbnailBasic(), backed.getThumbnailDetailedMetric(),
                backed.getThumbnailDetailedImperial(), backed.getThumbnailDetailedInches()}) {
            assertNotNull(thumbnail);
            assertTrue(thumbnail, new File(thumbnail).length() > 0);
        }
        // One row only: the second save updated the row the pause wrote instead of adding one.
        assertEquals(1, count("Saved twice"));
    }

    @Test
    public void savedSketchReopensWithItsWallsLengthsHeightAndNotes() throws Exception {
        SketchActivity_ first = openNewSketch("Reopened");
        drag(sketchView(first), 100, 200, 300, 200);
        drag(sketchView(first), 300, 200, 300, 400);
        tap(first.resultsView, 60, 20);
        idle(400);
        currentPage(first).findViewById(R.id.edt_length).performClick();
        // Four meters on the first wall.
        keys(first, R.id.btn_4, R.id.btn_done);
        idle(400);
        // The screen is used again below, so this back press is expected to close the keyboard,
        // not leave.
        first.onBackPressed();
        first.roomHeightText.performClick();
        keys(first, R.id.btn_2, R.id.btn_dot, R.id.btn_5, R.id.btn_done);
        idle(400);
        currentPage(first).findViewById(R.id.edt_name).performClick();
        EditText note = first.findViewById(R.id.edt_input_text);
        note.setText("Door");
        note.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(400);
        backAndWaitForSave(first);

        Intent intent = new Intent(app, SketchActivity_.class);
        intent.putExtra(Sketch.SKETCH_ID_EXTRA, saved("Reopened").getId());
        // Reopened by id through SKETCH_ID_EXTRA, as the app does for a saved sketch.
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        idle(400);
        assertEquals("Reopened", sketch.getSupportActionBar().getTitle().toString());
        assertEquals(2.5f, number(sketch.roomHeightText), 0.001f);
        tap(sketch.resultsView, 60, 20);
        idle(400);
        List<String> pages = new ArrayList<>();
        // Two page turns collect each wall's name and length text, whichever wall was selected
        // first.
        for (int i = 0; i < 2; i++) {
            sketch.pager.setCurrentItem(sketch.pager.getCurrentItem() + 1);
            idle(400);
            pages.add(((TextView) currentPage(sketch).findViewById(R.id.edt_name)).getText() + " "
                    + ((TextView) currentPage(sketch).findViewById(R.id.edt_length)).getText());
        }
        // The measured wall keeps its 4 m; the note went on the wall selected after it.
        assertTrue(pages.toString(), pages.contains(app.getString(R.string.wall_notes) + " 4m"));
        assertTrue(pages.toString(), pages.get(0).startsWith("Door ") || pages.get(1).startsWith("Door "));
        // Nothing changed since opening, and a single back finishes the screen.
        sketch.onBackPressed();
        assertTrue(sketch.isFinishing());
    }

    @Test
    public void deletingTheSketchRemovesItsRowAndThumbnail() throws Exception {
        SketchActivity_ first = openNewSketch("Doomed");
        drag(sketchView(first), 100, 200, 300, 200);
        backAndWaitForSave(first);
        Sketch doomed = saved("Doomed");
        File thumbnail = new File(doomed.getThumbnailBasic());
        assertTrue(thumbnail.exists());

        Intent intent = new Intent(app, SketchActivity_.class);
        intent.putExtra(Sketch.SKETCH_ID_EXTRA, doomed.getId());
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        // The delete item asks first; the positive button removes the row and the thumbnail file
        // and finishes the screen.
        shadowOf(sketch).clickMenuItem(R.id.action_bar_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(sketch.isFinishing());
        assertNull(SketchDAL.getInstance(app).getById(doomed.getId()));
        assertFalse(thumbnail.exists());
    }


    /**
     * Returns the drawn pixel length scaled by getUnit / getPpu; for example a 200 px wall with
     * getUnit 1 and getPpu 50 gives 4.
     */
    private static float lengthInUnits(Sketch sketch, SketchLine line) {
        float dx = line.getEndPoint().getX() - line.getStartPoint().getX();
        float dy = line.getEndPoint().getY() - line.getStartPoint().getY();
        return (float) Math.sqrt(dx * dx + dy * dy) * sketch.getUnit() / sketch.getPpu();
    }

    // ---- helpers: the screens as the app starts them, and a user's hands ----

    /** The intent CreateSketchActivity builds for a drawing. */
    private Intent newSketchIntent(String title) {
        // The extra keys are "sketch_title", "sketch_description" and "sketchbook", the last
        // holding the book's id.
        Intent intent = new Intent(app, SketchActivity_.class);
        intent.putExtra("sketch_title", title);
        intent.putExtra("sketch_description", "");
        intent.putExtra("sketchbook", defaultBook.getId());
        return intent;
    }

    private SketchActivity_ openNewSketch(String title) {
        // 300 ms of looper time lets layout and posted start-up work settle before the test
        // touches the screen.
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, newSketchIntent(title)).setup().get();
        idle(300);
        return sketch;
    }

    /**
     * Returns the first sketch with this title, or null if there is none; each test uses its own
     * title.
     */
    private Sketch saved(String title) throws Exception {
        for (Sketch sketch : SketchDAL.getInstance(app).getAll()) {
            if (title.equals(sketch.getTitle())) {
                return sketch;
            }
        }
        return null;
    }

    /**
     * Counts rows with the title, so a save that inserted a duplicate instead of updating shows up
     * as 2.
     */
    private int count(String title) throws Exception {
        int count = 0;
        for (Sketch sketch : SketchDAL.getInstance(app).getAll()) {
            if (title.equals(sketch.getTitle())) {
                count++;
            }
        }
        return count;
    }

    private static void drawRectangle(SketchActivity sketch) {
        SketchView view = sketchView(sketch);
        drag(view, 100, 200, 300, 200);
        drag(view, 300, 200, 300, 400);
        drag(view, 300, 400, 100, 400);
        drag(view, 100, 400, 100, 205);
    }

    private static View currentPage(SketchActivity sketch) {
        // Looks up the current page by the "android:switcher:<pager id>:<position>" tag that a
        // FragmentPagerAdapter gives its fragments.
        return sketch.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + sketch.pager.getCurrentItem()).getView();
    }

    /** The colour of each dot the page indicator draws, left to right. */
    private static List<Integer> dotColors(SketchActivity sketch) {
        final List<Integer> colors = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(sketch.pageIndicator.getWidth(), sketch.pageIndicator.getHeight(), Bitmap.Config.ARGB_8888);
        // The Canvas subclass records the paint colour of each circle and draws nothing, giving
        // the dots' colours in drawing order.
        sketch.pageIndicator.draw(new Canvas(bitmap) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                colors.add(paint.getColor());
            }
        });
        return colors;
    }

    /** The number a results label starts with, e.g. 12.5 for "12.500m²". */
    private static float number(TextView label) {
        // Takes the leading run of digits, dots and commas and drops the commas, so "1,234.5m"
        // gives 1234.5; the assert fails on a label such as "-".
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^[0-9.,]+").matcher(label.getText().toString());
        assertTrue(label.getText().toString(), m.find());
        return Float.parseFloat(m.group().replace(",", ""));
    }

    private static void keys(SketchActivity sketch, int... ids) {
        for (int id : ids) {
            // Clicks each key in the order given.
            sketch.keyboardView.findViewById(id).performClick();
        }
    }

    private static void backAndWaitForSave(SketchActivity sketch) throws Exception {
        sketch.onBackPressed();
        // The screen finishes only once its save is done, so waiting for finishing waits for the
        // save.
        waitFor(sketch::isFinishing);
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        // At most 500 rounds of 20 ms sleep and 20 ms of looper time, about ten seconds; the
        // assert then fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.holds());
    }

    private static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static SketchView sketchView(SketchActivity activity) {
        ViewGroup background = activity.findViewById(R.id.sketch_background);
        // The SketchView is the first child of the sketch background.
        return (SketchView) background.getChildAt(0);
    }

    private static long down(View view, float x, float y) {
        // The down time is returned so the later events of the same stroke can reuse it.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        return down;
    }

    private static void moveTo(View view, long down, float x1, float y1, float x2, float y2) {
        // Ten evenly spaced moves, 10 ms apart; the tenth lands exactly on the end point.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, 0));
        }
    }

    private static void up(View view, long down, float x, float y) {
        // The up comes at 120 ms, after the last move at 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = down(view, x1, y1);
        moveTo(view, t, x1, y1, x2, y2);
        up(view, t, x2, y2);
        // 50 ms of looper time lets the stroke's handling finish before the next one starts.
        idle(50);
    }

    /** A key that takes touches rather than clicks (the inch keys). */
    private static void touch(View key) {
        long t = SystemClock.uptimeMillis();
        // Down and up at (5,5) in the key's own coordinates, 50 ms apart.
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void tap(View view, float x, float y) {
        long t = down(view, x, y);
        // Down and up at the same point 50 ms apart with no moves, so the view sees a tap, not a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
