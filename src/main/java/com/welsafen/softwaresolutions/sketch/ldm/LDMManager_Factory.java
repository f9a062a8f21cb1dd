/*
 * Builds LDMManager instances for Dagger from four providers. Each get() call constructs a new
 * manager from the context, analytics logger and connection status manager providers, then
 * overwrites its mConnectionStatusManager field with a value from the fourth provider through
 * LDMManager_MembersInjector. Because the constructor starts scanning at once, every get() also
 * starts a new pair of scan and expiry loops; create() and newInstance() are static entry points
 * to the same construction.
 */
package com.welsafen.softwaresolutions.sketch.ldm;

import android.content.Context;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;
import com.welsafen.softwaresolutions.sketch.googleAnalytics.AnalyticsLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LDMManager_Factory implements Factory<LDMManager> {
	private final Provider<Context> contextProvider;

	private final Provider<AnalyticsLogger> analyticsLoggerProvider;

	private final Provider<ConnectionStatusManager> connectionStatusManagerProvider;

	private final Provider<ConnectionStatusManager> memberConnectionStatusManagerProvider;

	public LDMManager_Factory(
			Provider<Context> contextProvider,
			Provider<AnalyticsLogger> analyticsLoggerProvider,
			Provider<ConnectionStatusManager> connectionStatusManagerProvider,
			Provider<ConnectionStatusManager> memberConnectionStatusManagerProvider) {

	this.contextProvider = contextProvider;

	this.analyticsLoggerProvider = analyticsLoggerProvider;

	this.connectionStatusManagerProvider = connectionStatusManagerProvider;

	this.memberConnectionStatusManagerProvider = memberConnectionStatusManagerProvider;	}

	public static LDMManager_Factory create(
			Provider<Context> contextProvider,
			Provider<AnalyticsLogger> analyticsLoggerProvider,
			Provider<ConnectionStatusManager> connectionStatusManagerProvider,
			Provider<ConnectionStatusManager> memberConnectionStatusManagerProvider) {
		return new LDMManager_Factory(contextProvider,analyticsLoggerProvider,connectionStatusManagerProvider,memberConnectionStatusManagerProvider);
	}

	/**
	 * Construction comes first, so the constructor uses its own argument; the injected field value
	 * then replaces it for all later connection logging.
	 */
	@Override public LDMManager get() {
		LDMManager instance =
		    newInstance(contextProvider.get(),analyticsLoggerProvider.get(),connectionStatusManagerProvider.get());
		LDMManager_MembersInjector.injectMConnectionStatusManager(instance, memberConnectionStatusManagerProvider.get());
		return instance;
	}
	public static LDMManager newInstance(Context context,AnalyticsLogger analyticsLogger,ConnectionStatusManager connectionStatusManager){
		return new LDMManager(context,analyticsLogger,connectionStatusManager);
	}
}
