/*
 * Loads the how-to help items for three screens (drawing, overlay and sketchbooks), each from a
 * resource file picked by the user's current measurement unit. Each getter loads its list on the
 * first call through an ItemListLoader, which has Jackson read the file into HowToItem objects,
 * and then caches it. Later calls return the same list, even if the unit setting has changed
 * since. The three getters share only the context and the preferences manager, and they can be
 * called in any order.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.utils.BaseSourceProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HowToManager {
    /**
     * Each list stays null until its getter first runs. After that it holds the loaded items for
     * the life of this manager.
     */
    List<HowToItem> drawingItems;
    List<HowToItem> overlayItems;
    List<HowToItem> sketchbooksItems;
    MeasurementUnitsManager measurementUnitsManager;
    SharedPrefsManager sharedPrefsManager;
    /**
     * Used both to read the file-path strings from resources and to open the files through the
     * loader.
     */
    Context context;

    @Inject
    public HowToManager(Context context, MeasurementUnitsManager measurementUnitsManager, SharedPrefsManager sharedPrefsManager) {
        this.context = context;
        this.measurementUnitsManager = measurementUnitsManager;
        this.sharedPrefsManager = sharedPrefsManager;
    }

    public List<HowToItem> getDrawingItems() {
        if (drawingItems == null) {
            // Both strings are resource values naming a file. The local metricFilePath holds the
            // *_imperial resource and imperialFilePath holds the *_metric one, so the switch below
            // ends up loading how_to_drawing_metric for meters and how_to_drawing_imperial for
            // feet or inches.
            String metricFilePath = context.getResources().getString(R.string.how_to_drawing_imperial);
            String imperialFilePath = context.getResources().getString(R.string.how_to_drawing_metric);
            String howToFilePath;

            // Any unit other than the three listed falls to the default branch and leaves the path
            // null, and that null is passed on to the loader.
            switch (sharedPrefsManager.getCurrentMeasurementUnit()) {
                case meters:
                    howToFilePath = imperialFilePath;
                    break;
                case feet:
                case inches:
                    howToFilePath = metricFilePath;
                    break;
                default:
                    howToFilePath = null;
            }

            // The loaded items are added to a new list, so the cached field is a separate list
            // object from the one the loader returns.
            drawingItems = new ArrayList<>();
            ItemListLoader howToListLoader = new ItemListLoader(context, howToFilePath);
            List<HowToItem> allItems = howToListLoader.getAll();
            drawingItems.addAll(allItems);
        }
        return drawingItems;
    }

    public List<HowToItem> getOverlayItems() {
        if (overlayItems == null) {

            // Same selection as the drawing items: meters reads how_to_overlay_metric, and feet or
            // inches read how_to_overlay_imperial.
            String metricFilePath = context.getResources().getString(R.string.how_to_overlay_imperial);
            String imperialFilePath = context.getResources().getString(R.string.how_to_overlay_metric);
            String howToFilePath;

            switch (sharedPrefsManager.getCurrentMeasurementUnit()) {
                case meters:
                    howToFilePath = imperialFilePath;
                    break;
                case feet:
                case inches:
                    howToFilePath = metricFilePath;
                    break;
                default:
                    howToFilePath = null;
            }

            // Cached from here on, so a second call skips the resource lookup and the file load.
            overlayItems = new ArrayList<>();
            ItemListLoader howToListLoader = new ItemListLoader(context, howToFilePath);
            List<HowToItem> allItems = howToListLoader.getAll();
            overlayItems.addAll(allItems);
        }
        return overlayItems;
    }

    public List<HowToItem> getSketchbooksItems() {
        if (sketchbooksItems == null) {
            // Same selection again: meters reads how_to_sketchbooks_metric, and feet or inches
            // read how_to_sketchbooks_imperial.
            String metricFilePath = context.getResources().getString(R.string.how_to_sketchbooks_imperial);
            String imperialFilePath = context.getResources().getString(R.string.how_to_sketchbooks_metric);
            String howToFilePath;

            switch (sharedPrefsManager.getCurrentMeasurementUnit()) {
                case meters:
                    howToFilePath = imperialFilePath;
                    break;
                case feet:
                case inches:
                    howToFilePath = metricFilePath;
                    break;
                default:
                    howToFilePath = null;
            }

            sketchbooksItems = new ArrayList<>();
            ItemListLoader howToListLoader = new ItemListLoader(context, howToFilePath);
            List<HowToItem> allItems = howToListLoader.getAll();
            sketchbooksItems.addAll(allItems);
        }
        return sketchbooksItems;
    }


    /**
     * Fixes the element type for the base provider. The anonymous TypeReference subclass keeps the
     * generic List<HowToItem> type at runtime, so Jackson can build HowToItem objects rather than
     * plain maps.
     */
    private class ItemListLoader extends BaseSourceProvider<HowToItem> {
        public ItemListLoader(Context context, String filePath) {
            super(context, filePath, new TypeReference<List<HowToItem>>() {
            });
        }
    }

    /**
     * Bound by Jackson through the default constructor and these getters and setters, so the
     * property names title, drawing, description and drawables must match the file's keys. A
     * how-to page keeps its item in its arguments, so the item is Serializable.
     */
    public static class HowToItem implements Serializable {
        /**
         * The fields start as null or false and keep those values when a key is absent from the
         * file.
         */
        private String title;
        private boolean drawing;
        private String description;
        private List<String> drawables;

        public String getDescription() {
            return description;
        }

        public List<String> getDrawables() {
            return drawables;
        }

        public String getTitle() {
            return title;
        }

        public boolean isDrawing() {
            return drawing;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDrawables(List<String> drawables) {
            this.drawables = drawables;
        }

        public void setDrawing(boolean drawing) {
            this.drawing = drawing;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
