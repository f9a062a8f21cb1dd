/*
 * Singleton-scoped Dagger component over SketchModule that declares no provision methods.
 */
package test.di;

import com.welsafen.softwaresolutions.sketch.di.SketchModule;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(
        modules = SketchModule.class
)
public interface WelsafenSketchTestComponent
{

}
