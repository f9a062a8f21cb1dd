/*
 * Fills the four dependency fields of a NewShareManager from Dagger providers. injectMembers asks
 * each provider for a value once per call and passes it to the matching static setter, in the
 * order shared preferences, measurement units, drawing, photo overlay. The constructor and create
 * only store the providers, so nothing is resolved until injectMembers runs. The static setters
 * assign the fields directly and can also be called on their own with a dependency that already
 * exists.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class NewShareManager_MembersInjector implements MembersInjector<NewShareManager> {

    /**
     * Stored without being resolved; each injectMembers call fetches a new value from every
     * provider, so what the provider returns decides whether repeated injections share objects.
     */
    private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;
    private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;
    private final Provider<DrawingManager> drawingManagerProvider;
    private final Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider;

    public NewShareManager_MembersInjector(Provider<SharedPrefsManager> sharedPrefsManagerProvider,
                                           Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
                                           Provider<DrawingManager> drawingManagerProvider,
                                           Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider) {
        this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
        this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
        this.drawingManagerProvider = drawingManagerProvider;
        this.photoOverlayDrawingManagerProvider = photoOverlayDrawingManagerProvider;
    }

    public static MembersInjector<NewShareManager> create(Provider<SharedPrefsManager> sharedPrefsManagerProvider,
                                                          Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
                                                          Provider<DrawingManager> drawingManagerProvider,
                                                          Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider) {
        return new NewShareManager_MembersInjector(
                sharedPrefsManagerProvider, measurementUnitsManagerProvider, drawingManagerProvider, photoOverlayDrawingManagerProvider);
    }

    /**
     * If a provider throws, the fields after it in this sequence stay unset, because the four
     * assignments run one after another with no handling.
     */
    @Override
    public void injectMembers(
            NewShareManager instance) {
        injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
        injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
        injectMDrawingManager(instance, drawingManagerProvider.get());
        injectMPhotoOverlayDrawingManager(instance, photoOverlayDrawingManagerProvider.get());
    }

    /**
     * Needs no injector instance, so one dependency can be set on an existing NewShareManager
     * without touching the other three.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.managers.NewShareManager.mDrawingManager")
    public static void injectMDrawingManager(
            NewShareManager instance, DrawingManager drawingManager) {
        instance.drawingManager = drawingManager;
    }

    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.managers.NewShareManager.mMeasurementUnitsManager")
    public static void injectMMeasurementUnitsManager(
            NewShareManager instance, MeasurementUnitsManager measurementUnitsManager) {
        instance.measurementUnitsManager = measurementUnitsManager;
    }

    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.managers.NewShareManager.mPhotoOverlayDrawingManager")
    public static void injectMPhotoOverlayDrawingManager(NewShareManager instance, PhotoOverlayDrawingManager photoOverlayDrawingManager) {
        instance.photoOverlayDrawingManager = photoOverlayDrawingManager;
    }

    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.managers.NewShareManager.mSharedPrefsManager")
    public static void injectMSharedPrefsManager(
            NewShareManager instance, SharedPrefsManager sharedPrefsManager) {
        instance.sharedPrefsManager = sharedPrefsManager;
    }
}
