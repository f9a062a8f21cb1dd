/*
 * Drives an ImageViewTouchBase built in code with a listener that records each callback as text,
 * then checks that list against two zooms, one scroll and a matrix reset. The expected list shows
 * that scale events carry each step's relative factor, the scale before the step and the focal
 * point, while pan events carry their distances.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import com.welsafen.softwaresolutions.sketch.view.customViews.imageViewTouch.utils.ICoordinatesTransformationListener;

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
public class ImageViewTouchBaseTest {

    @Test
    public void reportsRelativeScaleStepsAndPansToItsListener() {
        ImageViewTouchBase view = new ImageViewTouchBase(RuntimeEnvironment.getApplication()) {
        };
        final List<String> events = new ArrayList<>();
        view.setCoordinatesListener(new ICoordinatesTransformationListener() {
            @Override
            public void scale(float scaleFactor, float previousScaleFactor, float displayX, float displayY) {
                events.add("scale " + scaleFactor + " from " + previousScaleFactor + " at " + displayX + "," + displayY);
            }

            @Override
            public void pan(float distanceX, float distanceY) {
                events.add("pan " + distanceX + "," + distanceY);
            }
        });

        view.zoomToNoCenter(2f, 10f, 20f);
        view.zoomToNoCenter(1.5f, 0f, 0f);
        view.scrollBy(5f, -3f);
        // The relative steps compound: 2 × 1.5 gives a scale of 3.
        assertEquals(3f, view.getScale(), 0.0001f);
        // Restoring a matrix is not a move of the image, so it is not reported.
        view.setSuppMatrix(new Matrix());

        assertEquals(Arrays.asList("scale 2.0 from 1.0 at 10.0,20.0", "scale 1.5 from 2.0 at 0.0,0.0", "pan 5.0,-3.0"), events);
        // Setting an identity matrix also brings the scale back to 1.
        assertEquals(1f, view.getScale(), 0.0001f);
    }
}
