/*
 * Robolectric tests for the rules the details screen's jobs depend on, reusing the static helpers
 * of SketchBookDetailsJobsTest. One test checks that selecting sketches narrows the totals and
 * turns them red until the action mode closes. One checks that the sketch roll shows only its
 * count unless cells are selected. One checks that a denied storage permission offers the app's
 * settings, and one that a sketch with a line missing its end point shows an error instead of
 * opening.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsJobsTest.book;
import static com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsJobsTest.longPress;
import static com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsJobsTest.open;
import static com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsJobsTest.sketch;
import static com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsJobsTest.tap;
import static com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules of the sketchbook details screen that its jobs rest on: the totals while sketches are
 * selected, the sketch roll, a refused storage permission and a broken sketch.
 */
@RunWith(RobolectricTestRunner.class)
public class SketchBookDetailsRulesTest {

    /**
     * Runs the same host start as the jobs test; no application field is kept because the helpers
     * read it from RuntimeEnvironment.
     */
    @Before
    public void startHost() {
        AppHost.start();
    }

    /**
     * Two 1 m squares give 8 m of wall in all; selecting one narrows the total to its own 4 m.
     */
    @Test
    public void selectedSketchesNarrowTheTotalsUntilTheSelectionEnds() throws Exception {
        SketchBook book = book("Kitchen");
        sketch(book, "Floor", 1_600_000_000_000L, null);
        sketch(book, "Walls", 1_700_000_000_000L, null);
        SketchBookDetailsActivity_ details = open(book);
        View screen = details.getWindow().getDecorView();
        TextView wallLength = details.findViewById(R.id.txt_cardlib_wall_length);
        // The colors come from the product registration module's resources, the same ones the
        // screen is expected to use.
        int red = details.getResources().getColor(com.welsafen.productregistrationmodule.R.color.welsafen_red);
        int gray = details.getResources().getColor(com.welsafen.productregistrationmodule.R.color.material_gray700);

        // Position 0 is Walls, the newer sketch; both squares are the same size, so either would
        // give 4m.
        longPress(details.findViewById(R.id.gv_sketches), 0);
        assertEquals("4m", text(screen, R.id.txt_cardlib_wall_length));
        // While a selection narrows the totals, the wall length is drawn in red.
        assertEquals(red, wallLength.getCurrentTextColor());

        // Closing the action mode with its close button ends the selection, and the totals and
        // gray color come back.
        screen.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        assertNull(details.adapter.getActionMode());
        assertEquals("8m", text(screen, R.id.txt_cardlib_wall_length));
        assertEquals(gray, wallLength.getCurrentTextColor());
    }

    @Test
    public void sketchRollShowsItsCountAndItsTotalsOnlyWhileSelecting() throws Exception {
        // The roll is looked up by its title resource rather than created, so it has to exist
        // already when the test starts.
        String rollTitle = RuntimeEnvironment.getApplication().getString(R.string.sketch_roll_universal_language);
        SketchBook roll = SketchBookDAL.getInstance(RuntimeEnvironment.getApplication()).getByTitle(rollTitle);
        sketch(roll, "Floor", 1_600_000_000_000L, null);
        SketchBookDetailsActivity_ details = open(roll);
        View screen = details.getWindow().getDecorView();

        assertEquals("Sketch roll", details.getSupportActionBar().getTitle());
        // Outside a selection the roll hides its measurements and shows only its count container.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_measurement_container).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_sketchroll_details_container).getVisibility());
        // One sketch gives the singular "1 sketch".
        assertEquals("1 sketch", text(screen, R.id.welsafen_card_inner_content_number_of_sketches_sketchroll));

        // Selecting a cell brings the measurement block back, holding that sketch's own 4 m.
        longPress(details.findViewById(R.id.gv_sketches), 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_measurement_container).getVisibility());
        assertEquals("4m", text(screen, R.id.txt_cardlib_wall_length));

        screen.findViewById(androidx.appcompat.R.id.action_mode_close_button).performClick();
        // Ending the selection hides the measurements again.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_measurement_container).getVisibility());
    }

    @Test
    public void refusedStoragePermissionOffersTheAppSettings() throws Exception {
        SketchBook book = book("Kitchen");
        sketch(book, "Floor", 1_600_000_000_000L, null);
        SketchBookDetailsActivity_ details = open(book);
        longPress(details.findViewById(R.id.gv_sketches), 0);
        details.adapter.getActionMode().getMenu().performIdentifierAction(R.id.ic_action_save_to_lib, 0);

        int requestCode = shadowOf(details).getLastRequestedPermission().requestCode;
        // The denial is delivered by calling the callback with the screen's request code, since
        // Robolectric gives no answer itself.
        details.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        MaterialDialog warning = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The dialog text is compared with the string resource, so the check holds in any locale.
        assertEquals(details.getString(R.string.txt_storage_permission_required_save_photos_to_library), warning.getContentView().getText().toString());

        // The positive button leads to the system screen for this app's details, addressed by a
        // package: URI.
        warning.getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(details).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + details.getPackageName(), settings.getDataString());
    }

    @Test
    public void aBrokenSketchShowsAnErrorInsteadOfOpening() throws Exception {
        SketchBook book = book("Kitchen");
        Sketch broken = sketch(book, "Floor", 1_600_000_000_000L, null);
        // Setting the first line's end point to null and saving again stores a sketch the app
        // cannot open.
        SketchLine loose = broken.getShape().getLines().get(0);
        loose.setEndPoint(null);
        SketchDAL.getInstance(RuntimeEnvironment.getApplication()).save(broken);
        SketchBookDetailsActivity_ details = open(book);

        // The broken sketch is the only cell, so it is at position 0.
        tap(details.findViewById(R.id.gv_sketches), 0);

        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.txt_invalid_sketch_document), error.getContentView().getText().toString());
        // Nothing is started, only the error dialog is shown.
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
