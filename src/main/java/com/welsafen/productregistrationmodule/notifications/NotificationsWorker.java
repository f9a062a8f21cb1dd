/*
 * Runs as a WorkManager job that shows a single product-registration notification. doWork reads a
 * flag and a ProductInfo row id from the job's input data and loads that row through the injected
 * manager. It then calls showNotification, which builds the notification with createNotification
 * and posts it under the row id. createNotification chooses what a tap opens: an in-app screen
 * named by the product when the flag is set, or otherwise the launch intent of a separate package,
 * carrying the product's identity. If no intent can be built, nothing is posted, and doWork still
 * returns success.
 */
package com.welsafen.productregistrationmodule.notifications;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.TaskStackBuilder;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.utils.ActivityUtils;

import javax.inject.Inject;

/**
 * Creates notifications for registering products.
 */
public class NotificationsWorker extends Worker {

    /**
     * This extra key tells the destination screen to scroll to its registration section.
     * ActivityUtils also receives it when building that intent.
     */
    public final static String SHOULD_SCROLL_TO_REGISTER_PRODUCT = "shouldScrollToRegisterProduct";

    private final String className = this.getClass().getSimpleName();

    @NonNull
    private Context context;
    private NotificationManager notificationManager;

    /**
     * The constructor fills this field through the application component, so it is set before
     * doWork runs.
     */
    @Inject
    ProductInfoManager productInfoManager;

    public NotificationsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fills productInfoManager from the application component. doWork relies on the field
        // being set here.
        RelatedAppProductRegistrationApplication.getComponent().inject(this);
    }

    @SuppressLint("StringFormatInvalid")
    @Nullable
    private Notification createNotification(boolean shouldScrollToProductRegistration, ProductInfo productInfo) {
        Notification notification;

        Notification.Builder builder = new Notification.Builder(context);
        String CHANNEL_ID = "PRODUCT_REGISTRATION_CHANNEL";
        // Notification channels exist only from Android O onward. Creating a channel with an id
        // that already exists keeps the existing channel and updates only its name and
        // description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notifications_channel_name), importance);
            builder.setChannelId(CHANNEL_ID);
            notificationChannel.setDescription(context.getResources().getString(R.string.notifications_channel_description));
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent startAppIntent;
        if (shouldScrollToProductRegistration) {
            startAppIntent = new Intent(ActivityUtils.getIntentWithClassNameDestination(context, productInfo.getNotificationDestinationScreen(), SHOULD_SCROLL_TO_REGISTER_PRODUCT, true));
            startAppIntent.putExtra(SHOULD_SCROLL_TO_REGISTER_PRODUCT, true);
        } else {
            // The fallback opens a fixed external package and passes it the product id, serial
            // number, model and this app's name as extras.
            startAppIntent = context.getPackageManager().getLaunchIntentForPackage("com.welsafen.softwaresolutions.link");
            if (startAppIntent != null) {
                Bundle args = new Bundle();
                args.putInt("EXTRA_PRODUCT_ID", productInfo.getProductId());
                args.putString("EXTRA_SERIAL_NUMBER", productInfo.getSerialNumber());
                args.putString("EXTRA_MODEL", productInfo.getModel());
                args.putString("EXTRA_SATELLITE_APP_NAME", context.getString(R.string.app_name));
                startAppIntent.putExtras(args);
                // NEW_TASK is needed to start an activity from outside an activity context.
                // CLEAR_TASK first clears any existing task of that app.
                startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }

        if (startAppIntent == null) {
            return null;
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(startAppIntent);
        // Using the row id as the request code keeps one PendingIntent per product.
        // FLAG_UPDATE_CURRENT replaces that PendingIntent's extras when the same product is
        // notified again.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(productInfo.getId(), PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), productInfo.getProductIconDrawable()));
        builder.setContentTitle(context.getString(R.string.product_registration));
        builder.setContentText(productInfo.getRegisterInvitationText());
        builder.setStyle(new Notification.BigTextStyle()
                .bigText(productInfo.getRegisterInvitationText()));

        builder.setSmallIcon(R.drawable.ic_notifications_black_24dp);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        notification = builder.build();

        return notification;
    }

    private void showNotification(boolean shouldScrollToProductRegistration, ProductInfo productInfo) {
        Notification notification = createNotification(shouldScrollToProductRegistration, productInfo);
        if (notification != null) {
            // Posting under the row id makes a later notification for the same product replace the
            // one already shown, instead of adding a second.
            notificationManager.notify(productInfo.getId(), notification);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // The input key shouldOpenSettingsScreen selects the in-app destination, and
        // extraProductInfo holds the ProductInfo row id. Either key falls back to its default
        // (false or 0) when it is absent.
        boolean shouldScrollToProductRegistration = getInputData().getBoolean("shouldOpenSettingsScreen", false);
        int productInfoIdOfNotification = getInputData().getInt("extraProductInfo", 0);
        final ProductInfo productInfo = productInfoManager.getProductInfoById(productInfoIdOfNotification);
        showNotification(shouldScrollToProductRegistration, productInfo);
        return Result.success();
    }


}
