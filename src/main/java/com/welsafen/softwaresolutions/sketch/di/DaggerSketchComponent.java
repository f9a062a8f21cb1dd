/*
 * Assembles the object graph behind the sketch screens, tasks, views and view models. A Builder
 * takes a SketchModule, build() constructs the component, and initialize() chains Provider objects
 * together starting from that module's Context. Each public inject overload passes an object the
 * caller already holds to a private helper, which sets its fields one by one through the matching
 * MembersInjector. Five kinds of object sit behind DoubleCheck, so one component hands out a
 * single shared instance of each: the analytics logger, the SSAnalyticsLogger under it, the
 * thumbnail-generation manager, the measurement-units manager and LDMManager. Everything else,
 * such as SharedPrefsManager, DrawingManager and ThumbnailBuilder, is built anew by a create
 * method on each request, so callers must reuse one component if they want the shared objects to
 * stay shared.
 */
package com.welsafen.softwaresolutions.sketch.di;

import android.content.Context;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;
import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager_Factory;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo_Factory;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo_Factory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;
import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger_Factory;
import com.welsafen.softwaresolutions.sketch.broadcastReceiver.SketchThumbnailsGeneratedReceiver;
import com.welsafen.softwaresolutions.sketch.controllers.NotificationController;
import com.welsafen.softwaresolutions.sketch.controllers.NotificationController_MembersInjector;
import com.welsafen.softwaresolutions.sketch.dao.RateReminderRepository;
import com.welsafen.softwaresolutions.sketch.dao.SampleDatabaseDAL;
import com.welsafen.softwaresolutions.sketch.dao.SampleDatabaseDAL_MembersInjector;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger_Factory;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager_Factory;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.LDMClassicDeviceManager;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.LDMClassicDeviceManager_MembersInjector;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.MeterSessionHandler;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic.MeterSessionHandler_MembersInjector;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy.LDMBleDeviceManager;
import com.welsafen.softwaresolutions.sketch.ldm.bluetoothLowEnergy.LDMBleDeviceManager_MembersInjector;
import com.welsafen.softwaresolutions.sketch.managers.DrawingManager;
import com.welsafen.softwaresolutions.sketch.managers.GenerateThumbnailForSketchesWithoutThumbnailsManager;
import com.welsafen.softwaresolutions.sketch.managers.GenerateThumbnailForSketchesWithoutThumbnailsManager_Factory;
import com.welsafen.softwaresolutions.sketch.managers.HowToManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager_Factory;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager;
import com.welsafen.softwaresolutions.sketch.managers.NewShareManager_MembersInjector;
import com.welsafen.softwaresolutions.sketch.managers.RateReminderManager;
import com.welsafen.softwaresolutions.sketch.managers.RateReminderManager_Factory;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly_MembersInjector;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb;
import com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector;
import com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask;
import com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask_MembersInjector;
import com.welsafen.softwaresolutions.sketch.tasks.NewShareContentTask;
import com.welsafen.softwaresolutions.sketch.tasks.NewShareContentTask_MembersInjector;
import com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask;
import com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask_MembersInjector;
import com.welsafen.softwaresolutions.sketch.userInteractions.SwipeDragListener;
import com.welsafen.softwaresolutions.sketch.userInteractions.SwipeDragListener_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.ChooseSketchbookActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.ChooseSketchbookActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchBookActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.CreateSketchBookActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.HowToActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.HowToActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoCaptureActivity3D;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoCaptureActivity3D_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.PhotoOverlayActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity;
import com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.adapters.MultiChoiceAdapter;
import com.welsafen.softwaresolutions.sketch.view.adapters.MultiChoiceAdapter_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksAdapter;
import com.welsafen.softwaresolutions.sketch.view.adapters.SketchbooksAdapter_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;
import com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView;
import com.welsafen.softwaresolutions.sketch.view.customViews.PhotoOverlayView_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.customViews.SketchView;
import com.welsafen.softwaresolutions.sketch.view.customViews.SketchView_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierLength;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierLength_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierView;
import com.welsafen.softwaresolutions.sketch.view.customViews.magnifiers.MagnifierView_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment;
import com.welsafen.softwaresolutions.sketch.view.fragments.BluetoothScanningDialogFragment_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.fragments.LineDetailsFragment;
import com.welsafen.softwaresolutions.sketch.view.fragments.LineDetailsFragment_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.KeyboardModel;
import com.welsafen.softwaresolutions.sketch.view.measurementInputKeyboard.KeyboardModel_MembersInjector;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.sketch.view.measurementLabel.MeasurementLabel_Builder_MembersInjector;
import com.welsafen.softwaresolutions.sketch.viewmodel.BluetoothScanningDialogFragmentViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.ChooseSketchbookViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.PhotoOverlayViewModel_MembersInjector;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchBookDetailsViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchBooksActivityViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchViewModel_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Implements SketchComponent by holding providers for long-lived objects and building short-lived
 * ones on demand; the constructor is private, so instances only come from Builder.build().
 */
