/*
 * Holds one row of the ProductInfo table as mapped by ORMLite. It stores a product's model, serial
 * number and product id, along with the state that governs registration prompts: the
 * don't-ask-again and should-ask flags, a count of prompts, and whether a notification is
 * scheduled. It also stores the icon, text and destination screen that a notification uses.
 * NotificationsWorker reads the row id and the icon, text, destination and identity fields to
 * build its notification. ProductInfoLocalRepo looks rows up by model and serial number and
 * filters them on the don't-ask-again column.
 */
package com.welsafen.productregistrationmodule.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Database representation of a product.
 */
@DatabaseTable(tableName = ProductInfo.TABLE_NAME)
public class ProductInfo implements Serializable {

    /**
     * The field annotations and the repository's queries share these column names, which keeps
     * every query in step with the mapping.
     */
    public static final String TABLE_NAME = "ProductInfo";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PRODUCT_ID = "productId";
    public static final String COLUMN_MODEL = "model";
    public static final String COLUMN_SN = "serialNumber";
    public static final String COLUMN_DONT_ASK_TO_REGISTER_PRODUCT_AGAIN = "dontAskToRegisterProductAgain";
    /**
     * The stored column is called numberOfTimesRegisterToAsk, which differs from the constant's
     * wording, so code must refer to the constant rather than to a literal.
     */
    public static final String COLUMN_NUMBER_OF_TIMES_ASKED_TO_REGISTER = "numberOfTimesRegisterToAsk";
    public static final String COLUMN_HAS_NOTIFICATION_SCHEDULED = "hasNotificationScheduled";
    public static final String COLUMN_SHOULD_ASK_FOR_REGISTRATION = "shouldAskForRegistration";
    public static final String COLUMN_PRODUCT_ICON_DRAWABLE = "productIconDrawable";
    public static final String COLUMN_REGISTER_INVITATION_TEXT = "registerInvitationText";
    public static final String COLUMN_NOTIFICATION_DESTINATION_SCREEN = "notificationDestinationScreen";

    /**
     * The database assigns this id on insert, so it stays 0 until the row is created.
     * NotificationsWorker uses it both as the notification id and as the PendingIntent request
     * code, which gives one of each per product.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = COLUMN_PRODUCT_ID)
    private int productId;

    @DatabaseField(columnName = COLUMN_MODEL)
    private String model;

    @DatabaseField(columnName = COLUMN_SN)
    private String serialNumber;

    @DatabaseField(columnName = COLUMN_DONT_ASK_TO_REGISTER_PRODUCT_AGAIN)
    private boolean dontAskToRegisterProductAgain;

    @DatabaseField(columnName = COLUMN_SHOULD_ASK_FOR_REGISTRATION)
    private boolean shouldAskForRegistration;

    @DatabaseField(columnName = COLUMN_NUMBER_OF_TIMES_ASKED_TO_REGISTER)
    private int numberOfTimesAskedToRegister;

    @DatabaseField(columnName = COLUMN_HAS_NOTIFICATION_SCHEDULED)
    private boolean hasNotificationScheduled;

    /**
     * Holds an Android drawable resource id, which NotificationsWorker decodes into the
     * notification's large icon.
     */
    @DatabaseField(columnName = COLUMN_PRODUCT_ICON_DRAWABLE)
    private int productIconDrawable;

    @DatabaseField(columnName = COLUMN_REGISTER_INVITATION_TEXT)
    private String registerInvitationText;

    @DatabaseField(columnName = COLUMN_NOTIFICATION_DESTINATION_SCREEN)
    private String notificationDestinationScreen;

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getNotificationDestinationScreen() {
        return notificationDestinationScreen;
    }

    public int getNumberOfTimesAskedToRegister() {
        return numberOfTimesAskedToRegister;
    }

    public int getProductIconDrawable() {
        return productIconDrawable;
    }

    public int getProductId() {
        return productId;
    }

    public String getRegisterInvitationText() {
        return registerInvitationText;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean hasNotificationScheduled() {
        return hasNotificationScheduled;
    }

    /**
     * Changes the count in memory only. The new value reaches the database only once the row is
     * saved through ProductInfoLocalRepo.update.
     */
    public void incrementNumberOfTimesAskedToRegisterProduct() {
        numberOfTimesAskedToRegister++;
    }

    public boolean isDontAskToRegisterProductAgainFlagActive() {
        return dontAskToRegisterProductAgain;
    }

    /**
     * ProductInfoLocalRepo.markFlagToNotAskAgainUserToRegisterProduct persists this flag on the
     * stored row. Rows with the flag set to true are left out of
     * getAllProductInfosEligibleForRegistration.
     */
    public void setDontAskToRegisterProductAgainFlag(boolean dontAskToRegisterProductAgain) {
        this.dontAskToRegisterProductAgain = dontAskToRegisterProductAgain;
    }

    public void setHasNotificationScheduled(boolean hasNotificationScheduled) {
        this.hasNotificationScheduled = hasNotificationScheduled;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNotificationDestinationScreen(String notificationDestinationScreen) {
        this.notificationDestinationScreen = notificationDestinationScreen;
    }

    public void setProductIconDrawable(int productIconDrawable) {
        this.productIconDrawable = productIconDrawable;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setRegisterInvitationText(String registerInvitationText) {
        this.registerInvitationText = registerInvitationText;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setShouldAskToRegisterProduct(boolean shouldAskForRegistration) {
        this.shouldAskForRegistration = shouldAskForRegistration;
    }

    public boolean shouldAskToRegisterProduct() {
        return shouldAskForRegistration;
    }

}
