/*
 * Sketch point that starts disabled and becomes enabled whenever updateTo moves it, until disable
 * is called.
 */
package com.welsafen.softwaresolutions.sketch.entity;

import java.io.Serializable;

public class TemporarySketchPoint extends SketchPoint implements Serializable{

    /**
     * Still false after construction, because this initializer runs after the superclass
     * constructor.
     */
    private boolean enabled = false;

    public TemporarySketchPoint() {
        super(0, 0);
    }

    public TemporarySketchPoint(float x, float y) {
        super(x, y);
    }

    public void disable(){
        this.enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void updateTo(float x, float y) {
        this.enabled = true;
        super.updateTo(x, y);
    }
}
