/*
 * A thin layer over ProductInfoLocalRepo that the other managers use for product records. Every
 * method forwards its arguments to the repository and passes back the result and any SQLException
 * unchanged.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;

import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

public class ProductInfoManager {
    private ProductInfoLocalRepo productInfoLocalRepo;
    private Context context;

    @Inject
    public ProductInfoManager(Context context, ProductInfoLocalRepo productInfoLocalRepo) {
        this.context = context;
        this.productInfoLocalRepo = productInfoLocalRepo;
    }

    public List<ProductInfo> getAll() throws SQLException {
        return productInfoLocalRepo.getAll();
    }

    public List<ProductInfo> getAllProductInfosEligibleForRegistration() throws SQLException {
        return productInfoLocalRepo.getAllProductInfosEligibleForRegistration();
    }

    /**
     * A null result means no record exists for that pair, which is how ConnectionStatusManager
     * decides to create one.
     */
    public ProductInfo getProductInfo(String model, String serialNumber) throws SQLException {
        return productInfoLocalRepo.get(model, serialNumber);
    }

    /**
     * NotificationsManager reads the product by this id, the same id it puts into alarm intents
     * and worker input.
     */
    public ProductInfo getProductInfoById(int productInfoId) {
        return productInfoLocalRepo.getProductInfoById(productInfoId);
    }

    public void markFlagToNotAskAgainUserToRegisterProduct(ProductInfo productInfo, boolean dontAskToRegisterProductAgain) throws SQLException {
        productInfoLocalRepo.markFlagToNotAskAgainUserToRegisterProduct(productInfo, dontAskToRegisterProductAgain);
    }

    /**
     * Persists the raised ask count, so later deliveries that reload the product by id see the new
     * value.
     */
    public void update(ProductInfo productInfo) throws SQLException {
        productInfoLocalRepo.update(productInfo);
    }
}
