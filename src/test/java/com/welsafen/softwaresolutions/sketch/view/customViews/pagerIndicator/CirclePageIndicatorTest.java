/*
 * Checks that CirclePageIndicator follows a three-page ViewPager and passes page selections on to
 * its own listener. Moving the pager updates the indicator's current page. Moving the indicator
 * moves the pager, and each change reaches the listener once, in order.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.pagerIndicator;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CirclePageIndicatorTest {

    @Test
    public void followsItsPagerAndPassesPageChangesOn() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new ThreePages());
        CirclePageIndicator indicator = new CirclePageIndicator(context, null);
        indicator.setViewPager(pager);
        final List<Integer> selected = new ArrayList<>();
        // The listener is set on the indicator, not on the pager; the test expects the pager's
        // selections to reach it through the indicator.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        pager.setCurrentItem(2);
        assertEquals(2, indicator.mCurrentPage);

        // Setting the indicator moves its pager, whose change comes back through the indicator.
        indicator.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, indicator.mCurrentPage);
        // One selection per change: 2 from the pager, then 1 from the indicator.
        assertEquals(Arrays.asList(2, 1), selected);
    }

    /**
     * Minimal adapter in which each page is a plain View added to the container. That view is also
     * the page's key object, which is why isViewFromObject checks identity.
     */
    private static class ThreePages extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
