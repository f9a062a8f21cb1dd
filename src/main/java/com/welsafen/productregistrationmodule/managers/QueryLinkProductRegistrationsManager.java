/*
 * Reads product registration state from another app through two content providers and through
 * ContentResolver.call. getRemoteProductRegistrationFromLink loads every locally stored product,
 * queries the registration provider for an active row for each one, and fills the shared
 * registeredProducts list with sorted view models that it hands to the listener.
 * isProductRegistered runs that refresh and then scans the same list. The other methods are single
 * provider calls that fall back to 0 or false when the provider returns nothing.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.viewmodels.ProductRegistrationViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class QueryLinkProductRegistrationsManager {

    public static final String LINK_PRODUCT_REGISTRATION_CONTENT_PROVIDER_URL = "content://com.welsafen.softwaresolutions.link.contentProvider.ProductRegistrationContentProvider";
    public static final String LINK_PRODUCTS_CONTENT_PROVIDER_URL = "content://com.welsafen.softwaresolutions.link.contentProvider.ProductsContentProvider";

    public static final String LINK_COLUMN_IS_ACTIVE = "isactive";
    public static final String LINK_COLUMN_PRODUCT_ID = "productId";
    public static final String LINK_COLUMN_SERIAL_NUMBER = "serialNumber";
    public static final String LINK_COLUMN_MODEL_NUMBER = "modelNumber";

    /**
     * Shared between the refresh and isProductRegistered. It is cleared and rebuilt on every
     * refresh, and the same list object is handed to the listener.
     */
    private List<ProductRegistrationViewModel> registeredProducts = new ArrayList<>();
    private Context context;
    /**
     * Optional; when it is null, refresh results stay only in the list and errors are only
     * printed.
     */
    private FetchProductRegistrationsListener listener;
    private ProductInfoManager productInfoManager;

    @Inject
    public QueryLinkProductRegistrationsManager(Context context, ProductInfoManager productInfoManager) {
        this.context = context;
        this.productInfoManager = productInfoManager;
    }

    /**
     * Uses the provider's custom call method, with the same string as method name and result key.
     * Returns 0 when the bundle is null or the call throws, for example when no provider answers
     * the URI.
     */
    public int getLinkVersionCode() {
        Uri providerUri = Uri.parse(LINK_PRODUCT_REGISTRATION_CONTENT_PROVIDER_URL);
        try {
            Bundle res = context.getContentResolver().call(providerUri,"getLinkVersionCode", null, null);
            if(res != null){
                return res.getInt("getLinkVersionCode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void getRemoteProductRegistrationFromLink() {
        // Cleared first so entries from the last refresh do not survive, even when this refresh
        // fails partway.
        registeredProducts.clear();
        Cursor cursor = null;
        try {
            // check for each product whether it is registered:
            // query by product id (and serial number for product 1397) with isactive = 1

            String[] projection = new String[]{LINK_COLUMN_PRODUCT_ID, LINK_COLUMN_MODEL_NUMBER, LINK_COLUMN_SERIAL_NUMBER};
            Uri parse = Uri.parse(LINK_PRODUCT_REGISTRATION_CONTENT_PROVIDER_URL);
            // An SQLException here goes to the catch below, so a database failure reaches the
            // listener's onFailed.
            List<ProductInfo> allProductInfoEntities = productInfoManager.getAll();// get all products from the local db

            ProductRegistrationViewModel viewModel;
            for (ProductInfo productInfo : allProductInfoEntities) {

                viewModel = new ProductRegistrationViewModel(productInfo);
                if (context.getContentResolver() != null) {
                    // making the query to the products from the remote link db
                    // Note: the serial number is considered only for product 1397, for all others we just check the product ID
                    if (viewModel.getProductInfo().getProductId() == 1397) {
                        // For 1397, product id, serial number and isactive = 1 must all match; the
                        // values are passed as selection arguments, not built into the string.
                        cursor = context.getContentResolver().query(parse, projection, LINK_COLUMN_PRODUCT_ID + "=? AND " + LINK_COLUMN_SERIAL_NUMBER + " =?  AND " + LINK_COLUMN_IS_ACTIVE + " =1 ", new String[]{String.valueOf(viewModel.getProductInfo().getProductId()), viewModel.getProductInfo().getSerialNumber()}, null);
                    } else {
                        cursor = context.getContentResolver().query(parse, projection, LINK_COLUMN_PRODUCT_ID + "=? AND " + LINK_COLUMN_IS_ACTIVE + " =1 ", new String[]{String.valueOf(viewModel.getProductInfo().getProductId())}, null);
                    }
                }
                // Any returned row counts as registered, and the cursor is closed as soon as its
                // count has been read.
                if (cursor != null) {
                    if (cursor.getCount() == 0) {
                        viewModel.setRegistered(false);
                    } else {
                        viewModel.setRegistered(true);
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
                // Every local product gets an entry, whether or not a query answered for it.
                registeredProducts.add(viewModel); // populate array with products to display in main screen
            }
            // The order comes from ProductRegistrationViewModel's natural ordering.
            Collections.sort(registeredProducts);

            if (listener != null) {
                listener.onSuccess(registeredProducts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailed(e.getMessage());
            }
        }
    }

    /**
     * Queries the products provider for a row whose serverId equals the product id; one or more
     * rows means supported. Returns false when the resolver or the cursor is null. Unlike the
     * call-based methods, this method does not catch exceptions from the query.
     */
    public boolean isProductIdSupportedInLink(int productId) {
        boolean isSupported = false;
        Cursor cursor;
        String[] projection = new String[]{"serverId"};
        Uri parse = Uri.parse(LINK_PRODUCTS_CONTENT_PROVIDER_URL);
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            cursor = context.getContentResolver().query(parse, projection, "serverId=?", new String[]{String.valueOf(productId)}, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isSupported = true;
                }
                cursor.close();
            }
        }
        return isSupported;
    }

    /**
     * Runs synchronously: the refresh makes one query per local product and also fires the
     * listener's onSuccess or onFailed. A product counts as registered if any registered entry has
     * the same product id, and for 1397 the serial number must also match. If the refresh fails,
     * only entries added before the failure are scanned.
     */
    public boolean isProductRegistered(String serialNumber, int productID) {
        getRemoteProductRegistrationFromLink(); // refresh the content in local "cache" from link db/content provider
        for (ProductRegistrationViewModel registeredProduct : registeredProducts) {
            if (registeredProduct.isRegistered() && registeredProduct.getProductInfo() != null && registeredProduct.getProductInfo().getProductId() == productID) {
                if (productID == 1397) { // for this product the serial number needs to be matched, too
                    if (registeredProduct.getProductInfo().getSerialNumber().equals(serialNumber)) {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same call pattern as getLinkVersionCode, with "isUserLoggedIn" as method name and key;
     * returns false when the bundle is null or the call throws.
     */
    public boolean isUserLoggedInLink() {
        Uri providerUri = Uri.parse(LINK_PRODUCT_REGISTRATION_CONTENT_PROVIDER_URL);
        try {
            Bundle res = context.getContentResolver().call(providerUri,"isUserLoggedIn", null, null);
            if(res != null){
                return res.getBoolean("isUserLoggedIn");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setFetchProductRegistrationsListener(FetchProductRegistrationsListener listener) {
        this.listener = listener;
    }

    /**
     * Receives refresh results. onSuccess gets the shared list itself, which the next refresh
     * clears.
     */
    public interface FetchProductRegistrationsListener {
        void onSuccess(List<ProductRegistrationViewModel> registeredProducts);

        void onFailed(String message);
    }
}
