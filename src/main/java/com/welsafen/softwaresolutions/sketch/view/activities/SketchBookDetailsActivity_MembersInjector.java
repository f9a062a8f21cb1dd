/*
 * Supplies SketchBookDetailsActivity with its view model, thumbnails broadcast receiver,
 * thumbnail-generation manager and analytics logger. The constructor or create keeps one provider
 * per dependency. injectMembers takes one value from each provider and writes it through a
 * matching static method, and each of those methods can also set its single field on its own.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.broadcastReceiver.SketchThumbnailsGeneratedReceiver;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.managers.GenerateThumbnailForSketchesWithoutThumbnailsManager;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchBookDetailsViewModel;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SketchBookDetailsActivity_MembersInjector implements MembersInjector<SketchBookDetailsActivity> {
  /**
   * Each provider is held rather than its value, so values are fetched only when injectMembers
   * runs.
   */
  private final Provider<SketchBookDetailsViewModel> viewModelProvider;

  private final Provider<SketchThumbnailsGeneratedReceiver> sketchThumbnailsGeneratedReceiverProvider;

  private final Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager> generateThumbnailManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SketchBookDetailsActivity_MembersInjector(
      Provider<SketchBookDetailsViewModel> viewModelProvider, 
      Provider<SketchThumbnailsGeneratedReceiver> sketchThumbnailsGeneratedReceiverProvider, 
      Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager> generateThumbnailManagerProvider, 
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    // Arguments are taken by position, so create and any direct caller must pass the four
    // providers in this same order.
    this.viewModelProvider = viewModelProvider;
    this.sketchThumbnailsGeneratedReceiverProvider = sketchThumbnailsGeneratedReceiverProvider;
    this.generateThumbnailManagerProvider = generateThumbnailManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Static factory with the same positional parameters as the constructor; it adds no logic of its
   * own.
   */
  public static MembersInjector<SketchBookDetailsActivity> create(
      Provider<SketchBookDetailsViewModel> viewModelProvider, 
      Provider<SketchThumbnailsGeneratedReceiver> sketchThumbnailsGeneratedReceiverProvider, 
      Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager> generateThumbnailManagerProvider, 
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SketchBookDetailsActivity_MembersInjector(viewModelProvider, sketchThumbnailsGeneratedReceiverProvider, generateThumbnailManagerProvider, analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(SketchBookDetailsActivity instance) {
    // Fields are set in this fixed order, view model first and logger last; a provider that throws
    // leaves the later fields unset.
    injectMViewModel(instance, viewModelProvider.get());
    injectMSketchThumbnailsGeneratedReceiver(instance, sketchThumbnailsGeneratedReceiverProvider.get());
    injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(instance, generateThumbnailManagerProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity.mViewModel")
  public static void injectMViewModel(SketchBookDetailsActivity instance,
      SketchBookDetailsViewModel mViewModel) {
    // Writes the field directly with no null check, so whatever the provider returned is stored as
    // is.
    instance.viewModel = mViewModel;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity.mSketchThumbnailsGeneratedReceiver")
  public static void injectMSketchThumbnailsGeneratedReceiver(SketchBookDetailsActivity instance,
      SketchThumbnailsGeneratedReceiver mSketchThumbnailsGeneratedReceiver) {
    // Only assigns the receiver; nothing here registers it.
    instance.sketchThumbnailsGeneratedReceiver = mSketchThumbnailsGeneratedReceiver;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity.mGenerateThumbnailForSketchesWithoutThumbnailsManager")
  public static void injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(
      SketchBookDetailsActivity instance,
      GenerateThumbnailForSketchesWithoutThumbnailsManager mGenerateThumbnailForSketchesWithoutThumbnailsManager) {
    // A plain field write, like the other three static setters.
    instance.generateThumbnailManager = mGenerateThumbnailForSketchesWithoutThumbnailsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBookDetailsActivity.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(SketchBookDetailsActivity instance,
      AnalyticsLogger mAnalyticsLogger) {
    // The same direct write for the logger; calling it again simply replaces the earlier value.
    instance.analyticsLogger = mAnalyticsLogger;
  }
}
