/*
 * Builds and wires the object graph used by the sketch app's tests. A Builder takes one
 * WelsafenSketchTestModule, the component builds its providers once in initialize, and each inject
 * overload then pushes dependencies into an object that already exists through the matching
 * MembersInjector static methods. Three bindings are held as single cached instances per component
 * through DoubleCheck: the analytics logger (with the SSAnalyticsLogger under it), the
 * thumbnail-generation manager and the LDMManager. Every other dependency, such as
 * SharedPrefsManager, DrawingManager or a view model, is constructed afresh on each injection by
 * the private create helpers. Context and the measurement units manager are requested from the
 * module on every use, so whether those are shared depends on the module.
 */
package test.component;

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
 * Silences unchecked and raw-type warnings for every member of the class, so a new mismatch
 * between a Provider's type argument and its use will not be reported anywhere in this file.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerWelsafenSketchTestComponent implements WelsafenSketchTestComponent {
  // The single module this component reads from. It is final and set once by the constructor, and
  // every create helper and inject helper passes it to the module's static provide methods to get
  // a Context or a measurement units manager.
  private final WelsafenSketchTestModule welsafenSketchTestModule;

  // Context provider built from the module and used only as input to the factories in initialize.
  // The private helpers below do not use it; they call provideContext on the module directly.
  private Provider<Context> provideContextProvider;

  // Not cached, so each get builds a new ProductInfoLocalRepo. Its only consumer in this class is
  // the connection status manager factory.
  private Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider;

  // Not cached either; each get yields a new ConnectionStatusLocalRepo, and it is handed only to
  // the connection status manager factory.
  private Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider;

  // Not cached, so every get builds a new ConnectionStatusManager on top of new repos. It is
  // handed only to the LDMManager factory.
  private Provider<ConnectionStatusManager> connectionStatusManagerProvider;

  // Wrapped in DoubleCheck, so the first get creates one SSAnalyticsLogger and later calls return
  // that same instance for the life of this component.
  private Provider<SSAnalyticsLogger> sSAnalyticsLoggerProvider;

  // Cached the same way. Every inject helper that needs an analytics logger receives this one
  // instance, and it wraps the single SSAnalyticsLogger above.
  private Provider<AnalyticsLogger> analyticsLoggerProvider;

  // Cached single instance. SketchBooksActivity and SketchBookDetailsActivity receive the same
  // manager when both are injected by the same component.
  private Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager> generateThumbnailForSketchesWithoutThumbnailsManagerProvider;

  // Cached single LDMManager. SettingsActivity, SketchBooksActivity, PhotoOverlayViewModel,
  // SketchViewModel and every BluetoothScanningDialogFragmentViewModel built here all hold this
  // same object.
  private Provider<LDMManager> lDMManagerProvider;

  // Private, so the only way in is Builder.build, which has already rejected a missing module. The
  // module is stored and the providers wired before the constructor returns, so every inject call
  // sees a complete graph.
  private DaggerWelsafenSketchTestComponent(Builder builder) {
    this.welsafenSketchTestModule = builder.welsafenSketchTestModule;
    initialize(builder);
  }

  // Starts a Builder with no module set; welsafenSketchTestModule must be called on it before
  // build, or build throws.
  public static Builder builder() {
    return new Builder();
  }

  // Wires the provider fields in dependency order. Each create call reads the fields as they are
  // at that moment, so moving a line above the one that assigns its input would hand it a null.
  // DoubleCheck wraps a factory so that it runs at most once per component; the unwrapped
  // providers create a new object on every get.
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Reads the module from the builder rather than from the field. Both hold the same reference,
    // because the constructor copies it before calling initialize.
    this.provideContextProvider = WelsafenSketchTestModule_ProvideContextFactory.create(builder.welsafenSketchTestModule);
    this.productInfoLocalRepoProvider = ProductInfoLocalRepo_Factory.create(provideContextProvider);
    this.connectionStatusLocalRepoProvider = ConnectionStatusLocalRepo_Factory.create(provideContextProvider);
    // Takes the context provider and both repo providers assigned just above, which is why those
    // three lines must run first.
    this.connectionStatusManagerProvider = ConnectionStatusManager_Factory.create(provideContextProvider, connectionStatusLocalRepoProvider, productInfoLocalRepoProvider);
    this.sSAnalyticsLoggerProvider = DoubleCheck.provider(SSAnalyticsLogger_Factory.create(provideContextProvider));
    // Takes the cached SSAnalyticsLogger provider, so the single AnalyticsLogger is always built
    // on the single SSAnalyticsLogger.
    this.analyticsLoggerProvider = DoubleCheck.provider(AnalyticsLogger_Factory.create(sSAnalyticsLoggerProvider));
    // Depends only on the context provider, so its position among these lines matters only in that
    // it follows the context assignment.
    this.generateThumbnailForSketchesWithoutThumbnailsManagerProvider = DoubleCheck.provider(GenerateThumbnailForSketchesWithoutThumbnailsManager_Factory.create(provideContextProvider));
    // Last, because it reads the analytics logger and connection status manager providers assigned
    // above. Only the LDMManager itself is cached; its connection status manager input is not.
    this.lDMManagerProvider = DoubleCheck.provider(LDMManager_Factory.create(provideContextProvider, analyticsLoggerProvider, connectionStatusManagerProvider, connectionStatusManagerProvider));
  }

  // Each inject overload only forwards to a private helper for the same type. Java picks the
  // overload from the argument's static type, so an object passed under a parent type receives
  // only the parent's fields.
  @Override
  public void inject(SketchBookDetailsActivity sketchBookDetailsActivity) {
    injectSketchBookDetailsActivity(sketchBookDetailsActivity);
  }

  @Override
  public void inject(SketchView sketchView) {
    injectSketchView(sketchView);
  }

  @Override
  public void inject(PhotoOverlayView photoOverlayView) {
    injectPhotoOverlayView(photoOverlayView);
  }

  @Override
  public void inject(MagnifierView magnifierView) {
    injectMagnifierView(magnifierView);
  }

  @Override
  public void inject(NotificationController notificationController) {
    injectNotificationController(notificationController);
  }

  @Override
  public void inject(PhotoOverlayActivity photoOverlayActivity) {
    injectPhotoOverlayActivity(photoOverlayActivity);
  }

  @Override
  public void inject(PhotoCaptureActivity3D photoCaptureActivity3D) {
    injectPhotoCaptureActivity3D(photoCaptureActivity3D);
  }

  @Override
  public void inject(ConvertThumbnailInchesOnly convertThumbnailInchesOnly) {
    injectConvertThumbnailInchesOnly(convertThumbnailInchesOnly);
  }

  @Override
  public void inject(GenerateThumbnailsTask generateThumbnailsTask) {
    injectGenerateThumbnailsTask(generateThumbnailsTask);
  }

  @Override
  public void inject(SampleDatabaseDAL sampleDatabaseDAL) {
    injectSampleDatabaseDAL(sampleDatabaseDAL);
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
  public void inject(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb scaleSketchToPhotoOverlay) {
    injectConvertThumbnailsAndScaleSketchDb(scaleSketchToPhotoOverlay);
  }

  @Override
  public void inject(LDMClassicDeviceManager ldmClassicDeviceManager) {
    injectLdmClassicDeviceManager(ldmClassicDeviceManager);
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
  public void inject(MeterSessionHandler meterSessionHandler) {
    injectMeterSessionHandler(meterSessionHandler);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    injectSettingsActivity(settingsActivity);
  }

  @Override
  public void inject(MeasurementLabel.Builder builder) {
    injectBuilder(builder);
  }

  @Override
  public void inject(BluetoothScanningDialogFragment bluetoothScanningDialogFragment) {
    injectBluetoothScanningDialogFragment(bluetoothScanningDialogFragment);
  }

  @Override
  public void inject(LDMBleDeviceManager ldmBleDeviceManager) {
    injectLDMBleDeviceManager(ldmBleDeviceManager);
  }

  @Override
  public void inject(SwipeDragListener swipeDragListener) {
    injectSwipeDragListener(swipeDragListener);
  }

  @Override
  public void inject(MultiChoiceAdapter multiChoiceAdapter) {
    injectMultiChoiceAdapter(multiChoiceAdapter);
  }

  @Override
  public void inject(HowToActivity howToActivity) {
    injectHowToActivity(howToActivity);
  }

  @Override
  public void inject(NewShareManager newShareManager) {
    injectNewShareManager(newShareManager);
  }

  @Override
  public void inject(SketchbooksAdapter sketchbooksAdapter) {
    injectSketchbooksAdapter(sketchbooksAdapter);
  }

  @Override
  public void inject(LineDetailsFragment lineDetailsFragment) {
    injectLineDetailsFragment(lineDetailsFragment);
  }

  @Override
  public void inject(KeyboardModel model) {
    injectModel(model);
  }

  @Override
  public void inject(MagnifierLength magnifierLength) {
    injectMagnifierLength(magnifierLength);
  }

  @Override
  public void inject(SketchActivity sketchActivity) {
    injectSketchActivity(sketchActivity);
  }

  @Override
  public void inject(PhotoOverlayViewModel photoOverlayViewModel) {
    injectPhotoOverlayViewModel(photoOverlayViewModel);
  }

  @Override
  public void inject(SketchViewModel sketchViewModel) {
    injectSketchViewModel(sketchViewModel);
  }

  @Override
  public void inject(SketchBooksActivity sketchBooksActivity) {
    injectSketchBooksActivity(sketchBooksActivity);
  }

  // Gives the activity a new SketchBookDetailsViewModel and a new
  // SketchThumbnailsGeneratedReceiver on each call. The thumbnail-generation manager and the
  // analytics logger are the component-wide cached instances, so two injected activities get
  // separate view models and receivers but share the manager and the logger.
  private SketchBookDetailsActivity injectSketchBookDetailsActivity(
      SketchBookDetailsActivity instance) {
    SketchBookDetailsActivity_MembersInjector.injectMViewModel(instance, createSketchBookDetailsViewModel());
    SketchBookDetailsActivity_MembersInjector.injectMSketchThumbnailsGeneratedReceiver(instance, new SketchThumbnailsGeneratedReceiver());
    SketchBookDetailsActivity_MembersInjector.injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(instance, generateThumbnailForSketchesWithoutThumbnailsManagerProvider.get());
    SketchBookDetailsActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Each call builds a new SharedPrefsManager and a new DrawingManager, and the DrawingManager
  // carries another SharedPrefsManager of its own. The view and its drawing manager therefore
  // never share a preferences object.
  private SketchView injectSketchView(SketchView instance) {
    SketchView_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    SketchView_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchView_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    return instance;
  }

  // A new PhotoOverlayDrawingManager per view, built with its own SharedPrefsManager.
  private PhotoOverlayView injectPhotoOverlayView(PhotoOverlayView instance) {
    PhotoOverlayView_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  // Same binding as PhotoOverlayView but a separate instance: a MagnifierView and a
  // PhotoOverlayView injected by this component receive different PhotoOverlayDrawingManager
  // objects.
  private MagnifierView injectMagnifierView(MagnifierView instance) {
    MagnifierView_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  // A new preferences manager per call, paired with the shared analytics logger.
  private NotificationController injectNotificationController(NotificationController instance) {
    NotificationController_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    NotificationController_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Needs only the cached analytics logger.
  private PhotoOverlayActivity injectPhotoOverlayActivity(PhotoOverlayActivity instance) {
    PhotoOverlayActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // The analytics logger is shared across the component; the SharedPrefsManager is new for this
  // activity.
  private PhotoCaptureActivity3D injectPhotoCaptureActivity3D(PhotoCaptureActivity3D instance) {
    PhotoCaptureActivity3D_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    PhotoCaptureActivity3D_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  // Gets the context and measurement units straight from the module, plus a new ThumbnailBuilder
  // that makes its own module lookups and holds its own SharedPrefsManager. The task's
  // SharedPrefsManager is a different object from the builder's.
  private ConvertThumbnailInchesOnly injectConvertThumbnailInchesOnly(
      ConvertThumbnailInchesOnly instance) {
    ConvertThumbnailInchesOnly_MembersInjector.injectMContext(instance, WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
    ConvertThumbnailInchesOnly_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    ConvertThumbnailInchesOnly_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    ConvertThumbnailInchesOnly_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  // Same shape as ConvertThumbnailInchesOnly but without a SharedPrefsManager field. The
  // ThumbnailBuilder still brings its own one inside it.
  private GenerateThumbnailsTask injectGenerateThumbnailsTask(GenerateThumbnailsTask instance) {
    GenerateThumbnailsTask_MembersInjector.injectMContext(instance, WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
    GenerateThumbnailsTask_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    GenerateThumbnailsTask_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  // Only a new SharedPrefsManager is set.
  private SampleDatabaseDAL injectSampleDatabaseDAL(SampleDatabaseDAL instance) {
    SampleDatabaseDAL_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  // The ChooseSketchbookViewModel is built from the context alone and is new on each call; the
  // analytics logger is the shared one.
  private ChooseSketchbookActivity injectChooseSketchbookActivity(
      ChooseSketchbookActivity instance) {
    ChooseSketchbookActivity_MembersInjector.injectMChooseSketchbookViewModel(instance, createChooseSketchbookViewModel());
    ChooseSketchbookActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Only the cached analytics logger is set.
  private CreateSketchActivity injectCreateSketchActivity(CreateSketchActivity instance) {
    CreateSketchActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Same as CreateSketchActivity: the shared analytics logger is its only injected field.
  private CreateSketchBookActivity injectCreateSketchBookActivity(
      CreateSketchBookActivity instance) {
    CreateSketchBookActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // The public overload that takes this task forwards here. The fields match those set on
  // TransferFilesTask: context, a new SharedPrefsManager, measurement units and a new
  // ThumbnailBuilder.
  private ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb injectConvertThumbnailsAndScaleSketchDb(
      ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb instance) {
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector.injectMContext(instance, WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  // Sets only the measurement units manager; this helper gives the classic device manager no
  // LDMManager or analytics logger.
  private LDMClassicDeviceManager injectLdmClassicDeviceManager(LDMClassicDeviceManager instance) {
    LDMClassicDeviceManager_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    return instance;
  }

  // A new SharedPrefsManager plus the module's measurement units manager; this task receives no
  // ThumbnailBuilder.
  private NewShareContentTask injectNewShareContentTask(NewShareContentTask instance) {
    NewShareContentTask_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    NewShareContentTask_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    return instance;
  }

  // Four fields. The task and its ThumbnailBuilder each hold a distinct SharedPrefsManager.
  private TransferFilesTask injectTransferFilesTask(TransferFilesTask instance) {
    TransferFilesTask_MembersInjector.injectMContext(instance, WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
    TransferFilesTask_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    TransferFilesTask_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    TransferFilesTask_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    return instance;
  }

  // Only a new SharedPrefsManager is set.
  private MeterSessionHandler injectMeterSessionHandler(MeterSessionHandler instance) {
    MeterSessionHandler_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  // Mixes lifetimes. RateReminderManager and SharedPrefsManager are new on each call, while the
  // LDMManager and analytics logger are the cached instances, so any state the LDMManager holds is
  // the same one other injected objects see.
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    SettingsActivity_MembersInjector.injectMRateReminderManager(instance, createRateReminderManager());
    SettingsActivity_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SettingsActivity_MembersInjector.injectMLDMManager(instance, lDMManagerProvider.get());
    SettingsActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Overload for the nested MeasurementLabel.Builder, not for this component's Builder; only the
  // context is set on it.
  private MeasurementLabel.Builder injectBuilder(MeasurementLabel.Builder instance) {
    MeasurementLabel_Builder_MembersInjector.injectMContext(instance, WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
    return instance;
  }

  // The view model is new per fragment but wraps the cached LDMManager, so every dialog fragment's
  // view model reaches the same LDMManager.
  private BluetoothScanningDialogFragment injectBluetoothScanningDialogFragment(
      BluetoothScanningDialogFragment instance) {
    BluetoothScanningDialogFragment_MembersInjector.injectMViewModel(instance, createBluetoothScanningDialogFragmentViewModel());
    BluetoothScanningDialogFragment_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // A new SharedPrefsManager plus measurement units; unlike the classic device manager, this one
  // also receives preferences.
  private LDMBleDeviceManager injectLDMBleDeviceManager(LDMBleDeviceManager instance) {
    LDMBleDeviceManager_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    LDMBleDeviceManager_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  // Only the shared analytics logger.
  private SwipeDragListener injectSwipeDragListener(SwipeDragListener instance) {
    SwipeDragListener_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // A shared analytics logger and a new SharedPrefsManager.
  private MultiChoiceAdapter injectMultiChoiceAdapter(MultiChoiceAdapter instance) {
    MultiChoiceAdapter_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    MultiChoiceAdapter_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  // HowToManager is built new with its own SharedPrefsManager each time.
  private HowToActivity injectHowToActivity(HowToActivity instance) {
    HowToActivity_MembersInjector.injectMHowToManager(instance, createHowToManager());
    return instance;
  }

  // One call creates three separate SharedPrefsManager objects: one set directly, one inside the
  // DrawingManager and one inside the PhotoOverlayDrawingManager.
  private NewShareManager injectNewShareManager(NewShareManager instance) {
    NewShareManager_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    NewShareManager_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    NewShareManager_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    NewShareManager_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    return instance;
  }

  // Measurement units from the module, a new SharedPrefsManager and the shared analytics logger.
  private SketchbooksAdapter injectSketchbooksAdapter(SketchbooksAdapter instance) {
    SketchbooksAdapter_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    SketchbooksAdapter_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchbooksAdapter_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Measurement units and a new SharedPrefsManager; no logger is set.
  private LineDetailsFragment injectLineDetailsFragment(LineDetailsFragment instance) {
    LineDetailsFragment_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    LineDetailsFragment_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  // The overload named for KeyboardModel; it sets only the measurement units manager.
  private KeyboardModel injectModel(KeyboardModel instance) {
    KeyboardModel_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    return instance;
  }

  // Same pair as LineDetailsFragment: measurement units and a new SharedPrefsManager.
  private MagnifierLength injectMagnifierLength(MagnifierLength instance) {
    MagnifierLength_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    MagnifierLength_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    return instance;
  }

  // Only the shared analytics logger.
  private SketchActivity injectSketchActivity(SketchActivity instance) {
    SketchActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Sets six fields. The LDMManager and analytics logger are cached. The ThumbnailBuilder,
  // PhotoOverlayDrawingManager and SharedPrefsManager are new, and each of those three carries or
  // is a distinct SharedPrefsManager, so one call creates three preference objects.
  private PhotoOverlayViewModel injectPhotoOverlayViewModel(PhotoOverlayViewModel instance) {
    PhotoOverlayViewModel_MembersInjector.injectMLDMManager(instance, lDMManagerProvider.get());
    PhotoOverlayViewModel_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    PhotoOverlayViewModel_MembersInjector.injectMPhotoOverlayDrawingManager(instance, createPhotoOverlayDrawingManager());
    PhotoOverlayViewModel_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    PhotoOverlayViewModel_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    PhotoOverlayViewModel_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // Like PhotoOverlayViewModel, but with a DrawingManager in place of the overlay manager. The
  // direct SharedPrefsManager, the DrawingManager's and the ThumbnailBuilder's are three distinct
  // objects.
  private SketchViewModel injectSketchViewModel(SketchViewModel instance) {
    SketchViewModel_MembersInjector.injectMLDMManager(instance, lDMManagerProvider.get());
    SketchViewModel_MembersInjector.injectMMeasurementUnitsManager(instance, WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
    SketchViewModel_MembersInjector.injectMSharedPrefsManager(instance, createSharedPrefsManager());
    SketchViewModel_MembersInjector.injectMDrawingManager(instance, createDrawingManager());
    SketchViewModel_MembersInjector.injectMThumbnailBuilder(instance, createThumbnailBuilder());
    SketchViewModel_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    return instance;
  }

  // The broadest injection here. The view model chain builds three ProductInfoManager objects, the
  // receiver and RateReminderManager are new, and the thumbnail manager, LDMManager and analytics
  // logger are the cached instances.
  private SketchBooksActivity injectSketchBooksActivity(SketchBooksActivity instance) {
    SketchBooksActivity_MembersInjector.injectMViewModel(instance, createSketchBooksActivityViewModel());
    SketchBooksActivity_MembersInjector.injectMSketchThumbnailsGeneratedReceiver(instance, new SketchThumbnailsGeneratedReceiver());
    SketchBooksActivity_MembersInjector.injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(instance, generateThumbnailForSketchesWithoutThumbnailsManagerProvider.get());
    SketchBooksActivity_MembersInjector.injectMLDMManager(instance, lDMManagerProvider.get());
    SketchBooksActivity_MembersInjector.injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    SketchBooksActivity_MembersInjector.injectMRateReminderManager(instance, createRateReminderManager());
    return instance;
  }

  // Arguments go in the order context, measurement units, preferences, each looked up or created
  // at call time.
  private DrawingManager createDrawingManager() {
    return new DrawingManager(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule), createSharedPrefsManager());
  }

  // Context and a new SharedPrefsManager; it takes no measurement units manager.
  private PhotoOverlayDrawingManager createPhotoOverlayDrawingManager() {
    return new PhotoOverlayDrawingManager(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), createSharedPrefsManager());
  }

  // Every caller gets a new SharedPrefsManager, and nothing in this component caches one, which is
  // why each helper above counts its own.
  private SharedPrefsManager createSharedPrefsManager() {
    return new SharedPrefsManager(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
  }

  // Uses the factory's newInstance with a newly created repository rather than a provider, so each
  // RateReminderManager owns a separate RateReminderRepository.
  private RateReminderManager createRateReminderManager() {
    return RateReminderManager_Factory.newInstance(createRateReminderRepository());
  }

  // Built from the context alone, new on each call.
  private RateReminderRepository createRateReminderRepository() {
    return new RateReminderRepository(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
  }

  // Context, measurement units and a new SharedPrefsManager, in the same order as DrawingManager.
  private HowToManager createHowToManager() {
    return new HowToManager(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule), createSharedPrefsManager());
  }

  // The constructor takes preferences before measurement units, the reverse of DrawingManager's
  // order.
  private SketchBookDetailsViewModel createSketchBookDetailsViewModel() {
    return new SketchBookDetailsViewModel(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), createSharedPrefsManager(), WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule));
  }

  // Context is its only input.
  private ChooseSketchbookViewModel createChooseSketchbookViewModel() {
    return new ChooseSketchbookViewModel(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
  }

  // Creates two ProductInfoManager objects: one passed directly and one inside the
  // QueryLinkProductRegistrationsManager, each with its own ProductInfoLocalRepo.
  private NotificationsManager createNotificationsManager() {
    return new NotificationsManager(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), createProductInfoManager(), createQueryLinkProductRegistrationsManager());
  }

  // Constructs the repo directly rather than through productInfoLocalRepoProvider, so repos made
  // here are separate from those behind the connection status manager.
  private ProductInfoLocalRepo createProductInfoLocalRepo() {
    return new ProductInfoLocalRepo(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule));
  }

  // Each call builds a new manager over a new local repo.
  private ProductInfoManager createProductInfoManager() {
    return new ProductInfoManager(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), createProductInfoLocalRepo());
  }

  // Calls createProductInfoManager again instead of taking one as a parameter, so its
  // ProductInfoManager is not the caller's.
  private QueryLinkProductRegistrationsManager createQueryLinkProductRegistrationsManager() {
    return new QueryLinkProductRegistrationsManager(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), createProductInfoManager());
  }

  // One call creates three ProductInfoManager objects, one direct and two through
  // NotificationsManager, each over its own ProductInfoLocalRepo, plus one SharedPrefsManager.
  private SketchBooksActivityViewModel createSketchBooksActivityViewModel() {
    return new SketchBooksActivityViewModel(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), createSharedPrefsManager(), WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule), createProductInfoManager(), createNotificationsManager());
  }

  // Context, measurement units and a new SharedPrefsManager, all fetched fresh on each call.
  private ThumbnailBuilder createThumbnailBuilder() {
    return new ThumbnailBuilder(WelsafenSketchTestModule_ProvideContextFactory.provideContext(welsafenSketchTestModule), WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory.provideMeasurementUnitsManager(welsafenSketchTestModule), createSharedPrefsManager());
  }

  // A new view model per call, wrapping the one cached LDMManager.
  private BluetoothScanningDialogFragmentViewModel createBluetoothScanningDialogFragmentViewModel(
      ) {
    return new BluetoothScanningDialogFragmentViewModel(lDMManagerProvider.get());
  }

  // Collects the one required module before any component exists.
  public static final class Builder {
    /**
     * Null until welsafenSketchTestModule is called; build checks it.
     */
    private WelsafenSketchTestModule welsafenSketchTestModule;

    /**
     * Private; obtain a Builder through DaggerWelsafenSketchTestComponent.builder().
     */
    private Builder() {
    }

    /**
     * Throws NullPointerException at once for a null module instead of failing later at build. A
     * second call replaces the earlier module, and the method returns this so calls chain.
     */
    public Builder welsafenSketchTestModule(WelsafenSketchTestModule welsafenSketchTestModule) {
      this.welsafenSketchTestModule = Preconditions.checkNotNull(welsafenSketchTestModule);
      return this;
    }

    /**
     * Each call builds a separate component with its own cached instances, so two components from
     * the same Builder share the module but not the LDMManager, analytics logger or
     * thumbnail-generation manager.
     */
    public WelsafenSketchTestComponent build() {
      // Throws IllegalStateException if welsafenSketchTestModule(...) was never called, so no
      // component exists without a module.
      Preconditions.checkBuilderRequirement(welsafenSketchTestModule, WelsafenSketchTestModule.class);
      return new DaggerWelsafenSketchTestComponent(this);
    }
  }
}
