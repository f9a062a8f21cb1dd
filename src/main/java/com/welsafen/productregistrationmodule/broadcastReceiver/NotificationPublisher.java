/*
 * Handles a broadcast by asking NotificationsManager to show a notification for a registration id,
 * but only while the app is in the background.
 */
package com.welsafen.productregistrationmodule.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsafen.productregistrationmodule.AppLifecycleTracker;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;

import javax.inject.Inject;

public class NotificationPublisher extends BroadcastReceiver {
    private final String tag = getClass().getSimpleName();
    @Inject NotificationsManager notificationsManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Fills notificationsManager from the shared component, and this must run before the field
        // is used below.
        RelatedAppProductRegistrationApplication.getComponent().inject(this);

        // A foreground app gets no notification from this receiver.
        if (!AppLifecycleTracker.isAppInBackground(context)) {
            return;
        }

        // Missing extras default to 0 and false.
        int registrationId = intent.getIntExtra("extraProductInfo", 0);
        boolean bringToFront = intent.getBooleanExtra("shouldOpenSettingsScreen", false);
        notificationsManager.deliverNotification(bringToFront, registrationId);
    }
}
