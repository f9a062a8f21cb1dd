/*
 * Drives the laser-meter features end to end on Robolectric. Devices are made through the shadowed
 * adapter and found through ACTION_FOUND broadcasts. A classic meter can be served by a LaserMeter
 * over the shadowed RFCOMM socket, and a BLE meter over the shadowed GATT link that acceptGatt
 * wires to one. Each test starts AppHost, sets the adapter and location state, builds a settings,
 * sketch or photo-overlay screen and checks what it shows. The app's session work runs on its own
 * threads, so results are polled with await, while idle and idleFor drive the main looper and its
 * clock; switchMetersOff interrupts the session threads after each test.
 */
package com.welsafen.softwaresolutions.sketch.ldm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.productregistrationmodule.models.ConnectionInfo;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.MeterSessionThread;
import com.welsafen.softwaresolutions.sketch.ldm.standin.LaserMeter;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.SketchProvider;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchActivity_;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.MeasurementInputKeyboardView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The laser meter jobs, with the stand-in meter (stubs/) on Robolectric's Bluetooth shadows. The
 * meter package is instrumented so that its clock (device expiry) follows the looper's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = MeterJobsTest.RfcommDevice.class, instrumentedPackages = "com.welsafen.softwaresolutions.sketch.ldm")
public class MeterJobsTest {

    /** Robolectric's device, whose insecure RFCOMM socket is its shared shadowed socket too. */
    @Implements(BluetoothDevice.class)
    public static class RfcommDevice extends ShadowBluetoothDevice {
        /**
         * The app asks for an insecure RFCOMM socket; routing that to
         * createRfcommSocketToServiceRecord gives it the socket that classicMeterInRange fetches
         * and hands to LaserMeter, so the meter's replies reach the app's session.
         */
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /**
     * The UUID classicMeterInRange asks the device's RFCOMM socket for.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Every bonded device made by device() in one test; the whole set is handed to the adapter
     * each time, so bonding a second device keeps the first bonded. JUnit makes a new instance for
     * each test, so the set starts empty.
     */
    private final Set<BluetoothDevice> bonded = new HashSet<>();

    /**
     * Runs the main looper's due tasks without moving its clock; idleFor moves the clock forward
     * and runs what falls due, which is how the tests let timeouts and device expiry happen.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Name and type are set on the device's shadow; only a bonded device is added to the adapter's
     * bonded set.
     */
    private BluetoothDevice device(String address, String name, int type, boolean isBonded) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        if (isBonded) {
            bonded.add(device);
            shadowOf(adapter).setBondedDevices(bonded);
        }
        return device;
    }

