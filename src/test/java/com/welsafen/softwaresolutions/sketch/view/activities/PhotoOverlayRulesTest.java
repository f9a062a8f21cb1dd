/*
 * Robolectric tests that drive the photo capture and photo overlay screens through helpers shared
 * with PhotoOverlayJobsTest, which supply a picked photo, a test sketchbook, drags and looper
 * idling. One test follows the overlay screen's back button from open keyboard to finish and
 * checks that the result reaches the capture screen, another checks that every declared activity
 * is locked to portrait, and the last checks how big photos are scaled for review.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayJobsTest.captureWithPickedPhoto;
import static com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayJobsTest.drag;
import static com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayJobsTest.idle;
import static com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayJobsTest.look;
import static com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayJobsTest.sketchBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.view.customViews.CameraOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs with native graphics, the GlesTwo shadow from PhotoOverlayJobsTest and the
 * org.rajawali3d.util package instrumented, so that the 3D capture screen can be set up under
 * Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoOverlayJobsTest.GlesTwo.class, instrumentedPackages = "org.rajawali3d.util")
public class PhotoOverlayRulesTest {

    @Test
    public void backFirstClosesTheKeyboardAndBeforeNextLeavesTheNewTapeSketchUnsaved() {
        AppHost.start();
        PhotoCaptureActivity3D_ capture = captureWithPickedPhoto();
        // Virtual tape measurement is switched on before the photo is used, so the overlay screen
        // opens in tape mode.
        capture.findViewById(R.id.switch_activate_virtual_tape_measurement).performClick();
        idle(100);
        look(capture);
        capture.findViewById(R.id.btn_use_this).performClick();
        // The overlay screen is started for a result, so this intent is used both to build it and,
        // later, to hand its result back to the capture screen.
        Intent setup = shadowOf(capture).getNextStartedActivityForResult().intent;
        PhotoOverlayActivity_ screen = Robolectric.buildActivity(PhotoOverlayActivity_.class, setup).setup().get();
        idle(100);
        look(screen);
        // A horizontal 140-pixel drag from x 110 to x 250 at y 200, drawn before the measurement
        // input is tapped to raise the keyboard.
        drag(screen.photoOverlayView, 110, 200, 250, 200);
        screen.findViewById(R.id.edt_input_line_measurement).performClick();
        idle(400);
        assertTrue(screen.keyboardView.isKeyboardUp());

        // The first back press only closes the keyboard; the screen must stay open.
        screen.onBackPressed();
        idle(400);
        assertFalse(screen.keyboardView.isKeyboardUp());
        assertFalse(screen.isFinishing());

        // The second back press finishes the screen with RESULT_OK and EXTRA_SHOULD_END set to
        // true.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra(PhotoCaptureActivity3D.EXTRA_SHOULD_END, false));
        // Robolectric does not route the result by itself; delivering it makes the capture screen
        // finish too.
        shadowOf(capture).receiveResult(setup, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(capture.isFinishing());
        // Leaving this way stores no sketch in the test sketchbook.
        assertTrue(SketchDAL.getInstance(RuntimeEnvironment.getApplication()).getBySketchBookId(sketchBook().getId()).isEmpty());
    }

    @Test
    public void everyScreenStaysInPortraitSoATurnRecreatesNone() throws Exception {
        // The screens keep only the sketch id across a recreation, and the capture screen reads
        // landscape from the gravity sensor.
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The number of activities declared in the manifest; it has to change whenever a screen is
        // added or removed.
        assertEquals(11, screens.length);
        for (ActivityInfo screen : screens) {
            assertEquals(screen.name, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, screen.screenOrientation);
        }
    }

    @Test
    public void bigPhotosAreReviewedAndHandedOnWithTheirLongerSideAt2048() {
        AppHost.start();
        // A 4:1 photo; scaling its longer side from 4200 to 2048 turns 1050 into 1050 × 2048 /
        // 4200 = 512.
        PhotoCaptureActivity3D_ capture = captureWithPickedPhoto(4200, 1050);
        Bitmap reviewed = ((CameraOverlay) capture.findViewById(R.id.camera_overlay)).getPhotoReview();
        assertEquals(2048, reviewed.getWidth());
        assertEquals(512, reviewed.getHeight());
    }
}
