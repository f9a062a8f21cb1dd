/*
 * Inflates every layout and menu file found under the source resource folders inside a plain
 * AppCompatActivity. Each file name is resolved to a resource id, and the test fails naming the
 * file if no id exists, a layout inflates to null, a menu comes out empty or inflation throws.
 */
package com.welsafen.softwaresolutions.sketch;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Every layout and menu of the app inflates with the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesInflateTest {

    @Test
    public void everyLayoutAndMenuInflates() {
        AppHost.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        for (String type : new String[]{"layout", "menu"}) {
            // The path is relative to the working directory; if the folder is missing, list
            // returns null and the length check throws.
            String[] files = new File("src/main/res/" + type).list();
            assertTrue(files.length > 0);
            for (String file : files) {
                // Turns a file name into a resource name, for example "dialog.xml" into "dialog".
                String name = file.replace(".xml", "");
                int id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
                // getIdentifier returns 0 when no resource of that name and type exists.
                assertTrue(name, id != 0);
                if (type.equals("layout")) {
                    // With attachToRoot false, the parent only supplies layout parameters; the
                    // view is not added to it.
                    View view = activity.getLayoutInflater().inflate(id, parent, false);
                    assertNotNull(name, view);
                } else {
                    PopupMenu popup = new PopupMenu(activity, parent);
                    activity.getMenuInflater().inflate(id, popup.getMenu());
                    // A menu that inflates with no items counts as a failure.
                    assertTrue(name, popup.getMenu().size() > 0);
                }
            }
        }
    }
}
