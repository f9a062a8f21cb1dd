/*
 * Turns one or more sketches into JPEG images and hands them to a share chooser or saves them for
 * the gallery. For the sketch at currentIndex, shareSketches builds an HTML measurement table and
 * loads it into the supplied WebView on the UI thread. Once the page reports full progress, the
 * page is captured as a Picture and rendered to a bitmap on a new thread, then combined with a
 * drawing of the shape (or the overlaid photo) and a logo. collectBitmapAndContinue writes that
 * image to a file, advances currentIndex and re-enters shareSketches until the last sketch, then
 * starts NewShareContentTask, whose listener opens the chooser or the saved-to-gallery dialog.
 * savedPaths, currentIndex, shareIntent and pageProgress are shared by every step of this chain,
 * and the context must be an AppCompatActivity.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PictureDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.ridgidsketch.R;
import com.welsafen.softwaresolutions.sketch.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchBook;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.SketchNote;
import com.welsafen.softwaresolutions.sketch.geometrytools.GeometryTools;
import com.welsafen.softwaresolutions.sketch.managers.helpers.VectorMath;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayZoomManager;
import com.welsafen.softwaresolutions.sketch.tasks.NewShareContentTask;
import com.welsafen.softwaresolutions.sketch.utils.MediaUtils;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Manager class for share entity objects in asynchronous mode. Class utilizes AsyncTask
 * for working with backgrounds operations: generate images and intents.
 */
public class NewShareManager {

    /**
     * Callback that receives the composed share bitmap; in this class it is invoked on the worker
     * thread started by capturePictureAndRender, not on the UI thread.
     */
    public interface OnBitmapGeneratedListener {
        void onBitmapGenerated(Bitmap bitmap);
    }

    /**
     * Only SAVE_TO_LIBRARY_FLAG is tested in this class: it routes files to the media output
     * directory (plus MediaStore on API 29+) and shows a gallery dialog instead of a chooser; the
     * other two values take the chooser path.
     */
    public enum SHARE_TYPE {
        SHARE_SINGLE_SKETCH, SHARE_MULTIPLES_SKETCHES, SAVE_TO_LIBRARY_FLAG
    }

    /**
     * Used for resources, dialogs and starting activities, and cast to AppCompatActivity for
     * runOnUiThread, so a non-activity context fails with a ClassCastException on the first share.
     */
    Context context;

    /**
     * Filled by the component injection in the constructor; supplies the current measurement unit
     * for every formatted label.
     */
    @Inject
    SharedPrefsManager sharedPrefsManager;

    /**
     * Mutated by both HTML builders (pixels per unit and unit value taken from the sketch) and
     * then passed to the geometry and zoom helpers, so it reflects the sketch most recently built.
     */
    @Inject
    MeasurementUnitsManager measurementUnitsManager;

    /**
     * Draws the sketch shape into the square top area in composeSketchBitmap.
     */
    @Inject
    DrawingManager drawingManager;

    /**
     * Draws the overlay above the photo in composePhotoBitmap.
     */
    @Inject
    PhotoOverlayDrawingManager photoOverlayDrawingManager;


    /**
     * One entry per rendered sketch, in sketch order, including an empty string when saving
     * failed; handed to NewShareContentTask after the last sketch.
     */
    private List<String> savedPaths;
    /**
     * Index of the sketch being rendered; advanced by collectBitmapAndContinue after each saved
     * image and read by shareSketches to pick the next sketch.
     */
    private int currentIndex = 0;
    /**
     * Indeterminate, non-cancelable dialog shown at the start of shareSketches and dismissed only
     * in launchShareChooser, so a failure before the task completes leaves it on screen.
     */
    private final MaterialDialog progressDialog;

    /**
     * Created with the e-mail subject in shareSketches and passed to NewShareContentTask together
     * with savedPaths.
     */
    private Intent shareIntent;
    /**
     * Guard so a page load triggers only one capture: set to 0 for each new page and to 100 on the
     * first progress callback that reports 100; later 100 reports are ignored.
     */
    int pageProgress;

