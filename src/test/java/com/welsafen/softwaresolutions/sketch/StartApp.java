package com.welsafen.softwaresolutions.sketch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsafen.softwaresolutions.ridgidsketch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a phone does, with Robolectric as the host, and writes a screenshot of the
 * screen it comes to: the README's start command, not a test (Surefire does not pick this name up;
 * run it with -Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Activity screen = open(shadowOf(splash).getNextStartedActivity());
        // The first start imports the sample sketchbook and makes its thumbnails on a worker thread.
        for (int i = 0; i < 1500 && !ready(screen); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of " + screen.getClass().getSimpleName() + ": " + file);
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list is back from its preparation and the sample sketchbook's card shows its thumbnail. */
    private static boolean ready(Activity screen) {
        if (screen.findViewById(R.id.loading_spinner_placeholder).getVisibility() != View.GONE) {
            return false;
        }
        ViewGroup list = screen.findViewById(R.id.rcv_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup grid = list.getChildAt(i).findViewById(R.id.welsafen_card_header_inner_content_gridview);
            for (int j = 0; j < grid.getChildCount(); j++) {
                if (((ImageView) grid.getChildAt(j).findViewById(R.id.grid_item)).getDrawable() != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
