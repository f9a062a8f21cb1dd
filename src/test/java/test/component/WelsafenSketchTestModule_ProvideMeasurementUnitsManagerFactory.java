/*
 * Dagger factory that yields a MeasurementUnitsManager from a WelsafenSketchTestModule. The
 * constructor or create binds the module, and get routes through the static
 * provideMeasurementUnitsManager, which can also be called without a factory instance.
 */
package test.component;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory implements Factory<MeasurementUnitsManager> {
  private final WelsafenSketchTestModule module;

  public WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory(
      WelsafenSketchTestModule module) {
    this.module = module;
  }

  @Override
  public MeasurementUnitsManager get() {
    return provideMeasurementUnitsManager(module);
  }

  public static WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory create(
      WelsafenSketchTestModule module) {
    return new WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory(module);
  }

  public static MeasurementUnitsManager provideMeasurementUnitsManager(
      WelsafenSketchTestModule instance) {
    // Each call invokes the module again, so each get returns the manager produced by that call. A
    // null result throws instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideMeasurementUnitsManager());
  }
}
