/*
 * Dagger component built from an AppModule; its one inject method fills a fragment's viewModel.
 * Each inject call builds a fresh chain: the module's Context goes into a new
 * ConnectionWidgetLocalRepo, which goes into a new ConnectionStatusWidgetFragmentViewModel, which
 * is written into the fragment. Nothing is cached, so two fragments never share a view model or
 * repo.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.di;

import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment_MembersInjector;
import com.welsafen.softwaresolutions.connectionwidgetmodule.viewmodels.ConnectionStatusWidgetFragmentViewModel;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  private AppModule appModule;

  private DaggerAppComponent(Builder builder) {
    init(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void init(Builder builder) {
    this.appModule = builder.appModule;
  }

  @Override
  public void inject(ConnectionStatusWidgetFragment fragment) {
    injectConnectionStatusWidgetFragment(fragment);
  }

  private ConnectionWidgetLocalRepo newConnectionWidgetLocalRepo() {
    // proxyGetContext throws here if the module's Context is null.
    return new ConnectionWidgetLocalRepo(AppModule_GetContextFactory.proxyGetContext(appModule));
  }

  private ConnectionStatusWidgetFragmentViewModel newConnectionStatusWidgetFragmentViewModel() {
    return new ConnectionStatusWidgetFragmentViewModel(newConnectionWidgetLocalRepo());
  }

  private ConnectionStatusWidgetFragment injectConnectionStatusWidgetFragment(ConnectionStatusWidgetFragment instance) {
    ConnectionStatusWidgetFragment_MembersInjector.injectMViewModel(instance, newConnectionStatusWidgetFragmentViewModel());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    /**
     * Refuses to build without a module, because every Context lookup reads appModule; the
     * appModule setter already rejects null.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
