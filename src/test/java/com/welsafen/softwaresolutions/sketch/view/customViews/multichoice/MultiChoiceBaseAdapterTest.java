/*
 * Checks how MultiChoiceBaseAdapter on a GridView switches between opening items and checking
 * them. Outside an action mode a tap goes to the item-click listener. A long-press checks the item
 * and starts an action mode through the host activity, and the mode's title tracks the checked
 * count. Inside the mode taps toggle checks, and unchecking the last item finishes the mode.
 * ActionModeActivity and RecordingActionMode replace the platform's action mode so that the test
 * can read back the title and the finish.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.multichoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MultiChoiceBaseAdapterTest {

    @Test
    public void checkedItemsDriveTheActionMode() {
        ActionModeActivity activity = Robolectric.buildActivity(ActionModeActivity.class).setup().get();
        GridView grid = new GridView(activity);
        ThreeItems adapter = new ThreeItems();
        // The test later reads the grid's long-click listener, so it relies on this call having
        // set one on the grid.
        adapter.setAdapterView(grid);
        final List<Integer> opened = new ArrayList<>();
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                opened.add(position);
            }
        });

        // Outside the action mode a tap opens the item.
        grid.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList(1), opened);
        assertFalse(adapter.isChecked(1));

        // A long-press checks and starts the action mode, titled with the count.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertTrue(adapter.isChecked(0));
        assertSame(activity.actionMode, adapter.getActionMode());
        assertEquals("1", activity.actionMode.getTitle());

        // In the action mode a tap checks.
        grid.performItemClick(null, 2, 2);
        // Checked items come back as item ids of type Long, here 0 and 2.
        assertEquals(new HashSet<>(Arrays.asList(0L, 2L)), adapter.getCheckedItems());
        assertEquals(2, adapter.getCheckedItemCount());
        assertEquals("2", activity.actionMode.getTitle());

        // Unchecking the last one finishes the action mode.
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 2, 2);
        assertEquals(0, adapter.getCheckedItemCount());
        assertTrue(activity.actionMode.finished);
        assertNull(adapter.getActionMode());
        // Taps made during the action mode never reached the item-click listener, so it still
        // holds only the first tap.
        assertEquals(Arrays.asList(1), opened);
    }

    /**
     * Activity whose action modes only record their title and end.
     */
    public static class ActionModeActivity extends Activity {
        /**
         * The last action mode this activity started; null until the first one.
         */
        RecordingActionMode actionMode;

        @Override
        public ActionMode startActionMode(ActionMode.Callback callback) {
            actionMode = new RecordingActionMode(callback);
            // The callback gets a null menu, matching getMenu below, so the adapter must get by
            // without a menu; ThreeItems ignores it.
            callback.onCreateActionMode(actionMode, null);
            return actionMode;
        }
    }

    /**
     * Action mode that keeps only a title given as text and a finished flag; the other setters do
     * nothing and the other getters return null.
     */
    static class RecordingActionMode extends ActionMode {
        private final Callback callback;
        private CharSequence title;
        boolean finished;

        RecordingActionMode(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void setTitle(CharSequence title) {
            this.title = title;
        }

        /**
         * Titles given as resource ids are dropped, so only text titles can be read back.
         */
        @Override
        public void setTitle(int resId) {
        }

        @Override
        public void setSubtitle(CharSequence subtitle) {
        }

        @Override
        public void setSubtitle(int resId) {
        }

        @Override
        public void setCustomView(View view) {
        }

        @Override
        public void invalidate() {
        }

        @Override
        public void finish() {
            // The flag is set before the destroy callback runs; after that the test expects the
            // adapter to report no action mode.
            finished = true;
            callback.onDestroyActionMode(this);
        }

        @Override
        public Menu getMenu() {
            return null;
        }

        @Override
        public CharSequence getTitle() {
            return title;
        }

        @Override
        public CharSequence getSubtitle() {
            return null;
        }

        @Override
        public View getCustomView() {
            return null;
        }

        @Override
        public MenuInflater getMenuInflater() {
            return null;
        }
    }

    /**
     * Three items whose item and id both equal the position, so checked ids run from 0 to 2.
     */
    private static class ThreeItems extends MultiChoiceBaseAdapter {
        ThreeItems() {
            super(null);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        protected View getViewImpl(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view when one is given.
            return convertView != null ? convertView : new View(parent.getContext());
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Returns false: no menu action is handled.
            return false;
        }
    }
}
