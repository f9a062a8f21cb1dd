/*
 * Robolectric tests for the launcher and the sketchbook list, run in the en-US locale so the
 * default unit is feet and numbers use comma grouping. launch() starts MainActivity_, moves the
 * looper clock through its hand-off and builds SketchBooksActivity_ from the intent it starts. The
 * first start prepares the sample sketchbook, the sketch roll and a database backup on a worker
 * thread, so most tests call waitUntilPrepared before touching the list. The tests then cover the
 * cards, creating, editing and deleting a sketchbook, the sketchbook chooser and the feet/inches
 * switch. Stored data is always read back through SketchBookDAL and SketchDAL.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import com.welsafen.softwaresolutions.sketch.view.customViews.WelsafenCardGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/**
 * The launcher and the sketchbook screens, started from intents as the app starts them, with the
 * database read back through the app's DALs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class SketchBooksJobsTest {
    /**
     * The Robolectric application, read in startHost before every test and used for DALs,
     * preferences, strings and database paths.
     */
    private Application app;

    /**
     * AppHost.start() runs before each test, so every test begins with the first-start preparation
     * still to happen.
     */
    @Before
    public void startHost() {
        AppHost.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartPreparesEverythingOnceAndShowsTheSample() throws Exception {
        // The first launch starts the how-to guide on drawing and stores the unit chosen for the
        // locale.
        ActivityController<SketchBooksActivity_> first = launch();
        Intent howTo = shadowOf(first.get()).getNextStartedActivity();
        assertEquals(HowToActivity_.class.getName(), howTo.getComponent().getClassName());
        assertEquals(HowToActivity.ExtraHowTo.DRAWING, howTo.getSerializableExtra("EXTRA_HOW_TO"));
        // en-US measures in feet.
        assertEquals(MeasurementUnitsManager.Unit.feet, new SharedPrefsManager(app).getCurrentMeasurementUnit());
        // Until the preparation ends, the menu is refused.
        shadowOf(first.get()).clickMenuItem(R.id.action_new_sketchbook);
        // While preparation runs, the new-sketchbook menu item only shows this toast and starts
        // nothing.
        assertEquals("Please wait while preparing sketches", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first.get()).getNextStartedActivity());
        waitUntilPrepared(first.get());

        assertTrue(app.getDatabasePath("SketchDB_backup.sqlite").exists());
        // getAll returns the sample first and the roll second, while the card list puts the roll
        // at 0 and the sample at 1.
        List<SketchBook> books = SketchBookDAL.getInstance(app).getAll();
        assertEquals(2, books.size());
        SketchBook sample = books.get(0);
        assertEquals("Sample Sketchbook", sample.getTitle());
        assertEquals(app.getString(R.string.sketch_roll_universal_language), books.get(1).getTitle());
        List<Sketch> sketches = SketchDAL.getInstance(app).getBySketchBookId(sample.getId());
        assertEquals(1, sketches.size());
        Sketch room = sketches.get(0);
        assertEquals("Living room", room.getTitle());
        assertEquals("ft", room.getMeasurementUnit());
        assertEquals(4, room.getShape().getLines().size());
        // The sample room's thumbnails are made during preparation, so the files exist as soon as
        // it ends.
        assertTrue(new File(room.getThumbnailBasic()).exists());
        assertTrue(new File(room.getThumbnailDetailedInches()).exists());
        assertEquals("Sample Sketchbook", title(card(first.get(), 1)));
        // "1" plus the lowercased singular sketch string.
        assertEquals("1 " + app.getString(R.string.string_sketch).toLowerCase(), text(card(first.get(), 1), R.id.welsafen_card_inner_content_number_of_sketches));
        // The first screen is taken down before the second launch, as when the app is closed.
        first.pause().stop().destroy();

        ActivityController<SketchBooksActivity_> second = launch();
        // The second launch starts no guide, shows no spinner and adds no books or sketches, so
        // the preparation runs only once.
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        assertEquals(View.GONE, second.get().findViewById(R.id.loading_spinner_placeholder).getVisibility());
        assertEquals(2, SketchBookDAL.getInstance(app).getAll().size());
        assertEquals(1, SketchDAL.getInstance(app).getAll().size());
    }

    @Test
    public void cardsShowUpToFiveThumbnailsAndTotalsInTheCurrentUnit() throws Exception {
        ActivityController<SketchBooksActivity_> list = launch();
        waitUntilPrepared(list.get());
        // A book saved straight through the DAL after preparation, so the list learns of it only
        // on the next resume.
        SketchBook flat = new SketchBook();
        flat.setTitle("Flat");
        flat.setDateCreated(System.currentTimeMillis());
        SketchBookDAL.getInstance(app).save(flat);
        for (int i = 0; i < 6; i++) {
            room(flat, "Room " + i);
        }

        // Back on the list, the six new sketches get their thumbnails and the cards follow.
        list.pause().resume();
        // Thumbnail making runs in the background, so the test polls, for up to 600 rounds of 20
        // ms, until every stored sketch, the sample included, has its basic thumbnail file.
        for (int i = 0; i < 600 && !allHaveThumbnails(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(allHaveThumbnails());

        View card = card(list.get(), 1);
        assertEquals("Flat", title(card));
        // 6 rooms of 12 ft x 10 ft, 8 ft high: 264 ft of walls, 2112 sq ft of wall, 720 of floor.
        assertEquals("264' 0\"", text(card, R.id.welsafen_card_inner_content_wall_length));
        // 352 ft² of wall per room (44 ft x 8 ft) over six rooms, printed with the en-US comma
        // grouping.
        assertEquals("2,112 ft\u00b2", text(card, R.id.welsafen_card_inner_content_wall_area));
        assertEquals("720 ft\u00b2", text(card, R.id.welsafen_card_inner_content_room_area));
        // The card date uses the "dd MMM" pattern in the test's locale.
        assertEquals(new SimpleDateFormat("dd MMM").format(new Date(flat.getDateCreated())), text(card, R.id.welsafen_card_inner_content_date_created));
        assertEquals("6 " + app.getString(R.string.string_sketch_plural).toLowerCase(), text(card, R.id.welsafen_card_inner_content_number_of_sketches));
        WelsafenCardGridView grid = card.findViewById(R.id.welsafen_card_header_inner_content_gridview);
        // Six sketches, but the card grid shows only five cells.
        assertEquals(5, grid.getChildCount());
        // The cell images also load in the background, so the test polls again until every cell
        // holds a drawable.
        for (int i = 0; i < 600 && !allCellsFilled(grid); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(allCellsFilled(grid));

        // The sketch roll: its count only, no measurements and no menu.
        View roll = card(list.get(), 0);
        assertEquals(app.getString(R.string.string_default_sketchbook), title(roll));
        assertEquals(View.GONE, roll.findViewById(R.id.rl_measurement_container).getVisibility());
        assertEquals(View.GONE, roll.findViewById(R.id.welsafen_card_inner_content_overflow_menu_button).getVisibility());
        // The roll card's own count field holds this literal spacing and dash in the list.
        assertEquals("            - ", text(roll, R.id.txt_number_of_sketches_sketchroll));
    }

    @Test
    public void newSketchbookFromTheMenuNeedsATitle() throws Exception {
        ActivityController<SketchBooksActivity_> list = launch();
        // The guide started on first launch is taken off the record, so later
        // getNextStartedActivity calls see only what the test triggers.
        shadowOf(list.get()).getNextStartedActivity(); // the how-to guide
        waitUntilPrepared(list.get());

        shadowOf(list.get()).clickMenuItem(R.id.action_new_sketchbook);
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(CreateSketchBookActivity_.class.getName(), create.getComponent().getClassName());
        CreateSketchBookActivity_ screen = Robolectric.buildActivity(CreateSketchBookActivity_.class, create).setup().get();

        // Saving with an empty title only shows a toast; the screen stays open and no book is
        // added (the sample and the roll remain).
        shadowOf(screen).clickMenuItem(R.id.action_new_sketchbook);
        assertEquals(app.getString(R.string.string_please_specify_title), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(2, SketchBookDAL.getInstance(app).getAll().size());

        ((EditText) screen.findViewById(R.id.edt_dialog_title)).setText("Garage");
        shadowOf(screen).clickMenuItem(R.id.action_new_sketchbook);
        assertTrue(screen.isFinishing());
        // 863 is the result code the create screen sets when a new book is saved.
        assertEquals(863, shadowOf(screen).getResultCode());
        SketchBook garage = SketchBookDAL.getInstance(app).getByTitle("Garage");
        // An untouched description field is stored as an empty string, not null.
        assertEquals("", garage.getDescription());

        // Pausing and resuming makes the list reload; the new book appears at position 1, right
        // after the roll.
        list.pause().resume();
        idle();
        assertEquals("Garage", title(card(list.get(), 1)));
    }

    @Test
    public void cardMenuEditsAndDeletesTheBookWithItsSketches() throws Exception {
        ActivityController<SketchBooksActivity_> list = launch();
        shadowOf(list.get()).getNextStartedActivity(); // the how-to guide
        waitUntilPrepared(list.get());
        SketchBook sample = SketchBookDAL.getInstance(app).getByTitle("Sample Sketchbook");
        // The sample's only sketch id is kept to check that deleting the book removes its sketch
        // too.
        int sketchId = SketchDAL.getInstance(app).getBySketchBookId(sample.getId()).get(0).getId();

        chooseFromCardMenu(card(list.get(), 1), R.id.card_overflow_edit);
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        CreateSketchBookActivity_ screen = Robolectric.buildActivity(CreateSketchBookActivity_.class, edit).setup().get();
        EditText titleField = screen.findViewById(R.id.edt_dialog_title);
        assertEquals("Sample Sketchbook", titleField.getText().toString());
        titleField.setText("Flat");
        ((EditText) screen.findViewById(R.id.edt_dialog_description)).setText("Second floor");
        shadowOf(screen).clickMenuItem(R.id.action_new_sketchbook);
        // 652 is the result code for an edited book, distinct from 863 for a new one.
        assertEquals(652, shadowOf(screen).getResultCode());
        SketchBook edited = SketchBookDAL.getInstance(app).getById(sample.getId());
        assertEquals("Flat", edited.getTitle());
        assertEquals("Second floor", edited.getDescription());

        list.pause().resume();
        idle();
        View card = card(list.get(), 1);
        assertEquals("Flat", title(card));
        chooseFromCardMenu(card, R.id.card_overflow_delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm message is built from the delete string, the quoted title and the lowercased
        // sketchbook string.
        assertEquals(app.getString(R.string.string_delete) + " \"Flat\" " + app.getString(R.string.string_sketchbook).toLowerCase() + "?",
                shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(SketchBookDAL.getInstance(app).getById(sample.getId()));
        assertNull(SketchDAL.getInstance(app).getById(sketchId));
        // Only the roll's card is left.
        assertEquals(1, ((RecyclerView) list.get().findViewById(R.id.rcv_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void chooserTicksTheCurrentBookAndReturnsThePickedOrANewOne() throws Exception {
        SketchBooksActivity_ list = launch().get();
        waitUntilPrepared(list);
        List<SketchBook> books = SketchBookDAL.getInstance(app).getAll();
        SketchBook sample = books.get(0);
        SketchBook roll = books.get(1);

        // The chooser gets the current book's id and ticks that row.
        ChooseSketchbookActivity_ chooser = openChooser(sample);
        ListView items = chooser.findViewById(R.id.sketchbook_list);
        assertEquals(2, items.getAdapter().getCount());
        View first = items.getAdapter().getView(0, null, items);
        View second = items.getAdapter().getView(1, null, items);
        assertEquals("Sample Sketchbook", ((TextView) first.findViewById(R.id.txt_sketchbook_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_sketchbook_selected).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.img_sketchbook_selected).getVisibility());
        assertEquals(app.getString(R.string.string_default_sketchbook), ((TextView) second.findViewById(R.id.txt_sketchbook_name)).getText().toString());
        // Picking the roll's row finishes the chooser with RESULT_SKETCHBOOK and the whole
        // SketchBook serialized under "extrasketchbook".
        items.performItemClick(second, 1, 0);
        assertEquals(CreateSketchActivity.RESULT_SKETCHBOOK, shadowOf(chooser).getResultCode());
        assertEquals(roll.getId(), ((SketchBook) shadowOf(chooser).getResultIntent().getSerializableExtra("extrasketchbook")).getId());

        chooser = openChooser(sample);
        shadowOf(chooser).clickMenuItem(R.id.action_new_sketchbook);
        Intent create = shadowOf(chooser).getNextStartedActivity();
        CreateSketchBookActivity_ screen = Robolectric.buildActivity(CreateSketchBookActivity_.class, create).setup().get();
        ((EditText) screen.findViewById(R.id.edt_dialog_title)).setText("Attic");
        shadowOf(screen).clickMenuItem(R.id.action_new_sketchbook);
        // The create screen's result is passed back to the chooser by hand; the chooser then
        // finishes with 723 and returns the new book.
        shadowOf(chooser).receiveResult(create, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(chooser.isFinishing());
        assertEquals(723, shadowOf(chooser).getResultCode());
        SketchBook attic = (SketchBook) shadowOf(chooser).getResultIntent().getSerializableExtra("extrasketchbook");
        assertEquals(SketchBookDAL.getInstance(app).getByTitle("Attic").getId(), attic.getId());
    }

    @Test
    public void feetInchesSwitchConvertsTheStoredMeasurementsAndTheCards() throws Exception {
        SketchBooksActivity_ list = launch().get();
        waitUntilPrepared(list);
        SketchBook sample = SketchBookDAL.getInstance(app).getByTitle("Sample Sketchbook");
        // The sample room's 14 m of wall in feet.
        assertEquals("45' 11\"", text(card(list, 1), R.id.welsafen_card_inner_content_wall_length));

        // The switch rewrites every stored measurement in the new unit and reloads the cards.
        shadowOf(list).clickMenuItem(R.id.action_switch_imperial_unit);
        idle();
        assertEquals(MeasurementUnitsManager.Unit.inches, new SharedPrefsManager(app).getCurrentMeasurementUnit());
        Sketch room = SketchDAL.getInstance(app).getBySketchBookId(sample.getId()).get(0);
        assertEquals("in", room.getMeasurementUnit());
        // The sample's 4 m first line in inches: 4 / 0.0254 is about 157.48.
        assertEquals(4 / 0.0254f, room.getShape().getLines().get(0).getMeasurement(), 0.01f);
        // 14 m / 0.0254 is about 551.2 in; the floor area stays in ft², 12 m² being about 129.2
        // ft².
        assertEquals("551\"", text(card(list, 1), R.id.welsafen_card_inner_content_wall_length));
        assertEquals("129 ft\u00b2", text(card(list, 1), R.id.welsafen_card_inner_content_room_area));

        shadowOf(list).clickMenuItem(R.id.action_switch_imperial_unit);
        idle();
        assertEquals(MeasurementUnitsManager.Unit.feet, new SharedPrefsManager(app).getCurrentMeasurementUnit());
        room = SketchDAL.getInstance(app).getBySketchBookId(sample.getId()).get(0);
        assertEquals("ft", room.getMeasurementUnit());
        // Switching back converts the stored line to feet again: 4 / 0.3048 is about 13.12.
        assertEquals(4 / 0.3048f, room.getShape().getLines().get(0).getMeasurement(), 0.01f);
        assertEquals("45' 11\"", text(card(list, 1), R.id.welsafen_card_inner_content_wall_length));
    }

    /** Starts the launcher, lets its 700 ms pass and starts the screen it hands on to. */
    static ActivityController<SketchBooksActivity_> launch() {
        // At 600 ms the launcher has started nothing; at 700 ms it has handed on and is finishing,
        // so both clock steps must change if that delay changes.
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SketchBooksActivity_.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(SketchBooksActivity_.class, next).setup();
    }

    /**
     * Opens the chooser directly with the current book's id under EXTRA_SKETCH_BOOK_ID.
     */
    private ChooseSketchbookActivity_ openChooser(SketchBook current) {
        Intent intent = new Intent(app, ChooseSketchbookActivity_.class);
        intent.putExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK_ID, current.getId());
        return Robolectric.buildActivity(ChooseSketchbookActivity_.class, intent).setup().get();
    }

    /** Lets the queued preparation tasks run on their worker thread until the list is back. */
    static void waitUntilPrepared(Activity books) throws InterruptedException {
        // Each round runs the main looper's due tasks, then sleeps 20 ms so the worker thread can
        // move on; at most 600 rounds, about 12 s of real time.
        for (int i = 0; i < 600 && !prepared(books); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("preparation did not finish", prepared(books));
    }

    /**
     * Preparation counts as over only when the new-sketch button is shown and the spinner is gone;
     * either one alone is not enough.
     */
    private static boolean prepared(Activity books) {
        return books.findViewById(R.id.floating_btn_new_sketch).getVisibility() == View.VISIBLE
                && books.findViewById(R.id.loading_spinner_placeholder).getVisibility() == View.GONE;
    }

    /** The card the list shows at a position, once laid out. */
    private static View card(Activity books, int position) {
        RecyclerView list = books.findViewById(R.id.rcv_recyclerView);
        // Scrolling and then advancing the clock 50 ms lets the RecyclerView lay out the card
        // before its holder is asked for.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no card at " + position, holder);
        return holder.itemView;
    }

    /**
     * A measured 12 ft x 10 ft room, 8 ft high, in the app's unit (feet) at the drawing screen's
     * default scale (a 1080 px view spanning 50 ft), saved as that screen saves one whose
     * thumbnails are still to be made.
     */
    private void room(SketchBook book, String title) throws Exception {
        // 1080 px over 50 ft gives 21.6 px per foot, so the 12 ft side spans 259.2 px and the 10
        // ft side 216 px.
        float ppu = 1080f / 50f;
        Sketch sketch = new Sketch();
        sketch.setTitle(title);
        sketch.setCreatedDate(System.currentTimeMillis());
        sketch.setPpu(ppu);
        sketch.setUnit(1f);
        sketch.setMeasurementUnit("ft");
        // The flag leaves the thumbnails to the sketchbook list, which makes them after its next
        // resume.
        sketch.setShouldGenerateThumbnail(true);
        sketch.setSketchBook(book);
        SketchShape shape = sketch.getShape();
        SketchPoint[] p = {new SketchPoint(300, 600), new SketchPoint(300 + 12 * ppu, 600),
                new SketchPoint(300 + 12 * ppu, 600 + 10 * ppu), new SketchPoint(300, 600 + 10 * ppu)};
        for (int i = 0; i < 4; i++) {
            shape.getPoints().add(p[i]);
        }
        for (int i = 0; i < 4; i++) {
            SketchLine line = new SketchLine(p[i], p[(i + 1) % 4]);
            line.setMeasurement(i % 2 == 0 ? 12f : 10f);
            // Each line is registered on both of its end points, so every corner knows its two
            // lines.
            p[i].getConnectedLines().add(line);
            p[(i + 1) % 4].getConnectedLines().add(line);
            shape.getLines().add(line);
        }
        shape.setShapeClosed();
        shape.setHeight(8f);
        SketchDAL.getInstance(app).save(sketch);
    }

    /**
     * Checks every stored sketch, not only those of one book, so the sample's thumbnail has to
     * exist too.
     */
    private boolean allHaveThumbnails() throws Exception {
        for (Sketch sketch : SketchDAL.getInstance(app).getAll()) {
            if (sketch.getThumbnailBasic() == null || !new File(sketch.getThumbnailBasic()).exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every cell's image view holds a drawable; an empty grid counts as filled.
     */
    private static boolean allCellsFilled(WelsafenCardGridView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.grid_item)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    private static void chooseFromCardMenu(View card, int itemId) {
        // The overflow button opens a popup menu; the shadow then calls its item listener directly
        // with the chosen item.
        card.findViewById(R.id.welsafen_card_inner_content_overflow_menu_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu.getMenu().findItem(itemId));
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Reads a card's title text.
     */
    private static String title(View card) {
        return text(card, R.id.txt_card_inner_content_title);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper's due tasks without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
