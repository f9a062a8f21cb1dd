/*
 * Records one connection event for a product and makes sure the product has a local record that
 * the event can point to. The caller's raw values become a ConnectionInfo and a ProductInfo. The
 * product repository is looked up by model and serial number, the product is created only if it is
 * missing, and the record is read again for its id, which links the connection row to the product.
 * After the connection row is stored, connected events are announced by a local broadcast.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsafen.productregistrationmodule.models.ConnectionInfo;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import java.sql.SQLException;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ConnectionStatusManager {
    /**
     * Action string of the local broadcast sent after a connected event is stored; receivers
     * register for this exact value.
     */
    public static final String ACTION_NEW_CONNECTION = "ACTION_NEW_CONNECTION";

    private ConnectionStatusLocalRepo connectionStatusLocalRepo;
    private Context context;
    private ProductInfoLocalRepo productInfoLocalRepo;

    @Inject
    public ConnectionStatusManager(Context context, ConnectionStatusLocalRepo connectionStatusLocalRepo, ProductInfoLocalRepo productInfoLocalRepo) {
        this.context = context;
        this.connectionStatusLocalRepo = connectionStatusLocalRepo;
        this.productInfoLocalRepo = productInfoLocalRepo;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app process get it; the
     * intent carries no extras.
     */
    private void sendNewConnectionBroadcast() {
        Intent intent = new Intent(ACTION_NEW_CONNECTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * SQLException from either repository propagates; if the product lookup or creation fails, no
     * connection row is inserted and no broadcast is sent. Product fields other than model and
     * serial number only take effect when the product is new; an existing record is left
     * unchanged.
     */
    public void logConnectionStatusAndMarkFlagToAskForProductRegistrationInNextSessionIfEligible(String model, String serialNumber, boolean isConnected, long lastSeenTimestamp, double latitude, double longitude, int productId, int productIconDrawable, String registerInvitationText, String notificationDestinationScreen) throws SQLException {
        ConnectionInfo connectionInfo = new ConnectionInfo();
        connectionInfo.setConnected(isConnected);
        // The epoch milliseconds stay the same instant; only the zone attached to the DateTime
        // becomes UTC.
        connectionInfo.setLastSeenTimestamp(new DateTime(lastSeenTimestamp).toDateTime(DateTimeZone.UTC)); // save connection date as UTC
        connectionInfo.setLocationLat(latitude);
        connectionInfo.setLocationLon(longitude);

        ProductInfo productInfo = new ProductInfo();
        productInfo.setModel(model);
        productInfo.setSerialNumber(serialNumber);
        productInfo.setProductId(productId);
        productInfo.setProductIconDrawable(productIconDrawable);
        productInfo.setRegisterInvitationText(registerInvitationText);
        productInfo.setNotificationDestinationScreen(notificationDestinationScreen);

        // get ref of product or add if not existing
        if (productInfoLocalRepo.get(model, serialNumber) == null) {
            // A new product starts with the ask-to-register flag set, so it becomes eligible for a
            // registration prompt.
            productInfo.setShouldAskToRegisterProduct(true);
            productInfoLocalRepo.create(productInfo);
        }
        // The second lookup returns the stored record in both branches, so its id is used rather
        // than that of the fresh ProductInfo object built above.
        connectionInfo.setProductInfoId(productInfoLocalRepo.get(model, serialNumber).getId());//set link to product

        // insert connection
        connectionStatusLocalRepo.insert(connectionInfo);

        // Only connected events trigger the broadcast, and only after the insert, so a receiver
        // that reads the repository already finds the new row.
        if (isConnected) {
            sendNewConnectionBroadcast();
        }
    }
}
