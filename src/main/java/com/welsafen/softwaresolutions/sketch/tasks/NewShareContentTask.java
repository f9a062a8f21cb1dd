/*
 * Prepares an Android share Intent on a background thread from a list of sketches. A single drawn
 * sketch gets an HTML text body plus streams for a detail CSV, a summary CSV and its image, while
 * a photo overlay gets its notes text and image. Several sketches get one HTML summary covering
 * all of them plus a single zip archive, and the save-to-library type only asks the media scanner
 * to index the saved image paths. The injected unitsManager is shared mutable state: every
 * geometry conversion reads its pixels-per-unit and unit value, so each sketch's values are set on
 * it before that sketch's measures are computed. filePaths runs parallel to sketches, so the image
 * for the sketch at index i is filePaths.get(i), and the filled Intent goes to the listener in
 * onPostExecute.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;

import androidx.core.content.FileProvider;

import au.com.bytecode.opencsv.CSVWriter;

import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.entity.TemporaryShape;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.utils.MediaUtils;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;

/**
 * The constructor's Intent object is changed in place by doInBackground and then handed back
 * through ShareListener. AsyncTask runs the callbacks in order: onPreExecute, then doInBackground,
 * then onPostExecute.
 */
public class NewShareContentTask extends AsyncTask<Void, Void, Void> {


    /**
     * Used for string resources, temporary file paths, the FileProvider authority and media
     * scanner broadcasts, and held for the task's whole life.
     */
    private Context context;
    /**
     * Filled by the inject call in the constructor. It supplies the current measurement unit that
     * every header, label and conversion target below reads.
     */
    @Inject
    SharedPrefsManager prefsManager;
    /**
     * Reconfigured per sketch by doInBackground, buildSummaryText and createZipFile. GeometryTools
     * reads it for pixel-to-unit conversion, so its settings at call time decide the numbers
     * produced.
     */
    @Inject
    MeasurementUnitsManager unitsManager;
    /**
     * Formats a sketch's creation time into temporary file names, zip entry names and untitled
     * headings. The same sketch therefore gets the same stamp in each of them, and Locale.US keeps
     * the digits ASCII in file names.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_hhmmss_SSSSSSSSS", Locale.US);
    /**
     * Order matters: index 0 is the sketch shared in single mode and the source of the sketchbook
     * title in the summary.
     */
    private final List<Sketch> sketches;
    private final NewShareManager.SHARE_TYPE shareType;
    private final Intent intent;
    /**
     * Image paths parallel to sketches, also the list scanned for save-to-library. scanSavedFiles
     * tolerates null, but getFileAt does not.
     */
    List<String> filePaths;
    private final ShareListener listener;

    /**
     * Stores the arguments as given. The inject call fills prefsManager and unitsManager, so no
     * method that reads them should run before the constructor returns.
     */
    public NewShareContentTask(Context context, List<Sketch> sketches, NewShareManager.SHARE_TYPE shareType, Intent intent, List<String> filePaths, ShareListener listener) {
        this.context = context;
        this.sketches = sketches;
        this.shareType = shareType;
        this.intent = intent;
        this.filePaths = filePaths;
        this.listener = listener;
        WelsafenSketchApplication.component().inject(this);
    }

    /**
     * The index must be valid for filePaths, or List.get throws. Callers pass
     * sketches.indexOf(sk), which returns the first equal element, so two equal sketches in the
     * list both map to the first path.
     */
    private File getFileAt(int index) {
        return new File(filePaths.get(index));
    }

