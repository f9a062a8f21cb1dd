/*
 * Robolectric tests for the sketchbook details screen. Each test saves sketchbooks and sketches
 * through SketchBookDAL and SketchDAL, then opens SketchBookDetailsActivity_ with the book id the
 * way the sketchbook card does. It then drives the grid by tapping and long-pressing, and works
 * the action mode's delete, move, edit and save-to-library items and the new-sketch button.
 * Robolectric only records the screens these start, so a test builds the next screen from the
 * recorded intent and hands its result back with receiveResult. Work posted to the main looper
 * runs only when idle(), waitFor or longPress drive it, so every UI step is followed by one of
 * them. The static helpers book, sketch, open, text, tap and longPress are also imported by
 * SketchBookDetailsRulesTest.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The sketchbook details screen's jobs, driven through the screens with data saved by the app's
 * DALs.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchBookDetailsJobsTest {
    /**
     * The Robolectric application, read again in startHost before every test, used for DAL
     * lookups, preferences and the files directory.
     */
    private Application app;

    /**
     * AppHost.start() runs before the application is read, so every test starts from the same host
     * setup.
     */
    @Before
    public void startHost() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cardOpensTheBookWithItsSketchesAndTotals() throws Exception {
        // The unit is stored before the screen opens, so the totals asserted below come out in
        // feet.
        new SharedPrefsManager(app).setMeasurementUnit(MeasurementUnitsManager.Unit.feet);
        SketchBook book = book("Kitchen");
        // Created earlier than "Walls", so it sorts to grid position 1 under the newest-first
        // order.
        Sketch older = sketch(book, "Floor", 1_600_000_000_000L, null);
        sketch(book, "Walls", 1_700_000_000_000L, null);

        SketchBookDetailsActivity_ details = open(book);
        GridView grid = details.findViewById(R.id.gv_sketches);

        assertEquals("Kitchen", details.getSupportActionBar().getTitle());
        assertEquals(2, grid.getAdapter().getCount());
        // Newest first; the older one is the second cell, with its title, date and thumbnail.
        View cell = cell(grid, 1);
        assertEquals("Floor", text(cell, R.id.library_item_title));
        // The expected date goes through the same card date formatter, so the check does not
        // depend on the test's time zone or locale.
        assertEquals(DateUtils.getDateFromMillisCardFormat(older.getCreatedDate()), text(cell, R.id.library_item_date_created));
        ImageView thumbnail = cell.findViewById(R.id.library_item);
        // The thumbnail is loaded off the main thread, so the test polls until the ImageView holds
        // a drawable instead of checking right away.
        waitFor(() -> thumbnail.getDrawable() != null);
        // Two squares of 1 m sides, 2.5 m high, stored in meters and shown in feet, the current unit.
        View screen = details.getWindow().getDecorView();
        assertEquals("2 sketches", text(screen, R.id.welsafen_card_inner_content_number_of_sketches));
        // 8 m of wall over two 1 m squares is 26.247 ft, that is 26 ft and about 2.96 in, which is
        // shown as 2".
        assertEquals("26' 2\"", text(screen, R.id.txt_cardlib_wall_length));
        // 8 m of wall times 2.5 m high gives 20 m², about 215.3 ft².
        assertEquals("215 ft²", text(screen, R.id.txt_cardlib_wall_area));
        // 2 m² of floor is about 21.5 ft², shown rounded as 22.
        assertEquals("22 ft²", text(screen, R.id.txt_cardlib_floor_area));
        assertEquals(View.GONE, details.findViewById(R.id.empty_view).getVisibility());

        // A book with no sketches shows the empty view instead of cells.
        SketchBookDetailsActivity_ empty = open(book("Garage"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());
    }

    /**
     * The screen that opens depends on whether the sketch has a photo path: with one it is
     * PhotoOverlayActivity_, without one it is SketchActivity_.
     */
    @Test
    public void tappingASketchReopensItInItsScreen() throws Exception {
        SketchBook book = book("Kitchen");
        Sketch drawing = sketch(book, "Floor", 1_600_000_000_000L, null);
        Sketch overlay = sketch(book, "Door", 1_700_000_000_000L, pngFile("door.png"));

        SketchBookDetailsActivity_ details = open(book);
        GridView grid = details.findViewById(R.id.gv_sketches);

        // Position 0 is the newer sketch, "Door", which has a photo.
        tap(grid, 0);
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoOverlayActivity_.class.getName(), opened.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the comparison instead of matching a real
        // id.
        assertEquals(overlay.getId(), opened.getIntExtra(Sketch.SKETCH_ID_EXTRA, -1));

        tap(grid, 1);
        opened = shadowOf(details).getNextStartedActivity();
        assertEquals(SketchActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(drawing.getId(), opened.getIntExtra(Sketch.SKETCH_ID_EXTRA, -1));
    }

    /**
     * Under the newest-first order the grid holds Door at 0, Walls at 1 and Floor at 2.
     */
    @Test
    public void longPressSelectsAndDeleteRemovesTheSelection() throws Exception {
        SketchBook book = book("Kitchen");
        Sketch floor = sketch(book, "Floor", 1_600_000_000_000L, null);
        Sketch walls = sketch(book, "Walls", 1_700_000_000_000L, null);
        Sketch kept = sketch(book, "Door", 1_800_000_000_000L, null);

        SketchBookDetailsActivity_ details = open(book);
        GridView grid = details.findViewById(R.id.gv_sketches);

        // The long press on Walls starts the action mode, and its title counts the selected cells.
        longPress(grid, 1);
        ActionMode mode = details.adapter.getActionMode();
        assertEquals("1", mode.getTitle().toString());
        // Once the action mode is active, a plain tap adds a cell to the selection instead of
        // opening the sketch.
        tap(grid, 2);
        assertEquals("2", mode.getTitle().toString());
        // Info can be edited for one sketch only.
        assertNull(mode.getMenu().findItem(R.id.ic_action_edit));

        // The delete item asks for confirmation first; nothing is removed until the dialog's
        // positive button is clicked.
        mode.getMenu().performIdentifierAction(R.id.ic_action_delete, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<Sketch> left = SketchDAL.getInstance(app).getBySketchBookId(book.getId());
        assertEquals(1, left.size());
        assertEquals(kept.getId(), left.get(0).getId());
        // Each sketch's thumbnail file is named after its title, so these files belong only to the
        // deleted sketches.
        assertFalse(new java.io.File(floor.getThumbnailBasic()).exists());
        assertFalse(new java.io.File(walls.getThumbnailBasic()).exists());
        assertTrue(new java.io.File(kept.getThumbnailBasic()).exists());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Door", text(cell(grid, 0), R.id.library_item_title));
        // Deleting ends the action mode.
        assertNull(details.adapter.getActionMode());
    }

    /**
     * Floor is the older sketch, so it is at position 1 and is the one moved.
     */
    @Test
    public void moveToAnotherBookAndUndo() throws Exception {
        SketchBook book = book("Kitchen");
        SketchBook other = book("Garage");
        Sketch moved = sketch(book, "Floor", 1_600_000_000_000L, null);
        sketch(book, "Walls", 1_700_000_000_000L, null);

        SketchBookDetailsActivity_ details = open(book);
        GridView grid = details.findViewById(R.id.gv_sketches);
        longPress(grid, 1);
        details.adapter.getActionMode().getMenu().performIdentifierAction(R.id.ic_action_move, 0);

        // Move is started for a result, so the intent is taken from the started-for-result record.
        Intent choose = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(ChooseSketchbookActivity_.class.getName(), choose.getComponent().getClassName());
        ChooseSketchbookActivity_ chooser = Robolectric.buildActivity(ChooseSketchbookActivity_.class, choose).setup().get();
        ListView list = chooser.findViewById(R.id.sketchbook_list);
        idle();
        // The Garage row is found by its text, not by a fixed index; if no row matches, garage
        // stays -1 and getView fails.
        int garage = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (rowHasText(row, "Garage")) {
                garage = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(garage, null, list), garage, garage);
        assertTrue(chooser.isFinishing());
        // The chooser's result code and intent are delivered to the details screen by hand, as
        // Robolectric does not route them itself.
        shadowOf(details).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // The move finishes in background work, so the test waits until both the database and the
        // grid show one sketch left.
        waitFor(() -> SketchDAL.getInstance(app).getBySketchBookId(book.getId()).size() == 1 && grid.getAdapter().getCount() == 1);

        assertEquals(moved.getId(), SketchDAL.getInstance(app).getBySketchBookId(other.getId()).get(0).getId());
        // The undo button is the Material snackbar's action view, found by the library's own id.
        View undo = details.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertNotNull(undo);
        undo.performClick();
        // Undo puts the sketch back in the first book and empties the second, as the next two
        // checks confirm.
        waitFor(() -> grid.getAdapter().getCount() == 2);

        assertEquals(2, SketchDAL.getInstance(app).getBySketchBookId(book.getId()).size());
        assertTrue(SketchDAL.getInstance(app).getBySketchBookId(other.getId()).isEmpty());
    }

    @Test
    public void editInfoOfTheSelectedSketch() throws Exception {
        SketchBook book = book("Kitchen");
        Sketch edited = sketch(book, "Floor", 1_600_000_000_000L, null);

        SketchBookDetailsActivity_ details = open(book);
        GridView grid = details.findViewById(R.id.gv_sketches);
        // With exactly one cell selected, the edit item is present (with two it is absent, as
        // checked in the delete test).
        longPress(grid, 0);
        details.adapter.getActionMode().getMenu().performIdentifierAction(R.id.ic_action_edit, 0);

        Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(CreateSketchActivity_.class.getName(), edit.getComponent().getClassName());
        CreateSketchActivity_ form = Robolectric.buildActivity(CreateSketchActivity_.class, edit).setup().get();
        // The form opens filled with the selected sketch's current title.
        assertEquals("Floor", ((TextView) form.findViewById(R.id.edt_dialog_title)).getText().toString());
        ((TextView) form.findViewById(R.id.edt_dialog_title)).setText("Ground floor");
        ((TextView) form.findViewById(R.id.edt_dialog_description)).setText("North side");
        // The form's save item sets a result; it is handed back to the details screen on the next
        // line.
        shadowOf(form).clickMenuItem(R.id.action_new_sketch);
        shadowOf(details).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        idle();

        // The DAL's object cache is cleared so the following getById reads the stored values
        // rather than a kept instance.
        SketchDAL.getInstance(app).clearObjectCache();
        Sketch stored = SketchDAL.getInstance(app).getById(edited.getId());
        assertEquals("Ground floor", stored.getTitle());
        assertEquals("North side", stored.getDescription());
        // The grid cell shows the new title as well, and the edit ends the action mode.
        assertEquals("Ground floor", text(cell(grid, 0), R.id.library_item_title));
        assertNull(details.adapter.getActionMode());
    }

    @Test
    public void saveToPhotoLibraryAfterTheStoragePermission() throws Exception {
        SketchBook book = book("Kitchen");
        sketch(book, "Floor", 1_600_000_000_000L, null);

        SketchBookDetailsActivity_ details = open(book);
        GridView grid = details.findViewById(R.id.gv_sketches);
        longPress(grid, 0);
        details.adapter.getActionMode().getMenu().performIdentifierAction(R.id.ic_action_save_to_lib, 0);

        // Saving to the photo library first asks for WRITE_EXTERNAL_STORAGE; nothing is saved
        // until the answer arrives.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(details).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(details).getLastRequestedPermission().requestCode;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the grant is delivered by calling
        // the callback with the screen's own request code.
        details.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        // The selection went to the share manager as a save to the library, which loads the
        // sketch's table page to picture it, and the selection ended.
        WebView page = details.findViewById(R.id.webview);
        assertNotNull(shadowOf(page).getLastLoadDataWithBaseURL());
        assertNull(details.adapter.getActionMode());
    }

    @Test
    public void newSketchButtonStartsASketchInThisBook() throws Exception {
        SketchBook book = book("Kitchen");

        SketchBookDetailsActivity_ details = open(book);
        // The floating button goes straight to the new-sketch form, with no selection needed.
        details.findViewById(R.id.floating_btn_new_sketch).performClick();

        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(CreateSketchActivity_.class.getName(), next.getComponent().getClassName());
        CreateSketchActivity_ form = Robolectric.buildActivity(CreateSketchActivity_.class, next).setup().get();
        shadowOf(form).clickMenuItem(R.id.action_new_sketch);
        Intent sketchScreen = shadowOf(form).getNextStartedActivity();
        assertEquals(SketchActivity_.class.getName(), sketchScreen.getComponent().getClassName());
        // The form passes this book's id to the drawing screen under "sketchbook", so the new
        // sketch lands in it.
        assertEquals(book.getId(), sketchScreen.getIntExtra("sketchbook", -1));
    }

    // --- helpers ---

    static SketchBook book(String title) {
        // A sketchbook saved with an empty description and the current time; it is static so the
        // rules test can reuse it, hence RuntimeEnvironment instead of the app field.
        SketchBook book = new SketchBook();
        book.setTitle(title);
        book.setDescription("");
        book.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(RuntimeEnvironment.getApplication()).save(book);
        return book;
    }

    /**
     * A closed 1 m square (100 px at 100 px a meter), 2.5 m high, with its thumbnails made.
     */
    static Sketch sketch(SketchBook book, String title, long created, String photo) throws Exception {
        // photo null gives a plain drawing and a path gives a photo overlay, which decides the
        // screen a tap opens.
        Sketch sketch = new Sketch();
        sketch.setTitle(title);
        sketch.setDescription("");
        sketch.setCreatedDate(created);
        sketch.setSketchBook(book);
        sketch.setMeasurementUnit("m");
        // 100 px per unit with a unit of 1 means the 100 px sides below measure 1 m each.
        sketch.setPpu(100);
        sketch.setUnit(1);
        sketch.setPhotoPath(photo);
        // All four thumbnail paths share one PNG named after the title, so two sketches with the
        // same title in one test would share a file.
        sketch.setThumbnailDetailedMetric(pngFile(title + ".png"));
        sketch.setThumbnailDetailedImperial(sketch.getThumbnailDetailedMetric());
        sketch.setThumbnailDetailedInches(sketch.getThumbnailDetailedMetric());
        sketch.setThumbnailBasic(sketch.getThumbnailDetailedMetric());
        SketchShape shape = sketch.getShape();
        float[][] corners = {{0, 0}, {100, 0}, {100, 100}, {0, 100}};
        for (float[] c : corners) {
            shape.getPoints().add(new SketchPoint(c[0], c[1]));
        }
        for (int i = 0; i < 4; i++) {
            // (i + 1) % 4 wraps the last line from corner 3 back to corner 0, closing the square.
            shape.getLines().add(new SketchLine(shape.getPoints().get(i), shape.getPoints().get((i + 1) % 4)));
        }
        shape.setClosed(true);
        shape.setHeight(2.5f);
        SketchDAL.getInstance(RuntimeEnvironment.getApplication()).save(sketch);
        return sketch;
    }

    /**
     * Writes an 8 x 8 blank ARGB PNG into the app's files directory and returns its absolute path;
     * an existing file of the same name is overwritten.
     */
    static String pngFile(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    static SketchBookDetailsActivity_ open(SketchBook book) throws Exception {
        // As the sketchbook card does it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SketchBookDetailsActivity_.class);
        // The book id travels under "mId".
        intent.putExtra("mId", book.getId());
        // setup() takes the screen through create, start and resume; idle() then runs the work it
        // posted.
        SketchBookDetailsActivity_ details = Robolectric.buildActivity(SketchBookDetailsActivity_.class, intent).setup().get();
        idle();
        return details;
    }

    /**
     * Reads the text of a TextView found under parent; it fails with a NullPointerException if the
     * id is absent.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt counts from the first visible cell, so the adapter position is shifted by
     * getFirstVisiblePosition; a cell scrolled off screen gives null.
     */
    static View cell(GridView grid, int position) {
        idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    static void tap(GridView grid, int position) {
        // Clicks with the adapter's item id, as a real touch on the grid would pass it.
        grid.performItemClick(cell(grid, position), position, grid.getAdapter().getItemId(position));
        idle();
    }

    /**
     * Holds a finger on the cell for longer than the long-press timeout.
     */
    static void longPress(GridView grid, int position) {
        View cell = cell(grid, position);
        // The cell's left and top are relative to the grid, so the centre point is in the grid's
        // own coordinates, as dispatchTouchEvent expects.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving the looper clock 200 ms past the long-press timeout lets the pending long-press
        // check fire while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        // The up event keeps the down time, so both events form one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given string; partial matches
     * do not count.
     */
    private static boolean rowHasText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (rowHasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A check that may throw, so DAL calls can sit directly inside the lambdas.
     */
    interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Lets the main looper and background tasks (AsyncTasks, Picasso) run until the condition holds.
     */
    static void waitFor(Condition condition) throws Exception {
        // At most 100 rounds, each advancing the looper 50 ms and sleeping 20 ms of real time so
        // worker threads can progress, about 2 s of real time in all.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            if (condition.met()) {
                // A final idle runs whatever the last completed task posted before the test reads
                // the views.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The condition never held within the 100 rounds.
        throw new AssertionError("timed out");
    }
}
