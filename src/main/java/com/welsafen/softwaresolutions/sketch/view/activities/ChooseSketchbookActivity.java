/*
 * Lists the user's sketchbooks so one can be picked, and returns the pick to the screen that
 * started it as a serialized SketchBook under EXTRA_SKETCH_BOOK with result code
 * RESULT_SKETCHBOOK. onCreate injects the view model and the logger and reads the selected
 * sketchbook id from the launching intent. setupViews runs once views are bound: it passes that id
 * to the view model, builds the item list and attaches it to the list view. A menu action opens
 * sketchbook creation. A newly created book that comes back from there is forwarded to the caller
 * the same way as a tapped row, so the caller handles both cases alike.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksMiniAdapter;
import com.welsafen.softwaresolutions.sketch.viewmodel.ChooseSketchbookViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchbookItemViewModel;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_choose_sketchbook)
public class ChooseSketchbookActivity extends AppCompatActivity{

    private SketchbooksMiniAdapter sketchbookAdapter;
    /**
     * Id of the currently selected sketchbook, handed to the view model in setupViews; it stays 0
     * when the launching intent carries no id extra.
     */
    private int sketchbookId;

    /**
     * Request code for starting sketchbook creation; onActivityResult acts only on a result for
     * this code that also comes back with RESULT_NEW_SKETCHBOOK.
     */
    public static final int REQUEST_NEW_SKETCHBOOK = 862;
    public static final int RESULT_NEW_SKETCHBOOK = 863;

    @ViewById(R.id.sketchbook_list)
    ListView sketchbookList;

    @Inject
    ChooseSketchbookViewModel mChooseSketchbookViewModel;

    @Inject
    AnalyticsLogger mAnalyticsLogger;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // All three conditions must hold; a cancelled creation, or one returned without a
        // sketchbook extra, leaves this screen open so the user can still pick an existing book.
        if(requestCode == REQUEST_NEW_SKETCHBOOK
            && resultCode == RESULT_NEW_SKETCHBOOK
            && data.hasExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK))
        {
            Intent returnIntent = new Intent();
            // The created book is copied into a fresh intent unchanged, so the caller receives it
            // exactly as if it had been chosen from the list.
            returnIntent.putExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK, data.getExtras().getSerializable(CreateSketchActivity.EXTRA_SKETCH_BOOK));
            setResult(CreateSketchActivity.RESULT_SKETCHBOOK,returnIntent);
            finish();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, before the content view is set after this method returns, so
        // both injected fields are ready when setupViews runs.
        WelsafenSketchApplication.component().inject(this);

        if(getIntent().hasExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK_ID))
        {
            // The MIN_VALUE default applies only if the extra exists but does not hold an int,
            // since hasExtra has already been checked.
            sketchbookId = getIntent().getIntExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK_ID,Integer.MIN_VALUE);
        }//if
    }//onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.choose_sketchbook_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_new_sketchbook: //create a brand new sketchbook
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Create New Sketchbook"), new AnalyticsAction("Choose Sketchbook Menu", null, "Add-Click"), new AnalyticsLabel(null, null, null, null), true);
                Intent createSketchIntent1 = new Intent(this, CreateSketchBookActivity_.class);
                // The new book comes back through onActivityResult under REQUEST_NEW_SKETCHBOOK.
                startActivityForResult(createSketchIntent1,REQUEST_NEW_SKETCHBOOK);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @AfterViews
    public void setupViews()
    {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mChooseSketchbookViewModel.setSelectedSketchbookId(sketchbookId);

        mChooseSketchbookViewModel.buildSketchItemsViewModel();
        // The adapter and the click handler below both read the view model's item list, so a row
        // position indexes the same item in both.
        sketchbookAdapter = new SketchbooksMiniAdapter(this, mChooseSketchbookViewModel.getSketchbookItemViewModelList());
        sketchbookList.setAdapter(sketchbookAdapter);
        sketchbookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAnalyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.P, "Choose Sketchbook"), new AnalyticsAction("Choose Sketchbook", null, "SketchbookItem-Click"), new AnalyticsLabel(null, null, null, null), true);
                Intent returnIntent = new Intent();
                // Looks up the full SketchBook by the id of the tapped row's item; the cast
                // assumes every entry in the list is a SketchbookItemViewModel.
                SketchBook s = mChooseSketchbookViewModel.getSkechBookById(((SketchbookItemViewModel) mChooseSketchbookViewModel.getSketchbookItemViewModelList().get(position)).getId());
                // When no book matches the id, the result is still RESULT_SKETCHBOOK, but it
                // carries no sketchbook extra.
                if(s!=null)
                {
                    returnIntent.putExtra(CreateSketchActivity.EXTRA_SKETCH_BOOK, s);
                }
                setResult(CreateSketchActivity.RESULT_SKETCHBOOK,returnIntent);
                finish();
            }
        });


    }//setupviews
}//class