    /**
     * Writes one row per wall: label, length, area, title and details. Headers take their units
     * from the current preference. The result is null on IOException or if the path was never
     * assigned.
     */
    private File createCsvFile(Sketch sketch) {
        // The path is built inside the try, so an IOException thrown while writing still reaches
        // the catch and returns null.
        File csvPath = null;
        try {
            // Untitled sketches carry a marker title. They are named from the localized no-title
            // text instead, with the creation stamp appended so two untitled sketches with
            // different creation times get different names.
            if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                csvPath = MediaUtils.getTemporaryFilePath(context, MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_" + dateFormat.format(new Date(sketch.getCreatedDate())), ".csv");
            } else {
                csvPath = MediaUtils.getTemporaryFilePath(context, MediaUtils.formatOutputFileName(sketch.getTitle()) + "_" + dateFormat.format(new Date(sketch.getCreatedDate())), ".csv");
            }

            // The comma separator matches the CSV extension; values containing commas are quoted
            // by CSVWriter.
            CSVWriter writer = new CSVWriter(new FileWriter(csvPath.getAbsolutePath()), ',');

            String wall = context.getResources().getString(R.string.string_wall);
            String length = context.getResources().getString(R.string.email_length);
            String area = context.getResources().getString(R.string.email_area);
            String details = context.getResources().getString(R.string.email_details);
            String title = context.getResources().getString(R.string.label_title);
            // A height of zero or less means the shape has no walls to measure, so every wall area
            // below is written as 0.
            float height = sketch.getShape().getHeight();
            // Compares the sketch's stored unit string with the stringified inches unit. Only that
            // case triggers the square-foot conversion of areas.
            boolean isUnitInches = (sketch.getMeasurementUnit().equals(MeasurementUnitsManager.getStringifyUnit(MeasurementUnitsManager.Unit.inches)));
            // The header names the units from the current preference, for example length(unit) and
            // area(square unit), while the rows below carry the numbers.
            writer.writeNext(new String[]{wall, length + "(" + MeasurementUnitsManager.getStringifyUnit(prefsManager.getCurrentMeasurementUnit()) + ")", area + "(" + unitsManager.getSquareUnitMail(prefsManager.getCurrentMeasurementUnit()) + ")", title, details});

            for (int i = 0; i < sketch.getShape().getLines().size(); i++) {
                SketchLine line = sketch.getShape().getLines().get(i);
                // A typed measurement wins when it is greater than 0. Otherwise the length is
                // computed from the endpoints through unitsManager, which must already be set for
                // this sketch; doInBackground and createZipFile do that before calling.
                float lengthValue = line.getMeasurement() > 0 ? line.getMeasurement() : GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), unitsManager);
                // For example, length 4 and height 2.5 give an area of 10, written as 10.000; with
                // no height the area is 0.
                float areaValue = height > 0 ? lengthValue * height : 0;
                if (height > 0) {
                    // Only areas are converted here, and only when the sketch's unit is inches;
                    // lengths keep the unit as computed.
                    if (isUnitInches) {
                        areaValue = MeasurementUnitsManager.getSquareFeetFromSquareInch(areaValue);
                    }
                }
                String title1 = line.getTitle();
                String description = line.getDescription();
                // Walls are numbered from 1. Locale.US with %.3f always writes a dot as the
                // decimal mark, so a locale comma cannot split a field; for example, 3.14159
                // becomes 3.142.
                writer.writeNext(new String[]{wall + " " + String.valueOf(i + 1), String.format(Locale.US, "%.3f", lengthValue), String.format(Locale.US, "%.3f", areaValue), title1, description});
            }

