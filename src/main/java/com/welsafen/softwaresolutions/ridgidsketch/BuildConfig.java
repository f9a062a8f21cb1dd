package com.welsafen.softwaresolutions.ridgidsketch;

/** Build constants; analytics is on and goes through the Firebase stand-in in stubs/. */
public final class BuildConfig {
    public static final boolean GOOGLE_ANALYTICS_ENABLED = true;
}
