package com.welsafen.softwaresolutions.link.contentProvider;

import android.os.Bundle;

/**
 * STAND-IN for the product registration content provider of the companion registration app
 * (package com.welsafen.softwaresolutions.link), which is another program and not part of this
 * build. It is not declared in this app's manifest; tests register it under its authority when
 * they play the companion app being installed.
 * It answers what the product registration module asks of it: the calls "getLinkVersionCode" and
 * "isUserLoggedIn", and queries of the products registered in the companion app, which it keeps in
 * its own small table (rows are added with insert, as registering a product in that app would).
 */
public class ProductRegistrationContentProvider extends ProductsContentProvider {
    public static final String AUTHORITY = "com.welsafen.softwaresolutions.link.contentProvider.ProductRegistrationContentProvider";
    private int versionCode;
    private boolean userLoggedIn;

    public ProductRegistrationContentProvider() {
        super("registrations", "productId INTEGER, modelNumber TEXT, serialNumber TEXT, isactive INTEGER NOT NULL DEFAULT 1");
    }

    /** The version code of the installed companion app, which it reports through "getLinkVersionCode". */
    public void setLinkVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** Whether a user is signed in to the companion app. */
    public void setUserLoggedIn(boolean userLoggedIn) {
        this.userLoggedIn = userLoggedIn;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("getLinkVersionCode".equals(method)) {
            result.putInt(method, versionCode);
        } else if ("isUserLoggedIn".equals(method)) {
            result.putBoolean(method, userLoggedIn);
        } else {
            return null;
        }
        return result;
    }
}