            // Closing flushes the buffered text to disk, which must happen before callers read the
            // file back for the zip or share it by URI.
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return csvPath;
    }

    /**
     * Builds the HTML body for one drawn sketch and turns it into a Spanned with Html.fromHtml.
     * The shape-level measures come from getShapeMeasures, which doInBackground fills through
     * GeometryTools.calculateAll just before calling this.
     */
    private Spanned buildShareText(Sketch sketch) {
        boolean isUnitInches = (sketch.getMeasurementUnit().equals(MeasurementUnitsManager.getStringifyUnit(MeasurementUnitsManager.Unit.inches)));

        DecimalFormat decim = new DecimalFormat ( "#.##" );
        decim.setDecimalSeparatorAlwaysShown(false);
        String r_height = context.getResources().getString(R.string.room_height);
        String r_length = context.getResources().getString(R.string.wall_length);
        String r_area = context.getResources().getString(R.string.area);
        String r_volume = context.getResources().getString(R.string.volume);
        String r_lateral_area = context.getResources().getString(R.string.wall_area);
        String line_header = context.getResources().getString(R.string.share_line_prefix);
        String line_length = context.getResources().getString(R.string.email_length);
        String line_area =  context.getResources().getString(R.string.email_area);
        String line_details =  context.getResources().getString(R.string.email_details);
        String line_walls =  context.getResources().getString(R.string.email_walls);
        float height = sketch.getShape().getHeight();
        float length = sketch.getShape().getShapeMeasures().getPerimeter();
        float area = sketch.getShape().getShapeMeasures().getArea();
        // The -1 defaults make the later greater-than-0 checks skip the volume and wall-area lines
        // when the sketch has no height.
        float volume = -1;
        float lateral_area = -1;
        if (height>0) {
            volume = sketch.getShape().getShapeMeasures().getVolume();
            lateral_area = sketch.getShape().getShapeMeasures().getLateralArrea();
        }

        // The description always appears, followed by a blank line, even when it is empty.
        String to_be_shared_text = "<!DOCTYPE html><html><body><b>" + context.getResources().getString(R.string.email_description) + ": </b>" + sketch.getDescription() + "<br><br>";

        // Each summary line appears only when its value is greater than 0, so zero or missing
        // measures leave no empty label behind.
        if (height>0) {
            to_be_shared_text = to_be_shared_text + "<b>" + r_height + ":</b> " +
                    MeasurementLabel.Builder.with(height, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .build().getSpannedString()
                        + "<br>";
        }

        if (length>0) {
            to_be_shared_text = to_be_shared_text + "<b>" + r_length + ":</b> " +
                    MeasurementLabel.Builder.with(length, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .build().getSpannedString()
                        + "<br>";
        }

        // Area, volume and wall area are converted from square or cubic inches to feet when the
        // sketch is stored in inches. Height and perimeter are labeled as they are.
        if (area>0) {
            to_be_shared_text = to_be_shared_text + "<b>" + r_area + ":</b> " +
                    MeasurementLabel.Builder.with(isUnitInches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(area) : area, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .setWithSquareUnit(true)
                            .build().getSpannedString()
                        + "<br>";
        }

        if (volume>0) {
            to_be_shared_text = to_be_shared_text + "<b>" + r_volume + ":</b> " +
                    MeasurementLabel.Builder.with(isUnitInches ? MeasurementUnitsManager.getCubicFeetFromCubicInch(volume) : volume, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .setWithCubicUnit(true)
                            .build().getSpannedString()
                        + "<br>";
        }

        if (lateral_area>0) {
            to_be_shared_text = to_be_shared_text + "<b>" + r_lateral_area + ":</b> " +
                    MeasurementLabel.Builder.with(isUnitInches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(lateral_area) : lateral_area, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .setWithSquareUnit(true)
                            .build().getSpannedString()
                        + "<br>";
        }

        to_be_shared_text = to_be_shared_text + "<br>";
        to_be_shared_text = to_be_shared_text + "<b>" + line_walls + ":</b><br>";

        // length and area are reused for each wall; the shape totals that used them have already
        // been written above.
        for (int i = 0; i<sketch.getShape().getLines().size(); i++) {
            SketchLine line = sketch.getShape().getLines().get(i);
            to_be_shared_text = to_be_shared_text + "<b>" + line_header + String.valueOf(i+1) + ":</b><br>";
            // Same rule as the CSV: a typed measurement greater than 0 wins, and otherwise the
            // endpoint distance is computed through unitsManager.
            length = line.getMeasurement()>0 ? line.getMeasurement() : GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), unitsManager);
            // Wall area is length times height; for example, 3 by 2.4 gives 7.2. It is printed
            // only when a height exists.
            area = height>0 ? length * height : 0;

            to_be_shared_text = to_be_shared_text + "&nbsp;" + line_length + ": " +
                    MeasurementLabel.Builder.with(length, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .build().getSpannedString()
                        + "<br>";

            if (height>0) {
                to_be_shared_text = to_be_shared_text + "&nbsp;" + line_area + ": " +
                        MeasurementLabel.Builder.with(isUnitInches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(area) : area, prefsManager.getCurrentMeasurementUnit())
                                .setWithExtraDecimals(true)
                                .setWithSquareUnit(true)
                                .build().getSpannedString()
                        + "<br>";
            }

            // Title and description must not be null. Both present give "North/Window", title only
            // gives "North", and description only gives "Window"; with neither, the details line
            // is left out.
            if (!line.getTitle().equals("") || !line.getDescription().equals("")) {
                to_be_shared_text = to_be_shared_text + "&nbsp;" + line_details + ": ";
                if (!line.getTitle().equals("")) {
                    to_be_shared_text = to_be_shared_text + line.getTitle();
                    if (!line.getDescription().equals("")) {
                        to_be_shared_text = to_be_shared_text + "/";
                    }
                }
                if (!line.getDescription().equals("")) {
                    to_be_shared_text = to_be_shared_text + line.getDescription();
                }
                to_be_shared_text = to_be_shared_text + "<br>";
            }
            // A blank line separates one wall's block from the next.
            to_be_shared_text = to_be_shared_text + "<br>";
        }

        to_be_shared_text = to_be_shared_text + "</body></html>";

        return Html.fromHtml(to_be_shared_text);
    }

    /**
     * Builds the text for a photo overlay: the description, then numbered notes only when there
     * are any. For example, two notes give "#1: …" and "#2: …".
     */
    private Spanned buildPhotoNotesText(Sketch sketch) {
        String to_be_shared_text = "<!DOCTYPE html><html><body><b>" + context.getResources().getString(R.string.email_description) + ": </b>" + sketch.getDescription() + "<br><br>";
        if (sketch.getNotes().size()>0) {
            to_be_shared_text = to_be_shared_text + "<b>" + context.getResources().getString(R.string.photo_email_notes) + "</b><br>";
            for (int i = 0; i < sketch.getNotes().size(); i++) {
                to_be_shared_text = to_be_shared_text + "#" + String.valueOf(i + 1) + ": " + sketch.getNotes().get(i).getText() + "<br>";
            }
        }

        to_be_shared_text = to_be_shared_text + "</body></html>";

        return Html.fromHtml(to_be_shared_text);
    }

    /**
     * Works in two passes over sketches. The first sums perimeter, area, wall area and volume over
     * drawn sketches (those without a photo path), and the second writes one section per sketch.
     * Photo sketches add nothing to the totals but still get a heading, their description and
     * their notes.
     */
    private Spanned buildSummaryText() {
        DecimalFormat decim = new DecimalFormat ( "#.##" );
        decim.setDecimalSeparatorAlwaysShown(false);
        String r_height = context.getResources().getString(R.string.room_height);
        String r_length = context.getResources().getString(R.string.wall_length);
        String r_area = context.getResources().getString(R.string.area);
        String r_volume = context.getResources().getString(R.string.volume);
        String r_lateral_area = context.getResources().getString(R.string.wall_area);
        String line_header = context.getResources().getString(R.string.share_line_prefix);
        String line_length = context.getResources().getString(R.string.email_length);
        String line_area =  context.getResources().getString(R.string.email_area);
        String line_details =  context.getResources().getString(R.string.email_details);
        String line_walls =  context.getResources().getString(R.string.email_walls);

        float total_length = 0;
        float total_area = 0;
        float total_lateral_area = 0;
        float total_volume = 0;
        // Perimeter and area depend on the sketch's own pixels-per-unit and unit. Each drawn
        // sketch therefore resets unitsManager in this order: set the pixel scale, switch to the
        // preferred unit, then set the sketch's unit value converted into that unit.
        for (Sketch sk : sketches) {
            if (sk.getPhotoPath()==null) {
                unitsManager.setPixelsForUnit(sk.getPpu());
                unitsManager.changeUnit(prefsManager.getCurrentMeasurementUnit());
                unitsManager.setUnitValue(unitsManager.convertValue(sk.getUnit(), unitsManager.getUnit(sk.getMeasurementUnit()), prefsManager.getCurrentMeasurementUnit()));
                float temp_length = GeometryTools.perimeter(sk.getShape().getLines(), sk.getShape(), unitsManager);
                float temp_height = sk.getShape().getHeight();
                // An open shape adds 0 ground area. Volume and wall area are added only when the
                // height is greater than 0; for example, perimeter 40, area 100 and height 8 add
                // 320 wall area and 800 volume.
                float temp_area = sk.getShape().isClosed() ? GeometryTools.area(sk.getShape().getPoints(), unitsManager) : 0;
                total_area = total_area + temp_area;
                total_length = total_length + temp_length;
                if (temp_height > 0) {
                    total_volume = total_volume + (temp_area * temp_height);
                    total_lateral_area = total_lateral_area + (temp_length * temp_height);
                }
            }
        }

        String to_be_shared_text;
        // Requires a non-empty list. The first sketch's sketchbook names the whole summary, and
        // the marker title of the default sketchbook is replaced by its localized name.
        if (sketches.get(0).getSketchBook().getTitle().equals(context.getResources().getString(R.string.sketch_roll_universal_language))) {
            to_be_shared_text = "<!DOCTYPE html><html><body><b>" + context.getResources().getString(R.string.string_sketchbook) + ": " + context.getResources().getString(R.string.string_default_sketchbook) + "</b><br>";
        } else {
            to_be_shared_text = "<!DOCTYPE html><html><body><b>" + context.getResources().getString(R.string.string_sketchbook) + ": " + sketches.get(0).getSketchBook().getTitle() + "</b><br>";
        }


        // Totals are printed only when greater than 0, so a list made only of photo sketches shows
        // just the sketchbook line.
        if (total_length>0) {
            to_be_shared_text = to_be_shared_text +
                    context.getResources().getString(R.string.total_room_length) + ": " +
                    MeasurementLabel.Builder.with(total_length, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .build().getSpannedString()
                        + "<br>";
        }
        if (total_area>0) {
            to_be_shared_text = to_be_shared_text +
                    context.getResources().getString(R.string.total_room_area) + ": " +
                    MeasurementLabel.Builder.with(total_area, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .setWithSquareUnit(true)
                            .build().getSpannedString()
                        + "<br>";
        }
        if (total_lateral_area>0) {
            to_be_shared_text = to_be_shared_text +
                    context.getResources().getString(R.string.total_room_wall_area) + ": " +
                    MeasurementLabel.Builder.with(total_lateral_area, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .setWithSquareUnit(true)
                            .build().getSpannedString()
                        + "<br>";
        }
        if (total_volume>0) {
            to_be_shared_text = to_be_shared_text +
                    context.getResources().getString(R.string.total_room_volume) + ": " +
                    MeasurementLabel.Builder.with(total_volume, prefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .setWithCubicUnit(true)
                            .build().getSpannedString()
                        + "<br>";
        }

        to_be_shared_text = to_be_shared_text + "<br>";

        // unitsManager is reset again per sketch, because the totals pass left it set for the last
        // drawn sketch.
        for (int j=0; j<sketches.size(); j++) {
            Sketch sk = sketches.get(j);
            if (sk.getPhotoPath()==null) {
                unitsManager.setPixelsForUnit(sk.getPpu());
                unitsManager.changeUnit(prefsManager.getCurrentMeasurementUnit());
                unitsManager.setUnitValue(unitsManager.convertValue(sk.getUnit(), unitsManager.getUnit(sk.getMeasurementUnit()), prefsManager.getCurrentMeasurementUnit()));
                float height = sk.getShape().getHeight();
                float length = GeometryTools.perimeter(sk.getShape().getLines(), sk.getShape(), unitsManager);
                // Here an open shape gets -1 rather than 0, so its area line is skipped. Volume
                // and wall area come from GeometryTools rather than from products of the totals.
                float area = sk.getShape().isClosed() ? GeometryTools.area(sk.getShape().getPoints(), unitsManager) : -1;

                float volume = -1;
                float lateral_area = -1;
                if (height>0) {
                    volume = GeometryTools.volume(sk.getShape().getPoints(), height, unitsManager);
                    lateral_area = GeometryTools.lateralArea(sk.getShape().getLines(), sk.getShape(),unitsManager);
                }

                // Headings number sketches by list position from 1, photo sketches included. An
                // untitled heading shows the localized no-title text and creation stamp as plain
                // text, not passed through formatOutputFileName.
                if (sk.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                    to_be_shared_text = to_be_shared_text + "<b>" + context.getResources().getString(R.string.string_sketch) + " #" + String.valueOf(j + 1) + ": " + context.getResources().getString(R.string.new_sketch_no_title) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) + "</b><br>";
                } else {
                    to_be_shared_text = to_be_shared_text + "<b>" + context.getResources().getString(R.string.string_sketch) + " #" + String.valueOf(j + 1) + ": " + sk.getTitle() + "</b><br>";
                }

                to_be_shared_text = to_be_shared_text + context.getResources().getString(R.string.email_description) + ": " + sk.getDescription() + "<br>";

                if (height>0) {
                    to_be_shared_text = to_be_shared_text + r_height + ": " +
                            MeasurementLabel.Builder.with(height, prefsManager.getCurrentMeasurementUnit())
                                    .setWithExtraDecimals(true)
                                    .build().getSpannedString()
                                + "<br>";
                }
                if (length>0) {
                    to_be_shared_text = to_be_shared_text + r_length + ": " +
                            MeasurementLabel.Builder.with(length, prefsManager.getCurrentMeasurementUnit())
                                    .setWithExtraDecimals(true)
                                    .build().getSpannedString()
                                + "<br>";
                }

                if (area>0) {
                    to_be_shared_text = to_be_shared_text + r_area + ": " +
                            MeasurementLabel.Builder.with(area, prefsManager.getCurrentMeasurementUnit())
                                    .setWithExtraDecimals(true)
                                    .setWithSquareUnit(true)
                                    .build().getSpannedString()
                                + "<br>";
                }

                if (volume>0) {
                    to_be_shared_text = to_be_shared_text + r_volume + ": " +
                            MeasurementLabel.Builder.with(volume, prefsManager.getCurrentMeasurementUnit())
                                    .setWithExtraDecimals(true)
                                    .setWithCubicUnit(true)
                                    .build().getSpannedString()
                                + "<br>";
                }

                if (lateral_area>0) {
                    to_be_shared_text = to_be_shared_text + r_lateral_area + ": " +
                            MeasurementLabel.Builder.with(lateral_area, prefsManager.getCurrentMeasurementUnit())
                                    .setWithExtraDecimals(true)
                                    .setWithSquareUnit(true)
                                    .build().getSpannedString()
                                + "<br>";
                }

                // The per-wall block follows the same rules as buildShareText, with wall area
                // printed only when there is a height.
                to_be_shared_text = to_be_shared_text + line_walls + ":<br>";
                for (int i = 0; i < sk.getShape().getLines().size(); i++) {
                    SketchLine line = sk.getShape().getLines().get(i);
                    to_be_shared_text = to_be_shared_text + line_header + String.valueOf(i + 1) + ":<br>";
                    length = line.getMeasurement() > 0 ? line.getMeasurement() : GeometryTools.normalizedDistanceBetweenTwoPoints(line.getStartPoint(), line.getEndPoint(), unitsManager);
                    // Reuses area for each wall's length times height, after the sketch-level area
                    // line has already been written.
                    area = height>0 ? height * length : 0;

                    to_be_shared_text = to_be_shared_text + "&nbsp;" + line_length + ": " +
                            MeasurementLabel.Builder.with(length, prefsManager.getCurrentMeasurementUnit())
                                    .setWithExtraDecimals(true)
                                    .build().getSpannedString()
                                + "<br>";

                    if (height>0) {
                        to_be_shared_text = to_be_shared_text + "&nbsp;" + line_area + ": " +
                                MeasurementLabel.Builder.with(area, prefsManager.getCurrentMeasurementUnit())
                                        .setWithExtraDecimals(true)
                                        .setWithSquareUnit(true)
                                        .build().getSpannedString()
                                    + "<br>";
                    }

                    // Title and description are joined with "/" only when both are non-empty, as
                    // in buildShareText.
                    if (!line.getTitle().equals("") || !line.getDescription().equals("")) {
                        to_be_shared_text = to_be_shared_text + "&nbsp;" + line_details + ": ";
                        if (!line.getTitle().equals("")) {
                            to_be_shared_text = to_be_shared_text + line.getTitle();
                            if (!line.getDescription().equals("")) {
                                to_be_shared_text = to_be_shared_text + "/";
                            }
                        }
                        if (!line.getDescription().equals("")) {
                            to_be_shared_text = to_be_shared_text + line.getDescription();
                        }
                        to_be_shared_text = to_be_shared_text + "<br>";
                    }
                }

                // A blank line closes each drawn sketch's section.
                to_be_shared_text = to_be_shared_text + "<br>";
            } else {
                // A photo sketch gets a heading, its description and its numbered notes, but no
                // measures.
                to_be_shared_text = to_be_shared_text + "<b>" + context.getResources().getString(R.string.string_sketch) + " #" + String.valueOf(j + 1) + ": " + (sk.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language)) ? context.getResources().getString(R.string.new_sketch_no_title) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) : sk.getTitle()) + "</u></b><br>";
                to_be_shared_text = to_be_shared_text + context.getResources().getString(R.string.email_description) + ": " + sk.getDescription() + "<br><br>";
                if (sk.getNotes().size()>0) {
                    to_be_shared_text = to_be_shared_text + context.getResources().getString(R.string.photo_email_notes) + "<br>";
                    for (int i = 0; i < sk.getNotes().size(); i++) {
                        to_be_shared_text = to_be_shared_text + "#" + String.valueOf(i + 1) + ": " + sk.getNotes().get(i).getText() + "<br>";
                    }
                }
            }

        }

        // Html.fromHtml turns the accumulated markup into the Spanned used as EXTRA_TEXT.
        to_be_shared_text = to_be_shared_text + "</body></html>";

        return Html.fromHtml(to_be_shared_text);
    }

    /**
     * Writes a header row plus one data row for the sketch. Empty text, and any measure not
     * greater than 0 (including the -1 sentinels), are written as "-". When the sketch is stored
     * in inches, ground area, wall area and volume are converted to square or cubic feet, while
     * perimeter and height are written as they are. The result is null if writing failed.
     */
    private File createSummaryCsv(Sketch sketch) {
        // Only ground area, wall area and volume depend on this flag.
        boolean isUnitInches = (sketch.getMeasurementUnit().equals(MeasurementUnitsManager.getStringifyUnit(MeasurementUnitsManager.Unit.inches)));

        // The suffix "_summary.csv" is passed where the extension goes, so the file name ends in
        // _summary.csv beside the detail CSV.
        File summaryPath;
        if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
            summaryPath = MediaUtils.getTemporaryFilePath(context, MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_" + dateFormat.format(new Date(sketch.getCreatedDate())), "_summary.csv");
        } else {
            summaryPath = MediaUtils.getTemporaryFilePath(context, MediaUtils.formatOutputFileName(sketch.getTitle()) + "_" + dateFormat.format(new Date(sketch.getCreatedDate())), "_summary.csv");
        }

        try {
            // The comma separator matches the detail CSV.
            CSVWriter summaryWriter = new CSVWriter(new FileWriter(summaryPath.getAbsolutePath()), ',');

            String columnTitle = context.getResources().getString(R.string.new_sketch_title);
            String columnDescription = context.getResources().getString(R.string.new_sketch_description);
            String columnExteriorPerim = context.getResources().getString(R.string.wall_length);
            String columnGroundArea = context.getResources().getString(R.string.email_area);
            String columnHeight = context.getResources().getString(R.string.room_height);
            String columnWallArea = context.getResources().getString(R.string.wall_area);
            String columnVolume = context.getResources().getString(R.string.volume);

            // Seven columns; the units come from the current preference. The data row below must
            // keep this order: title, description, perimeter, ground area, height, wall area,
            // volume.
            summaryWriter.writeNext(new String[]{columnTitle,
                    columnDescription,
                    columnExteriorPerim + "(" + MeasurementUnitsManager.getStringifyUnit(prefsManager.getCurrentMeasurementUnit()) + ")",
                    columnGroundArea + "(" + unitsManager.getSquareUnitMail(prefsManager.getCurrentMeasurementUnit()) + ")",
                    columnHeight + "(" + MeasurementUnitsManager.getStringifyUnit(prefsManager.getCurrentMeasurementUnit()) + ")",
                    columnWallArea + "(" + unitsManager.getSquareUnitMail(prefsManager.getCurrentMeasurementUnit()) + ")",
                    columnVolume + "(" + unitsManager.getCubicUnitMail(prefsManager.getCurrentMeasurementUnit()) + ")"
            });

            float height = sketch.getShape().getHeight();
            // The perimeter and area calls convert through unitsManager, so the caller must set it
            // for this sketch first.
            float perimeter = GeometryTools.perimeter(sketch.getShape().getLines(), sketch.getShape(), unitsManager);
            float groundArea = sketch.getShape().isClosed() ? GeometryTools.area(sketch.getShape().getPoints(), unitsManager) : -1;
            float volume = -1;
            float lateralArea = -1;
            if (height > 0) {
                volume = GeometryTools.volume(sketch.getShape().getPoints(), height, unitsManager);
                lateralArea = GeometryTools.lateralArea(sketch.getShape().getLines(), sketch.getShape(), unitsManager);
            }
            // Title and description must not be null; empty strings become "-".
            String title = sketch.getTitle().equals("") ? "-" : sketch.getTitle();
            String description = sketch.getDescription().equals("") ? "-" : sketch.getDescription();
            String perimeterString = perimeter > 0 ? String.format(Locale.US, "%.3f", perimeter) : "-";
            String groundAreaString = groundArea > 0 ? String.format(Locale.US, "%.3f", isUnitInches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(groundArea) : groundArea) : "-";
            String volumeString = volume > 0 ? String.format(Locale.US, "%.3f", isUnitInches ? MeasurementUnitsManager.getCubicFeetFromCubicInch(volume) : volume) : "-";
            String heightString = height > 0 ? String.format(Locale.US, "%.3f", height) : "-";
            String lateralAreaString = lateralArea > 0 ? String.format(Locale.US, "%.3f", isUnitInches ? MeasurementUnitsManager.getSquareFeetFromSquareInch(lateralArea) : lateralArea) : "-";

            // Numbers use Locale.US with three decimals, so the decimal mark is always a dot.
            summaryWriter.writeNext(new String[]{title, description, perimeterString, groundAreaString, heightString, lateralAreaString, volumeString});

            // Closing flushes the two rows to disk before the file is zipped or shared.
            summaryWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return summaryPath;
    }

    /**
     * Broadcasts a scan request with a file URI so the media store indexes the file. The method is
     * synchronized on the task instance.
     */
    private synchronized void scanMediaFile(String paths) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(paths));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * A null argument is ignored, and close errors are printed rather than thrown, so cleanup in a
     * finally block cannot replace the exception already being handled.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one archive with a fixed name in the app's external files directory, so each call
     * overwrites the archive from the previous call. For each sketch it adds the image, then, for
     * drawn sketches only, the summary CSV and the detail CSV. The result is null
     * if an exception stopped the writing partway.
     */
    private File createZipFile() {
        // The archive sits in the app-specific external files directory and is read back through
        // FileProvider in doInBackground.
        File directory = context.getExternalFilesDir(null);
        File zipFile = new File(directory, "WELSAFENSketch" + ".zip");
        BufferedInputStream origin = null;
        FileOutputStream dest = null;
        try {
            dest = new FileOutputStream(zipFile);
            BufferedOutputStream buffer = new BufferedOutputStream(dest);
            ZipOutputStream out = new ZipOutputStream(buffer);
            // One 2048-byte buffer is reused for every copy into the archive.
            byte[] data = new byte[2048];

            // Only untitled sketches use and advance the counter, one step per entry. An untitled
            // drawn sketch listed first gets #1 for its image, #2 for its summary and #3 for its
            // detail CSV, and a following untitled photo gets #4 for its image. Titled entries
            // carry no counter.
            int c = 1;
            for (Sketch sk : sketches) {
                // The summary and detail CSVs below convert pixel geometry through the shared
                // unitsManager, so it must be set to this sketch's pixels-per-unit and unit,
                // converted to the preferred unit as buildSummaryText does, before they are built.
                unitsManager.setPixelsForUnit(sk.getPpu());
                unitsManager.changeUnit(prefsManager.getCurrentMeasurementUnit());
                unitsManager.setUnitValue(unitsManager.convertValue(sk.getUnit(), unitsManager.getUnit(sk.getMeasurementUnit()), prefsManager.getCurrentMeasurementUnit()));
                // The image for this sketch is the path at the same list index.
                File f = getFileAt(sketches.indexOf(sk));
                FileInputStream fi = new FileInputStream(f);
                origin = new BufferedInputStream(fi, 2048);
                ZipEntry entry = null;
                if (sk.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                    // Entry names run through formatOutputFileName like the temporary file names.
                    // Two titled sketches with the same title and creation stamp would produce the
                    // same entry name, and ZipOutputStream rejects a duplicate with a
                    // ZipException, an IOException that makes this method return null.
                    String sketchTitle = MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) + "_#" + String.valueOf(c) + ".jpg";
                    entry = new ZipEntry(sketchTitle);
                    c++;
                } else {
                    String sketchTitle = MediaUtils.formatOutputFileName(sk.getTitle()) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) + ".jpg";
                    entry = new ZipEntry(sketchTitle);
                }

                // putNextEntry closes any entry still open, so each file's bytes land in its own
                // entry.
                out.putNextEntry(entry);
                int count;
                // Copies in chunks of up to 2048 bytes until read returns -1 at end of file.
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
                // The stream is closed after each copy; finally closes the last one again on
                // failure, and a second close has no further effect.
                origin.close();

                if (!sk.isPhotoOverlay()) {
                    File fSum = createSummaryCsv(sk);
                    if (fSum == null) {
                        // A failed CSV becomes an IOException, so the whole archive is abandoned
                        // and null is returned rather than an archive with missing parts.
                        throw new IOException("Summary CSV could not be written");
                    }
                    FileInputStream fiSum = new FileInputStream(fSum);
                    origin = new BufferedInputStream(fiSum, 2048);
                    ZipEntry entrySum = null;
                    if (sk.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                        String sketchTitle = MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) + "_#" + String.valueOf(c) + "_summary.csv";
                        entrySum = new ZipEntry(sketchTitle);
                        c++;
                    } else {
                        String sketchTitle = MediaUtils.formatOutputFileName(sk.getTitle()) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) + "_summary.csv";
                        entrySum = new ZipEntry(sketchTitle);
                    }

                    out.putNextEntry(entrySum);
                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }

                    origin.close();
                }

                if (!sk.isPhotoOverlay()) {
                    File fCsv = createCsvFile(sk);
                    if (fCsv == null) {
                        throw new IOException("CSV could not be written");
                    }
                    FileInputStream fiCsv = new FileInputStream(fCsv);
                    origin = new BufferedInputStream(fiCsv, 2048);
                    ZipEntry entryCsv = null;
                    if (sk.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                        String sketchTitle = MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) + "_#" + String.valueOf(c) + ".csv";
                        entryCsv = new ZipEntry(sketchTitle);
                        c++;
                    } else {
                        String sketchTitle = MediaUtils.formatOutputFileName(sk.getTitle()) + "_" + dateFormat.format(new Date(sk.getCreatedDate())) + ".csv";
                        entryCsv = new ZipEntry(sketchTitle);
                    }

                    out.putNextEntry(entryCsv);
                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }

                    origin.close();
                }
            }
            // Closing the zip stream finishes the archive directory and closes the buffered and
            // file streams under it; without it the archive on disk is incomplete.
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike; dest is closed even when out was never closed.
            closeQuietly(origin);
            closeQuietly(dest);
        }

        return zipFile;
    }

    /**
     * With null paths nothing is scanned; otherwise each path gets its own scan broadcast.
     */
    private void scanSavedFiles() {
        if (filePaths != null)
            for (String path : filePaths) {
                scanMediaFile(path);
            }
    }

    /**
     * Fills the Intent for the chosen share type. Every return value is null; the result travels
     * in the Intent itself.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        ArrayList<Uri> listUris = new ArrayList<Uri>();
        // Added before the branching so that receivers can read the FileProvider content URIs
        // attached below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A single share needs a non-empty list. An empty or null list falls through the other
        // checks to the final else and returns with no extras.
        if (shareType == NewShareManager.SHARE_TYPE.SHARE_SINGLE_SKETCH && sketches != null && !sketches.isEmpty()) {
            Sketch sketch = sketches.get(0);

            if (sketch == null){
                return null;
            }

            // The stored unit value is set directly here, without the changeUnit and convertValue
            // steps used for several sketches.
            unitsManager.setPixelsForUnit(sketch.getPpu());
            unitsManager.setUnitValue(sketch.getUnit());
            if (sketch.isPhotoOverlay()) {
                intent.putExtra(android.content.Intent.EXTRA_TEXT, buildPhotoNotesText(sketch));
            } else {
                // A sketch fresh from the database (the details screen's) has no measures yet.
                GeometryTools.calculateAll(context, sketch.getShape(), new TemporaryShape(), unitsManager);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, buildShareText(sketch));
            }
            // The authority is the package name plus ".provider", which must match the
            // FileProvider declared for the app or getUriForFile throws.
            Uri bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", getFileAt(sketches.indexOf(sketch)));
            if (!sketch.isPhotoOverlay()) {
                File csvFile = createCsvFile(sketch);
                File summaryFile = createSummaryCsv(sketch);

                // Stream order is detail CSV, then summary CSV, then image. A CSV that could not be
                // written is left out. Photo overlays send only the image.
                if (csvFile != null) {
                    listUris.add(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", csvFile));
                }
                if (summaryFile != null) {
                    listUris.add(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", summaryFile));
                }
            }

            // The image is added last, after any CSVs, so it is the final stream.
            listUris.add(bmpUri);
        } else if (shareType == NewShareManager.SHARE_TYPE.SHARE_MULTIPLES_SKETCHES) {

            // The summary text is built before the zip. Both reconfigure unitsManager per sketch,
            // so neither depends on the other's leftover settings.
            intent.putExtra(android.content.Intent.EXTRA_TEXT, buildSummaryText());
            File zipFile = createZipFile();
            // On a failed archive the method returns before EXTRA_STREAM is set, yet onPostExecute
            // still passes the Intent, carrying only the summary text, to the listener.
            if (zipFile == null) {
                return null;
            }
            Uri zipUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", zipFile);
            listUris.add(zipUri);

        } else if (shareType == NewShareManager.SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {

            // Save-to-library only triggers media scans and adds no extras.
            scanSavedFiles();
            return null;
        } else {
            return null;
        }

        // The Uri list goes in as a parcelable ArrayList under EXTRA_STREAM; it holds one URI for
        // several sketches and up to three for one.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUris);

        return null;
    }

    /**
     * Runs on the main thread after doInBackground, including after the early null returns, so the
     * listener always receives the Intent unless the task is cancelled.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onShareIntentReady(intent, shareType);
        }
    }

    /**
     * Runs on the main thread before doInBackground and asks the JVM for a garbage collection.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        System.gc();
    }

    /**
     * Gets the filled Intent together with the share type, so the receiver can tell a
     * save-to-library run, which carries no extras, from a real share.
     */
    public interface ShareListener {
        void onShareIntentReady(Intent intent, NewShareManager.SHARE_TYPE shareType);
    }
}
