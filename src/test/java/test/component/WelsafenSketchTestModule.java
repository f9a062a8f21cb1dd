/*
 * Test Dagger module that hands out the Context given to its constructor. It builds a new
 * MeasurementUnitsManager each time provideMeasurementUnitsManager is called.
 */
package test.component;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;

import dagger.Provides;

@dagger.Module
public class WelsafenSketchTestModule {

    Context context;

    public WelsafenSketchTestModule(Context context)
    {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }

    @Provides
    public MeasurementUnitsManager provideMeasurementUnitsManager()
    {
        return new MeasurementUnitsManager();
    }

}
