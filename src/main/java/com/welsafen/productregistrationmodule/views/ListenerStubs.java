/*
 * Gives six static methods, one per OnEventsListener callback, each of which takes a listener and
 * does nothing with it; none of them calls the listener.
 */
package com.welsafen.productregistrationmodule.views;

/**
 * Empty handlers for the OnEventsListener callbacks.
 */
public final class ListenerStubs {
    /**
     * Each method ignores its argument, so passing null has no effect.
     */
    public static void noOpRegisterProductClick(RelatedAppProductRegistrationFragment.OnEventsListener listener) {}
    public static void noOpRegisteredProductClick(RelatedAppProductRegistrationFragment.OnEventsListener listener) {}
    public static void noOpRelatedAppCancelClick(RelatedAppProductRegistrationFragment.OnEventsListener listener) {}
    public static void noOpRelatedAppClick(RelatedAppProductRegistrationFragment.OnEventsListener listener) {}
    public static void noOpRelatedAppInstallClick(RelatedAppProductRegistrationFragment.OnEventsListener listener) {}
    public static void noOpRelatedAppOpenClick(RelatedAppProductRegistrationFragment.OnEventsListener listener) {}
}
