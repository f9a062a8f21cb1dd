/*
 * Fills the four injected fields of SettingsActivity from Providers. The constructor and create
 * only store the providers. injectMembers then calls get on each provider, in the order rate
 * reminder, shared prefs, LDM and analytics, and passes each result to a static setter that writes
 * the field directly. Those direct writes require the fields to be non-private, which works
 * because this class is in the activity's package.
 */
package com.welsafen.softwaresolutions.sketch.view.activities;

import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.sketch.ldm.LDMManager;
import com.welsafen.softwaresolutions.sketch.managers.RateReminderManager;
import com.welsafen.softwaresolutions.sketch.managers.SharedPrefsManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<RateReminderManager> rateReminderManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<LDMManager> ldmManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SettingsActivity_MembersInjector(
      Provider<RateReminderManager> rateReminderManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<LDMManager> ldmManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.rateReminderManagerProvider = rateReminderManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.ldmManagerProvider = ldmManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<RateReminderManager> rateReminderManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<LDMManager> ldmManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SettingsActivity_MembersInjector(
        rateReminderManagerProvider,
        sharedPrefsManagerProvider,
        ldmManagerProvider,
        analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // get runs on every injection, so whether an activity receives a shared or a fresh instance
    // depends on how each provider is bound.
    injectMRateReminderManager(instance, rateReminderManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMLDMManager(instance, ldmManagerProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  /**
   * Each static setter assigns exactly one field and can be called without an injector instance;
   * the annotation names the field it targets.
   */
  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity.mRateReminderManager")
  public static void injectMRateReminderManager(
      SettingsActivity instance, RateReminderManager mRateReminderManager) {
    instance.mRateReminderManager = mRateReminderManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity.mSharedPrefsManager")
  public static void injectMSharedPrefsManager(
      SettingsActivity instance, SharedPrefsManager mSharedPrefsManager) {
    instance.mSharedPrefsManager = mSharedPrefsManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity.mLDMManager")
  public static void injectMLDMManager(SettingsActivity instance, LDMManager mLDMManager) {
    instance.mLDMManager = mLDMManager;
  }

  @InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.view.activities.SettingsActivity.mAnalyticsLogger")
  public static void injectMAnalyticsLogger(SettingsActivity instance, AnalyticsLogger mAnalyticsLogger) {
    instance.mAnalyticsLogger = mAnalyticsLogger;
  }
}
