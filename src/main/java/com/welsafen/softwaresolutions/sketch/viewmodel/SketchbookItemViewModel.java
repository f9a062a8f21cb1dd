/*
 * Holds one entry of a selectable sketchbook list: a fixed id and name, plus a selected flag that
 * setIsSelected can change after construction.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

public class SketchbookItemViewModel {
    private int id;
    private boolean selected;
    private String sketchbookName;


    /**
     * Parameter order is id, name, selected, which differs from the field order.
     */
    public SketchbookItemViewModel(int id, String sketchbookName, boolean selected) {
        this.id = id;
        this.sketchbookName = sketchbookName;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getSketchbookName() {
        return sketchbookName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }
}
