/*
 * Dagger members injector for ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb,
 * holding one javax.inject Provider per @Inject field: context, preferences manager, measurement
 * units manager and thumbnail builder. injectMembers draws a fresh value from each provider in
 * that order and passes it to a static setter, which assigns the package-private field on an
 * already constructed task. The task's constructor requests injection before storing its own
 * arguments, so the fields are set before execute can start any pass.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

/**
 * Holds no state beyond its four providers, so one instance can inject any number of tasks.
 */
public final class ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector implements MembersInjector<ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb> {
	private final Provider<Context> contextProvider;
	private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;
	private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;
	private final Provider<ThumbnailBuilder> thumbnailBuilderProvider;

	public ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector(
					Provider<Context> contextProvider,
					Provider<SharedPrefsManager> sharedPrefsManagerProvider,
					Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
					Provider<ThumbnailBuilder> thumbnailBuilderProvider) {
		// Only stores the providers; nothing is resolved until injectMembers runs.
		this.contextProvider = contextProvider;
		this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
		this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
		this.thumbnailBuilderProvider = thumbnailBuilderProvider;
	}

	public static MembersInjector<ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb> create(
					Provider<Context> contextProvider,
					Provider<SharedPrefsManager> sharedPrefsManagerProvider,
					Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
					Provider<ThumbnailBuilder> thumbnailBuilderProvider) {
		// Arguments follow the constructor's order; each has a distinct type, so a mix-up fails to
		// compile.
		return new ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb_MembersInjector(contextProvider, sharedPrefsManagerProvider, measurementUnitsManagerProvider, thumbnailBuilderProvider);
	}

	@Override
	public void injectMembers(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb instance) {
		// Each call fetches new values, so injecting the same task twice overwrites its fields
		// with whatever the providers return at that time.
		injectMContext(instance, contextProvider.get());
		injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
		injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
		injectMThumbnailBuilder(instance, thumbnailBuilderProvider.get());
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.mContext")
	public static void injectMContext(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb instance, Context mContext) {
		instance.context = mContext;
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.mSharedPrefsManager")
	public static void injectMSharedPrefsManager(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb instance, SharedPrefsManager mSharedPrefsManager) {
		instance.sharedPrefsManager = mSharedPrefsManager;
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.mMeasurementUnitsManager")
	public static void injectMMeasurementUnitsManager(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb instance, MeasurementUnitsManager mMeasurementUnitsManager) {
		instance.measurementUnitsManager = mMeasurementUnitsManager;
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb.mThumbnailBuilder")
	public static void injectMThumbnailBuilder(ConvertThumbnailsAndScaleSketchOnPhotoOverlayAndCreateSampleDb instance, ThumbnailBuilder mThumbnailBuilder) {
		instance.thumbnailBuilder = mThumbnailBuilder;
	}
}
