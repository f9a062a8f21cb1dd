/*
 * Dagger factory that gets a Context from a WelsafenSketchTestModule instance. get delegates to
 * the static provideContext, which calls the module's method and passes the result through
 * checkNotNullFromProvides, so a null context fails here instead of being injected.
 */
package test.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WelsafenSketchTestModule_ProvideContextFactory implements Factory<Context> {
  private final WelsafenSketchTestModule module;

  public WelsafenSketchTestModule_ProvideContextFactory(WelsafenSketchTestModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static WelsafenSketchTestModule_ProvideContextFactory create(
      WelsafenSketchTestModule module) {
    return new WelsafenSketchTestModule_ProvideContextFactory(module);
  }

  public static Context provideContext(WelsafenSketchTestModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