    public NewShareManager(Context context) {
        WelsafenSketchApplication.component().inject(this);
        this.context = context;
        savedPaths = new ArrayList<>();

        // Built here but shown only from shareSketches on the UI thread.
        progressDialog = new MaterialDialog.Builder(context)
                .content("Preparing your images")
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * Loads the line and notes table for a photo-overlay sketch into the WebView, then captures
     * and composes it with the photo. WebView calls must run on the UI thread, hence
     * runOnUiThread; the synchronized lock covers only posting the runnable, not the later load
     * and render.
     */
    private synchronized void runPhotoHtmlOnUiThread(WebView webView, Sketch sketch, RectF photoOverlayRect, OnBitmapGeneratedListener listener) {
        ((AppCompatActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread; this call also sets measurementUnitsManager from this
                // sketch before any lengths are formatted.
                String table = buildLineTableHtml(sketch);
                webView.getSettings().setJavaScriptEnabled(true);
                // A null base URL means the page has no origin for relative resources; all styling
                // is inline in the generated string.
                webView.loadDataWithBaseURL(null, table, "text/html", "UTF-8", null);
                pageProgress = 0;

                // The client is attached after loadDataWithBaseURL, which returns before the page
                // loads, so the progress callbacks for this page still reach it.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                        // Progress can report 100 more than once; only the first report schedules
                        // a capture, deferred 200 ms with postDelayed so it runs on the UI thread
                        // after this callback returns.
                        if(progress == 100 && pageProgress != 100) {
                            pageProgress = progress;
                            view.postDelayed(() -> capturePictureAndRender(view, webView, sketch, photoOverlayRect, listener),
                                    200);
                        }
                    }


                    // Runs on the worker thread. Width is the picture's intrinsic width; the
                    // height argument is the WebView content height, replaced by the picture's
                    // intrinsic height on API 21 and later.
                    private void renderPictureToBitmap(Picture picture, int height, Sketch sketch, RectF photoOverlayRect, OnBitmapGeneratedListener listener) {
                        Bitmap bitmap;
                        PictureDrawable pictureDrawable = new PictureDrawable(picture);

                        // Below Lollipop the height read from getContentHeight on the UI thread is
                        // kept.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            height = pictureDrawable.getIntrinsicHeight();
                        }

                        // ARGB_8888 uses 4 bytes per pixel, so a 1220 by 800 capture takes 1220 ×
                        // 800 × 4 = 3,904,000 bytes before composition allocates its own larger
                        // bitmap.
                        bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                                height,
                                Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawPicture(pictureDrawable.getPicture());

                        // Composition also runs on this worker thread and zooms and pans the
                        // sketch it is given, then reverses both before returning.
                        bitmap = composePhotoBitmap(sketch, photoOverlayRect, bitmap);

                        // The listener set up in shareSketches saves the image and continues with
                        // the next sketch from this worker thread.
                        if(listener != null) {
                            listener.onBitmapGenerated(bitmap);
                        }

                    }

                    // Runs on the UI thread through postDelayed; the picture and content height
                    // are read there because WebView must be used on that thread, and only the
                    // drawing moves to a new thread.
                    private void capturePictureAndRender(WebView view, WebView webView, Sketch sketch, RectF photoOverlayRect, OnBitmapGeneratedListener listener) {
                        Picture picture = view.capturePicture();
                        int pictureHeight = webView.getContentHeight();

                        // A new plain Thread per sketch; nothing joins it, and results flow only
                        // through the listener.
                        new Thread(() -> renderPictureToBitmap(picture, pictureHeight, sketch, photoOverlayRect, listener)).start();
                    }

                });
            }
        });
    }

    /**
     * Builds the HTML for photo-overlay shares: a "Line dimensions" heading, one row per shape
     * line with its 1-based index and formatted length, and a notes table when the sketch has
     * notes. It sets the unit scale and unit on measurementUnitsManager from the sketch first, and
     * it writes a recomputed measurement into lines of type 2.
     */
    final String buildLineTableHtml(Sketch sketch) {
        String htmlTable = "";
        boolean flag = sketch.getMeasurementUnit().equals(MeasurementUnitsManager.getStringifyUnit(MeasurementUnitsManager.Unit.inches));
        // Side effect on the shared manager: the pixels-per-unit and unit of this sketch stay set
        // after the method returns.
        measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
        measurementUnitsManager.setUnitValue(sketch.getUnit());

        final String space = "\t";
        final String newLine = "\n";

        htmlTable += "<body class=\"body\">";
        // Same stylesheet as buildTableHtml except that labelValue is 1.8em here instead of 2.2em;
        // the fixed 1200px table width largely sets the width of the captured picture.
        htmlTable += "<style> \n" +
                ".body{margin:0px; font-size:10px}" +
                "th {font-size:1.2em; font-family: 'Roboto', sans-serif; font-weight:normal;} \n" +
                ".centerAlignedTd {background:rgba(255,255,255,0); white-space:pre-wrap; color:##669; padding-top:6px; padding-right:8px; padding-bottom:6px; padding-left:8px; vertical-align:top;  margin:0; outline:0; display:table-cell;} \n"+
                ".bottomBorder {border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4;} \n"+
                ".grayTable {background:#F4F4F4; width:1200px; border-collapse:collapse; border:none; text-align:left; border-spacing:0; vertical-align:baseline; padding:0; outline:0; margin-right:auto; margin-left:auto; display:table;} \n"+
                ".infoTable {background:white;width:1200px;-webkit-border-radius:5px; margin:10px; border-collapse:collapse;text-align:left;border-spacing:0;vertical-align:baseline;padding:0;outline:0;margin-right:auto;margin-left:auto;display:table} \n"+
                ".bottomHeader {width:188px;font-size:inherit;font-style:inherit;color:black; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:0px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; background-color:#F4F4F4;} \n"+
                ".centerBottomHeader {width:188px;font-size:inherit;font-style:inherit;color:black; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:2px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline;  background-color:#F4F4F4;} \n"+
                ".topHeader {width:188px;color:#8A8A8A; padding-top:10px; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-bottom:2px; padding-right:8px; padding-left:8px; background-color:#F4F4F4;} \n"+
                ".centerTopHeader {width:188px;color:#8A8A8A; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:2px; padding-right:8px; padding-left:8px; vertical-align:baseline;  background-color:#F4F4F4; outline:0;} \n"+
                ".centerAlignedTh {background:white;  color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline;  margin:0; outline:0; display:table-cell;} \n"+
                ".wideTh {width:25%%; background:rgba(255,255,255,0); color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; margin:0; outline:0; display:table-cell;} \n"+
                ".simpleHeader {background:rgba(255,255,255,0);  color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; margin:0; outline:0; display:table-cell;}\n" +
                ".labelName {font-weight:bold;color:#8A8A8A;font-size:1.2em;}" +
                ".labelValue {font-size:1.8em;font-weight:normal;}" +
                ".marginClass {padding-left:10px;padding-right:10px}" +
                "</style>";
        // Outer gray table whose first row holds the section heading.
        htmlTable += "<table class=\"grayTable\">" +newLine +
                space + "<tr>" + newLine+
                space + space +"<td class=\"marginClass\">"+newLine+
                space + space + space +"<table class=\"grayTable\">";

        htmlTable += "<tr class=\"labelName\">"+newLine+
                space + space + space + space + space +"<TH CLASS=\"TOPHEADER\">Line dimensions</TH>"+newLine
                + space + space + space + space +"</tr>"+newLine;

        htmlTable += "</table>"+newLine+space + space + "</td>" + newLine +space+"</tr>";

        // Second row of the outer table holds the white infoTable with INDEX and LENGTH columns.
        htmlTable += "<tr>"+newLine
                + space + space +"<td colspan=\"2\">"+newLine
                + space + space + space + "<table class=\"infoTable\">"+newLine
                + space + space + space + space+"<tr class=\"labelName\">"+newLine
                + space + space + space + space + space+"<th width=10%%; class=\"simpleHeader\">INDEX</th>"+newLine
                + space + space + space + space + space+"<th class=\"centerAlignedTh\">LENGTH</th>"+newLine
                + space + space + space + space+"</tr>";

        for(SketchLine sketchLine : sketch.getShape().getLines()) {
            // indexOf returns the position of the first element equal to this line, so numbering
            // is 1-based and two lines that compare equal get the same number; each call scans the
            // list, making the loop quadratic in the line count.
            int id = sketch.getShape().getLines().indexOf(sketchLine) + 1;

            htmlTable += "<tr class=\"labelValue\">"+newLine;
            htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">#" + String.valueOf(id)+"</td>"+newLine;

            String length = "-";
            // Lines of type 2 get a virtual length measured against the first line of type 1; the
            // search stops at the first match, and if none exists measuringLine is passed on as
            // null.
            if(sketchLine.getLineType() == 2) {
                SketchLine measuringLine = null;

                for(SketchLine line : sketch.getShape().getLines()) {
                    if(line.getLineType() == 1) {
                        measuringLine = line;
                        break;
                    }
                }

                // The computed value is stored back into the line of the sketch passed in, so it
                // changes that object's measurement.
                sketchLine.setMeasurement(VectorMath.calculateVirtualMeasurement(sketchLine, measuringLine));
                // Virtual lengths are formatted without extra decimals and all other lines with
                // them; setIndex(-1) is passed to both.
                length = MeasurementLabel.Builder.with(sketchLine.getMeasurement(), sharedPrefsManager.getCurrentMeasurementUnit())
                        .setIndex(-1)
                        .setWithExtraDecimals(false)
                        .build()
                        .getSpannedString()
                        .toString();
            } else  {
                length = MeasurementLabel.Builder.with(sketchLine.getMeasurement(), sharedPrefsManager.getCurrentMeasurementUnit())
                        .setIndex(-1)
                        .setWithExtraDecimals(true)
                        .build()
                        .getSpannedString()
                        .toString();
            }

            // An empty or null label falls back to "-", so every row keeps a value cell.
            if(length == null || length.isEmpty()) {
                length = "-";
            }

            htmlTable += space + space + space + space + space + "<td class=\"centerAlignedTd bottomBorder\">"+length+"</td>" + newLine;

            htmlTable += space + space + space + space+"</tr>"+newLine;

        }

        // Closes the infoTable, its cell, its row and the outer gray table, in the reverse of the
        // order they were opened.
        htmlTable += "</table>"+newLine
                + space + space+"</td>"+newLine
                + space + "</tr>"+newLine+"</table>";

        // The notes section is emitted only when the list is non-null and has at least one entry.
        if(sketch.getNotes() != null && !sketch.getNotes().isEmpty()) {
            htmlTable += "<table class=\"grayTable\">" +newLine +
                    space + "<tr>" + newLine+
                    space + space +"<td class=\"marginClass\">"+newLine+
                    space + space + space +"<table class=\"grayTable\">";

            htmlTable += "<tr class=\"labelName\">"+newLine+
                    space + space + space + space + space +"<TH CLASS=\"TOPHEADER\">Notes</TH>"+newLine
                    + space + space + space + space +"</tr>"+newLine;

            htmlTable += "</table>"+newLine+space + space + "</td>" + newLine +space+"</tr>";

            htmlTable += "<tr>"+newLine
                    + space + space +"<td colspan=\"2\">"+newLine
                    + space + space + space + "<table class=\"infoTable\">"+newLine
                    + space + space + space + space+"<tr class=\"labelName\">"+newLine
                    + space + space + space + space + space+"<th width=10%%; class=\"simpleHeader\">INDEX</th>"+newLine
                    + space + space + space + space + space+"<th class=\"centerAlignedTh\">DESCRIPTION</th>"+newLine
                    + space + space + space + space+"</tr>";

            for(SketchNote sketchNote : sketch.getNotes()) {
                // Notes are numbered the same way as lines, by indexOf plus one.
                int id = sketch.getNotes().indexOf(sketchNote) + 1;

                htmlTable += "<tr class=\"labelValue\">"+newLine;
                htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">#" + String.valueOf(id)+"</td>"+newLine;


                // Note text is HTML-escaped so characters such as < and & show as text instead of
                // markup; a null text becomes "-".
                String note = sketchNote.getText() != null ? TextUtils.htmlEncode(sketchNote.getText()) : "-";
                htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">"+note+"</td>"+newLine;

                htmlTable += space + space + space + space+"</tr>"+newLine;

            }

            htmlTable += "</table>"+newLine
                    + space + space+"</td>"+newLine
                    + space + "</tr>"+newLine+"</table>";
        }

        // Closes the body and the html element at the end of the page.
        htmlTable += "</body>";
        htmlTable += "</html>";

        return htmlTable;
    }

    /**
     * Creates simple html table for sharing sketch
     *
     * @param sketch entity for which table will be created
     * @return string with html table
     */
    final String buildTableHtml(Sketch sketch) {
        String htmlTable = "";

        // True when the sketch unit string equals the stringified inches unit; then areas and
        // volumes are passed through the square-inch and cubic-inch conversion helpers before
        // labelling.
        boolean flag = sketch.getMeasurementUnit().equals(MeasurementUnitsManager.getStringifyUnit(MeasurementUnitsManager.Unit.inches));
        // Must be set before the GeometryTools calls below, which read the scale and unit from
        // this same manager.
        measurementUnitsManager.setPixelsForUnit(sketch.getPpu());
        measurementUnitsManager.setUnitValue(sketch.getUnit());

        final String space = "\t";
        final String newLine = "\n";


        // A wall height of zero or less means no height: volume, wall area and every per-wall area
        // stay at the -1 sentinel and are shown as "-".
        float wallHeight = sketch.getShape().getHeight();
        float perimeter = (float)GeometryTools.perimeter(sketch.getShape().getLines(),sketch.getShape(), measurementUnitsManager);
        // -1 marks "not available"; floor area is computed only for a closed shape, since an open
        // outline has no enclosed area.
        float floorArea = -1;

        if (sketch.getShape().isClosed()) {
            floorArea = GeometryTools.area(sketch.getShape().getPoints(), measurementUnitsManager);
        }

        float roomVolume = -1;
        float wallArea = -1;

        if (wallHeight > 0) {
            roomVolume = GeometryTools.volume(sketch.getShape().getPoints(), wallHeight, measurementUnitsManager);
            wallArea = GeometryTools.lateralArea(sketch.getShape().getLines(),sketch.getShape(), measurementUnitsManager);
        }

        // Each summary text defaults to "-" and is replaced only for a positive value, so both
        // zero and the -1 sentinel show as "-".
        String perimeterText = "-";
        if (perimeter > 0){
            perimeterText = MeasurementLabel.Builder
                    .with(perimeter, sharedPrefsManager.getCurrentMeasurementUnit())
                    .setWithExtraDecimals(true)
                    .build()
                    .getHtmlString();
        }
        String floorAreaText = "-";
        if (floorArea > 0){
            // Area label: converted from square inches when flag is set, formatted with a
            // square-unit suffix.
            floorAreaText = MeasurementLabel.Builder
                    .with((flag ? MeasurementUnitsManager.getSquareFeetFromSquareInch(floorArea) : floorArea), sharedPrefsManager.getCurrentMeasurementUnit())
                    .setWithExtraDecimals(true)
                    .setWithSquareUnit(true)
                    .build()
                    .getHtmlString();
        }
        String roomVolumeText = "-";
        if (roomVolume > 0){
            // Volume label: converted from cubic inches when flag is set, formatted with a
            // cubic-unit suffix.
            roomVolumeText = MeasurementLabel.Builder
                    .with((flag ? MeasurementUnitsManager.getCubicFeetFromCubicInch(roomVolume) : roomVolume), sharedPrefsManager.getCurrentMeasurementUnit())
                    .setWithExtraDecimals(true)
                    .setWithCubicUnit(true)
                    .build()
                    .getHtmlString();
        }
        String wallAreaText = "-";
        if (wallArea > 0){
            wallAreaText = MeasurementLabel.Builder
                    .with((flag ? MeasurementUnitsManager.getSquareFeetFromSquareInch(wallArea) : wallArea), sharedPrefsManager.getCurrentMeasurementUnit())
                    .setWithExtraDecimals(true)
                    .setWithSquareUnit(true)
                    .build()
                    .getHtmlString();
        }
        String wallHeightText = "-";
        if (wallHeight > 0 ){
            wallHeightText = MeasurementLabel.Builder
                    .with(wallHeight, sharedPrefsManager.getCurrentMeasurementUnit())
                    .setWithExtraDecimals(true)
                    .build()
                    .getHtmlString();
        }


        // Create table body
        htmlTable += "<body class=\"body\">";
        // Same stylesheet as the line table except labelValue at 2.2em for the larger summary
        // values.
        htmlTable += "<style> \n" +
                ".body{margin:0px; font-size:10px}" +
                "th {font-size:1.2em; font-family: 'Roboto', sans-serif; font-weight:normal;} \n" +
                ".centerAlignedTd {background:rgba(255,255,255,0); white-space:pre-wrap; color:##669; padding-top:6px; padding-right:8px; padding-bottom:6px; padding-left:8px; vertical-align:top;  margin:0; outline:0; display:table-cell;} \n"+
                ".bottomBorder {border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4;} \n"+
                ".grayTable {background:#F4F4F4; width:1200px; border-collapse:collapse; border:none; text-align:left; border-spacing:0; vertical-align:baseline; padding:0; outline:0; margin-right:auto; margin-left:auto; display:table;} \n"+
                ".infoTable {background:white;width:1200px;-webkit-border-radius:5px; margin:10px; border-collapse:collapse;text-align:left;border-spacing:0;vertical-align:baseline;padding:0;outline:0;margin-right:auto;margin-left:auto;display:table} \n"+
                ".bottomHeader {width:188px;font-size:inherit;font-style:inherit;color:black; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:0px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; background-color:#F4F4F4;} \n"+
                ".centerBottomHeader {width:188px;font-size:inherit;font-style:inherit;color:black; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:2px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline;  background-color:#F4F4F4;} \n"+
                ".topHeader {width:188px;color:#8A8A8A; padding-top:10px; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-bottom:2px; padding-right:8px; padding-left:8px; background-color:#F4F4F4;} \n"+
                ".centerTopHeader {width:188px;color:#8A8A8A; border-width:0px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:2px; padding-right:8px; padding-left:8px; vertical-align:baseline;  background-color:#F4F4F4; outline:0;} \n"+
                ".centerAlignedTh {background:white;  color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline;  margin:0; outline:0; display:table-cell;} \n"+
                ".wideTh {width:25%%; background:rgba(255,255,255,0); color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; margin:0; outline:0; display:table-cell;} \n"+
                ".simpleHeader {background:rgba(255,255,255,0);  color:inherit; border-width:0px; border-bottom-width:1px; border-style:solid; border-color:#F4F4F4; padding-top:10px; padding-bottom:10px; padding-right:8px; padding-left:8px; vertical-align:baseline; margin:0; outline:0; display:table-cell;}\n" +
                ".labelName {font-weight:bold;color:#8A8A8A;font-size:1.2em;}" +
                ".labelValue {font-size:2.2em;font-weight:normal;}" +
                ".marginClass {padding-left:10px;padding-right:10px}" +
                "</style>";
        htmlTable += "<table class=\"grayTable\">" +newLine +
                space + "<tr>" + newLine+
                space + space +"<td class=\"marginClass\">"+newLine+
                space + space + space +"<table class=\"grayTable\">";

        // Header row with five titles over a value row with the five summary texts; the order of
        // the value cells must match the titles.
        htmlTable += "<tr class=\"labelName\">"+newLine
                        + space + space + space + space + space +"<TH CLASS=\"TOPHEADER\">PERIMETER</TH>"+newLine
                        + space + space + space + space + space +"<TH CLASS=\"CENTERTOPHEADER\">FLOOR AREA</TH>"+newLine
                        + space + space + space + space + space +"<TH CLASS=\"CENTERTOPHEADER\">VOLUME</TH>"+newLine
                        + space + space + space + space + space +"<TH CLASS=\"CENTERTOPHEADER\">WALL AREA</TH>"+newLine
                        + space + space + space + space + space +"<TH CLASS=\"CENTERTOPHEADER\">ROOM HEIGHT</TH>"+newLine
                      + space + space + space + space +"</tr>"+newLine
                      + space + space + space + space +"<tr class=\"labelValue\">"+newLine
                        + space + space + space + space + space +"<th class=\"bottomHeader\">" + perimeterText +"</th>"+newLine
                        + space + space + space + space + space +"<th class=\"centerBottomHeader\">"+floorAreaText+"</th>"+newLine
                        + space + space + space + space + space +"<th class=\"centerBottomHeader\">"+roomVolumeText+"</th>"+newLine
                        + space + space + space + space + space +"<th class=\"centerBottomHeader\">"+wallAreaText+"</th>"+newLine
                        + space + space + space + space + space +"<th class=\"centerBottomHeader\">"+wallHeightText+"</th>"+newLine
                      + space + space + space + space +"</tr>";

        htmlTable += "</table>"+newLine+space + space + "</td>" + newLine +space+"</tr>";

        // colspan 5 lets the per-wall table span the five summary columns above it.
        htmlTable += "<tr>"+newLine
                        + space + space +"<td colspan=\"5\">"+newLine
                            + space + space + space + "<table class=\"infoTable\">"+newLine
                                + space + space + space + space+"<tr class=\"labelName\">"+newLine
                                    + space + space + space + space + space+"<th class=\"simpleHeader\">WALL</th>"+newLine
                                    + space + space + space + space + space+"<th class=\"centerAlignedTh\">LENGTH</th>"+newLine
                                    + space + space + space + space + space+"<th class=\"centerAlignedTh\">AREA</th>"+newLine
                                    + space + space + space + space + space+"<th class=\"wideTh\">DETAILS</th>"+newLine
                                + space + space + space + space+"</tr>";

        for(SketchLine sketchLine : sketch.getShape().getLines()) {
            int id = sketch.getShape().getLines().indexOf(sketchLine) + 1;
            // Length is recomputed from the line endpoints through the unit manager, not read from
            // the stored measurement.
            float length = (float)GeometryTools.normalizedDistanceBetweenTwoPoints(sketchLine.getStartPoint(), sketchLine.getEndPoint(),measurementUnitsManager);
            float area =  -1;

            if (wallHeight > 0) {
                // Wall area is length times wall height, e.g. 120 × 96 = 11520, then converted
                // with the square-inch helper when flag is set.
                area = length * wallHeight;
                area = (flag ? MeasurementUnitsManager.getSquareFeetFromSquareInch(area) : area);
            }

            // The title must be non-null, since equals is called on it below.
            String details = sketchLine.getTitle();

            htmlTable += "<tr class=\"labelValue\">"+newLine;
                htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">#" + String.valueOf(id)+"</td>"+newLine;

                // Extra decimals are shown only for lines marked as measured.
                String lengthString = MeasurementLabel.Builder.with(length, sharedPrefsManager.getCurrentMeasurementUnit())
                        .setWithExtraDecimals(sketchLine.isMeasured())
                        .build().getHtmlString();

                htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">"+lengthString+"</td>"+newLine;

                // Without a positive area, for example when no wall height is set, the AREA cell
                // shows "-".
                if(area > 0) {
                    String areaString = MeasurementLabel.Builder.with(area, sharedPrefsManager.getCurrentMeasurementUnit())
                            .setWithExtraDecimals(true)
                            .setWithSquareUnit(true)
                            .build().getHtmlString();
                    htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">"+areaString+"</td>"+newLine;
                } else {
                    htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">-</td>"+newLine;
                }

                // An empty title shows "-"; any other title is HTML-escaped before insertion.
                if(details.equals("")) {
                    htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">-</td>"+newLine;
                } else {
                    htmlTable += space + space + space + space + space+"<td class=\"centerAlignedTd bottomBorder\">"+TextUtils.htmlEncode(details)+"</td>"+newLine;
                }

            htmlTable += space + space + space + space+"</tr>"+newLine;
        }

        // Closes the wall table, its cell, the outer row and the outer gray table.
        htmlTable += "</table>"+newLine
                + space + space+"</td>"+newLine
            + space + "</tr>"+newLine+"</table>";

        htmlTable += "</body>";
        htmlTable += "</html>";

        return htmlTable;
    }


    /**
     * Combines bitmap generated from html image with sketch thumbnail and logo for sharing
     *
     * @param sketch entity for which bitmap need to be generated
     * @param bitmap bitmap to be combined with the generated image
     * @return combined bitmap
     */
    final Bitmap composeSketchBitmap(Sketch sketch, Bitmap bitmap) {
        // margin and topBottomMargin are read from the same dimension, so horizontal and vertical
        // margins are equal.
        int margin = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        int topBottomMargin = (int) context.getResources().getDimension(R.dimen.share_sketch_margin);
        // size and width are the same dimension, giving a square area of size × size at the top
        // for the shape drawing.
        int size = (int) context.getResources().getDimension(R.dimen.shared_imaged_width);
        int width = (int) context.getResources().getDimension(R.dimen.shared_imaged_width);
        int height;

        // Usable drawing extent inside the margins, used as the target for fitting the shape.
        int sketchImageHeightMinusMargin = size - 2 * topBottomMargin;
        int sketchImageWidthMinusMargin = width - 2 * margin;


        // Bounds are in the sketch's current coordinates, before the temporary zoom and pan below.
        RectF shapeBounds = CameraManager.createShapeBounds(sketch.getShape().getLines());

        Bitmap logo = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.measured_using_logo)).getBitmap();

        // widthScale minus widthScaleNoMargin equals (width − 2·margin) / table width, so the
        // table is scaled to fit between the margins: for width 1080, margin 40 and a 1220 by 600
        // table, it becomes 1000 by 491.
        float widthScale = width / (float)bitmap.getWidth();
        float widthScaleNoMargin = 2 * margin / (float) bitmap.getWidth();
        Bitmap actualBitmap = scaleBitmap(bitmap,
                (int)(bitmap.getWidth() * widthScale - bitmap.getWidth() * widthScaleNoMargin),
                (int)(bitmap.getHeight() * widthScale - bitmap.getHeight() * widthScaleNoMargin));

        int logoHeight = context.getResources().getDimensionPixelOffset(R.dimen.shared_logo_height);
        // Logo width keeps the aspect ratio: a 300 by 60 logo at logoHeight 48 becomes 240 wide.
        int logoWidth = (int)((float)logoHeight * logo.getWidth() / (float)logo.getHeight());

        /** Zoom ratio that fits the shape into the sketch area, and the total image height **/
        float shapeHeight = shapeBounds.height();
        float shapeWidth = shapeBounds.width();
        float shiftRatio;


        // The longer side of the shape sets the fit ratio. Because size equals width, both
        // branches give the same height, e.g. 1080 + 491 + 48 + 40 = 1659.
        if(shapeHeight > shapeWidth) {
            height = size + actualBitmap.getHeight() + logoHeight + topBottomMargin;
            shiftRatio = sketchImageHeightMinusMargin / shapeHeight;
        } else {
            height = width + actualBitmap.getHeight() + logoHeight + topBottomMargin;
            shiftRatio = sketchImageWidthMinusMargin / shapeWidth;
        }

        // Vertical shift that moves the shape centre to the middle of the square area; it uses the
        // pre-zoom centre, which the zoom below keeps fixed because it scales about that centre.
        final int dy = (int)(size / 2 - shapeBounds.centerY());

        // Zoom then pan mutate the sketch geometry; they are reversed at the end in the opposite
        // order (pan back, then zoom by 1/shiftRatio) so the sketch returns to its original
        // coordinates.
        ZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), shiftRatio, measurementUnitsManager);
        ZoomManager.virtualPan(sketch, width / 2 - shapeBounds.centerX(), dy);

        // The input table bitmap is no longer needed after scaling, so the variable is reused for
        // the output canvas.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // save and restore keep any canvas transform or clip set while drawing the shape from
        // affecting the table and logo drawn afterwards.
        canvas.save();
        drawingManager.drawHtmlShare(sketch, canvas);
        canvas.restore();

        // The table sits directly below the square drawing area at y = size, indented by the
        // margin.
        canvas.drawBitmap(actualBitmap, margin, size, null);

        Bitmap scaledLogo = Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true);

        // The logo is right-aligned inside the margin, half a margin below the table.
        canvas.drawBitmap(scaledLogo, width - scaledLogo.getWidth() - margin,  size + actualBitmap.getHeight()+ topBottomMargin / 2, null);

        // Undo the pan first, then the zoom, the reverse of the order applied above.
        ZoomManager.virtualPan(sketch, shapeBounds.centerX() - width / 2, -dy);
        ZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), 1/shiftRatio, measurementUnitsManager);

        return bitmap;
    }

    /**
     * Same load, capture and render flow as runPhotoHtmlOnUiThread, but with the wall summary
     * table composed under a drawing of the shape instead of a photo.
     */
    private synchronized void runTableHtmlOnUiThread(WebView webView, Sketch sketch, OnBitmapGeneratedListener listener) {
        ((AppCompatActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String table = buildTableHtml(sketch);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadDataWithBaseURL(null, table, "text/html", "UTF-8", null);
                pageProgress = 0;

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                        // As in the photo flow, only the first 100% report schedules the delayed
                        // capture.
                        if(progress == 100 && pageProgress != 100) {
                            pageProgress = progress;
                            view.postDelayed(() -> capturePictureAndRender(view, webView, sketch, listener),
                                    200);
                        }
                    }

                    // Worker-thread rendering of the captured page; the height is replaced by the
                    // intrinsic height on API 21 and later.
                    private void renderPictureToBitmap(Picture picture, int height, Sketch sketch, OnBitmapGeneratedListener listener) {
                        Bitmap bitmap;
                        PictureDrawable pictureDrawable = new PictureDrawable(picture);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            height = pictureDrawable.getIntrinsicHeight();
                        }

                        bitmap = Bitmap.createBitmap(pictureDrawable.getIntrinsicWidth(),
                                height,
                                Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawPicture(pictureDrawable.getPicture());

                        // Composition runs on this worker thread and temporarily zooms and pans
                        // the sketch.
                        bitmap = composeSketchBitmap(sketch, bitmap);

                        if(listener != null) {
                            listener.onBitmapGenerated(bitmap);
                        }

                    }

                    // Runs on the UI thread; reads the picture and content height there, then
                    // renders on a new thread.
                    private void capturePictureAndRender(WebView view, WebView webView, Sketch sketch, OnBitmapGeneratedListener listener) {
                        Picture picture = view.capturePicture();
                        int pictureHeight = webView.getContentHeight();

                        new Thread(() -> renderPictureToBitmap(picture, pictureHeight, sketch, listener)).start();
                    }

                });
            }
        });
    }

    /**
     * Builds the photo share image: the photo scaled to the shared width with the overlay drawn on
     * top, the table scaled to the same width below it, and a logo near the bottom right. When
     * shapeBounds is given, the overlay is zoomed and panned to fit those bounds to the photo;
     * otherwise it is scaled with the photo. Both transforms are undone before returning.
     */
    final Bitmap composePhotoBitmap(Sketch sketch, RectF shapeBounds, Bitmap bitmap) {
        int logoHeight = (int)context.getResources().getDimension(R.dimen.shared_logo_height);
        int size = (int) context.getResources().getDimension(R.dimen.shared_imaged_width);

        int imageWidth = bitmap.getWidth();
        int imageHeight = bitmap.getHeight();
        // The table is scaled to the shared width keeping its aspect ratio: size 1080 and a 1220
        // by 600 table give 1080 by 531.
        float widthScale = size / (float)imageWidth;
        Bitmap actualBitmap = scaleBitmap(bitmap,
                (int)(imageWidth * widthScale),
                (int)(imageHeight * widthScale));

        Bitmap logo = ((BitmapDrawable)context.getResources().getDrawable(R.drawable.measured_using_logo)).getBitmap();

        // The sketch must carry a photo; its pixel size drives the layout.
        int shapeImageWidth = sketch.getPhoto().getWidth();
        int shapeImageHeight = sketch.getPhoto().getHeight();

        // The photo is scaled to the shared width; the int compound assignments truncate, e.g.
        // 4000 by 3000 at ratio 0.27 gives 1080 by 810.
        float shapeScaleRatio = size / (float)shapeImageWidth;
        shapeImageHeight *= shapeScaleRatio;
        shapeImageWidth *= shapeScaleRatio;

        if(shapeBounds != null) {
                // Fits the bounds height to the scaled photo height about the bounds centre, then
                // pans that centre to the photo centre.
                float shiftRatio = shapeImageHeight / shapeBounds.height();
                PhotoOverlayZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), shiftRatio, measurementUnitsManager);

                int dx = shapeImageWidth / 2;
                int dy = shapeImageHeight / 2;
                PhotoOverlayZoomManager.virtualPan(sketch, dx - shapeBounds.centerX(), dy - shapeBounds.centerY());
        } else {
            // Without bounds, the overlay is scaled about the origin by the same ratio as the
            // photo, so it stays aligned with the scaled image.
            PhotoOverlayZoomManager.virtualZoom(sketch, 0, 0, shapeScaleRatio, measurementUnitsManager);
        }

        int width = shapeImageWidth;
        // Height is photo plus twice the logo's native pixel height plus the table, e.g. 810 + 2 ×
        // 60 + 531 = 1461.
        int height = shapeImageHeight + logo.getHeight() * 2 + actualBitmap.getHeight();

        Bitmap photoBitmap = Bitmap.createScaledBitmap(sketch.getPhoto(), shapeImageWidth, shapeImageHeight, true);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // Photo first, then the overlay on top of it inside save and restore, so the overlay
        // drawing cannot change the canvas state for later draws.
        canvas.drawBitmap(photoBitmap, 0, 0, null);
        canvas.save();
        photoOverlayDrawingManager.drawOverlayOnShare(context, sketch, canvas);
        canvas.restore();

        // The table is drawn directly under the photo.
        canvas.drawBitmap(actualBitmap, 0, shapeImageHeight, null);


        // Logo height is scaled by output width over the shared width; since the output width
        // comes from size, the ratio is about 1 and the logo stays near shared_logo_height.
        int scaledLogoHeight = (int)((float)logoHeight * bitmap.getWidth() / (float)size);
        int scaledLogoWidth = (int)((float)scaledLogoHeight * logo.getWidth() / (float)logo.getHeight());


        // Padding equals the logo's native pixel height and sets its distance from the right and
        // bottom edges.
        int logoPadding = logo.getHeight();
        Bitmap usedLogo = Bitmap.createScaledBitmap(logo, scaledLogoWidth, scaledLogoHeight, true);

        canvas.drawBitmap(usedLogo, width - usedLogo.getWidth() - logoPadding,  height - usedLogo.getHeight() / 2f - logoPadding, null);

        // Reverses the earlier transform: pan back, then zoom by the inverse ratio, or undo the
        // plain scale when no bounds were given.
        if(shapeBounds != null) {
            float shiftRatio = shapeBounds.height() / (float) shapeImageHeight;
            PhotoOverlayZoomManager.virtualPan(sketch, shapeBounds.centerX() - width / 2, shapeBounds.centerY() - shapeImageHeight / 2);
            PhotoOverlayZoomManager.virtualZoom(sketch, shapeBounds.centerX(), shapeBounds.centerY(), shiftRatio, measurementUnitsManager);
        } else {
            PhotoOverlayZoomManager.virtualZoom(sketch, 0, 0, 1 / shapeScaleRatio, measurementUnitsManager);
        }

        return bitmap;
    }

    private void openImageViewer(MaterialDialog materialDialog, DialogAction dialogAction) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setType("image/*");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    private void launchShareChooser(Intent intent, SHARE_TYPE type) {
        // Shares go through a system chooser titled with the e-mail string; saves show a dialog
        // offering to open the gallery.
        if (type != SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.string_email_intent)));
        }
        else {
            new MaterialDialog.Builder(context)
                    .content(context.getString(R.string.txt_saved_to_gallery))
                    .positiveText(R.string.txt_open_gallery)
                    .neutralText(R.string.txt_ok)
                    .onPositive((materialDialog, dialogAction) -> openImageViewer(materialDialog, dialogAction))
                    .show();
        }
        // Dismissed on both paths, ending the progress dialog shown at the start of the chain.
        progressDialog.dismiss();
    }

    /**
     * Private local method for share intent generation
     * <p>
     * Saves the generated bitmap of the current sketch and continues with the next sketch;
     * after the last one the share task is started, which generates the Intent.
     *
     * @param sketches    entities We need to share
     * @param type        flag SAVE_TO_LIBRARY_FLAG for saving bitmaps to library
     * @param bitmap      bitmap generated for the current sketch
     */
    private void collectBitmapAndContinue(List sketches, SHARE_TYPE type, WebView webView, SketchBook sketchBook, RectF shapeBounds, Bitmap bitmap) {

        // The path, or an empty string on failure, is recorded for the current sketch before
        // deciding whether more sketches remain.
        savedPaths.add(saveBitmapToFile(bitmap, (Sketch) sketches.get(currentIndex), type));

        // With more sketches, the index advances and shareSketches runs again; it posts work to
        // the UI thread and returns, so the chain grows through callbacks rather than through
        // stack depth.
        if(currentIndex < sketches.size() - 1) {
            currentIndex++;
            shareSketches(webView, sketchBook, sketches, type, shapeBounds);
        } else {
            // After the last sketch, the task builds the final share from shareIntent and
            // savedPaths and reports back through this listener.
            NewShareContentTask.ShareListener shareListener = (intent, shareType) -> {
                launchShareChooser(intent, shareType);
            };

            new NewShareContentTask(context, sketches, type, shareIntent, savedPaths, shareListener).execute();
        }
    }

    /**
     * Returns a new destWidth × destHeight bitmap: the source is drawn centred on the destination
     * and scaled about that centre, so it fills the target exactly. E.g. 1220 by 600 into 1000 by
     * 491 draws at (−110, −54.5) and scales by about 0.82.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, int destWidth, int destHeight) {
        float scaleX = destWidth / (float)bitmap.getWidth();
        float scaleY = destHeight / (float)bitmap.getHeight();
        float pX = destWidth / 2f;
        float pY = destHeight / 2f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, pX, pY);

        Bitmap scaledBitmap = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG enables bilinear filtering so the downscaled table text stays smooth.
        canvas.drawBitmap(bitmap, pX - bitmap.getWidth() / 2, pY - bitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        return scaledBitmap;
    }

    /**
     * Writes a JPEG into Pictures/WELSAFEN Sketch through MediaStore. It returns null below API 29
     * or on any failure.
     */
    @TargetApi(29)
    private Uri saveBitmapToMediaStore(Context context, Bitmap bitmap, @NonNull String mimeType, @NonNull String displayName) {
        Uri result = null;
        ContentResolver resolver = context.getContentResolver();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Relative path is a fixed subfolder of the public Pictures directory.
                String path = Environment.DIRECTORY_PICTURES + File.separator + "WELSAFEN Sketch";
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, path);

                // insert creates the MediaStore row; a null result makes requireNonNull throw,
                // which the catch below turns into a null return.
                result = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

                OutputStream outputStream = resolver.openOutputStream(Objects.requireNonNull(result));
                // Quality 100 is the highest JPEG quality setting.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                Objects.requireNonNull(outputStream).close();

            } catch (final Exception e) {
                e.printStackTrace();
                // On failure, any row already inserted is deleted so no empty image entry stays in
                // the media store.
                if(result != null) {
                    resolver.delete(result, null, null);
                }
                return null;
            }
        }
        return result;
    }

    /**
     * Names the file after the sketch title (or a localized default) plus a timestamp from its
     * creation date. On API 29+ a save-to-library also goes through MediaStore, and in every case
     * the JPEG is written to the output or temporary media directory. The bitmap is recycled, and
     * the file path is returned, or an empty string for a null sketch or an early failure.
     */
    private String saveBitmapToFile(Bitmap bitmap, Sketch sketch, SHARE_TYPE type) {
        FileOutputStream fileOutputStream = null;
        String fileName = "";
        String filePath = "";

        /**
         * Saving bitmap
         */
        try {
            if (sketch != null) {

                // hh is the 12-hour clock, and nine S letters pad the milliseconds to nine digits,
                // e.g. 45 ms becomes 000000045.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_hhmmss_SSSSSSSSS", Locale.US);

                // Untitled sketches carry a fixed marker title; the localized "no title" text
                // replaces it in the file name.
                if (sketch.getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))){
                    fileName = MediaUtils.formatOutputFileName(context.getResources().getString(R.string.new_sketch_no_title)) + "_" + formatter.format(new Date(sketch.getCreatedDate())) +".jpeg";
                }else{
                    fileName = MediaUtils.formatOutputFileName(sketch.getTitle()) + "_" + formatter.format(new Date(sketch.getCreatedDate())) +".jpeg";
                }


                /**
                 * Configuring
                 *
                 * Path setting
                 */
                if(type == SHARE_TYPE.SAVE_TO_LIBRARY_FLAG && Build.VERSION.SDK_INT >= 29) {
                    // The extension is taken from the generated name ending in .jpeg, which maps
                    // to an image/jpeg MIME type.
                    String fileExt = MimeTypeMap.getFileExtensionFromUrl(fileName);
                    String mimeType = null;
                    if(fileExt != null) {
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);
                    }

                    Uri uri = saveBitmapToMediaStore(context, bitmap, mimeType, fileName);
                    if(uri != null) {
                        MediaScannerConnection.scanFile(context, new String[] { uri.getPath() }, new String[] { mimeType }, null);
                    }

                    // Set to the MediaStore path or empty here, then overwritten with the file
                    // path below if the file write succeeds.
                    filePath = uri != null ? uri.getPath() : "";
                }

                File file;
                // Library saves go to the persistent media directory, shares to the temporary one.
                if(type == SHARE_TYPE.SAVE_TO_LIBRARY_FLAG) {
                    file = new File(MediaUtils.getOutputMediaFilePath(this.context), fileName);
                } else {
                    file = new File(MediaUtils.getOutputTemporaryMediaFilePath(this.context), fileName);
                }

                // An existing file is deleted and FileOutputStream creates it again when opened,
                // so the new image replaces the old one.
                if (file.exists()){
                    file.delete();
                } else {
                    file.createNewFile();
                }

                fileOutputStream = new FileOutputStream(file);

                /**
                 * Save bitmap to storage
                 */
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                // Recycled right after writing, so the bitmap cannot be drawn or compressed again
                // after this method.
                bitmap.recycle();

                fileOutputStream.close();

                filePath = file.getPath();
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed; the caller receives whatever filePath held at
            // that point.
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * Generate intent and bitmap for sending shares via AsyncTask
     *
     * @param sketchBook sketch book whose title is used in the e-mail subject
     */
    public void shareSketches(WebView webView, SketchBook sketchBook, List<Sketch> sketches, SHARE_TYPE type, RectF shapeBounds) {
        // A null list does nothing: no dialog, no intent and no callback.
        if (sketches == null){
            return;
        }

         // More than 25 sketches show a toast and stop before the progress dialog is shown.
         if (sketches != null && sketches.size() > 25 ){
             Toast.makeText(context, context.getResources().getString(R.string.share_limit_exceeded), Toast.LENGTH_SHORT).show();
             return;
        }

        ((AppCompatActivity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
        // Recreated on every call, including each re-entry, so the task receives the intent from
        // the last call.
        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

        String emailSubject = "";

        // One sketch uses its title, or the localized default for untitled ones; several sketches
        // use the book title or the default book name; several sketches with no book leave the
        // subject empty.
        if (sketches != null && sketches.size() == 1){

            if (!sketches.get(0).getTitle().equals(context.getResources().getString(R.string.sketch_no_title_universal_language))) {
                emailSubject = context.getResources().getString(R.string.email_subject) + ": " + sketches.get(0).getTitle();
            } else {
                emailSubject = context.getResources().getString(R.string.email_subject) + ": " + context.getResources().getString(R.string.new_sketch_no_title);
            }

        } else if (sketches!= null && sketches.size() > 1 && sketchBook != null) {

            if(!sketchBook.getTitle().equals(context.getResources().getString(R.string.sketch_roll_universal_language))) {
                emailSubject =  context.getResources().getString(R.string.email_subject)+ ": " + sketchBook.getTitle();
            } else {
                emailSubject = context.getResources().getString(R.string.email_subject) + ": "  + context.getResources().getString(R.string.string_default_sketchbook);
            }
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);

        shareIntent.setType("text/html");


        // Each rendered bitmap goes to collectBitmapAndContinue, which saves it and either renders
        // the next sketch or finishes the share.
        OnBitmapGeneratedListener listener = bitmap -> {
            collectBitmapAndContinue(sketches, type,
                    webView, sketchBook, shapeBounds, bitmap);
        };

        // Photo-overlay sketches get the line table composed with the photo, the rest the wall
        // table with a shape drawing; rendering uses the object returned by copyTo, and
        // composition zooms and pans that object.
        if(sketches.get(currentIndex).isPhotoOverlay()) {
            runPhotoHtmlOnUiThread(webView, sketches.get(currentIndex).copyTo(), shapeBounds, listener);
        } else {
            runTableHtmlOnUiThread(webView, sketches.get(currentIndex).copyTo(), listener);
        }

    }


}
