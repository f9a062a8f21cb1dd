/*
 * Contract for the main screen's view model. It gives access to the LDM manager, the current
 * sketch and its selected line, the drawing and line-mode state, saving, sharing as a bitmap, and
 * manual measurements given in meters.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

import android.graphics.Bitmap;

import com.welsafen.softwaresolutions.sketch.entity.Sketch;
import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;

/**
 * A base interface for the main view model
 */

public interface IMainViewModel {

    LDMManager getLdmManager();

    Bitmap shareSketch();

    boolean isDrawing();

    void save();

    Sketch getSketch();

    SketchLine getSelectedLine();

    boolean isInLineMode();

    void updateData();

    void manuallyMeasureSelectedLine(float meters);

    void manuallyMeasureRoomHeight(float meters);

    void forcedResultsClosing();

}
