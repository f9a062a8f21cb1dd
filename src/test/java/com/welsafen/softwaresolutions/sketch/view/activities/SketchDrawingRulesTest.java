/*
 * Robolectric tests that open SketchActivity_ through intents, feed it synthetic drags, taps,
 * keyboard-button clicks and menu clicks, and then check its text views, latest dialog, finishing
 * state, stored rows or rendered pixels. Between steps the paused main looper is moved forward
 * with idle. Leaving goes through back, which waits for the activity to finish. Sketches are
 * created by newSketch under a title and found again by stored, which matches on titles, so each
 * test gives its sketch a title of its own.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The drawing screen's rules around its jobs: what it refuses, and what saving leaves out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SketchDrawingRulesTest {

    /**
     * Application context, set before every test and used for intents, string lookups and the DAL
     * singletons.
     */
    private Context app;

    @Before
    public void startHost() {
        // Runs before the application is read and before any activity is built in a test.
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aSketchIdWithNoRowShowsTheInvalidDocumentErrorAndCloses() {
        Intent intent = new Intent(app, SketchActivity_.class);
        // 987654 is used as an id with no stored row, so opening it takes the error path.
        intent.putExtra(Sketch.SKETCH_ID_EXTRA, 987654);
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        // The test expects the error to be the most recent dialog after setup; the cast fails if a
        // dialog of another type was shown last.
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_invalid_sketch_document), error.getContentView().getText().toString());
        error.getActionButton(DialogAction.POSITIVE).performClick();
        // Lets the work posted by the button click run on the main looper before finishing is
        // checked.
        idle(100);
        assertTrue(sketch.isFinishing());
    }

    @Test
    public void backspaceTakesTheLastDigitAndAnEmptiedKeyboardMeasuresNothing() {
        SketchActivity_ sketch = firstWallKeyboard("Unmeasured");
        // 7, 5 and backspace leave 7 on the keyboard, so done measures the first wall at 7 m.
        keys(sketch, R.id.btn_7, R.id.btn_5, R.id.btn_backspace, R.id.btn_done);
        idle(400);
        // The next wall's keyboard opens; emptied again, it closes without measuring, so that
        // wall keeps its drawn 7 m instead of 3 m.
        assertTrue(sketch.keyboardView.isKeyboardUp());
        keys(sketch, R.id.btn_3, R.id.btn_backspace, R.id.btn_done);
        idle(400);
        assertFalse(sketch.keyboardView.isKeyboardUp());
        // Both walls are drawn 200 px long, so the measured 7 m and the kept 7 m add up to 14; the
        // "m" is stripped before parsing.
        assertEquals(14f, Float.parseFloat(sketch.wallLengthText.getText().toString().replace("m", "")), 0.01f);
    }

    @Test
    public void tenDigitsOnTheMetricKeyboardMeasureTheWallInsteadOfClosingTheScreen() {
        SketchActivity_ sketch = firstWallKeyboard("Long wall");
        // Ten nines enter 9999999999, which is more than an int can hold.
        keys(sketch, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_9, R.id.btn_done);
        idle(400);
        // Every character except digits and dots is removed before parsing, so a unit or a
        // grouping mark cannot break it; the result, about 1e10, clears the 1e9 bound.
        assertTrue(Float.parseFloat(sketch.wallLengthText.getText().toString().replaceAll("[^0-9.]", "")) > 1e9f);
    }

    @Test
    public void wallsThatCrossEachOtherLeaveTheRoomWithoutAnArea() {
        SketchActivity_ sketch = newSketch("Bow tie");
        sketch.angleMagnifier.performClick();
        // Each drag starts where the last one ended. The first wall lies on y = x + 100 and the
        // third on y = 350 - x/2, and these meet near (166.7, 266.7) inside both segments; the
        // fourth wall ends at the first one's start.
        drag(sketch, 100, 200, 300, 400);
        drag(sketch, 300, 400, 300, 200);
        drag(sketch, 300, 200, 100, 300);
        drag(sketch, 100, 300, 100, 200);
        idle(400);
        assertEquals("-", sketch.areaText.getText().toString());
    }

    @Test
    public void aStoredSketchClearedIsDeletedWhenLeft() throws Exception {
        SketchActivity_ first = newSketch("Cleared");
        // One wall and a back press leave the sketch stored, so it can be reopened by id.
        drag(first, 100, 200, 300, 200);
        back(first);
        int id = stored("Cleared").getId();

        Intent intent = new Intent(app, SketchActivity_.class);
        intent.putExtra(Sketch.SKETCH_ID_EXTRA, id);
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        // Discard is clicked on the reopened sketch; the test expects the row to be deleted once
        // the screen is left afterwards.
        shadowOf(sketch).clickMenuItem(R.id.action_bar_discard);
        back(sketch);
        assertNull(SketchDAL.getInstance(app).getById(id));
    }

    @Test
    public void aMetreSketchReopenedInFeetKeepsItsScaleWhenSwitchedToInches() throws Exception {
        SketchActivity_ first = firstWallKeyboard("Metric walls");
        // Measures the first wall at 4 m.
        keys(first, R.id.btn_4, R.id.btn_done);
        idle(400);
        // After done the second wall's keyboard is up, as the backspace test asserts, so one back
        // press is spent on it before back leaves the screen.
        first.onBackPressed();
        back(first);

        // The unit is changed in the settings; the stored sketch stays in metres until reopened.
        new SharedPrefsManager(app).setMeasurementUnit(MeasurementUnitsManager.Unit.feet);
        Intent intent = new Intent(app, SketchActivity_.class);
        intent.putExtra(Sketch.SKETCH_ID_EXTRA, stored("Metric walls").getId());
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        idle(400);
        shadowOf(sketch).clickMenuItem(R.id.action_switch_imperial_unit);
        // Two walls of about 4 m: the drawn one as well as the measured one is about 157".
        assertEquals(315f, Float.parseFloat(sketch.wallLengthText.getText().toString().split(" ")[0]), 2f);
    }

    /**
     * NATIVE graphics mode makes view.draw render real pixels, which the edge check below reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aReopenedRoomLeavesItsWallLabelsOnScreen() throws Exception {
        SketchActivity_ first = newSketch("Wide room");
        // The four drags trace a 200 by 120 px rectangle, except that the last one ends at (100,
        // 205), 5 px short of the first wall's start.
        drag(first, 100, 200, 300, 200);
        drag(first, 300, 200, 300, 320);
        drag(first, 300, 320, 100, 320);
        drag(first, 100, 320, 100, 205);
        back(first);

        Intent intent = new Intent(app, SketchActivity_.class);
        intent.putExtra(Sketch.SKETCH_ID_EXTRA, stored("Wide room").getId());
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        // Gives the reopened screen one second of looper time before its pixels are read.
        idle(1000);
        // The room is fitted to the screen's width: the side walls' labels stay clear of its edges.
        View view = ((ViewGroup) sketch.findViewById(R.id.sketch_background)).getChildAt(0);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Every pixel in the leftmost and rightmost columns must equal the top-left pixel, so
        // nothing may be drawn on either edge at any height.
        for (int y = 0; y < shown.getHeight(); y++) {
            assertEquals("left edge at " + y, shown.getPixel(0, 0), shown.getPixel(0, y));
            assertEquals("right edge at " + y, shown.getPixel(0, 0), shown.getPixel(shown.getWidth() - 1, y));
        }
    }

    /**
     * Starts a new sketch under the given title with an empty description, in the sketchbook whose
     * title is the given string resource, then lets posted work run for 100 ms.
     */
    private SketchActivity_ newSketch(String title) {
        Intent intent = new Intent(app, SketchActivity_.class);
        intent.putExtra("sketch_title", title);
        intent.putExtra("sketch_description", "");
        intent.putExtra("sketchbook", SketchBookDAL.getInstance(app).getByTitle(app.getString(R.string.sketch_roll_universal_language)).getId());
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, intent).setup().get();
        idle(100);
        return sketch;
    }

    /** A new sketch with two walls drawn and the first one's keyboard open. */
    private SketchActivity_ firstWallKeyboard(String title) {
        SketchActivity_ sketch = newSketch(title);
        drag(sketch, 100, 200, 300, 200);
        drag(sketch, 300, 200, 300, 400);
        // Taps the results view at (60, 20) in its own coordinates and idles 400 ms before the
        // page's length field is clicked.
        tap(sketch.resultsView);
        idle(400);
        // The length field is taken from the pager's current page.
        pageView(sketch).findViewById(R.id.edt_length).performClick();
        return sketch;
    }

    /**
     * Linear scan of all stored sketches that returns the first title match, or null. Callers call
     * getId on the result straight away, so a title that was never saved ends in a
     * NullPointerException.
     */
    private Sketch stored(String title) throws Exception {
        for (Sketch sketch : SketchDAL.getInstance(app).getAll()) {
            if (title.equals(sketch.getTitle())) {
                return sketch;
            }
        }
        return null;
    }

    private static View pageView(SketchActivity sketch) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // fragments; if no fragment has that tag, the getView call throws.
        return sketch.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + sketch.pager.getCurrentItem()).getView();
    }

    /**
     * Clicks the keyboard buttons in the given order, with no idle between clicks.
     */
    private static void keys(SketchActivity sketch, int... ids) {
        for (int id : ids) {
            sketch.keyboardView.findViewById(id).performClick();
        }
    }

    /**
     * Presses back, then runs up to 500 rounds of 20 ms real sleep plus 20 ms of looper time, at
     * most about 10 s of each, until the activity is finishing. The sleep gives real time to work
     * off the main looper, which idle does not move forward.
     */
    private static void back(SketchActivity sketch) throws Exception {
        sketch.onBackPressed();
        for (int i = 0; i < 500 && !sketch.isFinishing(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(sketch.isFinishing());
    }

    /**
     * Moves the paused main looper's clock forward by millis and runs every task that falls due in
     * that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sends one gesture to the first child of sketch_background. DOWN comes at the start, then ten
     * MOVEs at tenths of the way, 10 ms apart (100 to 300 gives x = 120, 140, …, 300), then UP at
     * t + 120 and 50 ms of idle. The last MOVE already sits on the end point.
     */
    private static void drag(SketchActivity sketch, float x1, float y1, float x2, float y2) {
        View view = ((ViewGroup) sketch.findViewById(R.id.sketch_background)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        idle(50);
    }

    /**
     * Sends DOWN and UP 50 ms apart at (60, 20) in the view's own coordinates, with no idle
     * afterwards.
     */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 60, 20, 0));
    }
}
