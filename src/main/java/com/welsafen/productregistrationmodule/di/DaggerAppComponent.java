/*
 * Builds the object graph for injection by hand from one AppModule, whose Context is its only
 * outside input. Each private get method constructs a fresh object and its dependencies on every
 * call, with no caching. Each inject method writes those objects into the target's fields through
 * the matching members injector. Instances come from builder(), and appModule must be set before
 * build. After that the component keeps the module and reads its Context, null-checked, each time
 * an object needs one.
 */
package com.welsafen.productregistrationmodule.di;

import com.welsafen.productregistrationmodule.AppLifecycleTracker;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher_MembersInjector;
import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.notifications.NotificationsWorker;
import com.welsafen.productregistrationmodule.notifications.NotificationsWorker_MembersInjector;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.viewmodels.RegisterProductInvitationFragmentViewModel;
import com.welsafen.productregistrationmodule.viewmodels.RelatedAppProductRegistrationFragmentViewModel;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment_MembersInjector;
import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;
import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Copied from the builder in initialize and never changed, and every Context passed to a
   * constructor is read from it.
   */
  private AppModule appModule;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * The ProductInfoManager passed here and the one inside the QueryLinkProductRegistrationsManager
   * are separate instances, because each get method builds its own.
   */
  private NotificationsManager getNotificationsManager() {
    return new NotificationsManager(
        AppModule_GetContextFactory.proxyGetContext(appModule),
        getProductInfoManager(),
        getQueryLinkProductRegistrationsManager());
  }

  private ProductInfoLocalRepo getProductInfoLocalRepo() {
    return new ProductInfoLocalRepo(AppModule_GetContextFactory.proxyGetContext(appModule));
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call also builds a new ProductInfoLocalRepo, so managers never share a local repo.
   */
  private ProductInfoManager getProductInfoManager() {
    return new ProductInfoManager(
        AppModule_GetContextFactory.proxyGetContext(appModule), getProductInfoLocalRepo());
  }

  private ProductRegistrationSettingsRepo getProductRegistrationSettingsRepo() {
    return new ProductRegistrationSettingsRepo(AppModule_GetContextFactory.proxyGetContext(appModule));
  }

  private QueryLinkProductRegistrationsManager getQueryLinkProductRegistrationsManager() {
    return new QueryLinkProductRegistrationsManager(
        AppModule_GetContextFactory.proxyGetContext(appModule), getProductInfoManager());
  }

  /**
   * One call builds four ProductInfoManager and four ProductInfoLocalRepo objects. One is made
   * directly, two come inside the NotificationsManager, and one comes inside the
   * QueryLinkProductRegistrationsManager argument.
   */
  private RegisterProductInvitationFragmentViewModel getRegisterProductInvitationFragmentViewModel() {
    return new RegisterProductInvitationFragmentViewModel(
        getProductInfoManager(),
        getNotificationsManager(),
        getProductRegistrationSettingsRepo(),
        getQueryLinkProductRegistrationsManager());
  }

  private RelatedAppProductRegistrationFragmentViewModel getRelatedAppProductRegistrationFragmentViewModel() {
    return new RelatedAppProductRegistrationFragmentViewModel(
        AppModule_GetContextFactory.proxyGetContext(appModule),
        getQueryLinkProductRegistrationsManager(),
        getProductRegistrationSettingsRepo());
  }

  /**
   * Called once from the constructor, and the builder's check guarantees appModule is non-null
   * here.
   */
  private void initialize(final Builder builder) {
    this.appModule = builder.appModule;
  }

  /**
   * Every call, such as the one made on each onReceive of the publisher, gets its own new
   * NotificationsManager.
   */
  private NotificationPublisher injectNotificationPublisher(NotificationPublisher broadcastReceiver) {
    NotificationPublisher_MembersInjector.injectMNotificationsManager(
        broadcastReceiver, getNotificationsManager());
    return broadcastReceiver;
  }

  /**
   * Only the ProductInfoManager field is filled, with a new instance per call.
   */
  private NotificationsWorker injectNotificationsWorker(NotificationsWorker worker) {
    NotificationsWorker_MembersInjector.injectMProductInfoManager(worker, getProductInfoManager());
    return worker;
  }

  private RegisterProductInvitationFragment injectRegisterProductInvitationFragment(
      RegisterProductInvitationFragment fragment) {
    RegisterProductInvitationFragment_MembersInjector.injectMViewModel(
        fragment, getRegisterProductInvitationFragmentViewModel());
    return fragment;
  }

  private RelatedAppProductRegistrationFragment injectRelatedAppProductRegistrationFragment(
      RelatedAppProductRegistrationFragment fragment) {
    RelatedAppProductRegistrationFragment_MembersInjector.injectMViewModel(
        fragment, getRelatedAppProductRegistrationFragmentViewModel());
    return fragment;
  }

  /**
   * AppLifecycleTracker declares no fields, so there is nothing to inject.
   */
  @Override
  public void inject(AppLifecycleTracker appLifecycleTracker) {}

  @Override
  public void inject(NotificationPublisher broadcastReceiver) {
    injectNotificationPublisher(broadcastReceiver);
  }

  @Override
  public void inject(NotificationsWorker worker) {
    injectNotificationsWorker(worker);
  }

  @Override
  public void inject(RegisterProductInvitationFragment fragment) {
    injectRegisterProductInvitationFragment(fragment);
  }

  @Override
  public void inject(RelatedAppProductRegistrationFragment fragment) {
    injectRelatedAppProductRegistrationFragment(fragment);
  }

  /**
   * Obtained only through builder(), since the constructor is private.
   */
  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    /**
     * Rejects null right away with a NullPointerException rather than waiting for build.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Fails with IllegalStateException if appModule was never set, since every object needs its
     * Context.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  }
}
