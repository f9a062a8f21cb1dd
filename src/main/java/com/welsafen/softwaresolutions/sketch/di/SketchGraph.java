/*
 * Declares the members-injection methods the sketch component exposes: each takes an object built
 * outside Dagger, such as an activity, view, adapter, fragment, task, view model or device
 * manager, and fills its @Inject members from the component's bindings. SketchComponent extends
 * this interface, so a class gets the component from SketchComponent.Initializer.init and passes
 * itself to the matching method. Injected fields stay unset until that call, so it has to come
 * before the first use of any of them.
 */
package com.welsafen.softwaresolutions.sketch.di;

import com.welsafen.softwaresolutions.sketch.controllers.NotificationController;
import com.welsafen.softwaresolutions.sketch.dao.SampleDatabaseDAL;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.LDMClassicDeviceManager;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.MeterSessionHandler;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy.LDMBleDeviceManager;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb;
import com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask;
import com.welsafen.softwaresolutions.sketch.tasks.NewShareContentTask;
import com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask;
import com.welsafen.softwaresolutions.sketch.userInteractions.SwipeDragListener;
import com.welsafen.softwaresolutions.sketch.view.activities.ChooseSketchbookActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchBookActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.HowToActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoCaptureActivity3D;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity;
import com.welsafen.softwaresolutions.sketch.view.adapters.MultiChoiceAdapter;
import com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksAdapter;
import com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.sketch.view.customViews.SketchView;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierLength;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierView;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment;
import com.welsafen.softwaresolutions.sketch.view.fragments.LineDetailsFragment;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.KeyboardModel;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;

public interface SketchGraph {
            /**
             * Dagger picks the method by the declared parameter type, so a subclass of a listed
             * class only gets the members declared on that type and its supertypes unless it has
             * its own method here.
             */
            void inject(NotificationController notificationController);
        /**
         * SampleDatabaseDAL receives its dependencies through this method, while SketchDAL keeps
         * its context in a static field set by getInstance.
         */
        void inject(SampleDatabaseDAL sampleDatabaseDAL);
        /**
         * The Bluetooth Classic and Low Energy classes are filled the same way; each new instance
         * has to be passed in again.
         */
        void inject(LDMClassicDeviceManager ldmClassicDeviceManager);
        void inject(MeterSessionHandler meterSessionHandler);
        void inject(LDMBleDeviceManager ldmBleDeviceManager);
    //managers

        void inject(NewShareManager newShareManager);
    //tasks
        void inject(ConvertThumbnailInchesOnly convertThumbnailInchesOnly);
        void inject(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb convertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb);
        void inject(GenerateThumbnailsTask generateThumbnailsTask);
        void inject(NewShareContentTask newShareContentTask);
        void inject(TransferFilesTask transferFilesTask);
    void inject(SwipeDragListener swipeDragListener);
        //activities
        void inject(ChooseSketchbookActivity chooseSketchbooksActitiviy);

        void inject(CreateSketchActivity createSketchActivity);


        void inject(CreateSketchBookActivity createSketchBookActivity);

        void inject(HowToActivity howToActivity);


        void inject(PhotoCaptureActivity3D photoCaptureActivity);

        void inject(PhotoOverlayActivity photoOverlayActivity);


        void inject(SettingsActivity settingsActivity);


        void inject(SketchActivity sketchActivity);


        void inject(SketchBookDetailsActivity sketchBookDetailsActivity);


        void inject(SketchBooksActivity sketchBooksActivity);

        //adapters
        void inject(MultiChoiceAdapter multiChoiceAdapter);
        void inject(SketchbooksAdapter sketchbooksAdapter);
        //views

        void inject(PhotoOverlayView photoOverlayView);


        /**
         * Views are constructed outside Dagger, so their members come only from this call.
         */
        void inject(SketchView sketchView);


        void inject(MagnifierLength magnifierLength);


        void inject(MagnifierView magnifierView);

    /**
     * A fragment instance created later, for example after the fragment is recreated, starts with
     * its injected fields unset and must be passed in again.
     */
    void inject(BluetoothScanningDialogFragment bluetoothScanningDialogFragment);


        void inject(LineDetailsFragment lineDetailsFragment);

    void inject(KeyboardModel keyboardModel);

    /**
     * The nested Builder is the target, not MeasurementLabel itself, so only members declared on
     * the builder are set.
     */
    void inject(MeasurementLabel.Builder builder);

    /**
     * View models are built outside the component as well, so they are injected by hand through
     * these two methods.
     */
    void inject(PhotoOverlayViewModel photoOverlayViewModel);

    void inject(SketchViewModel sketchViewModel);
}
