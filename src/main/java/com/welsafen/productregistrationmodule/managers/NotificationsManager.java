/*
 * Drives the repeating registration reminder for a product. scheduleNotification sets a wall-clock
 * wake-up alarm that broadcasts to NotificationPublisher. deliverNotification checks whether the
 * external registration provider already lists the product; if it does not, it enqueues
 * NotificationsWorker with the product id, raises the stored ask count and schedules the next
 * alarm. calculateNotificationTime reads that ask count, so each delivery pushes the next reminder
 * further out.
 */
package com.welsafen.productregistrationmodule.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.notifications.NotificationsWorker;

import java.sql.SQLException;

import javax.inject.Inject;

import org.joda.time.DateTime;

public class NotificationsManager {
    private final String tag = this.getClass().getSimpleName();
    /**
     * Days per earlier ask: after n asks the next reminder is 7 × n days away.
     */
    public static final int NUMBER_OF_DAYS_MULTIPLIER_FOR_NOTIFICATION_SCHEDULER = 7;
    /**
     * Days until the first reminder, used while the ask count is still zero.
     */
    public static final int NUMBER_OF_DAYS_FOR_INITAL_NOTIFICATION_SCHEDULE = 3;
    public static final String SHOULD_OPEN_SETTINGS_SCREEN = "shouldOpenSettingsScreen";
    public static final String EXTRA_PRODUCT_INFO = "extraProductInfo";
    public static final String EXTRA_PRODUCT_INFO_ID = "extraProductInfo";

    private final int notificationHour = 11; // the 24 hour hour when the notification is issued
    private final int notificationMinute = 30; // the 24 hour minute when the notification is issued
    private Context context;
    private ProductInfoManager productInfoManager;
    private WorkManager workManager;
    private AlarmManager alarmManager;
    private QueryLinkProductRegistrationsManager queryLinkProductRegistrationsManager;

    @Inject
    public NotificationsManager(Context context, ProductInfoManager productInfoManager, QueryLinkProductRegistrationsManager queryLinkProductRegistrationsManager) {
        this.context = context;
        this.workManager = WorkManager.getInstance();
        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        this.productInfoManager = productInfoManager;
        this.queryLinkProductRegistrationsManager = queryLinkProductRegistrationsManager;
    }

    /**
     * Counts from the current time in the default zone, then sets the clock to 11:30 while keeping
     * the current seconds and milliseconds. Example: with 0 asks the result is three days from now
     * at 11:30; with 2 asks it is 14 days from now at 11:30.
     */
    private long calculateNotificationTime(ProductInfo productInfo) {
        DateTime notification = productInfo.getNumberOfTimesAskedToRegister() == 0 ? new DateTime().plusDays(NUMBER_OF_DAYS_FOR_INITAL_NOTIFICATION_SCHEDULE) : new DateTime().plusDays(NUMBER_OF_DAYS_MULTIPLIER_FOR_NOTIFICATION_SCHEDULER * productInfo.getNumberOfTimesAskedToRegister());
        return notification.withHourOfDay(notificationHour).withMinuteOfHour(notificationMinute).getMillis();
    }

    /**
     * Order matters: the count is raised before scheduling because calculateNotificationTime reads
     * it. An SQLException from the update propagates and skips the scheduling.
     */
    private void incrementAskCountAndSchedule(ProductInfo productInfo) throws SQLException {
        //increment ask count
        productInfo.incrementNumberOfTimesAskedToRegisterProduct();

        //update ask count
        productInfoManager.update(productInfo);// update ask count of product

        // reschedule next notification
        scheduleNotification(productInfo);
    }

    public void deliverNotification(boolean shouldOpenSettingsScreen, int productInfoId) {

        ProductInfo productInfo = productInfoManager.getProductInfoById(productInfoId);

        // only notify while the product is not yet registered in Link
        boolean productRegisteredAtThisMomentInLink = isProductRegisteredAtThisMomentInLink(productInfo.getSerialNumber(), productInfo.getProductId());

        // When the product is already registered, nothing is enqueued and no further alarm is set,
        // so the reminder chain for that product ends here.
        if (!productRegisteredAtThisMomentInLink) {
            // display the notification
            Data data = new Data.Builder()
                    .putBoolean(SHOULD_OPEN_SETTINGS_SCREEN, shouldOpenSettingsScreen)
                    .putInt(EXTRA_PRODUCT_INFO, productInfo.getId())
                    .build();
            // The worker receives the settings-screen flag and the product id through its input
            // data, under the keys defined above.
            OneTimeWorkRequest myWorkRequest = new OneTimeWorkRequest.Builder(NotificationsWorker.class).setInputData(data).build();

            workManager.enqueue(myWorkRequest);

            // increment the notification ask count
            try {
                // An SQLException is only printed. The notification is already enqueued at that
                // point, but no next alarm is set.
                incrementAskCountAndSchedule(productInfo);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call refreshes the full registration list from the provider with one query per locally
     * stored product, so it costs more than a single lookup.
     */
    public boolean isProductRegisteredAtThisMomentInLink(String serialNumber, int productID) {
        return queryLinkProductRegistrationsManager.isProductRegistered(serialNumber, productID);
    }

    public void scheduleNotification(ProductInfo productInfo) {
        // building the pending intent
        Intent notificationIntent = new Intent(context, NotificationPublisher.class);
        // The alarm path always asks for the settings screen to be opened.
        notificationIntent.putExtra(SHOULD_OPEN_SETTINGS_SCREEN, true);
        notificationIntent.putExtra(EXTRA_PRODUCT_INFO, productInfo.getId());
        // The product id serves as the request code and FLAG_UPDATE_CURRENT replaces the extras of
        // a matching intent, so each product has one pending reminder. Setting a new alarm with
        // that intent replaces the earlier alarm.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, productInfo.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // setting the notification to display at a specific time
        alarmManager.set(AlarmManager.RTC_WAKEUP, calculateNotificationTime(productInfo), broadcast);
    }
}
