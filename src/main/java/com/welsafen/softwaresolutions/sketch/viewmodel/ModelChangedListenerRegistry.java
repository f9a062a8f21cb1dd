/*
 * Exposes a static registration call for a SketchViewModel model-changed listener whose body does
 * nothing with the listener.
 */
package com.welsafen.softwaresolutions.sketch.viewmodel;

public final class ModelChangedListenerRegistry {

    public static void registerModelChangedListener(SketchViewModel.ModelChangedListener modelChangedListener) {
    }
}
