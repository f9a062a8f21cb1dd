/*
 * Robolectric tests of two first-start cases of SketchBooksActivity_, both launched and awaited
 * through SketchBooksJobsTest's launch and waitUntilPrepared helpers after AppHost.start. Under a
 * German locale, preparation must store meters as the unit, give the sample sketch "m", and hide
 * the feet-inches switch. When the migration flags say started but not completed, the next launch
 * must undo the earlier import and prepare again, leaving one sample.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;

/** The first start's branches: the locale's unit, and a preparation cut short. */
@RunWith(RobolectricTestRunner.class)
public class SketchBooksRulesTest {
    private Application app;

    @Before
    public void startHost() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void metricDeviceStartsInMetersWithoutTheFeetInchesSwitch() throws Exception {
        // The de-rDE qualifier makes the device's locale German, and preparation must read the
        // unit from that locale.
        SketchBooksActivity_ list = SketchBooksJobsTest.launch().get();
        SketchBooksJobsTest.waitUntilPrepared(list);

        assertEquals(MeasurementUnitsManager.Unit.meters, new SharedPrefsManager(app).getCurrentMeasurementUnit());
        // Index 0 is the only sketch there is, the imported sample, so its stored unit shows what
        // preparation chose.
        assertEquals("m", SketchDAL.getInstance(app).getAll().get(0).getMeasurementUnit());
        // Both menu callbacks are called by hand, create before prepare, as the framework would;
        // the item's visibility is read only after both have run.
        Menu menu = new RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        list.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_switch_imperial_unit).isVisible());
    }

    @Test
    public void preparationCutShortIsRolledBackAndRedoneOnTheNextStart() throws Exception {
        SketchBooksActivity_ first = SketchBooksJobsTest.launch().get();
        // Consumes the intent for the guide that the first start opens, so it does not stay queued
        // on this shadow.
        shadowOf(first).getNextStartedActivity(); // the how-to guide
        SketchBooksJobsTest.waitUntilPrepared(first);
        // What a start killed before the end of its preparation leaves behind: the migration
        // marked started, not completed, with the sample already imported.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(DatabaseHelper.DATABASE_MIGRATION_STARTED, true)
                .putBoolean(DatabaseHelper.DATABASE_MIGRATION_COMPLETED, false).commit();

        // The second launch reads the flags written above and must restore and prepare again
        // before it counts as prepared.
        SketchBooksJobsTest.waitUntilPrepared(SketchBooksJobsTest.launch().get());

        // The database went back to its backup and the preparation ran again: one sample only.
        assertEquals(2, SketchBookDAL.getInstance(app).getAll().size());
        // One sketch in total means the sample was imported once, not once per start.
        assertEquals(1, SketchDAL.getInstance(app).getAll().size());
        // Index 0 is expected to be the sample book, and it holds the single sample sketch.
        SketchBook sample = SketchBookDAL.getInstance(app).getAll().get(0);
        assertEquals("Sample Sketchbook", sample.getTitle());
        assertEquals(1, sample.getSketches().size());
    }
}
