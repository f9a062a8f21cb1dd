/*
 * Walks the photo overlay flow end to end under Robolectric: choosing a photo-overlay sketch opens
 * the 3D capture screen, a photo is picked from the gallery or taken with a shadowed camera,
 * reviewed, and handed to the overlay screen, where lines, notes, colours, zoom, the virtual tape,
 * saving and reopening are exercised. Two shadows replace hardware: JpegCamera focuses at once and
 * returns the JPEG held in its static field, and GlesTwo reports OpenGL ES 2 to Rajawali. Each
 * screen is built from the intent the previous one started, and every action is followed by idle
 * so posted and delayed work runs. Geometry is read after look draws the window, since
 * getImageCurrentRect reflects the last draw.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.view.customViews.CameraOverlay;
import com.welsafen.softwaresolutions.sketch.view.customViews.ColorView;
import com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.sketch.view.fragments.ThreeDimensionalGridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.rajawali3d.surface.RajawaliSurfaceView;
import org.rajawali3d.util.Capabilities;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The photo overlay's jobs through its screens: capture (gallery or camera), drawing and measuring
 * on the photo, the virtual tape, saving and reopening, and the tilt guidance over the 3D grid. The
 * tests draw the screens themselves (look), as Robolectric does not.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhotoOverlayJobsTest.JpegCamera.class, PhotoOverlayJobsTest.GlesTwo.class}, instrumentedPackages = "org.rajawali3d.util")
public class PhotoOverlayJobsTest {

    /** Robolectric's camera, focusing at once, with a shutter that hands over the JPEG the test made. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so a test sets the picture before clicking capture.
         */
        static byte[] jpeg;
        /**
         * Filled by Robolectric with the Camera this shadow stands for, and passed back into each
         * callback.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            // Calls back at once, on the caller's thread, reporting success.
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
            // Only the JPEG callback is called; the shutter and raw callbacks are never invoked.
            jpegCallback.onPictureTaken(jpeg, camera);
        }
    }

    /** The device's answer to Rajawali's OpenGL ES version probe: Robolectric has no EGL to ask. */
    @Implements(Capabilities.class)
    public static class GlesTwo {
        @Implementation
        protected static int getGLESMajorVersion() {
            return 2;
        }
    }

    // Shared by the tests for permissions, sensors and resolver setup.
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void photoOverlayTypeOpensCaptureWherePickedOrTakenPhotoIsReviewedAndUsed() {
        AppHost.start();
        // Camera permission is granted and one back camera registered at id 0 with orientation 90,
        // which the capture screen applies to the JPEG later on.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);

        Intent create = new Intent(app, CreateSketchActivity_.class).putExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK, sketchBook());
        CreateSketchActivity_ form = Robolectric.buildActivity(CreateSketchActivity_.class, create).setup().get();
        // With the photo-overlay radio chosen, the new-sketch action has to start
        // PhotoCaptureActivity3D_.
        form.findViewById(R.id.radio_zone_photo_overlay).performClick();
        shadowOf(form).clickMenuItem(R.id.action_new_sketch);
        Intent captureIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoCaptureActivity3D_.class.getName(), captureIntent.getComponent().getClassName());

        PhotoCaptureActivity3D_ capture = Robolectric.buildActivity(PhotoCaptureActivity3D_.class, captureIntent).setup().get();
        idle(100);
        CameraOverlay overlay = capture.findViewById(R.id.camera_overlay);
        View review = capture.findViewById(R.id.layout_confirm_photo);

        // From the gallery: the pick's result carries the test's image.
        final byte[] png = photo(400, 300, Bitmap.CompressFormat.PNG);
        // The resolver shadow serves the PNG bytes for this URI, so the screen's read of the
        // picked image gets the 400 by 300 photo.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        capture.findViewById(R.id.btn_gallery).performClick();
        // The gallery button starts ACTION_PICK for a result; answering it with RESULT_OK and the
        // URI completes the pick.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle(100);
        assertEquals(View.VISIBLE, review.getVisibility());
        // The review holds the picked bitmap at its own width of 400.
        assertEquals(400, overlay.getPhotoReview().getWidth());

        // Choose other hides the review and drops the reviewed bitmap.
        capture.findViewById(R.id.btn_choose_other).performClick();
        assertEquals(View.GONE, review.getVisibility());
        assertNull(overlay.getPhotoReview());

        // With the camera: the JPEG is turned upright by the back camera's 90 degrees.
        JpegCamera.jpeg = photo(300, 200, Bitmap.CompressFormat.JPEG);
        capture.findViewById(R.id.button_capture).performClick();
        idle(100);
        assertEquals(View.VISIBLE, review.getVisibility());
        Bitmap taken = overlay.getPhotoReview();
        assertEquals(200, taken.getWidth());
        assertEquals(300, taken.getHeight());

        capture.findViewById(R.id.btn_use_this).performClick();
        Intent overlayIntent = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(PhotoOverlayActivity_.class.getName(), overlayIntent.getComponent().getClassName());
        PhotoOverlayActivity_ screen = Robolectric.buildActivity(PhotoOverlayActivity_.class, overlayIntent).setup().get();
        idle(100);
        // assertSame: the overlay screen holds the very bitmap that was reviewed.
        assertSame(taken, screen.viewModel.getSketch().getPhoto());
    }

    @Test
    public void linesAreColouredMeasuredRecolouredAndDeletedNotesEditedAndTheImageZoomsAndPans() {
        AppHost.start();
        PhotoOverlayActivity_ screen = overlayFromGallery();
        PhotoOverlayView view = screen.photoOverlayView;
        List<SketchLine> lines = screen.viewModel.getSketch().getShape().getLines();
        List<SketchNote> notes = screen.viewModel.getSketch().getNotes();
        int red = screen.viewModel.getColors().get(0);
        int green = screen.viewModel.getColors().get(3);
        // A first draw lays out the image rect before any touch arrives.
        look(screen);

        // New lines take the colour picked for them; the magnifier shows the photo while drawing.
        screen.findViewById(R.id.view_color).performClick();
        pick(screen, green);
        screen.findViewById(R.id.radio_drawing).performClick();
        // The line is drawn step by step (down, moves, up) so a pixel can be checked while the
        // finger is still down.
        long t = down(view, 60, 200);
        moveTo(view, t, 60, 200, 260, 200);
        // Mid-gesture the pixel at 20,80 shows the photo colour, which is the magnifier; once the
        // finger lifts it reads white again.
        assertEquals(PHOTO, look(screen).getPixel(20, 80));
        up(view, t, 260, 200);
        idle(400);
        assertEquals(1, lines.size());
        assertEquals(WHITE, look(screen).getPixel(20, 80));
        // 100,200 lies on the line drawn from 60,200 to 260,200, so it shows green.
        assertEquals(green, look(screen).getPixel(100, 200));

        // Selected, measured with the keyboard (the image zooms onto the line meanwhile) and recoloured.
        tap(view, 160, 200);
        idle(400);
        screen.findViewById(R.id.edt_input_line_measurement).performClick();
        idle(400);
        // scaleOf divides the image rect width by 320, so a value above 1.2 means the image zoomed
        // in while the field is open; done brings it back to 1.
        assertTrue(scaleOf(screen) > 1.2f);
        keys(screen, R.id.btn_3, R.id.btn_done);
        idle(400);
        assertEquals(1f, scaleOf(screen), 0.01f);
        // Pressing 3 and then done stores a measurement of 3.
        assertEquals(3f, lines.get(0).getMeasurement(), 0.001f);
        screen.findViewById(R.id.view_color_results).performClick();
        pick(screen, red);
        assertEquals(red, lines.get(0).getColor());
        tap(view, 300, 340);
        idle(400);

        // Notes are added where tapped and edited in their editor.
        screen.findViewById(R.id.radio_notes).performClick();
        // The first tap in notes mode opens the editor for a new note; tapping the same spot again
        // opens that note, so the second text replaces the first and one note remains.
        tap(view, 100, 300);
        idle(400);
        note("Crack", DialogInterface.BUTTON_POSITIVE);
        tap(view, 100, 300);
        idle(400);
        note("Crack, 2 mm", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, notes.size());
        assertEquals("Crack, 2 mm", notes.get(0).getText());

        // A double tap zooms in and a drag pans: line and note stay on their spot of the photo.
        SketchPoint start = lines.get(0).getStartPoint();
        // Positions are kept as fractions of the photo's width and height; after the zoom and pan
        // the screen points change but these fractions must not.
        float[] lineBefore = onPhoto(view, start.getX(), start.getY());
        float[] noteBefore = onPhoto(view, notes.get(0).getX(), notes.get(0).getY());
        doubleTap(view, 200, 250);
        idle(600);
        drag(view, 200, 250, 150, 220);
        assertTrue(scaleOf(screen) > 2f);
        assertArrayEquals(lineBefore, onPhoto(view, start.getX(), start.getY()), 0.001f);
        assertArrayEquals(noteBefore, onPhoto(view, notes.get(0).getX(), notes.get(0).getY()), 0.001f);

        // Deleted: the line from its toolbox, the note from its editor.
        tap(view, (start.getX() + lines.get(0).getEndPoint().getX()) / 2, start.getY());
        idle(400);
        screen.findViewById(R.id.btn_delete_line).performClick();
        tap(view, notes.get(0).getX(), notes.get(0).getY());
        idle(400);
        // Closing the editor with the negative button removes the note; the asserts below check
        // both lists are empty.
        note("", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(lines.isEmpty());
        assertTrue(notes.isEmpty());
    }

    @Test
    public void thePlanDrawnInCaptureSetsUpTheReferenceLineAndTapeLinesGetLengthsFromIt() {
        AppHost.start();
        PhotoCaptureActivity3D_ capture = captureWithPickedPhoto();
        capture.findViewById(R.id.switch_activate_virtual_tape_measurement).performClick();
        idle(100);
        // The plan's top-left corner is dragged to a quarter of the photo's width and height.
        RectF shown = new RectF(((CameraOverlay) capture.findViewById(R.id.camera_overlay)).getImageCurrentRect());
        drag(capture.findViewById(R.id.rectangle_draw_view), shown.left + 48 + 32, shown.top + 48 + 32, shown.left + shown.width() / 4, shown.top + shown.height() / 4);
        look(capture);
        capture.findViewById(R.id.btn_use_this).performClick();
        Intent setup = shadowOf(capture).getNextStartedActivityForResult().intent;
        PhotoOverlayActivity_ screen = Robolectric.buildActivity(PhotoOverlayActivity_.class, setup).setup().get();
        idle(100);
        look(screen);
        SketchPoint corner = screen.viewModel.getSketch().getPhotoOverlayDimensionPlan().getPointTopLeft();
        // Read back on the overlay screen, the corner sits at 0.25 of the photo on both axes
        // within 0.01, so the plan is carried in photo terms rather than screen pixels.
        assertArrayEquals(new float[]{0.25f, 0.25f}, onPhoto(screen.photoOverlayView, corner.getX(), corner.getY()), 0.01f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar_setup_virtual_tape_reference).getVisibility());

        // Previous goes back to the photo under review, which is used again.
        screen.findViewById(R.id.btn_prev).performClick();
        // Previous finishes the overlay; capture, handed RESULT_CANCELED, must stay open so its
        // photo can be used again.
        assertTrue(screen.isFinishing());
        shadowOf(capture).receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertFalse(capture.isFinishing());
        capture.findViewById(R.id.btn_use_this).performClick();
        screen = Robolectric.buildActivity(PhotoOverlayActivity_.class, shadowOf(capture).getNextStartedActivityForResult().intent).setup().get();
        idle(100);
        look(screen);
        PhotoOverlayView view = screen.photoOverlayView;
        List<SketchLine> lines = screen.viewModel.getSketch().getShape().getLines();

        // The reference line is drawn inside the plan; Next waits for its length.
        Button next = screen.findViewById(R.id.btn_next);
        drag(view, 110, 200, 250, 200);
        // The first line drawn inside the plan has line type 1, and Next stays disabled until it
        // has a length.
        assertEquals(1, lines.get(0).getLineType());
        assertFalse(next.isEnabled());
        screen.findViewById(R.id.edt_input_line_measurement).performClick();
        idle(400);
        look(screen);
        keys(screen, R.id.btn_2, R.id.btn_done);
        idle(400);
        // Typing 2 and done gives the reference its length, which enables Next.
        assertTrue(next.isEnabled());
        next.performClick();
        idle(400);
        ViewGroup tooltip = screen.findViewById(R.id.tooltip_virtual_measurement_tape);
        // After Next the tooltip holds one child; choosing the tape radio empties it.
        assertEquals(1, tooltip.getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.toolbar).getVisibility());

        // A tape line half as long as the reference is half its length.
        screen.findViewById(R.id.radio_virtual_tape).performClick();
        idle(400);
        assertEquals(0, tooltip.getChildCount());
        // The tape line spans 70 pixels, half of the reference's 140 (110 to 250), so with the
        // reference at 2 it measures 1.
        drag(view, 110, 250, 180, 250);
        look(screen);
        assertEquals(2, lines.get(1).getLineType());
        assertEquals(1f, lines.get(1).getMeasurement(), 0.01f);
    }

    @Test
    public void backSavesPhotoThumbnailsAndSketchWhichReopensFromTheDetailsScreen() throws Exception {
        AppHost.start();
        PhotoCaptureActivity3D_ capture = captureWithPickedPhoto();
        capture.findViewById(R.id.btn_use_this).performClick();
        Intent opened = shadowOf(capture).getNextStartedActivityForResult().intent;
        PhotoOverlayActivity_ screen = Robolectric.buildActivity(PhotoOverlayActivity_.class, opened).setup().get();
        idle(100);
        PhotoOverlayView view = screen.photoOverlayView;
        int green = screen.viewModel.getColors().get(3);
        look(screen);
        screen.findViewById(R.id.view_color).performClick();
        pick(screen, green);
        screen.findViewById(R.id.radio_drawing).performClick();
        // A green line from 60,200 to 260,260, checked again after reopening.
        drag(view, 60, 200, 260, 260);
        screen.findViewById(R.id.radio_notes).performClick();
        tap(view, 100, 300);
        idle(400);
        note("Crack", DialogInterface.BUTTON_POSITIVE);
        SketchLine line = screen.viewModel.getSketch().getShape().getLines().get(0);
        float[] lineStart = onPhoto(view, line.getStartPoint().getX(), line.getStartPoint().getY());
        SketchNote crack = screen.viewModel.getSketch().getNotes().get(0);
        float[] notePlace = onPhoto(view, crack.getX(), crack.getY());

        // waitFor polls with real sleeps and looper idles until the screen finishes.
        screen.onBackPressed();
        waitFor(screen::isFinishing);
        // The overlay's result code and intent are handed back to capture by hand; capture must
        // finish on them.
        shadowOf(capture).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(capture.isFinishing());

        // The book's first sketch is the saved one; the photo and all four thumbnails must be
        // non-empty files.
        Sketch saved = SketchDAL.getInstance(app).getBySketchBookId(sketchBook().getId()).get(0);
        for (String file : new String[]{saved.getPhotoPath(), saved.getThumbnailBasic(), saved.getThumbnailDetailedMetric(), saved.getThumbnailDetailedImperial(), saved.getThumbnailDetailedInches()}) {
            assertTrue(file, new File(file).length() > 0);
        }

        // Reopened from the details screen: the photo with the line and the note where they were.
        Intent details = new Intent(app, SketchBookDetailsActivity_.class).putExtra("mId", sketchBook().getId());
        SketchBookDetailsActivity_ book = Robolectric.buildActivity(SketchBookDetailsActivity_.class, details).setup().get();
        idle(100);
        GridView grid = book.findViewById(R.id.gv_sketches);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        PhotoOverlayActivity_ reopened = Robolectric.buildActivity(PhotoOverlayActivity_.class, shadowOf(book).getNextStartedActivity()).setup().get();
        idle(100);
        Bitmap shown = look(reopened);
        Sketch sketch = reopened.viewModel.getSketch();
        // Width 400: the photo came back from storage at the picked size.
        assertEquals(400, sketch.getPhoto().getWidth());
        line = sketch.getShape().getLines().get(0);
        crack = sketch.getNotes().get(0);
        assertArrayEquals(lineStart, onPhoto(reopened.photoOverlayView, line.getStartPoint().getX(), line.getStartPoint().getY()), 0.001f);
        assertArrayEquals(notePlace, onPhoto(reopened.photoOverlayView, crack.getX(), crack.getY()), 0.001f);
        // On the line from 60,200 to 260,260, x 100 is 40 of the 200 pixels along, so y is 200 +
        // 60 * 40 / 200 = 212; a green pixel there shows the line redrawn in place.
        assertEquals(green, shown.getPixel(100, 212));
        assertEquals("Crack", crack.getText());
    }

    @Test
    public void tiltHintsFollowTheGravitySensorOverThe3dGrid() {
        AppHost.start();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // A gravity sensor is registered with the shadow so the capture screen has one to listen
        // to.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
        shadowOf(sensors).addSensor(gravity);
        Intent intent = new Intent(app, PhotoCaptureActivity3D_.class).putExtra("sketchbook", sketchBook().getId());
        PhotoCaptureActivity3D_ capture = Robolectric.buildActivity(PhotoCaptureActivity3D_.class, intent).setup().get();
        idle(100);
        Fragment grid = capture.getSupportFragmentManager().findFragmentById(R.id.camera_3d_grid_container);
        assertTrue(grid instanceof ThreeDimensionalGridFragment);
        assertTrue(grid.getView().findViewById(R.id.rajwali_surface) instanceof RajawaliSurfaceView);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.camera_3d_grid_container).getVisibility());

        // Upright with the screen turned 10 degrees up, the top of the phone has to come forward.
        tilt(sensors, gravity, 0, 10);
        assertEquals(View.VISIBLE, capture.findViewById(R.id.container_tilt_phone_top_portrait).getVisibility());
        assertEquals("10\u00B0", ((TextView) capture.findViewById(R.id.txt_vertical_offset_top_portrait)).getText().toString());
        // In landscape turned 20 degrees down, the bottom has to.
        tilt(sensors, gravity, 90, -20);
        assertEquals(View.GONE, capture.findViewById(R.id.container_tilt_phone_top_portrait).getVisibility());
        assertEquals(View.VISIBLE, capture.findViewById(R.id.container_tilt_phone_bottom_landscape).getVisibility());
        assertEquals("20\u00B0", ((TextView) capture.findViewById(R.id.txt_vertical_offset_bottom_landscape)).getText().toString());
        // Held vertical, no hint.
        tilt(sensors, gravity, 0, 1);
        assertEquals(View.GONE, capture.findViewById(R.id.container_tilt_phone_bottom_landscape).getVisibility());
        assertEquals(View.GONE, capture.findViewById(R.id.container_tilt_phone_top_portrait).getVisibility());
    }

    /** Feeds the gravity of a phone turned by roll degrees in its screen's plane and pitched screen-up by pitch degrees. */
    private static void tilt(SensorManager sensors, Sensor gravity, double roll, double pitch) {
        // Worked example for roll 90 and pitch -20: inPlane = 9.81 * cos 20° ≈ 9.22, so x ≈ 9.22,
        // y ≈ 0 and z ≈ -3.35.
        double g = SensorManager.GRAVITY_EARTH;
        double inPlane = g * Math.cos(Math.toRadians(pitch));
        float[] values = {(float) (inPlane * Math.sin(Math.toRadians(roll))), (float) (inPlane * Math.cos(Math.toRadians(roll))), (float) (g * Math.sin(Math.toRadians(pitch)))};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity).setValues(values).build());
        // The short idle lets the UI update the listener posts run before the caller checks views.
        idle(50);
    }

    // holds may throw, so both method references such as screen::isFinishing and checks that throw
    // fit.
    interface Condition {
        boolean holds() throws Exception;
    }

    // Up to 1500 rounds of a 20 ms sleep plus a 20 ms looper idle, about 30 seconds of real time;
    // the closing assert fails the test if the condition never held.
    static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.holds(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue(condition.holds());
    }

    /** The photo's zoom as last drawn. */
    private static float scaleOf(PhotoOverlayActivity screen) {
        look(screen);
        // 320 is the rect width this ratio treats as scale 1, so the result is the zoom and
        // depends on the screen size the tests run with.
        return screen.photoOverlayView.getImageCurrentRect().width() / 320f;
    }

    // ---- helpers: the test's photos, the screens as the app starts them, and a user's hands ----

    static final int PHOTO = Color.rgb(120, 160, 200);
    private static final int WHITE = Color.WHITE;

    static byte[] photo(int width, int height, Bitmap.CompressFormat format) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 matters only for JPEG; PNG is lossless and ignores it.
        bitmap.compress(format, 90, out);
        return out.toByteArray();
    }

    /** The sketch roll, made as the app makes it on first start. */
    static SketchBook sketchBook() {
        Application app = RuntimeEnvironment.getApplication();
        // The default book is made only when none exists, so repeated calls return the same first
        // book.
        if (SketchBookDAL.getInstance(app).getAll().isEmpty()) {
            SketchBookDAL.getInstance(app).generateDefaultSketchBook();
        }
        return SketchBookDAL.getInstance(app).getAll().get(0);
    }

    /** The capture screen as the new-sketch form opens it, reviewing a photo picked from the gallery. */
    static PhotoCaptureActivity3D_ captureWithPickedPhoto(int width, int height) {
        Application app = RuntimeEnvironment.getApplication();
        Intent create = new Intent(app, PhotoCaptureActivity3D_.class).putExtra("sketch_title", "Porch").putExtra("sketch_description", "").putExtra("sketchbook", sketchBook().getId());
        PhotoCaptureActivity3D_ capture = Robolectric.buildActivity(PhotoCaptureActivity3D_.class, create).setup().get();
        final byte[] png = photo(width, height, Bitmap.CompressFormat.PNG);
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(png));
        capture.findViewById(R.id.btn_gallery).performClick();
        // The pick is answered at once with RESULT_OK, so the returned screen is already reviewing
        // the photo.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        idle(100);
        return capture;
    }

    static PhotoCaptureActivity3D_ captureWithPickedPhoto() {
        // The 400 by 300 default is what the width checks of 400 and the layout coordinates in the
        // tests assume.
        return captureWithPickedPhoto(400, 300);
    }

    static PhotoOverlayActivity_ overlayFromGallery() {
        PhotoCaptureActivity3D_ capture = captureWithPickedPhoto();
        capture.findViewById(R.id.btn_use_this).performClick();
        // The overlay is built from the intent capture started for a result.
        PhotoOverlayActivity_ screen = Robolectric.buildActivity(PhotoOverlayActivity_.class, shadowOf(capture).getNextStartedActivityForResult().intent).setup().get();
        idle(100);
        return screen;
    }

    /** Draws the screen as the device would, which Robolectric does not do on its own. */
    static Bitmap look(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a zero size would make createBitmap
        // throw.
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        return frame;
    }

    /** Where a point on the screen lies on the photo, in parts of its width and height, as last drawn. */
    static float[] onPhoto(PhotoOverlayView view, float x, float y) {
        look((Activity) view.getContext());
        RectF image = view.getImageCurrentRect();
        // A point on the rect's left or top edge maps to 0 and on its right or bottom edge to 1;
        // for example, x 160 over a rect with left 60 and width 200 gives 0.5.
        return new float[]{(x - image.left) / image.width(), (y - image.top) / image.height()};
    }

    /** Types into the open note editor and closes it with the given button. */
    static void note(String text, int button) {
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view must have the text field as its first child, or this cast
        // fails.
        EditText field = (EditText) ((ViewGroup) shadowOf(editor).getView()).getChildAt(0);
        field.setText(text);
        editor.getButton(button).performClick();
        idle(400);
    }

    /** Taps the swatch of the given colour in the colour picker's fan. */
    static void pick(PhotoOverlayActivity screen, int colour) {
        ViewGroup root = (ViewGroup) screen.rootView;
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Fan swatches are ColorViews added to the root with no id; the NO_ID check tells them
            // apart from ColorViews that have an id.
            if (child instanceof ColorView && child.getId() == View.NO_ID && ((ColorView) child).getColor() == colour) {
                child.performClick();
                idle(400);
                return;
            }
        }
        // Reached when no swatch of that colour is found, for example when the fan is not open.
        throw new AssertionError("no swatch");
    }

    static void keys(PhotoOverlayActivity screen, int... ids) {
        for (int id : ids) {
            // The keys are clicked on the screen's own keyboard view with no idle between them;
            // callers idle afterwards.
            screen.keyboardView.findViewById(id).performClick();
        }
    }

    static long down(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        // A down event whose down time and event time are equal, returned so later events share
        // it.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        return down;
    }

    static void moveTo(View view, long down, float x1, float y1, float x2, float y2) {
        // Ten moves 10 ms apart, move i at fraction i/10 of the way, so the last one lands exactly
        // on x2,y2.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, 0));
        }
    }

    static void up(View view, long down, float x, float y) {
        // The up comes 120 ms after the down, after the last move at 100 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = down(view, x1, y1);
        moveTo(view, t, x1, y1, x2, y2);
        up(view, t, x2, y2);
        idle(50);
    }

    static void tap(View view, float x, float y) {
        long t = down(view, x, y);
        // The up comes 50 ms after the down with no move between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void doubleTap(View view, float x, float y) {
        // Two 50 ms taps with their downs 100 ms apart, the second within the platform's
        // double-tap timeout.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle(long millis) {
        // idleFor advances the looper's clock, so messages delayed up to that time run as well as
        // those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
