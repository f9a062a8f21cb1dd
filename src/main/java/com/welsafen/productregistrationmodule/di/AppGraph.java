/*
 * Declares the objects that can have their injected fields filled, with one inject overload per
 * target type, and is the type RelatedAppProductRegistrationApplication hands out from
 * getComponent.
 */
package com.welsafen.productregistrationmodule.di;

import com.welsafen.productregistrationmodule.AppLifecycleTracker;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.notifications.NotificationsWorker;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;

public interface AppGraph {
    void inject(NotificationPublisher broadcastReceiver);
    /**
     * DaggerAppComponent implements this overload as a no-op.
     */
    void inject(AppLifecycleTracker appLifecycleTracker);
    void inject(RegisterProductInvitationFragment fragment);
    void inject(RelatedAppProductRegistrationFragment fragment);
    void inject(NotificationsWorker worker);
}
