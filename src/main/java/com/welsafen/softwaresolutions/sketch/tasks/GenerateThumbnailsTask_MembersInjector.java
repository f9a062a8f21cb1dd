/*
 * Fills the three injected fields of GenerateThumbnailsTask from providers; the task's constructor
 * triggers this through the application component. Each injectMembers call asks every provider for
 * a value, in the order context, units manager, thumbnail builder. Static setters write the
 * package-private fields directly, which needs this class to be in the task's package.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class GenerateThumbnailsTask_MembersInjector
        implements MembersInjector<GenerateThumbnailsTask> {
  /**
   * Providers are kept instead of values, so each injection fetches whatever the provider supplies
   * at that moment. Whether that is a shared or a new instance depends on the component's
   * bindings.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;

  private final Provider<ThumbnailBuilder> mThumbnailBuilderProvider;

  public GenerateThumbnailsTask_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<ThumbnailBuilder> mThumbnailBuilderProvider) {
    this.mContextProvider = mContextProvider;
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
    this.mThumbnailBuilderProvider = mThumbnailBuilderProvider;
  }

  /**
   * Static factory equal to the constructor, taking the same three providers in the same order.
   */
  public static MembersInjector<GenerateThumbnailsTask> create(
      Provider<Context> mContextProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<ThumbnailBuilder> mThumbnailBuilderProvider) {
    return new GenerateThumbnailsTask_MembersInjector(
        mContextProvider, mMeasurementUnitsManagerProvider, mThumbnailBuilderProvider);
  }

  @Override
  public void injectMembers(GenerateThumbnailsTask instance) {
    // The task reads mContext and mThumbnailBuilder in doInBackground, so this must finish before
    // execute; the constructor ensures that.
    injectMContext(instance, mContextProvider.get());
    injectMMeasurementUnitsManager(instance, mMeasurementUnitsManagerProvider.get());
    injectMThumbnailBuilder(instance, mThumbnailBuilderProvider.get());
  }

  /**
   * The annotation records which field this setter targets. The body is a plain assignment with no
   * null check.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask.mContext")
  public static void injectMContext(GenerateThumbnailsTask instance, Context mContext) {
    instance.mContext = mContext;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(
      GenerateThumbnailsTask instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.mMeasurementUnitsManager = mMeasurementUnitsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.GenerateThumbnailsTask.mThumbnailBuilder")
  public static void injectMThumbnailBuilder(
      GenerateThumbnailsTask instance, ThumbnailBuilder mThumbnailBuilder) {
    instance.mThumbnailBuilder = mThumbnailBuilder;
  }
}
