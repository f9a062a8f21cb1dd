/*
 * Sets the notificationsManager field of a NotificationPublisher. injectMembers takes the value
 * from a stored Provider, and the static method takes a given instance, which is how
 * DaggerAppComponent fills the field.
 */
package com.welsafen.productregistrationmodule.broadcastReceiver;

import com.welsafen.productregistrationmodule.managers.NotificationsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationPublisher_MembersInjector implements MembersInjector<NotificationPublisher> {
  private final Provider<NotificationsManager> notificationsManagerProvider;

  public NotificationPublisher_MembersInjector(
      Provider<NotificationsManager> notificationsManagerProvider) {
    this.notificationsManagerProvider = notificationsManagerProvider;
  }

  public static MembersInjector<NotificationPublisher> create(
      Provider<NotificationsManager> notificationsManagerProvider) {
    return new NotificationPublisher_MembersInjector(notificationsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationPublisher instance) {
    // Calls get() on every injection, so whether instances are shared depends on the provider.
    injectMNotificationsManager(instance, notificationsManagerProvider.get());
  }

  public static void injectMNotificationsManager(
      NotificationPublisher instance, NotificationsManager notificationsManager) {
    // Works because the field has package access and this class sits in the same package.
    instance.notificationsManager = notificationsManager;
  }
}