public final class DaggerSketchComponent implements SketchComponent {
  /**
   * One LDMManager per component, wrapped in DoubleCheck in initialize. SettingsActivity,
   * SketchBooksActivity, PhotoOverlayViewModel, SketchViewModel and the Bluetooth scanning view
   * model all receive this same object.
   */
  private Provider<LDMManager> ldmManagerProvider;

  /**
   * Not wrapped in DoubleCheck, so nothing in this class caches what it returns; it exists only as
   * an input to the LDMManager factory.
   */
  private Provider<ConnectionStatusManager> connectionStatusManagerProvider;

  /**
   * Feeds only connectionStatusManagerProvider and is not cached here.
   */
  private Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider;

  /**
   * Wraps the module's context for the factories in initialize. Every other helper calls
   * SketchModule_ProvideContextFactory.provideContext(sketchModule) directly instead of going
   * through this provider.
   */
  private Provider<Context> contextProvider;

  /**
   * Feeds only connectionStatusManagerProvider. It is separate from the ProductInfoLocalRepo
   * objects that createProductInfoLocalRepo constructs for the product-info managers.
   */
  private Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider;

  /**
   * Shared per component; every activity, adapter, fragment, listener and view model that has an
   * analytics field gets this one logger.
   */
  private Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Cached per component and consumed only by the AnalyticsLogger factory, so the single
   * AnalyticsLogger always sits on a single SSAnalyticsLogger.
   */
  private Provider<SSAnalyticsLogger> ssAnalyticsLoggerProvider;

  /**
   * Cached per component, so SketchBooksActivity and SketchBookDetailsActivity injected from the
   * same component receive the same manager object.
   */
  private Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager>
      generateThumbnailsManagerProvider;

  /**
   * Cached per component. Every MeasurementUnitsManager field set here is this one object, and so
   * is each one passed into DrawingManager, HowToManager, ThumbnailBuilder and the view models.
   */
  private Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  /**
   * Kept after initialize because the create and inject helpers ask it for a Context on every
   * call.
   */
  private final SketchModule sketchModule;

  /**
   * Stores the module before initialize runs. initialize receives the module as a parameter, but
   * every later helper reads this field.
   */
  private DaggerSketchComponent(SketchModule sketchModule) {
    this.sketchModule = sketchModule;
    initialize(sketchModule);
  }

