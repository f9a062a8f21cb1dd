/*
 * Sets the two injected fields of ChooseSketchbookActivity, the view model and the analytics
 * logger, from Dagger providers. injectMembers asks each provider for a value on every call and
 * writes it through static helpers. Those helpers assign the package-private fields directly, and
 * they can also be called on their own with values supplied by the caller.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.viewmodel.ChooseSketchbookViewModel;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ChooseSketchbookActivity_MembersInjector implements MembersInjector<ChooseSketchbookActivity> {
  /**
   * Providers are held rather than values, so each value is fetched at injection time.
   */
  private final Provider<ChooseSketchbookViewModel> viewModelProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public ChooseSketchbookActivity_MembersInjector(Provider<ChooseSketchbookViewModel> viewModelProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.viewModelProvider = viewModelProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<ChooseSketchbookActivity> create(Provider<ChooseSketchbookViewModel> viewModelProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ChooseSketchbookActivity_MembersInjector(viewModelProvider, analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ChooseSketchbookActivity instance) {
    injectMChooseSketchbookViewModel(instance, viewModelProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this helper writes.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.ChooseSketchbookActivity.mChooseSketchbookViewModel")
  public static void injectMChooseSketchbookViewModel(ChooseSketchbookActivity instance, ChooseSketchbookViewModel mChooseSketchbookViewModel) {
    instance.mChooseSketchbookViewModel = mChooseSketchbookViewModel;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.ChooseSketchbookActivity.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(ChooseSketchbookActivity instance, AnalyticsLogger mAnalyticsLogger) {
    instance.mAnalyticsLogger = mAnalyticsLogger;
  }
}
