/*
 * Holds one product's info, its connection info, and whether it is registered. It is Serializable,
 * and its natural ordering depends only on the registered flag.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import com.welsafen.productregistrationmodule.models.ConnectionInfo;
import com.welsafen.productregistrationmodule.models.ProductInfo;

import java.io.Serializable;

/**
 * A model class that is used to represent product registrations
 */
public class ProductRegistrationViewModel implements Comparable<ProductRegistrationViewModel>, Serializable {

    /**
     * Assigned only through its setter and null until then, since the constructor takes just the
     * product info.
     */
    private ConnectionInfo connectionInfo;

    private ProductInfo productInfo;

    /**
     * Defaults to false, so a new instance counts as unregistered until setRegistered(true) is
     * called.
     */
    private boolean registered;

    public ProductRegistrationViewModel(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Places unregistered items before registered ones. For example, sorting [registered A,
     * unregistered B] gives [B, A]. Items with equal flags compare as 0, so a stable sort keeps
     * their original order.
     */
    @Override
    public int compareTo(ProductRegistrationViewModel o) {
        if (this.isRegistered() && !o.isRegistered()) {
            return 1;
        } else if (!this.isRegistered() && o.isRegistered()) {
            return -1;
        }
        return 0;
    }

    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setConnectionInfo(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
