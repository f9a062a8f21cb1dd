package com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers;

/**
 * The measured sizes of the length and angle magnifiers, the margin around them and the action bar
 * height, all in pixels. They are known only after layout, so they are captured once then.
 */
public class MagnifiersDimensions {
    private final float lengthWidth;
    private final float lengthHeight;
    private final float angleWidth;
    private final float angleHeight;
    private final float margin;
    private final float actionBarHeight;

    public MagnifiersDimensions(float lengthWidth, float lengthHeight, float angleWidth, float angleHeight,
                                float margin, float actionBarHeight) {
        this.lengthWidth = lengthWidth;
        this.lengthHeight = lengthHeight;
        this.angleWidth = angleWidth;
        this.angleHeight = angleHeight;
        this.margin = margin;
        this.actionBarHeight = actionBarHeight;
    }

    public float getLengthWidth() {
        return lengthWidth;
    }

    public float getLengthHeight() {
        return lengthHeight;
    }

    public float getAngleHeight() {
        return angleHeight;
    }

    public float getMargin() {
        return margin;
    }

    public float getActionBarHeight() {
        return actionBarHeight;
    }
}
