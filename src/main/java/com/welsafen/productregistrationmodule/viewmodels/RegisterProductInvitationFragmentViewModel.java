/*
 * Supports a screen inviting the user to register one product. setProductInfo must be called
 * first, because the icon, ask-counter and notification methods all dereference that stored
 * product. Changes are persisted through ProductInfoManager.update after each change to the
 * product. Login state and supported ids come from the query manager.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class RegisterProductInvitationFragmentViewModel {

    private ProductRegistrationSettingsRepo settingsRepo;
    private NotificationsManager notificationsManager;
    private ProductInfoManager productInfoManager;
    private QueryLinkProductRegistrationsManager queryLinkManager;
    /**
     * Not injected; it stays null until setProductInfo is called.
     */
    private ProductInfo productInfo;

    @Inject
    public RegisterProductInvitationFragmentViewModel(ProductInfoManager productInfoManager, NotificationsManager notificationsManager,
                                                      ProductRegistrationSettingsRepo settingsRepo,
                                                      QueryLinkProductRegistrationsManager queryLinkManager) {
        this.notificationsManager = notificationsManager;
        this.productInfoManager = productInfoManager;
        this.settingsRepo = settingsRepo;
        this.queryLinkManager = queryLinkManager;
    }

    public int getLinkVersionCode() {
        return queryLinkManager.getLinkVersionCode();
    }

    /**
     * Returns 0 both when the query throws SQLException (after printing the stack trace) and when
     * it returns null, so a failure looks the same as having no eligible products.
     */
    public int getProductCountForProductRegistration() {
        List<ProductInfo> list = null;
        try {
            list = productInfoManager.getAllProductInfosEligibleForRegistration();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (list != null) {
            return list.size();
        } else return 0;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public int getToolImageResource() {
        return productInfo.getProductIconDrawable();
    }

    /**
     * The counter is incremented in memory before it is persisted. If update throws, the in-memory
     * count stays incremented while the stored one does not.
     */
    public void incrementNumberOfTimesAskedToRegisterProduct() {
        try {
            productInfo.incrementNumberOfTimesAskedToRegisterProduct();
            productInfoManager.update(productInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean isBlackThemeEnabled() {
        return settingsRepo.isDarkThemeColorSelected();
    }

    /**
     * When the user is not logged in, every id counts as supported. The query manager's list is
     * consulted only in the logged-in case.
     */
    public boolean isProductIdSupportedInLink(int productId) {
        if (queryLinkManager.isUserLoggedInLink()) {
            return queryLinkManager.isProductIdSupportedInLink(productId);
        }
        return true;
    }

    /**
     * Acts on the product passed in, not on the stored field, and lets any SQLException reach the
     * caller.
     */
    public void markFlagToNeverAskProductRegistrationForThisToolAgain(ProductInfo productInfo) throws SQLException {
        productInfoManager.markFlagToNotAskAgainUserToRegisterProduct(productInfo, true);
    }

    /**
     * Steps run as schedule, then set the flag, then persist. If update throws, the notification
     * is already scheduled and the flag is set only in memory.
     */
    public void scheduleNotification() throws SQLException {
        notificationsManager.scheduleNotification(productInfo);
        productInfo.setHasNotificationScheduled(true);
        productInfoManager.update(productInfo);
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }
}
