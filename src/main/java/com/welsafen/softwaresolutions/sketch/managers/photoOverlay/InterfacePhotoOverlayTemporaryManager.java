/*
 * Contract for drawing one temporary line by touch: PhotoOverlayTemporaryManager implements it by
 * starting both ends at a point in create, moving the end in updateTo, then committing with save
 * or dropping with cancel.
 */
package com.welsafen.softwaresolutions.sketch.managers.photoOverlay;

import com.welsafen.softwaresolutions.sketch.entity.SketchLine;
import com.welsafen.softwaresolutions.sketch.entity.TemporarySketchPoint;

public interface InterfacePhotoOverlayTemporaryManager {

	public void cancel();

	public void create(float x, float y);

	public TemporarySketchPoint getTemporaryEnd();

	public SketchLine getTemporaryLine();

	public TemporarySketchPoint getTemporaryStart();

	public boolean isEnabled();

	public boolean isLineValid();

	public SketchLine save();

	public void updateTo(float x, float y);

}
