package com.welsafen.softwaresolutions.sketch.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchSmokeTest {
    @Test
    public void launcherLandsOnSketchBooks() {
        com.welsafen.softwaresolutions.sketch.AppHost.start();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SketchBooksActivity_.class.getName(), next.getComponent().getClassName());
        SketchBooksActivity_ books = Robolectric.buildActivity(SketchBooksActivity_.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
