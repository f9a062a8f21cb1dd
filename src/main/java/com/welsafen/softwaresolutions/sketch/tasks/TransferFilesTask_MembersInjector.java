/*
 * Assigns the four injected fields of TransferFilesTask from providers held since construction:
 * context, preferences manager, units manager and thumbnail builder. injectMembers takes one value
 * from each provider in that order and passes it to a static setter that writes the
 * package-private field directly. The task's constructor reaches this through the application
 * component before it stores its listener.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class TransferFilesTask_MembersInjector
        implements MembersInjector<TransferFilesTask> {
  /**
   * Each field keeps a provider, not a value, so values are resolved at injection time and not
   * when this injector is built.
   */
  private final Provider<Context> mContextProvider;

  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;

  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;

  private final Provider<ThumbnailBuilder> mThumbnailBuilderProvider;

  public TransferFilesTask_MembersInjector(
      Provider<Context> mContextProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<ThumbnailBuilder> mThumbnailBuilderProvider) {
    this.mContextProvider = mContextProvider;
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
    this.mThumbnailBuilderProvider = mThumbnailBuilderProvider;
  }

  /**
   * Same as the constructor. Arguments go in the order context, preferences, units, builder; all
   * four have distinct types, so a mix-up fails to compile.
   */
  public static MembersInjector<TransferFilesTask> create(
      Provider<Context> mContextProvider,
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider,
      Provider<ThumbnailBuilder> mThumbnailBuilderProvider) {
    return new TransferFilesTask_MembersInjector(
        mContextProvider,
        mSharedPrefsManagerProvider,
        mMeasurementUnitsManagerProvider,
        mThumbnailBuilderProvider);
  }

  @Override
  public void injectMembers(TransferFilesTask instance) {
    // mContext must be set before doInBackground and saveBitmap pass it to SketchDAL.getInstance
    // and getExternalFilesDir.
    injectMContext(instance, mContextProvider.get());
    injectMSharedPrefsManager(instance, mSharedPrefsManagerProvider.get());
    injectMMeasurementUnitsManager(instance, mMeasurementUnitsManagerProvider.get());
    injectMThumbnailBuilder(instance, mThumbnailBuilderProvider.get());
  }

  /**
   * Each setter is a plain assignment with no null check, and calling it again replaces the
   * earlier value.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask.mContext")
  public static void injectMContext(TransferFilesTask instance, Context mContext) {
    instance.mContext = mContext;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(
      TransferFilesTask instance, SharedPrefsManager mSharedPrefsManager) {
    instance.mSharedPrefsManager = mSharedPrefsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask.mMeasurementUnitsManager")
  public static void injectMMeasurementUnitsManager(
      TransferFilesTask instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.mMeasurementUnitsManager = mMeasurementUnitsManager;
  }

  /**
   * The InjectedFieldSignature string names the exact field this setter writes.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.TransferFilesTask.mThumbnailBuilder")
  public static void injectMThumbnailBuilder(
      TransferFilesTask instance, ThumbnailBuilder mThumbnailBuilder) {
    instance.mThumbnailBuilder = mThumbnailBuilder;
  }
}