  /**
   * Callers must set a SketchModule on the returned Builder before calling build(), or build()
   * fails.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters. Each provider is handed to later factories as a reference when it is
   * created, so a dependency has to be assigned before the line that passes it on. Moving the
   * ldmManagerProvider block above analyticsLoggerProvider, for example, would pass that field
   * while it is still null.
   */
  private void initialize(final SketchModule sketchModule) {

    this.contextProvider = SketchModule_ProvideContextFactory.create(sketchModule);

    // The repo factories depend only on the context. Neither repo provider is cached here, so each
    // get() on connectionStatusManagerProvider can pull its own repos.
    this.connectionStatusLocalRepoProvider =
        ConnectionStatusLocalRepo_Factory.create(contextProvider);

    this.productInfoLocalRepoProvider = ProductInfoLocalRepo_Factory.create(contextProvider);

    // Built from three providers, which is why both repo providers must be assigned above it; left
    // uncached.
    this.connectionStatusManagerProvider =
        ConnectionStatusManager_Factory.create(
            contextProvider, connectionStatusLocalRepoProvider, productInfoLocalRepoProvider);

    // With DoubleCheck, the first get() constructs the logger and every later get() on this
    // component returns that same object, with locking around concurrent first calls.
    this.ssAnalyticsLoggerProvider =
        DoubleCheck.provider(SSAnalyticsLogger_Factory.create(contextProvider));

    // Depends on the cached SSAnalyticsLogger provider, so it has to come after it; both layers
    // are cached.
    this.analyticsLoggerProvider =
        DoubleCheck.provider(AnalyticsLogger_Factory.create(ssAnalyticsLoggerProvider));

    // Needs only the context; caching it lets both sketchbook activities share one instance.
    this.generateThumbnailsManagerProvider =
        DoubleCheck.provider(
            GenerateThumbnailForSketchesWithoutThumbnailsManager_Factory.create(contextProvider));

    // The factory takes no inputs, so its place in this sequence does not matter; DoubleCheck
    // still makes it one instance per component.
    this.measurementUnitsManagerProvider =
        DoubleCheck.provider(MeasurementUnitsManager_Factory.create());

    // Built last because it needs the context, analytics and connection-status providers. The same
    // connection-status provider is passed for two of the factory's parameters.
    this.ldmManagerProvider =
        DoubleCheck.provider(
            LDMManager_Factory.create(
                contextProvider,
                analyticsLoggerProvider,
                connectionStatusManagerProvider,
                connectionStatusManagerProvider));
  }

  /**
   * Each public inject overload only forwards to a private helper. The helper returns the
   * instance, but the overload drops it because the caller already holds the object.
   */
  @Override
  public void inject(NotificationController notificationController) {
    injectNotificationController(notificationController);
  }

  @Override
  public void inject(SampleDatabaseDAL sampleDatabaseDAL) {
    injectSampleDatabaseDal(sampleDatabaseDAL);
  }

  @Override
  public void inject(LDMClassicDeviceManager ldmClassicDeviceManager) {
    injectLDMClassicDeviceManager(ldmClassicDeviceManager);
  }

  @Override
  public void inject(MeterSessionHandler meterSessionHandler) {
    injectMeterSessionHandler(meterSessionHandler);
  }

  @Override
  public void inject(LDMBleDeviceManager ldmBleDeviceManager) {
    injectLDMBleDeviceManager(ldmBleDeviceManager);
  }

  @Override
  public void inject(NewShareManager newShareManager) {
    injectNewShareManager(newShareManager);
  }

  @Override
  public void inject(ConvertThumbnailInchesOnly convertThumbnailInchesOnly) {
    injectConvertThumbnailInchesOnly(convertThumbnailInchesOnly);
  }

  @Override
  public void inject(
      ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb
          convertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb) {
    injectConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb(
        convertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb);
  }

  @Override
  public void inject(GenerateThumbnailsTask generateThumbnailsTask) {
    injectGenerateThumbnailsTask(generateThumbnailsTask);
  }

  @Override
  public void inject(NewShareContentTask newShareContentTask) {
    injectNewShareContentTask(newShareContentTask);
  }

  @Override
  public void inject(TransferFilesTask transferFilesTask) {
    injectTransferFilesTask(transferFilesTask);
  }

  @Override
  public void inject(SwipeDragListener swipeDragListener) {
    injectSwipeDragListener(swipeDragListener);
  }

  @Override
  public void inject(ChooseSketchbookActivity chooseSketchbookActivity) {
    injectChooseSketchbookActivity(chooseSketchbookActivity);
  }

  @Override
  public void inject(CreateSketchActivity createSketchActivity) {
    injectCreateSketchActivity(createSketchActivity);
  }

  @Override
  public void inject(CreateSketchBookActivity createSketchBookActivity) {
    injectCreateSketchBookActivity(createSketchBookActivity);
  }

  @Override
  public void inject(HowToActivity howToActivity) {
    injectHowToActivity(howToActivity);
  }

