/*
 * Collects a title, a description and a sketch type for a new sketch, plus the sketchbook it
 * belongs to, then starts the matching sketch screen. When launched with a title and a
 * description, it instead edits those two values and returns them. onCreate reads the sketchbook
 * and decides edit mode from the launching intent; setupViews, the menu and the done action all
 * branch on that flag, so it must be set before views are bound. In create mode, the sketchbook
 * button opens ChooseSketchbookActivity_, and the chosen book returns through onActivityResult to
 * replace sketchBook and the button label.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import java.util.LinkedHashMap;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Class responsible for managing the new sketch creation workflow.  At this point in development the workflow is pretty simple.
 * There are only 3 basic steps:

 1.) Provide a title
 2.) Provide a description.
 3.) Choose the Type of sketch (Drawing or Overlay)

 *
 *
 */
@EActivity(R.layout.activity_new_sketch)
public class CreateSketchActivity extends AppCompatActivity implements View.OnClickListener{


    //region variables
    @ViewById(R.id.radio_sketch_type)
    RadioGroup sketchTypeRadioGroup;

    /**
     * Bound to the same view id as sketchTypeRadioGroup, so both fields refer to one view.
     */
    @ViewById(R.id.radio_sketch_type)
    ViewGroup sketchTypeContainer;

    @ViewById(R.id.radio_zone_drawing)
    LinearLayout drawingZone;

    @ViewById(R.id.radio_zone_photo_overlay)
    LinearLayout photoOverlayZone;

    @ViewById(R.id.txt_drawing)
    TextView drawingLabel;

    @ViewById(R.id.txt_overlay)
    TextView overlayLabel;

    @ViewById(R.id.edt_dialog_title)
    EditText titleEditText;

    @ViewById(R.id.edt_dialog_description)
    EditText descriptionEditText;

    @ViewById(R.id.btn_choose_sketchbook)
    TextView chooseSketchbookButton;

    @ViewById(R.id.txt_btn_choose_sketchbook)
    TextView chooseSketchbookText;

    /**
     * Book the new sketch is filed in, set from the launching intent or from a chosen book. Its id
     * and title are read when starting a sketch and when labelling the chooser button, so it needs
     * to be non-null in create mode.
     */
    private SketchBook sketchBook;
    /**
     * True only when the launching intent carries both extratitle and extradescription; it
     * switches setupViews, the menu label and the done action to editing.
     */
    private boolean editMode;
    private String initialTitle;
    private String initialDescription;

    /**
     * Intent extra keys shared with ChooseSketchbookActivity: one for the serialized SketchBook
     * and one for the selected sketchbook id.
     */
    public static final String EXTRA_SKETCH_BOOK = "extrasketchbook";
    public static final String EXTRA_SKETCH_BOOK_ID = "extrasketchbookid";
    /**
     * Request and result codes for the chooser round trip; ChooseSketchbookActivity also returns
     * RESULT_SKETCHBOOK when it forwards a newly created book.
     */
    public static final int REQUEST_SKETCHBOOK = 732;
    public static final int RESULT_SKETCHBOOK = 723;

    @Inject
    AnalyticsLogger mAnalyticsLogger;
    //endregion

    //region Methods
    /**
     * Method to start the sketch type that is selected by the user.  The title and description are passed as parameters
     * to the sketch type.  This method is called when the user hits "Done" in the upper right of the activity.
     */
    private void startSketch() {
        String description = String.valueOf(descriptionEditText.getText());
        // Only the title is trimmed; the description is passed through exactly as typed.
        String title = titleEditText.getText().toString().trim();
        Intent sketchIntent = null;
        // A title made only of spaces also trims to empty, so "   " becomes the default title,
        // while " Plan " becomes "Plan".
        if(title.equals("")) //user may have meant for there to be no title, thats okay, use a default title.
        {
            title = getResources().getString(R.string.sketch_no_title_universal_language);
        }
        // Any checked id other than the drawing button, including no selection at all, starts the
        // photo overlay flow.
        if(sketchTypeRadioGroup.getCheckedRadioButtonId() == com.welsafen.softwaresolutions.ridgidsketch.R.id.radio_drawing)
        {
            sketchIntent = new Intent(this, SketchActivity_.class);
        }//if drawing is selected
        else
        {
            sketchIntent = new Intent(this, PhotoCaptureActivity3D_.class);
        }////if photo overlay is selected
        sketchIntent.putExtra("sketch_title",title);
        sketchIntent.putExtra("sketch_description",description);
        // Only the sketchbook's id is passed on, not the serialized book.
        sketchIntent.putExtra("sketchbook",sketchBook.getId());
        startActivity(sketchIntent);
        // Finishing removes this form from the back stack, so leaving the sketch screen does not
        // return here.
        finish();
    }

