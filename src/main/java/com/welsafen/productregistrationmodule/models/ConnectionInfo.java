/*
 * Holds one row of the ConnectionInfo table as mapped by ORMLite: a product's last known latitude,
 * longitude and time, plus whether it is connected. Plain getters and setters read and write the
 * fields. Each row points to a product through productInfoId.
 */
package com.welsafen.productregistrationmodule.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.joda.time.DateTime;

/**
 * Database representation of position information of a product.
 */
@DatabaseTable(tableName = ConnectionInfo.TABLE_NAME)
public class ConnectionInfo implements Serializable {

    /**
     * The field annotations and the query code share these column names, so renaming a value
     * changes the column name stored in the database.
     */
    public static final String TABLE_NAME = "ConnectionInfo";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PRODUCT_INFO_ID = "productInfoId";
    public static final String COLUMN_LAST_SEEN_LAT = "lastSeenLat";
    public static final String COLUMN_LAST_SEEN_LON = "lastSeenLon";
    public static final String COLUMN_LAST_SEEN_TIMESTAMP= "lastSeenTimestamp";
    public static final String COLUMN_IS_CONNECTED = "isConnected";

    /**
     * Refers to a ProductInfo row by its id. No foreign-key option is declared, so the link holds
     * only through the values callers store.
     */
    @DatabaseField(columnName = COLUMN_PRODUCT_INFO_ID)
    private int productInfoId;

    @DatabaseField(columnName = COLUMN_LAST_SEEN_LAT)
    private double lastSeenLat;

    @DatabaseField(columnName = COLUMN_LAST_SEEN_LON)
    private double lastSeenLon;

    /**
     * ORMLite persists this Joda DateTime through its DateTime type. It stays null until it is
     * set.
     */
    @DatabaseField(columnName = COLUMN_LAST_SEEN_TIMESTAMP)
    private DateTime lastSeenTimestamp;

    @DatabaseField(columnName = COLUMN_IS_CONNECTED)
    private boolean connected;

    public DateTime getLastSeenTimestamp() {
        return lastSeenTimestamp;
    }

    /**
     * These accessors are named Location but read and write the lastSeen latitude and longitude
     * columns.
     */
    public double getLocationLat() {
        return lastSeenLat;
    }

    public double getLocationLon() {
        return lastSeenLon;
    }

    public int getProductInfoId() {
        return productInfoId;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setLastSeenTimestamp(DateTime lastSeenTimestamp) {
        this.lastSeenTimestamp = lastSeenTimestamp;
    }

    public void setLocationLat(double lastSeenLat) {
        this.lastSeenLat = lastSeenLat;
    }

    public void setLocationLon(double lastSeenLon) {
        this.lastSeenLon = lastSeenLon;
    }

    public void setProductInfoId(int productInfoId) {
        this.productInfoId = productInfoId;
    }

}
