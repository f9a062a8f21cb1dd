/*
 * Checks that RateReminderRepository stores the app-open count and the rated flag outside the
 * instance, so each new instance built on the same context reads what earlier instances wrote.
 */
package com.welsafen.softwaresolutions.sketch.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateReminderRepositoryTest {

    @Test
    public void countAndRatedFlagAreKeptAcrossInstances() {
        Context context = RuntimeEnvironment.getApplication();

        // On fresh storage the count starts at 0 and the rated flag is false.
        RateReminderRepository first = new RateReminderRepository(context);
        assertEquals(0, first.getAppOpenedCount());
        assertFalse(first.getAppRated());
        first.incrementCountAppOpened();
        first.incrementCountAppOpened();

        // A new instance reads 2, which shows that both increments were stored and not kept only
        // in the first instance.
        RateReminderRepository second = new RateReminderRepository(context);
        assertEquals(2, second.getAppOpenedCount());
        second.incrementCountAppOpened();
        second.setAppRated(true);

        RateReminderRepository third = new RateReminderRepository(context);
        assertEquals(3, third.getAppOpenedCount());
        assertTrue(third.getAppRated());
    }
}