    /**
     * In edit mode, save the edited title and description back to the original activity and close.
     */
    private void saveEditedSketch() {

        // Follows the same title rule as startSketch, so a cleared title is saved as the default
        // title rather than left blank.
        String description = String.valueOf(descriptionEditText.getText());
        String title = titleEditText.getText().toString().trim();
        if(title.equals("")) //user may have meant for there to be no title, thats okay, use a default title.
        {
            title = getResources().getString(R.string.sketch_no_title_universal_language);
        }
        Intent returnIntent = new Intent();
        // The result uses the same extra keys that onCreate reads to enter edit mode, so the
        // caller gets the values back under the keys it sent.
        returnIntent.putExtra("extratitle", title);
        returnIntent.putExtra("extradescription", description);
        setResult(434,returnIntent);
        finish();

    }

    /**
     * Checks the drawing sketch type and changes color and backgrounds accordingly.
     */
    public void checkDrawing() {

        // The checked radio button is what startSketch and the analytics field read to decide the
        // sketch type.
        sketchTypeRadioGroup.check(com.welsafen.softwaresolutions.ridgidsketch.R.id.radio_drawing);
        // The selected zone gets the solid background and the red label, and the other zone gets
        // the selector background and the gray label; checkPhotoOverlay mirrors this exactly.
        drawingZone.setBackground(getResources().getDrawable(com.welsafen.softwaresolutions.ridgidsketch.R.drawable.bg_new_sketch_type));
        photoOverlayZone.setBackgroundDrawable(getResources().getDrawable(com.welsafen.softwaresolutions.ridgidsketch.R.drawable.selector_new_sketch_type_buttons));
        drawingLabel.setTextColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.welsafen_red));
        overlayLabel.setTextColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.material_gray700));
    }//check

    /**
     * Checks the photo overlay sketch type and changes color and backgrounds accordingly.
     */
    public void checkPhotoOverlay() {
        sketchTypeRadioGroup.check(com.welsafen.softwaresolutions.ridgidsketch.R.id.radio_overlay);
        drawingZone.setBackgroundDrawable(getResources().getDrawable(com.welsafen.softwaresolutions.ridgidsketch.R.drawable.selector_new_sketch_type_buttons));
        photoOverlayZone.setBackground(getResources().getDrawable(com.welsafen.softwaresolutions.ridgidsketch.R.drawable.bg_new_sketch_type));
        drawingLabel.setTextColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.material_gray700));
        overlayLabel.setTextColor(getResources().getColor(com.welsafen.productregistrationmodule.R.color.welsafen_red));
    }//checkphotooverlay

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Acts only on the chooser's result code, and only when this screen was itself launched
        // with a sketchbook extra. The book read from the returned data then replaces sketchBook,
        // and the button label is refreshed.
        if(requestCode == REQUEST_SKETCHBOOK
                && resultCode == RESULT_SKETCHBOOK
                && getIntent().hasExtra(EXTRA_SKETCH_BOOK))
        {
            sketchBook = (SketchBook) data.getExtras().getSerializable(EXTRA_SKETCH_BOOK);
            setSketchBookTitle();
        }
    }


    @Click(com.welsafen.softwaresolutions.ridgidsketch.R.id.btn_choose_sketchbook)
    public void onChooseSketchTapped()
    {
        mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Choose Sketchbook"), new AnalyticsAction("Create Sketch", null, "ChooseSketchbook-Click"), new AnalyticsLabel(null, null, null, null), true);
        Intent chooseSketchbookIntent = new Intent(this, ChooseSketchbookActivity_.class);
        // The current book's id tells the chooser which book is selected; this line reads
        // sketchBook, so that field has to be set.
        chooseSketchbookIntent.putExtra(EXTRA_SKETCH_BOOK_ID, sketchBook.getId());
        // The pick comes back through onActivityResult under REQUEST_SKETCHBOOK.
        startActivityForResult(chooseSketchbookIntent,REQUEST_SKETCHBOOK);
    }


    //endregion



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the layout is set, so mAnalyticsLogger is ready for setupViews and
        // for the click handlers.
        WelsafenSketchApplication.component().inject(this);
        if(getIntent().hasExtra(EXTRA_SKETCH_BOOK))
        {
            sketchBook = (SketchBook) getIntent().getExtras().getSerializable(EXTRA_SKETCH_BOOK);
        }

        // Both extras are required; either one alone leaves the screen in create mode.
        if(getIntent().hasExtra("extratitle") && getIntent().hasExtra("extradescription"))
        {
            initialTitle = getIntent().getStringExtra("extratitle");
            initialDescription = getIntent().getStringExtra("extradescription");
            editMode = true;
        }
    }

    //create the menu options
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.welsafen.softwaresolutions.ridgidsketch.R.menu.create_new_sketch_menu, menu);
        // Only the label changes; the same item drives both saving and creating in
        // onOptionsItemSelected.
        if(editMode)
        {
            MenuItem doneItem = menu.findItem(R.id.action_new_sketch);
            doneItem.setTitle(getResources().getString(R.string.action_save));
        }
        return true;
    }

    //when an option menu item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_new_sketch:
                if(editMode)
                {
                    saveEditedSketch();
                }
                else
                {
                    // LinkedHashMap keeps the extra analytics fields in insertion order.
                    LinkedHashMap<String,String> additionalFields = new LinkedHashMap<>();
                    // Uses the same test as startSketch, so the logged type matches the screen
                    // that actually gets started.
                    additionalFields.put("SketchType",sketchTypeRadioGroup.getCheckedRadioButtonId() == com.welsafen.softwaresolutions.ridgidsketch.R.id.radio_drawing?"Drawing":"PhotoOverlay");
                    mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Create New Sketch"), new AnalyticsAction("Create Sketch", null, "Done-Click"), new AnalyticsLabel(null, null, null, additionalFields), true);
                    startSketch();
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two type zones are registered with this listener, and only outside edit mode;
        // any other id falls through to the empty default.
        switch(v.getId())
        {
            case R.id.radio_zone_drawing:
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Sketch Type"), new AnalyticsAction("Create Sketch", null, "DrawingMode-Click"), new AnalyticsLabel(null, null, null, null), true);
                checkDrawing();
                break;
            case R.id.radio_zone_photo_overlay:
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Change Sketch Type"), new AnalyticsAction("Create Sketch", null, "PhotoOverlay-Click"), new AnalyticsLabel(null, null, null, null), true);
                checkPhotoOverlay();
                break;
            default:
        }//switch
    }


    public void setSketchBookTitle(){

        // Shows the book's title on the chooser button; this is called at setup and again after a
        // chooser result.
        chooseSketchbookButton.setText(sketchBook.getTitle());
    }

    @AfterViews
    public void setupViews()
    {


        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Edit mode hides type selection and the sketchbook chooser, leaving only the title and
        // the description open to change.
        if(editMode)
        {
            sketchTypeRadioGroup.setVisibility(View.GONE);
            chooseSketchbookButton.setVisibility(View.GONE);
            chooseSketchbookText.setVisibility(View.GONE);
            sketchTypeContainer.setVisibility(View.GONE);
            titleEditText.setText(initialTitle);
            descriptionEditText.setText(initialDescription);
            // Places the cursor at the end of each prefilled text.
            titleEditText.setSelection(initialTitle.length());
            descriptionEditText.setSelection(initialDescription.length());
            getSupportActionBar().setTitle(R.string.string_edit_sketch);
            // Posting defers focus and the keyboard until the view is attached and laid out; the
            // keyboard is requested only when focus was actually taken.
            titleEditText.post(new Runnable() {
                @Override
                public void run() {
                    if (titleEditText.requestFocus()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(titleEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }//if edit mode
        else
        {
            //Set up sketch type selection events
            drawingZone.setOnClickListener(this);
            photoOverlayZone.setOnClickListener(this);
            // Create mode shows the current book's title and defaults the type to drawing, which
            // also sets the initial highlights.
            setSketchBookTitle();
            checkDrawing();
        }


    }

}//class