  @Override
  public void inject(PhotoCaptureActivity3D photoCaptureActivity3D) {
    injectPhotoCaptureActivity3D(photoCaptureActivity3D);
  }

  @Override
  public void inject(PhotoOverlayActivity photoOverlayActivity) {
    injectPhotoOverlayActivity(photoOverlayActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    injectSettingsActivity(settingsActivity);
  }

  @Override
  public void inject(SketchActivity sketchActivity) {
    injectSketchActivity(sketchActivity);
  }

  @Override
  public void inject(SketchBookDetailsActivity sketchBookDetailsActivity) {
    injectSketchBookDetailsActivity(sketchBookDetailsActivity);
  }

  @Override
  public void inject(SketchBooksActivity sketchBooksActivity) {
    injectSketchBooksActivity(sketchBooksActivity);
  }

  @Override
  public void inject(MultiChoiceAdapter multiChoiceAdapter) {
    injectMultiChoiceAdapter(multiChoiceAdapter);
  }

  @Override
  public void inject(SketchbooksAdapter sketchbooksAdapter) {
    injectSketchbooksAdapter(sketchbooksAdapter);
  }

  @Override
  public void inject(PhotoOverlayView photoOverlayView) {
    injectPhotoOverlayView(photoOverlayView);
  }

  @Override
  public void inject(SketchView sketchView) {
    injectSketchView(sketchView);
  }

  @Override
  public void inject(MagnifierLength magnifierLength) {
    injectMagnifierLength(magnifierLength);
  }

  @Override
  public void inject(MagnifierView magnifierView) {
    injectMagnifierView(magnifierView);
  }

  @Override
  public void inject(BluetoothScanningDialogFragment bluetoothScanningDialogFragment) {
    injectBluetoothScanningDialogFragment(bluetoothScanningDialogFragment);
  }

  @Override
  public void inject(LineDetailsFragment lineDetailsFragment) {
    injectLineDetailsFragment(lineDetailsFragment);
  }

  @Override
  public void inject(KeyboardModel keyboardModel) {
    injectKeyboardModel(keyboardModel);
  }

  /**
   * The target is MeasurementLabel's nested Builder, not a label itself; the helper sets only its
   * Context.
   */
  @Override
  public void inject(MeasurementLabel.Builder builder) {
    injectMeasurementLabelBuilder(builder);
  }

  @Override
  public void inject(PhotoOverlayViewModel photoOverlayViewModel) {
    injectPhotoOverlayViewModel(photoOverlayViewModel);
  }

  @Override
  public void inject(SketchViewModel sketchViewModel) {
    injectSketchViewModel(sketchViewModel);
  }

  /**
   * Gives the controller a SharedPrefsManager built for this call alone, together with the
   * component-wide AnalyticsLogger.
   */
  private NotificationController injectNotificationController(
      NotificationController instance) {
    NotificationController_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    NotificationController_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Needs only preferences, so each DAL injected here gets a distinct SharedPrefsManager.
   */
  private SampleDatabaseDAL injectSampleDatabaseDal(SampleDatabaseDAL instance) {
    SampleDatabaseDAL_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Sets only the shared MeasurementUnitsManager, so the classic-device manager holds the same
   * units object as the views and view models of this component.
   */
  private LDMClassicDeviceManager injectLDMClassicDeviceManager(
      LDMClassicDeviceManager instance) {
    LDMClassicDeviceManager_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    return instance;
  }

  private MeterSessionHandler injectMeterSessionHandler(MeterSessionHandler instance) {
    MeterSessionHandler_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Same units object as the classic manager, plus a newly built SharedPrefsManager.
   */
  private LDMBleDeviceManager injectLDMBleDeviceManager(LDMBleDeviceManager instance) {
    LDMBleDeviceManager_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    LDMBleDeviceManager_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Four fields: one shared object (units) and three new ones. Worked count: this call constructs
   * three SharedPrefsManager instances, one directly, one inside createDrawingManager and one
   * inside createPhotoOverlayDrawingManager. All MeasurementUnitsManager references it sets point
   * at one object.
   */
  private NewShareManager injectNewShareManager(NewShareManager instance) {
    NewShareManager_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    NewShareManager_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    NewShareManager_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    NewShareManager_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  /**
   * The Context comes straight from the module, not from contextProvider. The new ThumbnailBuilder
   * carries its own SharedPrefsManager, so this injection makes two SharedPrefsManager instances
   * in total.
   */
  private ConvertThumbnailInchesOnly injectConvertThumbnailInchesOnly(
      ConvertThumbnailInchesOnly instance) {
    ConvertThumbnailInchesOnly_MembersInjector.injectMContext(
        instance, SketchModule_ProvideContextFactory.provideContext(sketchModule));
    ConvertThumbnailInchesOnly_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    ConvertThumbnailInchesOnly_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    ConvertThumbnailInchesOnly_MembersInjector.injectMThumbnailBuilder(
        instance, createThumbnailBuilder());
    return instance;
  }

  /**
   * Sets the same four fields, from the same sources and in the same order, as the inches-only
   * conversion helper above.
   */
  private ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb
      injectConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb(
          ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb instance) {
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector.injectMContext(
        instance, SketchModule_ProvideContextFactory.provideContext(sketchModule));
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector
        .injectMSharedPrefsManager(instance, createSharedPrefsManager());
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector
        .injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector
        .injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  /**
   * Unlike the conversion tasks, this task gets no SharedPrefsManager field; the only one created
   * here lives inside the new ThumbnailBuilder.
   */
  private GenerateThumbnailsTask injectGenerateThumbnailsTask(GenerateThumbnailsTask instance) {
    GenerateThumbnailsTask_MembersInjector.injectMContext(
        instance, SketchModule_ProvideContextFactory.provideContext(sketchModule));
    GenerateThumbnailsTask_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    GenerateThumbnailsTask_MembersInjector.injectMThumbnailBuilder(
        instance, createThumbnailBuilder());
    return instance;
  }

  /**
   * Sets no Context or ThumbnailBuilder, only a new SharedPrefsManager and the shared units
   * manager.
   */
  private NewShareContentTask injectNewShareContentTask(NewShareContentTask instance) {
    NewShareContentTask_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    NewShareContentTask_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    return instance;
  }

  /**
   * Same four fields as the conversion tasks, so each injected transfer task gets its own
   * ThumbnailBuilder.
   */
  private TransferFilesTask injectTransferFilesTask(TransferFilesTask instance) {
    TransferFilesTask_MembersInjector.injectMContext(
        instance, SketchModule_ProvideContextFactory.provideContext(sketchModule));
    TransferFilesTask_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    TransferFilesTask_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    TransferFilesTask_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  /**
   * Needs only the shared analytics logger.
   */
  private SwipeDragListener injectSwipeDragListener(SwipeDragListener instance) {
    SwipeDragListener_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Each injection constructs a new ChooseSketchbookViewModel from nothing but a Context; only the
   * logger is shared.
   */
  private ChooseSketchbookActivity injectChooseSketchbookActivity(
      ChooseSketchbookActivity instance) {
    ChooseSketchbookActivity_MembersInjector.injectMChooseSketchbookViewModel(
        instance, createChooseSketchbookViewModel());
    ChooseSketchbookActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private CreateSketchActivity injectCreateSketchActivity(CreateSketchActivity instance) {
    CreateSketchActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private CreateSketchBookActivity injectCreateSketchBookActivity(
      CreateSketchBookActivity instance) {
    CreateSketchBookActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * The HowToManager is built for each injection from the context, the shared units manager and a
   * new SharedPrefsManager.
   */
  private HowToActivity injectHowToActivity(HowToActivity instance) {
    HowToActivity_MembersInjector.injectMHowToManager(instance, createHowToManager());
    return instance;
  }

  private PhotoCaptureActivity3D injectPhotoCaptureActivity3D(PhotoCaptureActivity3D instance) {
    PhotoCaptureActivity3D_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    PhotoCaptureActivity3D_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private PhotoOverlayActivity injectPhotoOverlayActivity(PhotoOverlayActivity instance) {
    PhotoOverlayActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Mixes both lifetimes. RateReminderManager and SharedPrefsManager are new for each call, while
   * LDMManager and AnalyticsLogger are the component-wide instances.
   */
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectMRateReminderManager(
        instance, createRateReminderManager());
    SettingsActivity_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    SettingsActivity_MembersInjector.injectMLDMManager(instance, ldmManagerProvider.get());
    SettingsActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private SketchActivity injectSketchActivity(SketchActivity instance) {
    SketchActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * The view model and the broadcast receiver are new for each injection; the thumbnail manager
   * and the logger are shared.
   */
  private SketchBookDetailsActivity injectSketchBookDetailsActivity(
      SketchBookDetailsActivity instance) {
    SketchBookDetailsActivity_MembersInjector.injectMViewModel(
        instance, createSketchBookDetailsViewModel());
    // A plain constructor call with no dependencies, so two activities injected from one component
    // each hold a separate receiver.
    SketchBookDetailsActivity_MembersInjector.injectMSketchThumbnailsGeneratedReceiver(
        instance, new SketchThumbnailsGeneratedReceiver());
    SketchBookDetailsActivity_MembersInjector.injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(
        instance, generateThumbnailsManagerProvider.get());
    SketchBookDetailsActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Sets six fields. The LDMManager, thumbnail manager and logger are reused.
   * createSketchBooksActivityViewModel builds three ProductInfoManager objects, one directly, one
   * inside NotificationsManager and one inside its QueryLinkProductRegistrationsManager. Each of
   * those has its own ProductInfoLocalRepo, and createRateReminderManager adds a
   * RateReminderRepository.
   */
  private SketchBooksActivity injectSketchBooksActivity(SketchBooksActivity instance) {
    SketchBooksActivity_MembersInjector.injectMViewModel(
        instance, createSketchBooksActivityViewModel());
    SketchBooksActivity_MembersInjector.injectMSketchThumbnailsGeneratedReceiver(
        instance, new SketchThumbnailsGeneratedReceiver());
    SketchBooksActivity_MembersInjector.injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(
        instance, generateThumbnailsManagerProvider.get());
    // The same LDMManager object that SettingsActivity and the view models receive.
    SketchBooksActivity_MembersInjector.injectMLDMManager(instance, ldmManagerProvider.get());
    SketchBooksActivity_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    SketchBooksActivity_MembersInjector.injectMRateReminderManager(
        instance, createRateReminderManager());
    return instance;
  }

  private MultiChoiceAdapter injectMultiChoiceAdapter(MultiChoiceAdapter instance) {
    MultiChoiceAdapter_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    MultiChoiceAdapter_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  private SketchbooksAdapter injectSketchbooksAdapter(SketchbooksAdapter instance) {
    SketchbooksAdapter_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    SketchbooksAdapter_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    SketchbooksAdapter_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Gets a PhotoOverlayDrawingManager created for this view alone.
   */
  private PhotoOverlayView injectPhotoOverlayView(PhotoOverlayView instance) {
    PhotoOverlayView_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  /**
   * The view's MeasurementUnitsManager and the one inside its new DrawingManager are the same
   * object. Its two SharedPrefsManager references, the view's own and the DrawingManager's, are
   * separate instances.
   */
  private SketchView injectSketchView(SketchView instance) {
    SketchView_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    SketchView_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchView_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    return instance;
  }

  private MagnifierLength injectMagnifierLength(MagnifierLength instance) {
    MagnifierLength_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    MagnifierLength_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Like PhotoOverlayView, it receives its own PhotoOverlayDrawingManager, so this component never
   * gives the two views a shared one.
   */
  private MagnifierView injectMagnifierView(MagnifierView instance) {
    MagnifierView_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  /**
   * The dialog's view model wraps the component-wide LDMManager, so it works with the same manager
   * as the activities and view models injected from this component.
   */
  private BluetoothScanningDialogFragment injectBluetoothScanningDialogFragment(
      BluetoothScanningDialogFragment instance) {
    BluetoothScanningDialogFragment_MembersInjector.injectMViewModel(
        instance, createBluetoothScanningDialogFragmentViewModel());
    BluetoothScanningDialogFragment_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  private LineDetailsFragment injectLineDetailsFragment(LineDetailsFragment instance) {
    LineDetailsFragment_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    LineDetailsFragment_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    return instance;
  }

  /**
   * Needs only the shared units manager.
   */
  private KeyboardModel injectKeyboardModel(KeyboardModel instance) {
    KeyboardModel_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    return instance;
  }

  /**
   * Only the Context is set, taken from the module on each call.
   */
  private MeasurementLabel.Builder injectMeasurementLabelBuilder(MeasurementLabel.Builder instance) {
    MeasurementLabel_Builder_MembersInjector.injectMContext(
        instance, SketchModule_ProvideContextFactory.provideContext(sketchModule));
    return instance;
  }

  /**
   * Six fields. This call builds three SharedPrefsManager instances, one inside ThumbnailBuilder,
   * one inside PhotoOverlayDrawingManager and one directly. It reuses LDMManager,
   * MeasurementUnitsManager and AnalyticsLogger.
   */
  private PhotoOverlayViewModel injectPhotoOverlayViewModel(PhotoOverlayViewModel instance) {
    PhotoOverlayViewModel_MembersInjector.injectMLDMManager(instance, ldmManagerProvider.get());
    PhotoOverlayViewModel_MembersInjector.injectMThumbnailBuilder(
        instance, createThumbnailBuilder());
    PhotoOverlayViewModel_MembersInjector.injectMPhotoOverlayDrawingManager(
        instance, createPhotoOverlayDrawingManager());
    PhotoOverlayViewModel_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    PhotoOverlayViewModel_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    PhotoOverlayViewModel_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Six fields and again three SharedPrefsManager instances, one inside DrawingManager, one inside
   * ThumbnailBuilder and one directly. The view model, its DrawingManager and its ThumbnailBuilder
   * all hold the one MeasurementUnitsManager.
   */
  private SketchViewModel injectSketchViewModel(SketchViewModel instance) {
    SketchViewModel_MembersInjector.injectMLDMManager(instance, ldmManagerProvider.get());
    SketchViewModel_MembersInjector.injectMMeasurementUnitsManager(
        instance, measurementUnitsManagerProvider.get());
    SketchViewModel_MembersInjector.injectMSharedPrefsManager(
        instance, createSharedPrefsManager());
    SketchViewModel_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    SketchViewModel_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    SketchViewModel_MembersInjector.injectMAnalyticsLogger(
        instance, analyticsLoggerProvider.get());
    return instance;
  }

  /**
   * Returns a new DrawingManager on every call, with no caching; only the units manager argument
   * is shared.
   */
  private DrawingManager createDrawingManager() {
    return new DrawingManager(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        measurementUnitsManagerProvider.get(),
        createSharedPrefsManager());
  }

  /**
   * Same three-argument shape as createDrawingManager; the HowToActivity helper is its only
   * caller.
   */
  private HowToManager createHowToManager() {
    return new HowToManager(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        measurementUnitsManagerProvider.get(),
        createSharedPrefsManager());
  }

  /**
   * Builds ProductInfoManager twice, once as a direct argument and once inside
   * createQueryLinkProductRegistrationsManager. NotificationsManager and its query manager
   * therefore hold different ProductInfoManager objects backed by different repos.
   */
  private NotificationsManager createNotificationsManager() {
    return new NotificationsManager(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        createProductInfoManager(),
        createQueryLinkProductRegistrationsManager());
  }

  /**
   * Constructed directly from the module's Context, apart from the productInfoLocalRepoProvider
   * used by the connection-status chain.
   */
  private ProductInfoLocalRepo createProductInfoLocalRepo() {
    return new ProductInfoLocalRepo(
        SketchModule_ProvideContextFactory.provideContext(sketchModule));
  }

  /**
   * Each call creates its own repo, so no two ProductInfoManager objects built here share a
   * ProductInfoLocalRepo.
   */
  private ProductInfoManager createProductInfoManager() {
    return new ProductInfoManager(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        createProductInfoLocalRepo());
  }

  /**
   * createNotificationsManager is its only caller.
   */
  private QueryLinkProductRegistrationsManager createQueryLinkProductRegistrationsManager() {
    return new QueryLinkProductRegistrationsManager(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        createProductInfoManager());
  }

  /**
   * Goes through the factory's static newInstance with a repository built for this call, so
   * SettingsActivity and SketchBooksActivity never share one through this class.
   */
  private RateReminderManager createRateReminderManager() {
    return RateReminderManager_Factory.newInstance(createRateReminderRepository());
  }

  private RateReminderRepository createRateReminderRepository() {
    return new RateReminderRepository(
        SketchModule_ProvideContextFactory.provideContext(sketchModule));
  }

  /**
   * The most-called helper. Every call returns a new SharedPrefsManager over the module's Context,
   * so this class never shares one SharedPrefsManager object between two fields.
   */
  private SharedPrefsManager createSharedPrefsManager() {
    return new SharedPrefsManager(
        SketchModule_ProvideContextFactory.provideContext(sketchModule));
  }

  /**
   * Constructor arguments are, in order, context, preferences and units; each injection gets a new
   * view model.
   */
  private SketchBookDetailsViewModel createSketchBookDetailsViewModel() {
    return new SketchBookDetailsViewModel(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        createSharedPrefsManager(),
        measurementUnitsManagerProvider.get());
  }

  /**
   * Pulls in the product-registration chain through createProductInfoManager and
   * createNotificationsManager; see the object counts at the SketchBooksActivity helper.
   */
  private SketchBooksActivityViewModel createSketchBooksActivityViewModel() {
    return new SketchBooksActivityViewModel(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        createSharedPrefsManager(),
        measurementUnitsManagerProvider.get(),
        createProductInfoManager(),
        createNotificationsManager());
  }

  /**
   * Needs only the Context.
   */
  private ChooseSketchbookViewModel createChooseSketchbookViewModel() {
    return new ChooseSketchbookViewModel(
        SketchModule_ProvideContextFactory.provideContext(sketchModule));
  }

  /**
   * Takes no MeasurementUnitsManager, unlike DrawingManager and ThumbnailBuilder.
   */
  private PhotoOverlayDrawingManager createPhotoOverlayDrawingManager() {
    return new PhotoOverlayDrawingManager(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        createSharedPrefsManager());
  }

  /**
   * A new builder on every call, so each task and view model gets its own, but all of them share
   * the component's MeasurementUnitsManager.
   */
  private ThumbnailBuilder createThumbnailBuilder() {
    return new ThumbnailBuilder(
        SketchModule_ProvideContextFactory.provideContext(sketchModule),
        measurementUnitsManagerProvider.get(),
        createSharedPrefsManager());
  }

  /**
   * Its only dependency is the shared LDMManager, so each new view model still reaches the same
   * manager.
   */
  private BluetoothScanningDialogFragmentViewModel
      createBluetoothScanningDialogFragmentViewModel() {
    return new BluetoothScanningDialogFragmentViewModel(ldmManagerProvider.get());
  }

  /**
   * Collects the modules the component needs before it can exist; only SketchModule is kept.
   */
  public static final class Builder {
    /**
     * Stays null until sketchModule(...) is called, and build() checks for exactly that.
     */
    private SketchModule sketchModule;

    private Builder() {}

    /**
     * checkBuilderRequirement throws IllegalStateException when sketchModule was never set, so a
     * missing module fails here rather than later inside initialize.
     */
    public SketchComponent build() {
      Preconditions.checkBuilderRequirement(sketchModule, SketchModule.class);
      return new DaggerSketchComponent(sketchModule);
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder sketchDataModule(SketchDataModule sketchDataModule) {
      // Rejects null with a NullPointerException and then drops the argument; calling or skipping
      // this method does not change what build() returns.
      Preconditions.checkNotNull(sketchDataModule);
      return this;
    }

    /**
     * Rejects null at once. Calling it again replaces the stored module, and build() uses the last
     * one set.
     */
    public Builder sketchModule(SketchModule sketchModule) {
      this.sketchModule = Preconditions.checkNotNull(sketchModule);
      return this;
    }
  }
}
