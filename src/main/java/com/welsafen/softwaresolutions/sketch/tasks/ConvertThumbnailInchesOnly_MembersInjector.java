/*
 * Dagger members injector that fills the four @Inject fields of ConvertThumbnailInchesOnly from
 * javax.inject Providers. On every call, injectMembers asks each provider for a value in the order
 * context, preferences manager, measurement units manager, thumbnail builder. It hands each value
 * to a static setter that writes the package-private field directly, which is why this class
 * shares the task's package.
 */
package com.welsafen.softwaresolutions.sketch.tasks;

import android.content.Context;

import com.welsafen.softwaresolutions.sketch.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.sketch.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class ConvertThumbnailInchesOnly_MembersInjector implements MembersInjector<ConvertThumbnailInchesOnly> {
	/**
	 * Held for the injector's lifetime; the injected values themselves are not cached here.
	 */
	private final Provider<Context> contextProvider;
	private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;
	private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;
	private final Provider<ThumbnailBuilder> thumbnailBuilderProvider;

	public ConvertThumbnailInchesOnly_MembersInjector(
					Provider<Context> contextProvider,
					Provider<SharedPrefsManager> sharedPrefsManagerProvider,
					Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
					Provider<ThumbnailBuilder> thumbnailBuilderProvider) {
		this.contextProvider = contextProvider;
		this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
		this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
		this.thumbnailBuilderProvider = thumbnailBuilderProvider;
	}

	/**
	 * Static factory equivalent to the constructor; it only stores the providers and fetches
	 * nothing until injectMembers runs.
	 */
	public static MembersInjector<ConvertThumbnailInchesOnly> create(
					Provider<Context> contextProvider,
					Provider<SharedPrefsManager> sharedPrefsManagerProvider,
					Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
					Provider<ThumbnailBuilder> thumbnailBuilderProvider) {
		return new ConvertThumbnailInchesOnly_MembersInjector(contextProvider, sharedPrefsManagerProvider, measurementUnitsManagerProvider, thumbnailBuilderProvider);
	}

	@Override
	public void injectMembers(ConvertThumbnailInchesOnly instance) {
		injectMContext(instance, contextProvider.get());
		injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
		injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
		injectMThumbnailBuilder(instance, thumbnailBuilderProvider.get());
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly.mContext")
	public static void injectMContext(ConvertThumbnailInchesOnly instance, Context mContext) {
		instance.context = mContext;
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly.mSharedPrefsManager")
	public static void injectMSharedPrefsManager(ConvertThumbnailInchesOnly instance, SharedPrefsManager mSharedPrefsManager) {
		instance.sharedPrefsManager = mSharedPrefsManager;
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly.mMeasurementUnitsManager")
	public static void injectMMeasurementUnitsManager(ConvertThumbnailInchesOnly instance, MeasurementUnitsManager mMeasurementUnitsManager) {
		instance.measurementUnitsManager = mMeasurementUnitsManager;
	}

	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.tasks.ConvertThumbnailInchesOnly.mThumbnailBuilder")
	public static void injectMThumbnailBuilder(ConvertThumbnailInchesOnly instance, ThumbnailBuilder mThumbnailBuilder) {
		instance.thumbnailBuilder = mThumbnailBuilder;
	}
}
