/*
 * Fills SketchView's three manager fields through Dagger's MembersInjector contract. The injector
 * keeps one Provider per dependency. injectMembers asks each provider for a value and assigns it
 * through the matching static method. The static setters also let other code set a single field
 * directly. They can write the package-private fields because this class sits in the same package
 * as SketchView.
 */
package com.welsafen.softwaresolutions.sketch.view.customViews;

import com.welsafen.softwaresolutions.sketch.managers.DrawingManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class SketchView_MembersInjector implements MembersInjector<SketchView> {
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;
  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;
  private final Provider<DrawingManager> drawingManagerProvider;

  public SketchView_MembersInjector(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.drawingManagerProvider = drawingManagerProvider;
  }

  /**
   * Equivalent to the constructor, but typed so callers can hold the result as
   * MembersInjector<SketchView>.
   */
  public static MembersInjector<SketchView> create(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider) {
    return new SketchView_MembersInjector(measurementUnitsManagerProvider, sharedPrefsManagerProvider, drawingManagerProvider);
  }

  @Override
  public void injectMembers(SketchView instance) {
    // Every call takes a value from each provider, in the order units, preferences, drawing.
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMDrawingManager(instance, drawingManagerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.customViews.SketchView.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(SketchView instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.customViews.SketchView.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(SketchView instance,
      SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.customViews.SketchView.mDrawingManager")
  public static void injectMDrawingManager(SketchView instance, DrawingManager mDrawingManager) {
    instance.drawingManager = mDrawingManager;
  }
}
