package com.welsafen.softwaresolutions.sketch.view.activities;

import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.ridgidsketch.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * Shows its layout for 700 ms, then hands off to the sketchbooks screen and closes itself.
 */
@EActivity( R.layout.activity_main )
public class MainActivity extends AppCompatActivity {

    /**
     * Opens the sketchbooks screen with a fade and closes this screen.
     */
    private void navigateToSketchBooks(){
        Intent sketchBooks = new Intent( this, SketchBooksActivity_.class );
        startActivity( sketchBooks );
        overridePendingTransition( android.R.anim.fade_in, android.R.anim.fade_out );
        finish(); // so we don't back-nav to main when clicking back from sketchbooks
    }

    @SuppressWarnings( "unused" )
    @AfterViews
    public void setupViews(){
        // A Handler built without a Looper posts to the thread that creates it, here the main
        // thread, so the navigation runs on the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed( () -> navigateToSketchBooks(), 700 );
    }
}
