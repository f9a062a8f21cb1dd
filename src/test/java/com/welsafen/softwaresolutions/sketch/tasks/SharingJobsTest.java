/*
 * Runs the share, save and image-provider jobs as the screens start them and checks the files they
 * produce. Each test first calls returningUser and stores rooms with book and room. Share jobs
 * render their pages in a WebView whose engine renderPages replaces, and renderPages keeps the
 * looper going until its supplier reports the result: a chooser intent or a dialog check. Shared
 * files are read back through the content resolver with read and split with lines.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewProvider;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.AppHost;
import com.welsafen.softwaresolutions.sketch.dao.DatabaseHelper;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchPoint;
import com.welsafen.softwaresolutions.sketch.entity.SketchShape;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.utils.MediaUtils;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity_;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The share jobs as the screens start them, with the unit set to feet. The sketchbook's rooms are
 * stored in metres, so its files are checked in the current unit: a 4 m wall is 13.123 ft, and
 * with a 2.5 m height its area is 107.639 ft2.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingJobsTest {

    /**
     * Authority of the app's images provider, which the provider test queries for recent sketches,
     * thumbnails and the unit setting.
     */
    static final String IMAGES_AUTHORITY = "com.welsafen.softwaresolutions.sketch.contentProvider.WelsafenSketchImagesProvider";

    @Test
    @Config(qualifiers = "xxhdpi")
    public void shareSketchFromItsMenuSendsTextCsvsAndImage() throws Exception {
        Context app = returningUser();
        // A room stored in feet, so its files show the drawn 4 × 3 room unconverted: walls of 4
        // and 3 ft and a 2.5 ft height.
        Sketch kitchen = room(book("Flat"), "Kitchen", "ft", 2.5f, 1, 1000);

        SketchActivity_ activity = Robolectric.buildActivity(SketchActivity_.class,
                new Intent(app, SketchActivity_.class).putExtra(Sketch.SKETCH_ID_EXTRA, kitchen.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_bar_share);

        // Waits until the next started screen is a chooser around a SEND_MULTIPLE, and returns the
        // inner send intent.
        Intent send = renderPages(activity.findViewById(R.id.webview), () -> chooser(shadowOf(activity).getNextStartedActivity()));
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Wall #4"));
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Three files in order: the wall CSV, the room summary CSV and the image, all served under
        // the app's FileProvider authority.
        assertEquals(3, streams.size());
        for (Uri uri : streams) assertEquals(app.getPackageName() + ".provider", uri.getAuthority());
        List<String> detail = lines(read(app, streams.get(0)));
        assertEquals("\"Wall\",\"Length(ft)\",\"Area(ft2)\",\"Title\",\"Details\"", detail.get(0));
        // Each wall's area is its length times the 2.5 ft height: 4 × 2.5 = 10 and 3 × 2.5 = 7.5.
        assertEquals("\"Wall 1\",\"4.000\",\"10.000\",\"\",\"\"", detail.get(1));
        assertEquals("\"Wall 2\",\"3.000\",\"7.500\",\"\",\"\"", detail.get(2));
        // A header plus one row for each of the four walls.
        assertEquals(5, detail.size());
        // Summary row: perimeter 2 × (4 + 3) = 14, floor 4 × 3 = 12, height 2.5, wall area 14 ×
        // 2.5 = 35, and 12 × 2.5 = 30.
        assertEquals("\"Kitchen\",\"-\",\"14.000\",\"12.000\",\"2.500\",\"35.000\",\"30.000\"", lines(read(app, streams.get(1))).get(1));
        byte[] image = read(app, streams.get(2));
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        assertEquals((int) app.getResources().getDimension(R.dimen.shared_imaged_width), bitmap.getWidth());
        // The sketch fills the square on top; the side walls' labels stay inside it.
        for (int y = 0; y < bitmap.getWidth(); y++) {
            assertEquals("left edge at " + y, Color.WHITE, bitmap.getPixel(0, y));
            assertEquals("right edge at " + y, Color.WHITE, bitmap.getPixel(bitmap.getWidth() - 1, y));
        }
    }

    @Test
    public void shareSketchbookFromItsCardSendsOneZip() throws Exception {
        Context app = returningUser();
        SketchBook flat = book("Flat");
        room(flat, "Kitchen", "m", 2.5f, 1, 1000);
        // The same room drawn at half the size: 100 px stand for 2 m.
        room(flat, "Hall", "m", 2.5f, 2, 2000);

        SketchBooksActivity_ activity = Robolectric.buildActivity(SketchBooksActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcv_recyclerView);
        View card = null;
        // Picks the card whose title is Flat among the laid-out children.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_card_inner_content_title);
            if (title.getText().toString().equals("Flat")) card = list.getChildAt(i);
        }
        card.findViewById(R.id.welsafen_card_inner_content_overflow_menu_button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's listener is called directly with the share item, as a tap on that item
        // would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.card_overflow_share));

        Intent send = renderPages(activity.findViewById(R.id.webview), () -> chooser(shadowOf(activity).getNextStartedActivity()));
        // Both rooms measure the same, whatever their drawing scale.
        String[] rooms = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().split("Sketch #2");
        assertEquals(perimeterLine(rooms[0].split("Sketch #1")[1]), perimeterLine(rooms[1]));
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(read(app, streams.get(0))))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                String name = entry.getName();
                // Keys drop the part between the room title and the extension: Hall_<rest>.jpg
                // becomes Hall.jpg and Hall_<rest>_summary.csv becomes Hall_summary.csv, which
                // needs room titles without an underscore.
                entries.put(name.substring(0, name.indexOf('_')) + name.substring(name.lastIndexOf(name.endsWith("_summary.csv") ? "_summary" : ".")), zip.readAllBytes());
            }
        }
        // Three files for each of the two rooms.
        assertEquals(6, entries.size());
        assertNotNull(BitmapFactory.decodeByteArray(entries.get("Kitchen.jpg"), 0, entries.get("Kitchen.jpg").length));
        assertNotNull(BitmapFactory.decodeByteArray(entries.get("Hall.jpg"), 0, entries.get("Hall.jpg").length));
        assertEquals("\"Wall 1\",\"13.123\",\"107.639\",\"\",\"\"", lines(entries.get("Hall.csv")).get(1));
        // Each figure of the 4 × 3 m room is converted: perimeter 14 m is 45.932 ft, floor 12 m²
        // is 129.167 ft², height 2.5 m is 8.202 ft, wall area 35 m² is 376.737 ft², and 30 m³ is
        // 1059.440 ft³.
        assertEquals("\"Hall\",\"-\",\"45.932\",\"129.167\",\"8.202\",\"376.737\",\"1059.440\"", lines(entries.get("Hall_summary.csv")).get(1));
        // Kitchen, drawn at twice Hall's pixel size, gives the same wall rows.
        assertEquals(lines(entries.get("Hall.csv")), lines(entries.get("Kitchen.csv")));
    }

    @Test
    public void saveToPhotoLibraryWritesTheImageToTheLibraryFolderAndMediaStore() throws Exception {
        Context app = returningUser();
        Sketch kitchen = room(book("Flat"), "Kitchen", "ft", 2.5f, 1, 1000);
        // The host has no media provider: the image it is handed is kept here.
        ByteArrayOutputStream mediaStoreCopy = new ByteArrayOutputStream();
        // Registered under the row uri of the first insert, which is where the app writes its
        // MediaStore copy.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), mediaStoreCopy);

        SketchActivity_ activity = Robolectric.buildActivity(SketchActivity_.class,
                new Intent(app, SketchActivity_.class).putExtra(Sketch.SKETCH_ID_EXTRA, kitchen.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_save_to_photo_lib);

        String saved = app.getString(R.string.txt_saved_to_gallery);
        // Done once the latest dialog is a MaterialDialog with the saved message; the supplier
        // then returns that message.
        renderPages(activity.findViewById(R.id.webview), () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && saved.contentEquals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText()) ? saved : null);
        // Exactly one file lands in the output folder; it is named after the sketch and sits in a
        // folder under the public Pictures directory.
        File[] files = MediaUtils.getOutputMediaFilePath(app).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("Kitchen_"));
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "WELSAFEN Sketch"), files[0].getParentFile());
        byte[] png = Files.readAllBytes(files[0].toPath());
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        // The first insert into the content resolver carries the file's name and a relative path
        // under Pictures.
        ContentValues row = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(files[0].getName(), row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Pictures/WELSAFEN Sketch", row.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
        byte[] jpeg = mediaStoreCopy.toByteArray();
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
        // FF D8 is the JPEG start-of-image marker, so the MediaStore copy is a JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void imagesProviderGivesRecentSketchesTheirThumbnailAndTheUnit() throws Exception {
        Context app = returningUser();
        // The provider opens a thumbnail by the part of its path from "storage" on, relative to
        // the process's working folder, which is the root on a device. Here the external storage
        // is put in a "storage" folder under the working folder, where the test JVM runs.
        Path storageRoot = Paths.get("storage").toAbsolutePath();
        // Records whether the storage folder existed, so the cleanup removes it only when this
        // test made it.
        boolean madeRoot = !Files.exists(storageRoot);
        // A fresh temp folder under storage, with a name starting emulated, becomes the public
        // external storage.
        Path storage = Files.createTempDirectory(Files.createDirectories(storageRoot), "emulated");
        try {
            ShadowEnvironment.setExternalStoragePublicDirectory(storage);
            SketchBook flat = book("Flat");
            // Six rooms modified at 1000 to 6000 ms; only Room 6 gets a thumbnail, built and saved
            // below.
            for (int i = 1; i <= 6; i++) room(flat, "Room " + i, "ft", 2.5f, 1, i * 1000);
            Sketch latest = SketchDAL.getInstance(app).getAll().stream().filter(s -> s.getTitle().equals("Room 6")).findFirst().get();
            latest.setThumbnailBasic(new ThumbnailBuilder(app, new MeasurementUnitsManager(), new SharedPrefsManager(app)).buildThumbnailBasic(latest));
            SketchDAL.getInstance(app).save(latest);

            List<String> titles = new ArrayList<>();
            String thumbnail = null;
            try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://" + IMAGES_AUTHORITY + "/sketches"),
                    new String[]{"title", "thumbnail"}, null, null, null)) {
                while (cursor.moveToNext()) {
                    titles.add(cursor.getString(0));
                    if (thumbnail == null) thumbnail = cursor.getString(1);
                }
            }
            // Five rows, newest modified first; Room 1, the oldest, is left out.
            assertEquals(List.of("Room 6", "Room 5", "Room 4", "Room 3", "Room 2"), titles);
            // The first row's thumbnail path is opened through the provider, and its bytes must
            // equal the file at that path.
            byte[] opened = read(app, Uri.parse("content://" + IMAGES_AUTHORITY + thumbnail));
            assertArrayEquals(Files.readAllBytes(Paths.get(thumbnail)), opened);
            assertNotNull(BitmapFactory.decodeByteArray(opened, 0, opened.length));

            // The provider's call method returns the unit setting as its ordinal, here feet as
            // stored by returningUser.
            Bundle unit = app.getContentResolver().call(Uri.parse("content://" + IMAGES_AUTHORITY), "getSharedPreferencesInt", null, null);
            assertEquals(MeasurementUnitsManager.Unit.feet.ordinal(), unit.getInt(SharedPrefsManager.UNIT_SETTING));
        } finally {
            try (Stream<Path> walk = Files.walk(storage)) {
                // Reverse order deletes each file before the folder that holds it.
                walk.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            if (madeRoot) storageRoot.toFile().delete();
        }
    }

    /**
     * A returning user who set feet, with the storage permission granted and the first launch's
     * conversions of older versions done.
     */
    static Context returningUser() throws Exception {
        AppHost.start();
        // FileProvider keeps the folders it shares in statics, which outlive a test's Application.
        Field shared = FileProvider.class.getDeclaredField("sCache");
        shared.setAccessible(true);
        ((Map<?, ?>) shared.get(null)).clear();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new SharedPrefsManager(app).setMeasurementUnit(MeasurementUnitsManager.Unit.feet);
        new SharedPrefsManager(app).setIsIntroducingVirtualMeasurementTape(false);
        // commit stores these flags synchronously, before any screen is built in the test.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(DatabaseHelper.DATABASE_MIGRATION_COMPLETED, true)
                .putBoolean(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.PREF_THUMBNAILS_CONVERTED, true)
                .putBoolean(ConvertThumbnailInchesOnly.PREF_THUMBNAILS_INCHES_CONVERTED, true)
                .putBoolean("PREFS_HOW_TO_USE_SEEN", true)
                .putInt("app_version_preferences", 1).commit();
        return app;
    }

    static SketchBook book(String title) {
        SketchBook book = new SketchBook();
        book.setTitle(title);
        book.setDateCreated(System.currentTimeMillis());
        // Saves the new book with the current time as its creation date.
        SketchBookDAL.getInstance(RuntimeEnvironment.getApplication()).save(book);
        return book;
    }

    /** A closed room of 4 x 3 units, height units high, drawn at 100 px for each `scale` units. */
    static Sketch room(SketchBook book, String title, String unit, float height, int scale, long modified) throws Exception {
        Sketch sketch = new Sketch();
        sketch.setTitle(title);
        sketch.setCreatedDate(modified);
        sketch.setModifiedDate(modified);
        sketch.setMeasurementUnit(unit);
        // 100 pixels stand for scale units: at scale 2 the 200 px top wall is 4 units long, like
        // the 400 px one at scale 1.
        sketch.setPpu(100);
        sketch.setUnit(scale);
        sketch.setSketchBook(book);
        SketchShape shape = sketch.getShape();
        // Integer pixel sizes: scale 1 gives 400 × 300 px and scale 2 gives 200 × 150 px, from a
        // corner at (100, 100).
        int w = 400 / scale, h = 300 / scale;
        SketchPoint[] p = {new SketchPoint(100, 100), new SketchPoint(100 + w, 100), new SketchPoint(100 + w, 100 + h), new SketchPoint(100, 100 + h)};
        for (int i = 0; i < 4; i++) {
            // Line i joins point i to the next point, and (i + 1) % 4 makes the fourth line return
            // to the first point; both end points list the line as connected.
            SketchLine line = new SketchLine(p[i], p[(i + 1) % 4]);
            p[i].getConnectedLines().add(line);
            p[(i + 1) % 4].getConnectedLines().add(line);
            shape.getPoints().add(p[i]);
            shape.getLines().add(line);
        }
        // The shape is closed only after all four points and lines are in it.
        shape.setShapeClosed();
        shape.setHeight(height);
        SketchDAL.getInstance(RuntimeEnvironment.getApplication()).save(sketch);
        return sketch;
    }

    /**
     * Plays the renderer behind the hidden WebView: each page laid into it finishes loading, and
     * its capture is a white 1200 x 400 picture. Returns what done gives once it is not null.
     */
    static <T> T renderPages(WebView webView, Supplier<T> done) throws Exception {
        // Swaps the WebView's private provider for a proxy that answers capturePicture with the
        // white picture and passes every other call to the real engine.
        Field field = WebView.class.getDeclaredField("mProvider");
        field.setAccessible(true);
        Object engine = field.get(webView);
        Picture page = new Picture();
        Canvas canvas = page.beginRecording(1200, 400);
        canvas.drawColor(Color.WHITE);
        page.endRecording();
        field.set(webView, Proxy.newProxyInstance(WebView.class.getClassLoader(), new Class<?>[]{WebViewProvider.class},
                (proxy, method, args) -> "capturePicture".equals(method.getName()) ? page : method.invoke(engine, args)));
        WebChromeClient loaded = null;
        // Up to 90 s of real time; each round moves the looper 250 ms, so each page can load and
        // the job can post its result.
        for (long end = System.currentTimeMillis() + 90_000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            WebChromeClient client = shadowOf(webView).getWebChromeClient();
            // A chrome client is told of 100 % progress once, when it first appears or replaces
            // the previous one, which ends that page's loading.
            if (client != null && client != loaded) {
                client.onProgressChanged(webView, 100);
                loaded = client;
            }
            T result = done.get();
            // The first non-null value from done ends the wait.
            if (result != null) return result;
            Thread.sleep(20);
        }
        fail("the share did not finish");
        return null;
    }

    /** The intent a share chooser was started with; null for any other started screen. */
    static Intent chooser(Intent started) {
        // getNextStartedActivity takes each started intent off the queue, so one that is not a
        // chooser is passed over, and the next call looks at the next intent.
        return started != null && Intent.ACTION_CHOOSER.equals(started.getAction())
                && Intent.ACTION_SEND_MULTIPLE.equals(started.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction())
                ? started.getParcelableExtra(Intent.EXTRA_INTENT) : null;
    }

    static String perimeterLine(String text) {
        // Returns the first line that starts with the wall_length string, or null when no line
        // does.
        for (String line : text.split("\n")) if (line.startsWith(RuntimeEnvironment.getApplication().getString(R.string.wall_length))) return line;
        return null;
    }

    static byte[] read(Context context, Uri uri) throws Exception {
        // Read through the descriptor the provider opens; closing the ParcelFileDescriptor itself
        // needs reflective access to java.io that JDK 17 refuses without --add-opens.
        ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        try (InputStream in = new FileInputStream(descriptor.getFileDescriptor())) {
            return in.readAllBytes();
        }
    }

    static List<String> lines(byte[] bytes) throws Exception {
        List<String> lines = new ArrayList<>();
        // Decodes the bytes as UTF-8 and keeps each line without its terminator; CSV quotes stay
        // in place for exact comparison.
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) lines.add(line);
        return lines;
    }
}
