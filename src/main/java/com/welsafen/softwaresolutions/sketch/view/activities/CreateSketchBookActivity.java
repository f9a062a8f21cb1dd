/*
 * Screen that either creates a new sketchbook or edits an existing one. The mode is chosen once in
 * onCreate, by whether the launching intent carries a serialized SketchBook under
 * EXTRA_SKETCH_BOOK. onCreate sets mEditMode and sketchBook, which setupViews then uses to prefill
 * the fields and onCreateOptionsMenu uses to relabel the action item. A click on that item logs an
 * analytics event, then routes to editSketchBook or createNewSketchBook, each of which saves
 * through SketchBookDAL, sets a result code and finishes.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.dao.SketchBookDAL;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_new_sketchbook)
public class CreateSketchBookActivity extends AppCompatActivity {

    /**
     * Key used in both directions: an incoming extra under it switches the screen into edit mode,
     * and the result of a create carries the new sketchbook back under the same key.
     */
    public static final String EXTRA_SKETCH_BOOK = "extrasketchbook";

    @ViewById(R.id.edt_dialog_title)
    EditText titleField;
    @ViewById(R.id.edt_dialog_description)
    EditText descriptionField;

    /**
     * Filled by the application component in onCreate, so it is null before that call.
     */
    @Inject AnalyticsLogger mAnalyticsLogger;

    /**
     * True only when the launch intent held a sketchbook; only onCreate sets it, so it stays fixed
     * for the life of the screen.
     */
    private boolean mEditMode;
    /**
     * The sketchbook passed in for editing; it stays null in create mode, so any read of it must
     * be guarded by mEditMode.
     */
    private SketchBook sketchBook;

    /**
     * Builds a sketchbook stamped with the current epoch milliseconds, saves it, and returns it
     * with result code 863 before closing. There is no title check here; onOptionsItemSelected
     * rejects an empty title before calling it.
     */
    public void createNewSketchBook(String title,
                                   String description) {
        SketchBook newSketchBook = new SketchBook();

        newSketchBook.setTitle(title);
        newSketchBook.setDescription(description);
        newSketchBook.setDateCreated(System.currentTimeMillis());
        SketchBookDAL dal = SketchBookDAL.getInstance(this);
        dal.save(newSketchBook);

        Intent returnIntent = new Intent();
        // The object is put into the intent after save, so the caller receives it as it stood once
        // saved.
        returnIntent.putExtra(EXTRA_SKETCH_BOOK, newSketchBook);
        setResult(863,returnIntent);
        finish();
    }

    public void editSketchBook(String title,
                                   String description,
                                   int id){
        // The sketchbook is looked up again by id instead of saving the copy from the intent. Only
        // title and description are overwritten, so the other stored fields keep their stored
        // values.
        SketchBook sb = SketchBookDAL.getInstance(this).getById(id);
        sb.setTitle(title);
        sb.setDescription(description);
        SketchBookDAL.getInstance(this).save(sb);

        // Edit returns result code 652 with no data intent, unlike create.
        setResult(652);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any menu click, because onOptionsItemSelected uses
        // mAnalyticsLogger in both branches.
        WelsafenSketchApplication.component().inject(this);

        Intent intent = this.getIntent();
        // The presence of the extra, not its value, decides the mode.
        if(intent.hasExtra(EXTRA_SKETCH_BOOK)){
            sketchBook = (SketchBook) this.getIntent().getExtras().getSerializable(EXTRA_SKETCH_BOOK);
            mEditMode = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.create_new_sketchbook_menu, menu);
        // In edit mode the same item is relabeled with the save string. Its id stays
        // action_new_sketchbook, so onOptionsItemSelected still routes it.
        if(mEditMode){
            MenuItem item =  menu.findItem(R.id.action_new_sketchbook);
            item.setTitle(getResources().getString(R.string.action_save));
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow, enabled in setupViews, behaves like the back button.
        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_new_sketchbook){
            if (mEditMode) {
                // The event is logged before the save in both branches; in create mode it is
                // logged even when the title turns out to be empty.
                mAnalyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.P, "Save Sketchbook"),
                        new AnalyticsAction("Edit Sketchbook", null, "Save-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true
                );
                // Edit mode has no empty-title check, so an empty title is saved as it is.
                editSketchBook( String.valueOf(titleField.getText()),
                        String.valueOf(descriptionField.getText()),
                        sketchBook.getId());
            } else {
                mAnalyticsLogger.logEvent(
                        new AnalyticsCategory(AnalyticsCategoryType.P, "Save Sketchbook"),
                        new AnalyticsAction("Create Sketchbook", null, "Save-Click"),
                        new AnalyticsLabel(null, null, null, null),
                        true
                );
                // String.valueOf turns the field's Editable into text; an empty title shows a
                // toast and keeps the screen open.
                if(String.valueOf(titleField.getText()).isEmpty()){
                    Toast.makeText(this, getResources().getString(R.string.string_please_specify_title), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    createNewSketchBook( String.valueOf(titleField.getText()),
                            String.valueOf(descriptionField.getText()));
                }
            }
        }
        // Handled clicks still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs after the layout's views are bound. In edit mode it prefills both fields and puts the
     * cursor at the end of the title; for example, a 7-character title gets selection index 7.
     */
    @SuppressWarnings("unused")
    @AfterViews
    public void setupViews(){
        if(mEditMode){
            getSupportActionBar().setTitle(getString(R.string.string_edit_sketchbook));
            titleField.setText(sketchBook.getTitle());
            descriptionField.setText(sketchBook.getDescription());
            titleField.setSelection(sketchBook.getTitle().length());
        }
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
