/*
 * Fills the six dependency fields of a SketchBooksActivity from javax.inject providers stored when
 * the injector is built. create and the constructor only keep the providers. injectMembers then
 * asks each provider for a value and passes it to a matching static setter, and each setter writes
 * exactly one field of the activity. The static setters can also be called directly to set a
 * single field without going through the providers.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.broadcastReceiver.SketchThumbnailsGeneratedReceiver;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.GenerateThumbnailForSketchesWithoutThumbnailsManager;
import com.welsafen.softwaresolutions.sketch.managers.RateReminderManager;
import com.welsafen.softwaresolutions.sketch.viewmodel.SketchBooksActivityViewModel;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SketchBooksActivity_MembersInjector implements MembersInjector<SketchBooksActivity> {
    /**
     * Each provider is fixed for the injector's lifetime; whether get returns a new or a shared
     * object depends on how the provider was bound, not on this class.
     */
    private final Provider<SketchBooksActivityViewModel> viewModelProvider;
    private final Provider<SketchThumbnailsGeneratedReceiver> thumbnailsReceiverProvider;
    private final Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager> thumbnailsManagerProvider;
    private final Provider<LDMManager> ldmManagerProvider;
    private final Provider<AnalyticsLogger> analyticsLoggerProvider;
    private final Provider<RateReminderManager> rateReminderManagerProvider;

    /**
     * Only stores the providers and never calls them, so no dependency is created until
     * injectMembers runs.
     */
    public SketchBooksActivity_MembersInjector(Provider<SketchBooksActivityViewModel> viewModelProvider, Provider<SketchThumbnailsGeneratedReceiver> thumbnailsReceiverProvider, Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager> thumbnailsManagerProvider, Provider<LDMManager> ldmManagerProvider, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<RateReminderManager> rateReminderManagerProvider) {
        this.viewModelProvider = viewModelProvider;
        this.thumbnailsReceiverProvider = thumbnailsReceiverProvider;
        this.thumbnailsManagerProvider = thumbnailsManagerProvider;
        this.ldmManagerProvider = ldmManagerProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
        this.rateReminderManagerProvider = rateReminderManagerProvider;
    }

    /**
     * Same as the constructor, but returns the MembersInjector interface so callers depend only on
     * that type.
     */
    public static MembersInjector<SketchBooksActivity> create(Provider<SketchBooksActivityViewModel> viewModelProvider, Provider<SketchThumbnailsGeneratedReceiver> thumbnailsReceiverProvider, Provider<GenerateThumbnailForSketchesWithoutThumbnailsManager> thumbnailsManagerProvider, Provider<LDMManager> ldmManagerProvider, Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<RateReminderManager> rateReminderManagerProvider) {
        return new SketchBooksActivity_MembersInjector(viewModelProvider, thumbnailsReceiverProvider, thumbnailsManagerProvider, ldmManagerProvider, analyticsLoggerProvider, rateReminderManagerProvider);
    }

    /**
     * Every call asks every provider again, in this fixed order: view model, thumbnails receiver,
     * thumbnails manager, LDM manager, analytics logger, rate reminder manager. If a provider
     * throws, the fields before it are already set and the rest keep their old values; calling
     * again on the same activity overwrites all six fields.
     */
    @Override
    public void injectMembers(SketchBooksActivity instance) {
        injectMViewModel(instance, viewModelProvider.get());
        injectMSketchThumbnailsGeneratedReceiver(instance, thumbnailsReceiverProvider.get());
        injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(instance, thumbnailsManagerProvider.get());
        injectMLDMManager(instance, ldmManagerProvider.get());
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
        injectMRateReminderManager(instance, rateReminderManagerProvider.get());
    }

    /**
     * Writes the given view model straight into the activity's viewModel field; nothing here
     * checks for null, so a null argument is stored as is.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity.mViewModel")
    public static void injectMViewModel(SketchBooksActivity instance, SketchBooksActivityViewModel mViewModel) {
        instance.viewModel = mViewModel;
    }

    /**
     * Overwrites the activity's thumbnailsReceiver field with the given receiver.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity.mSketchThumbnailsGeneratedReceiver")
    public static void injectMSketchThumbnailsGeneratedReceiver(SketchBooksActivity instance, SketchThumbnailsGeneratedReceiver mSketchThumbnailsGeneratedReceiver) {
        instance.thumbnailsReceiver = mSketchThumbnailsGeneratedReceiver;
    }

    /**
     * Overwrites the activity's thumbnailsManager field with the given manager.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity.mGenerateThumbnailForSketchesWithoutThumbnailsManager")
    public static void injectMGenerateThumbnailForSketchesWithoutThumbnailsManager(SketchBooksActivity instance, GenerateThumbnailForSketchesWithoutThumbnailsManager mGenerateThumbnailForSketchesWithoutThumbnailsManager) {
        instance.thumbnailsManager = mGenerateThumbnailForSketchesWithoutThumbnailsManager;
    }

    /**
     * Overwrites the activity's ldmManager field with the given manager.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity.mLDMManager")
    public static void injectMLDMManager(SketchBooksActivity instance, LDMManager mLDMManager) {
        instance.ldmManager = mLDMManager;
    }

    /**
     * Overwrites the activity's analyticsLogger field with the given logger.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity.mAnalyticsLogger")
    public static void injectMAnalyticsLogger(SketchBooksActivity instance, AnalyticsLogger mAnalyticsLogger) {
        instance.analyticsLogger = mAnalyticsLogger;
    }

    /**
     * Overwrites the activity's mRateReminderManager field with the given manager.
     */
    @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SketchBooksActivity.mRateReminderManager")
    public static void injectMRateReminderManager(SketchBooksActivity instance, RateReminderManager mRateReminderManager) {
        instance.mRateReminderManager = mRateReminderManager;
    }
}