    private void inRange(BluetoothDevice device) {
        // Delivers the broadcast that discovery sends for a found device, then idles so the app's
        // receivers handle it before the test looks.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    /** Idles the main looper until the condition holds, for work done on the app's own threads. */
    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of a 20 ms real sleep, about 30 s, before the assertion fails the
        // test; the sleep gives the session threads time, and the idle runs what they posted to
        // the main thread.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The classic sessions' threads poll their link until they are stopped; the meters go off with the test. */
    @After
    public void switchMetersOff() {
        // Every live thread of the JVM is scanned, and only MeterSessionThread instances are
        // interrupted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof MeterSessionThread) {
                thread.interrupt();
            }
        }
    }

    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    @Test
    public void scanningDialogGuidesToBluetoothAndLocationListsMetersInRangeAndConnectsTheTappedOne() throws Exception {
        AppHost.start();
        // Bluetooth off, location off and no permission granted, so the dialog opens on its three
        // guidance rows with the device list hidden.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setLocationEnabled(false);
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        // A tap on the connectivity widget opens the scanning dialog under the tag
        // "scanningDialog".
        settings.findViewById(R.id.container_connectivity_components).performClick();
        idle();
        BluetoothScanningDialogFragment dialog = (BluetoothScanningDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("scanningDialog");
        View view = dialog.requireView();
        assertEquals(View.VISIBLE, visibility(view, R.id.container_turn_bluetooth_on));
        assertEquals(View.VISIBLE, visibility(view, R.id.container_enable_location_services));
        assertEquals(View.VISIBLE, visibility(view, R.id.container_location_permission));
        assertEquals(View.GONE, visibility(view, R.id.container_nearby_bluetooth_devices));

        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // Each change is followed by two seconds of looper time, in which the dialog hides the row
        // whose condition now holds.
        idleFor(2000);
        assertEquals(View.GONE, visibility(view, R.id.container_turn_bluetooth_on));
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        idleFor(2000);
        assertEquals(View.GONE, visibility(view, R.id.container_enable_location_services));
        // With Bluetooth and location both on, the list stays hidden until the coarse location
        // permission is granted.
        assertEquals(View.GONE, visibility(view, R.id.container_nearby_bluetooth_devices));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        idleFor(2000);
        assertEquals(View.GONE, visibility(view, R.id.container_bluetooth_scanning_permissions));
        assertEquals(View.VISIBLE, visibility(view, R.id.container_nearby_bluetooth_devices));

        // The first meter found is connected to at once; it is not bonded, so it stays connecting.
        inRange(device("00:11:22:33:44:01", "LM-400", BluetoothDevice.DEVICE_TYPE_CLASSIC, false));
        inRange(device("00:11:22:33:44:02", "Speaker", BluetoothDevice.DEVICE_TYPE_CLASSIC, false));
        inRange(device("00:11:22:33:44:04", "LM", BluetoothDevice.DEVICE_TYPE_CLASSIC, false));
        inRange(device("00:11:22:33:44:03", "iLDM-150", BluetoothDevice.DEVICE_TYPE_CLASSIC, true));
        RecyclerView list = view.findViewById(R.id.nearby_bluetooth_devices_list);
        // Four devices were found but only two rows are listed: the names Speaker and LM are left
        // out, and LM-400 and iLDM-150, first and last found, are rows 0 and 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("LM-400", text(row(list, 0), R.id.device_name));
        assertEquals("iLDM-150", text(row(list, 1), R.id.device_name));

        // A tap on a meter that does not answer ends in the failure message after 5 s.
        row(list, 0).performClick();
        // Five seconds of looper time are enough for the failure dialog, which is then the most
        // recent dialog shown.
        idleFor(5000);
        MaterialDialog failure = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.failed_to_connect), failure.getContentView().getText().toString());

        // A tap on a bonded meter connects it; the meter no longer seen is dropped, the connected one stays.
        row(list, 1).performClick();
        // The bonded meter's connection is made off the main thread, so the test polls until row 1
        // shows its connection state.
        await(() -> row(list, 1).findViewById(R.id.txt_connection_state).getVisibility() == View.VISIBLE);
        // Fourteen seconds pass with no new ACTION_FOUND; the list falls from 2 rows to 1 and
        // iLDM-150 moves to row 0.
        idleFor(14000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("iLDM-150", text(row(list, 0), R.id.device_name));
    }

    @Test
    public void knownClassicMeterInRangeConnectsByItselfAndShowsInSettingsAndTheRegistrationLog() throws Exception {
        AppHost.start();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // The meter is bonded, but no LaserMeter serves its socket in this test; finding it is
        // enough for the widget to show it as connected.
        BluetoothDevice meter = device("00:11:22:33:44:10", "LM-400", BluetoothDevice.DEVICE_TYPE_CLASSIC, true);
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();
        View widget = settings.findViewById(R.id.container_connectivity_components);
        // Before any meter is found, the serial-number field holds the prompt text.
        assertEquals(app.getString(R.string.please_make_sure_the_tool_connection_is_available), text(widget, R.id.txt_serial_number));

        inRange(meter);
        // Once connected, the serial-number field shows the meter's address.
        await(() -> "00:11:22:33:44:10".equals(text(widget, R.id.txt_serial_number)));
        assertEquals(app.getString(R.string.connected_to_your_lm_400), text(widget, R.id.txt_subtitle_connection_status));
        // The newest entry of the connection log records the connection and points at the product
        // stored under the name LM-400.
        List<ConnectionInfo> log = new ConnectionStatusLocalRepo(app).getAll();
        assertTrue(log.get(log.size() - 1).isConnected());
        ProductInfo product = new ProductInfoLocalRepo(app).get("LM-400", null);
        assertEquals(product.getId(), log.get(log.size() - 1).getProductInfoId());
        // The link that the session made is announced as well; the meter stays connected.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        idle();
        log = new ConnectionStatusLocalRepo(app).getAll();
        assertTrue(log.get(log.size() - 1).isConnected());

        // The meter is switched off.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, meter));
        idle();
        // ACL_DISCONNECTED for the meter returns the widget to its prompt and logs a disconnected
        // entry.
        assertEquals(app.getString(R.string.please_make_sure_the_tool_connection_is_available), text(widget, R.id.txt_serial_number));
        log = new ConnectionStatusLocalRepo(app).getAll();
        assertFalse(log.get(log.size() - 1).isConnected());
    }

    @Test
    public void bleMeterInRangeConnectsByItselfAndShowsInTheSketchBanner() throws Exception {
        AppHost.start();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // With the BLE feature declared and an LE device type, the connection is made over GATT,
        // which acceptGatt later finds.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice meter = device("00:11:22:33:44:20", "LM-400", BluetoothDevice.DEVICE_TYPE_LE, false);
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, newSketch(SketchActivity_.class)).setup().get();
        idle();
        View banner = sketch.findViewById(R.id.view_notification);
        // Before the meter is found, the banner offers a tap to connect and the menu shows the
        // connect item.
        assertEquals(app.getString(R.string.tap_to_connect_lm_400), text(banner, R.id.txt_message));
        Menu menu = shadowOf(sketch).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_connect_to_ldm).isVisible());

        inRange(meter);
        // Finding the unbonded meter turns the banner to connecting; it stays there until
        // acceptGatt reports the GATT link as connected.
        assertEquals(app.getString(R.string.notification_connecting), text(banner, R.id.txt_message));
        BluetoothGatt gatt = acceptGatt(meter, new LaserMeter());
        idle();
        assertEquals(app.getString(R.string.notification_connected), text(banner, R.id.txt_message));
        // Once connected, the connect item is hidden and the change-meter item opens the same
        // scanning dialog the settings screen uses.
        assertFalse(menu.findItem(R.id.action_connect_to_ldm).isVisible());
        shadowOf(sketch).clickMenuItem(R.id.action_change_ldm);
        idle();
        assertTrue(sketch.getSupportFragmentManager().findFragmentByTag("scanningDialog") instanceof BluetoothScanningDialogFragment);

        // The meter is switched off.
        shadowOf(gatt).notifyDisconnection(meter.getAddress());
        idle();
        assertEquals(app.getString(R.string.tap_to_connect_lm_400), text(banner, R.id.txt_message));
    }

    @Test
    public void readingsInEachMeterUnitBecomeTheSelectedLineLengthInTheSketch() throws Exception {
        AppHost.start();
        // The meter is wired to the socket before the sketch screen starts; the ACTION_FOUND sent
        // after the screen is up leads to the classic session, whose connection await then waits
        // for.
        LaserMeter meter = classicMeterInRange("00:11:22:33:44:30");
        SketchActivity_ sketch = Robolectric.buildActivity(SketchActivity_.class, newSketch(SketchActivity_.class)).setup().get();
        idle();
        inRange(adapter.getRemoteDevice("00:11:22:33:44:30"));
        View banner = sketch.findViewById(R.id.view_notification);
        await(() -> app.getString(R.string.notification_connected).equals(text(banner, R.id.txt_message)));

        // A line is drawn and tapped: it is framed in the middle of the drawing and its keyboard opens.
        View drawing = ((ViewGroup) sketch.findViewById(R.id.sketch_background)).getChildAt(0);
        // The first drag draws a 300 px vertical line from (200, 150) to (200, 450); the
        // zero-length drag at (200, 300), its midpoint, is the tap.
        drag(drawing, 200, 150, 200, 450);
        drag(drawing, 200, 300, 200, 300);
        idleFor(1000);
        MeasurementInputKeyboardView keyboard = sketch.findViewById(R.id.keyboard_view);
        // Each row holds the meter's millimetres, the unit it reports in and the wall length the
        // sketch must then show in metres. The lengths follow the meter's shown value, not its
        // millimetres: 2000 mm shown as 78.7 in is 78.7 × 0.0254 = 1.99898 m, written 1.999, and
        // 88 in is 2.2352 m, written 2.235.
        Object[][] readings = {
                {2500, LaserMeter.Unit.METRES, "2.500"},                    // "2.500 m"
                {2000, LaserMeter.Unit.INCHES, "1.999"},                    // "78.7 in"
                {2251, LaserMeter.Unit.INCHES_SIXTEENTHS, "2.249"},         // "88 9/16 in"
                {2236, LaserMeter.Unit.INCHES_SIXTEENTHS, "2.235"},         // "88 in"
                {3000, LaserMeter.Unit.FEET, "3.000"},                      // "9.843 ft"
                {2800, LaserMeter.Unit.FEET_INCHES_SIXTEENTHS, "2.799"}};   // "9'02\" 3/16 in"
        for (Object[] reading : readings) {
            // A reading may leave the keyboard closed; tapping the drawing's centre, where the
            // selected line was framed, opens it again.
            if (!keyboard.isKeyboardUp()) {
                drag(drawing, drawing.getWidth() / 2f, drawing.getHeight() / 2f, drawing.getWidth() / 2f, drawing.getHeight() / 2f);
                idleFor(1000);
            }
            assertTrue(keyboard.isKeyboardUp());
            meter.aim((Integer) reading[0], (LaserMeter.Unit) reading[1]);
            // The reading travels over the classic session on another thread, so the wall length
            // is polled rather than read at once.
            keyboard.findViewById(R.id.btn_ldm).performClick();
            // The only line's length is the room's wall length.
            await(() -> text(sketch.getWindow().getDecorView(), R.id.txt_wall_length).equals(reading[2] + "m"));
        }
    }

    @Test
    public void readingsInEachMeterUnitBecomeTheSelectedLineLengthInThePhotoOverlay() throws Exception {
        AppHost.start();
        new SharedPrefsManager(app).setMeasurementUnit(MeasurementUnitsManager.Unit.inches);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothDevice device = device("00:11:22:33:44:40", "LM-400", BluetoothDevice.DEVICE_TYPE_LE, false);
        // The overlay takes its photo, a 400 × 300 bitmap, from SketchProvider, so the photo is
        // set before the screen is built.
        SketchProvider.getInstance().setPhoto(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        PhotoOverlayActivity_ overlay = Robolectric.buildActivity(PhotoOverlayActivity_.class, newSketch(PhotoOverlayActivity_.class)).setup().get();
        idle();
        inRange(device);
        LaserMeter meter = new LaserMeter();
        // No await follows here: acceptGatt itself waits for the GATT connection that the found
        // broadcast made the app open.
        acceptGatt(device, meter);
        idle();

        // A line is drawn over the photo (its first frame places the photo) and tapped; its length
        // field opens the keyboard. With inches as the app's unit the field shows inches and sixteenths.
        View photo = overlay.findViewById(R.id.photo_overlay_view);
        photo.draw(new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888)));
        overlay.findViewById(R.id.radio_drawing).performClick();
        // A 200 px horizontal line from (105, 445) to (305, 445), then a tap at its midpoint (205,
        // 445).
        drag(photo, 105, 445, 305, 445);
        drag(photo, 205, 445, 205, 445);
        idleFor(1000);
        MeasurementInputKeyboardView keyboard = overlay.findViewById(R.id.keyboard_view);
        // Lengths are in inches, rounded to the nearest sixteenth and reduced: 3000 mm shown as
        // 9.843 ft is 118.116 in, and its 0.116 in is 1.86 sixteenths, rounded to 2/16 and written
        // 1/8. For 1500 mm, 59.055 in would round to 59 1/16, yet 59" is expected, so the field
        // follows the meter's own reading in sixteenths rather than its millimetres.
        Object[][] readings = {
                {2500, LaserMeter.Unit.METRES, "98\" 7/16\""},
                {2000, LaserMeter.Unit.INCHES, "78\" 11/16\""},
                {2251, LaserMeter.Unit.INCHES_SIXTEENTHS, "88\" 9/16\""},
                {1500, LaserMeter.Unit.INCHES_SIXTEENTHS, "59\""},
                {3000, LaserMeter.Unit.FEET, "118\" 1/8\""},
                {2800, LaserMeter.Unit.FEET_INCHES_SIXTEENTHS, "110\" 3/16\""}};
        for (Object[] reading : readings) {
            // Unlike in the sketch, the keyboard closes after each reading here, so the length
            // field is tapped at the start of every round.
            overlay.findViewById(R.id.edt_input_line_measurement).performClick();
            assertTrue(keyboard.isKeyboardUp());
            meter.aim((Integer) reading[0], (LaserMeter.Unit) reading[1]);
            keyboard.findViewById(R.id.btn_ldm).performClick();
            // Over GATT the reading reaches the field within one idle, so no await is used.
            idle();
            assertFalse(keyboard.isKeyboardUp());
            assertEquals(reading[2], text(overlay.getWindow().getDecorView(), R.id.edt_input_line_measurement));
        }
    }

    /** A bonded meter whose serial link the stand-in serves. */
    private LaserMeter classicMeterInRange(String address) throws IOException {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice device = device(address, "LM-400", BluetoothDevice.DEVICE_TYPE_CLASSIC, true);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
        LaserMeter meter = new LaserMeter();
        // The meter reads what the app writes from the socket's output sink and answers through
        // its input feeder.
        meter.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        return meter;
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Event times start at the looper's uptime: DOWN at the start point, ten MOVE events 10 ms
        // apart along the straight line, and UP at the end point after 120 ms. Equal end points
        // make a tap; from (200, 150) to (200, 450) each step moves 30 px.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10f, y1 + (y2 - y1) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent newSketch(Class<?> screen) throws Exception {
        // Makes the default sketchbook and uses the first stored book as the new sketch's parent;
        // the class argument picks which screen the intent starts.
        SketchBookDAL.getInstance(app).generateDefaultSketchBook();
        SketchBook book = SketchBookDAL.getInstance(app).getAll().get(0);
        return new Intent(app, screen).putExtra("sketch_title", "Room").putExtra("sketch_description", "").putExtra("sketchbook", book.getId());
    }

    /** The meter accepts the GATT connection the app opens to it and serves its service on it. */
    private BluetoothGatt acceptGatt(BluetoothDevice device, LaserMeter meter) throws InterruptedException {
        // Polls until the app has opened a GATT client to the device.
        await(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
        Thread.sleep(200); // lets connectGatt's caller keep the connection it opened
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt link = shadowOf(gatt);
        // The meter's service is made discoverable, and the app's callback is wrapped by the
        // meter, before the connection is announced, so what the app does on connecting reaches
        // the meter.
        link.addDiscoverableService(meter.gattService());
        link.setGattCallback(meter.gattLink(link.getGattCallback()));
        // Also lists the device as GATT-connected in the BluetoothManager's shadow, then fires the
        // connection callback.
        shadowOf(app.getSystemService(BluetoothManager.class)).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        link.notifyConnection(device.getAddress());
        return gatt;
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView binds rows only after measure and layout, so a 1000 × 1000 pass is forced;
        // findViewHolderForAdapterPosition gives null for an unbound position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
