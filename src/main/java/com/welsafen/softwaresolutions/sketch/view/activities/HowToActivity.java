/*
 * Tutorial screen with three category tabs (sketchbooks, drawing mode and photo overlay) above a
 * ViewPager of pages with a page indicator. setupViews wires the pager, adapter and indicator
 * together. It then gives each tab a click handler that resets all tabs, highlights itself, and
 * loads that category's items from HowToManager into the adapter. The launching intent must carry
 * an ExtraHowTo under EXTRA_HOW_TO, and setupViews opens that tab by simulating a click. For photo
 * overlay, an optional EXTRA_PAGER_ITEM_SELECTED can jump to one page.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.managers.HowToManager;
import com.welsafen.softwaresolutions.sketch.view.adapters.HowToAdapter;
import com.welsafen.softwaresolutions.sketch.view.customViews.HowToPageIndicator;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_tutorials)
public class HowToActivity extends AppCompatActivity {

    /**
     * Extra holding the ExtraHowTo value that picks the starting tab; setupViews reads it
     * unconditionally, so every launch must supply it.
     */
    public static final String EXTRA_HOW_TO = "EXTRA_HOW_TO";
    /**
     * Optional integer extra naming a page to open; it is read only in the PHOTO_OVERLAY case.
     */
    public static final String EXTRA_PAGER_ITEM_SELECTED = "EXTRA_PAGER_ITEM_SELECTED";
    public static final String PREFS_HOW_TO_USE_SEEN = "PREFS_HOW_TO_USE_SEEN";

    @ViewById( R.id.container_sketchbooks ) View sketchbooksContainer;
    @ViewById( R.id.container_drawing_mode ) View drawingModeContainer;
    @ViewById( R.id.container_photo_overlay ) View photoOverlayContainer;

    @ViewById( R.id.img_how_to_sketchbooks) ImageView sketchbooksIcon;
    @ViewById( R.id.img_how_to_drawing_mode ) ImageView drawingModeIcon;
    @ViewById( R.id.img_how_to_photo_overlay ) ImageView photoOverlayIcon;

    @ViewById( R.id.txt_how_to_sketchbooks ) TextView sketchbooksText;
    @ViewById( R.id.txt_how_to_drawing_mode ) TextView drawingModeText;
    @ViewById( R.id.txt_how_to_photo_overlay ) TextView photoOverlayText;

    @ViewById( R.id.pager ) ViewPager pager;
    @ViewById( R.id.indicator ) HowToPageIndicator pageIndicator;

    HowToAdapter adapter;
    @Inject HowToManager mHowToManager;
    /**
     * Page index that setupViews handles specially when it arrives through
     * EXTRA_PAGER_ITEM_SELECTED; any other index is ignored there.
     */
    public static final int POSITION_OF_ITEM_VIRTUAL_TAPE = 4;

    /**
     * Puts all three tabs back to their unselected background, icon and gray text. Each click
     * handler calls it first, so only one tab is highlighted at a time.
     */
    private void resetCategoryStyles() {

        sketchbooksContainer.setBackgroundResource( R.drawable.selector_how_to_use_category );
        drawingModeContainer.setBackgroundResource( R.drawable.selector_how_to_use_category );
        photoOverlayContainer.setBackgroundResource( R.drawable.selector_how_to_use_category );

        sketchbooksIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sketchbooks));
        drawingModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawing_mode_disabled));
        photoOverlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_mode_normal));

        sketchbooksText.setTextColor( getResources().getColor( com.welsafen.productregistrationmodule.R.color.material_gray700 ) );
        drawingModeText.setTextColor( getResources().getColor( com.welsafen.productregistrationmodule.R.color.material_gray700 ) );
        photoOverlayText.setTextColor( getResources().getColor( com.welsafen.productregistrationmodule.R.color.material_gray700 ) );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate so mHowToManager is set before setupViews, which runs once
        // the layout is bound.
        WelsafenSketchApplication.component().inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @AfterViews
    public void setupViews(){

        getSupportActionBar().setTitle(R.string.action_how_to);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        adapter = new HowToAdapter( getSupportFragmentManager() );
        pager.setAdapter( adapter );

        // Order of wiring: the pager gets the adapter, the indicator is tied to the pager, and
        // only then is the indicator handed to the adapter.
        pageIndicator.setSnap( true );
        pageIndicator.setViewPager( pager );
        adapter.init( pageIndicator );

        // Each tab handler follows the same steps: reset all tabs, highlight this one in red,
        // return the pager to page 0, load this category's items into the adapter, and clear the
        // indicator's index history for the new list.
        sketchbooksContainer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                resetCategoryStyles();

                sketchbooksContainer.setBackgroundResource( R.drawable.bg_how_to_use_category );

                sketchbooksIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_sketchbooks_red));

                sketchbooksText.setTextColor( getResources().getColor( com.welsafen.productregistrationmodule.R.color.welsafen_red ) );

                pager.setCurrentItem( 0 );
                adapter.notifyCollectionChanged( mHowToManager.getSketchbooksItems() );
                pageIndicator.resetIndexHistory();
            }
        } );

        drawingModeContainer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                resetCategoryStyles();

                drawingModeContainer.setBackgroundResource( R.drawable.bg_how_to_use_category );

                drawingModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.drawing_mode_enabled));

                drawingModeText.setTextColor( getResources().getColor( com.welsafen.productregistrationmodule.R.color.welsafen_red ) );

                pager.setCurrentItem( 0 );
                adapter.notifyCollectionChanged( mHowToManager.getDrawingItems() );
                pageIndicator.resetIndexHistory();
            }
        } );

        photoOverlayContainer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                resetCategoryStyles();

                photoOverlayContainer.setBackgroundResource( R.drawable.bg_how_to_use_category );
                photoOverlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_mode_pressed));
                photoOverlayText.setTextColor( getResources().getColor( com.welsafen.productregistrationmodule.R.color.welsafen_red ) );

                pager.setCurrentItem( 0 );
                adapter.notifyCollectionChanged( mHowToManager.getOverlayItems() );
                pageIndicator.resetIndexHistory();
            }
        } );

        // The required extra is cast to ExtraHowTo; a switch on a null enum throws, so the extra
        // must be present.
        ExtraHowTo whichHowToToOpen = (ExtraHowTo) getIntent().getExtras().getSerializable( EXTRA_HOW_TO );
        switch ( whichHowToToOpen ) {
            case SKETCHBOOKS:
                // callOnClick runs the same handler a tap would, so the starting tab gets the same
                // styling and items.
                sketchbooksContainer.callOnClick();
                return;
            case DRAWING:
                drawingModeContainer.callOnClick();
                return;
            case PHOTO_OVERLAY:
                // After the normal tab setup, a page index of exactly
                // POSITION_OF_ITEM_VIRTUAL_TAPE moves straight to that page; any other value
                // leaves the pager on page 0.
                photoOverlayContainer.callOnClick();
                if(getIntent().hasExtra(EXTRA_PAGER_ITEM_SELECTED)) {
                    // The value is read with get and cast to Integer, so it must have been stored
                    // as an int.
                    final int position = (Integer) getIntent().getExtras().get(EXTRA_PAGER_ITEM_SELECTED);
                    if(position == POSITION_OF_ITEM_VIRTUAL_TAPE){
                        // These lines repeat the styling and item load the photo overlay click
                        // just did, then set both the pager and the indicator to the requested
                        // page.
                        photoOverlayContainer.setBackgroundResource( R.drawable.bg_how_to_use_category );
                        photoOverlayIcon.setImageDrawable(getResources().getDrawable(R.drawable.camera_mode_pressed));
                           photoOverlayText.setTextColor( getResources().getColor( com.welsafen.productregistrationmodule.R.color.welsafen_red ) );
                           pager.setCurrentItem( position );
                           adapter.notifyCollectionChanged( mHowToManager.getOverlayItems() );
                           pageIndicator.setCurrentItem( position );
                        // Re-apply the selection once the pager has laid out its pages
                        pager.post( new Runnable() {
                            @Override
                            public void run() {
                                // Inside the posted task the adapter is also told directly which
                                // page is selected, alongside the pager and the indicator.
                                pager.setCurrentItem( position );
                                adapter.onPageSelected( position );
                                pageIndicator.setCurrentItem( position );
                            }
                        } );
                    }
                }
                return;
            default:
                return;
        }
    }

    /**
     * Tab choices passed in EXTRA_HOW_TO; as an enum, the value travels as a Serializable extra.
     */
    public static enum ExtraHowTo {
        SKETCHBOOKS,
        DRAWING,
        PHOTO_OVERLAY;
    }
}
