/*
 * Writes LDMManager's package-private mConnectionStatusManager field after construction, pulling a
 * value from the provider on each injectMembers call; the static method lets LDMManager_Factory
 * perform the same write without creating an injector.
 */
package com.welsafen.softwaresolutions.sketch.ldm;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class LDMManager_MembersInjector implements MembersInjector<LDMManager> {
	private final Provider<ConnectionStatusManager> connectionStatusManagerProvider;

	public LDMManager_MembersInjector(Provider<ConnectionStatusManager> connectionStatusManagerProvider) {
		this.connectionStatusManagerProvider = connectionStatusManagerProvider;	}

	public static MembersInjector<LDMManager> create(Provider<ConnectionStatusManager> connectionStatusManagerProvider) {
		return new LDMManager_MembersInjector(connectionStatusManagerProvider);
	}

	@Override public void injectMembers(LDMManager instance) {
		injectMConnectionStatusManager(instance, connectionStatusManagerProvider.get());
	}

	/**
	 * Assigns whatever value it is given, null included, and replaces the one the constructor
	 * stored.
	 */
	@InjectedFieldSignature("com.welsafen.softwaresolutions.sketch.ldm.LDMManager.mConnectionStatusManager")
	public static void injectMConnectionStatusManager(LDMManager instance, ConnectionStatusManager mConnectionStatusManager) {
		instance.mConnectionStatusManager = mConnectionStatusManager;
	}

}
