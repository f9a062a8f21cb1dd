/*
 * Drives the share and save actions of the sketch, sketchbook list, sketchbook details and photo
 * overlay screens under Robolectric, checking both the refusals and what a send intent carries.
 * Each test prepares data through the shared SharingJobsTest helpers, builds the activity, idles
 * the main looper so posted work runs, triggers the menu item, and reads the outcome from the
 * latest toast, the next started activity or the WebView shadow. Jobs that produce a send intent
 * hand the activity's WebView and a supplier built on chooser to renderPages, which returns the
 * intent. The last test opens a content URI on the images provider directly.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import static com.welsafen.softwaresolutions.sketch.tasks.SharingJobsTest.IMAGES_AUTHORITY;
import static com.welsafen.softwaresolutions.sketch.tasks.SharingJobsTest.book;
import static com.welsafen.softwaresolutions.sketch.tasks.SharingJobsTest.chooser;
import static com.welsafen.softwaresolutions.sketch.tasks.SharingJobsTest.perimeterLine;
import static com.welsafen.softwaresolutions.sketch.tasks.SharingJobsTest.renderPages;
import static com.welsafen.softwaresolutions.sketch.tasks.SharingJobsTest.returningUser;
import static com.welsafen.softwaresolutions.sketch.tasks.SharingJobsTest.room;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.dao.SketchDAL;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.NotesAndColorsManager;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity_;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity_;
import com.welsafen.softwaresolutions.sketch.view.adapters.MultiChoiceAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/** The rules the share jobs rest on: what is refused, and what each kind of sketch sends. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingRulesTest {

    @Test
    public void anEmptySketchIsNeitherSharedNorSavedButWarnedAbout() throws Exception {
        Context app = returningUser();
        SketchBook flat = book("Flat");
        // The sketch is opened by title and book id only, with nothing drawn, so both share and
        // save-to-photos see an empty sketch.
        SketchActivity_ activity = Robolectric.buildActivity(SketchActivity_.class, new Intent(app, SketchActivity_.class)
                .putExtra(Sketch.SKETCH_TITLE_EXTRA, "Empty").putExtra("sketchbook", flat.getId())).setup().get();
        // Idling runs the work the activity posted during setup before any menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.action_bar_share);
        shadowOf(Looper.getMainLooper()).idle();
        // Share and save warn with different strings, and each check reads the latest toast right
        // after its own click, so save reusing the share warning would fail the second assertion.
        assertEquals(app.getString(R.string.warning_share_empty_sketch), ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_save_to_photo_lib);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.share_warning), ShadowToast.getTextOfLatestToast());
        // No chooser was started and nothing was loaded into the WebView, which shows neither job
        // went past its warning.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void aSketchbookOfMoreThan25SketchesIsNotShared() throws Exception {
        Context app = returningUser();
        SketchBook big = book("Big");
        // Twenty-six sketches go in, one more than the 25 the test name sets as the limit.
        for (int i = 1; i <= 26; i++) room(big, "Room " + i, "ft", 2.5f, 1, i * 1000);

        SketchBooksActivity_ activity = Robolectric.buildActivity(SketchBooksActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rcv_recyclerView);
        // Only cards currently laid out as RecyclerView children are searched, and only the one
        // titled Big gets its overflow button clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txt_card_inner_content_title);
            if (title.getText().toString().equals("Big")) list.getChildAt(i).findViewById(R.id.welsafen_card_inner_content_overflow_menu_button).performClick();
        }
        // The overflow click leaves a PopupMenu; its click listener is called directly with the
        // share item.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.card_overflow_share));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.share_limit_exceeded), ShadowToast.getTextOfLatestToast());
        // The refusal comes before any page is loaded into the WebView.
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void oneSketchSelectedOnTheDetailsScreenIsSharedAloneWithItsCsvs() throws Exception {
        Context app = returningUser();
        SketchBook flat = book("Flat");
        room(flat, "Kitchen", "ft", 2.5f, 1, 1000);
        room(flat, "Hall", "ft", 2.5f, 1, 2000);

        SketchBookDetailsActivity_ activity = Robolectric.buildActivity(SketchBookDetailsActivity_.class,
                new Intent(app, SketchBookDetailsActivity_.class).putExtra(SketchBookDetailsActivity.EXTRA_SKETCH_BOOK_ID, flat.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = activity.findViewById(R.id.gv_sketches);
        // A long click on cell 0 starts multi-choice mode with that one sketch selected; share
        // then runs from the action mode's menu, reached through actionMode.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        actionMode(activity).getMenu().performIdentifierAction(R.id.ic_action_share, 0);

        Intent send = renderPages(activity.findViewById(R.id.webview), () -> chooser(shadowOf(activity).getNextStartedActivity()));
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Three streams for the one selected sketch; the second sketch adds nothing.
        assertEquals(3, streams.size());
        // The title is read from the adapter rather than assumed, since the grid's order decides
        // which of Kitchen and Hall sits in cell 0.
        String title = ((Sketch) grid.getAdapter().getItem(0)).getTitle();
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(title));
        // The second stream's file name must begin with the sketch title and an underscore.
        assertTrue(streams.get(1).getLastPathSegment().startsWith(title + "_"));
        // The text has the room's totals, as the same sketch shared from the drawing screen has.
        assertEquals(app.getString(R.string.wall_length) + ": 14' 0 \"", perimeterLine(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()));
    }

    @Test
    public void aPhotoOverlayIsSharedAsItsImageWithItsNotes() throws Exception {
        Context app = returningUser();
        // A solid blue 800 by 600 PNG in the app's files dir serves as the overlay's photo.
        File photo = new File(app.getFilesDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The sketch is built and saved straight through SketchDAL, with a photo path and one
        // note, instead of through the capture screens.
        Sketch wall = new Sketch();
        wall.setTitle("Wall");
        wall.setCreatedDate(1000);
        wall.setModifiedDate(1000);
        wall.setMeasurementUnit("ft");
        wall.setPpu(100);
        wall.setUnit(1);
        wall.setPhotoPath(photo.getPath());
        wall.setSketchBook(book("Flat"));
        // The note takes the first colour NotesAndColorsManager offers and carries the text the
        // share text must list.
        SketchNote note = new SketchNote(200, 150, new NotesAndColorsManager(app).getColors().get(0));
        note.setText("Socket here");
        wall.getNotes().add(note);
        SketchDAL.getInstance(app).save(wall);

        PhotoOverlayActivity_ activity = Robolectric.buildActivity(PhotoOverlayActivity_.class,
                new Intent(app, PhotoOverlayActivity_.class).putExtra(Sketch.SKETCH_ID_EXTRA, wall.getId())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.action_bar_share);

        Intent send = renderPages(activity.findViewById(R.id.webview), () -> chooser(shadowOf(activity).getNextStartedActivity()));
        // Notes are listed in the text numbered from 1, so the single note appears as #1.
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("#1: Socket here"));
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // One stream only: the image.
        assertEquals(1, streams.size());
        byte[] image = SharingJobsTest.read(app, streams.get(0));
        // The image's width must equal the shared_imaged_width dimension, whatever the photo's own
        // 800 pixels.
        assertEquals((int) app.getResources().getDimension(R.dimen.shared_imaged_width), BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void theImagesProviderOpensNothingOutsideStorage() throws Exception {
        Context app = returningUser();
        try {
            // The path climbs out of storage with ".."; opening it must throw
            // FileNotFoundException instead of returning a descriptor.
            app.getContentResolver().openFileDescriptor(Uri.parse("content://" + IMAGES_AUTHORITY + "/storage/../pom.xml"), "r");
            fail("a file outside storage was opened");
        } catch (FileNotFoundException expected) {
            // The exception must carry a message.
            assertNotNull(expected.getMessage());
        }
    }

    /**
     * Reaches the multi-choice action mode by reflection: the activity's private adapter field,
     * then getActionMode declared on MultiChoiceAdapter's direct superclass. Renaming either
     * member, or moving getActionMode elsewhere in the hierarchy, makes this throw
     * NoSuchFieldException or NoSuchMethodException.
     */
    static ActionMode actionMode(SketchBookDetailsActivity activity) throws Exception {
        Field adapter = SketchBookDetailsActivity.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        Method getActionMode = MultiChoiceAdapter.class.getSuperclass().getDeclaredMethod("getActionMode");
        getActionMode.setAccessible(true);
        return (ActionMode) getActionMode.invoke(adapter.get(activity));
    }
}
