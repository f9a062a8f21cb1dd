package test.component;

import com.welsafen.softwaresolutions.sketch.di.SketchGraph;

import dagger.Component;

import javax.inject.Singleton;

/**
 * A dependency injection component for the sketch app's tests.
 *
 */
@Singleton
@Component(
        modules = { WelsafenSketchTestModule.class }
)
public interface WelsafenSketchTestComponent
        extends SketchGraph
{

}
