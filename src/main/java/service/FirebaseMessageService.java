/*
 * Turns incoming Firebase data messages into local notifications. The "orderid" field picks the
 * kind: the literal value "Warning" gives a plain warning showing the "message" text, and any
 * other value gives an order notification that opens MyOrder with the order id. Both kinds post
 * under notification id 0, so each new notification replaces the one already shown. On Android O
 * and later a notification channel is created before posting; older versions build with
 * NotificationCompat and no channel. A notification payload's body is only logged.
 */
package service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import application.ApplicationClass;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenteren.seller.sellerapp.R;

import fragment.MyOrder;

public class FirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.d("FCM Service", "From:" + message.getFrom());

        // Messages without a data payload post no notification.
        if (message.getData().size() > 0) {
            Log.d("FCM Service", "Message data payload:" + message.getData());

            String orderId = message.getData().get("orderid");
            System.out.println("fcm warning:"+orderId);
            // The comparison is case-sensitive, so only the exact text "Warning" selects the
            // warning path.
            if(orderId.equals("Warning")){
                String body = message.getData().get("message");
                showWarningNotification(body);
            }else{
                showOrderNotification(message.getData().get("orderid"),message.getData().get("message"));
            }

        }

        if (message.getNotification() != null) {
            Log.d("FCM Service", "Message Notification Body:" + message.getNotification().getBody());
        }
    }

    /**
     * The three extras are all the opened screen receives from this notification; the order id
     * travels under "orderidfcm".
     */
    public void showOrderNotification(String orderId,String message){

        Intent intent = new Intent(ApplicationClass.appContext,MyOrder.class);
        intent.putExtra("intentfrom","fcmservice");
        intent.putExtra("intenttitle","id");
        intent.putExtra("orderidfcm",orderId);
        // CLEAR_TOP makes an existing MyOrder in the task come forward with the activities above
        // it closed, instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        Uri alarmSound;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Request code 0 and ONE_SHOT mean the pending intent can fire once, and each order
            // notification reuses the same code; UPDATE_CURRENT puts this order's extras into a
            // pending intent that an earlier notification left unused.
            pendingIntent =  PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id given here must match the channel created below, or Android O and
            // later do not post the notification.
            Notification.Builder builder = new Notification.Builder(this,"com.zenteren.seller.sellerapp")
                    .setContentTitle("FreshCart")
                    .setSmallIcon(R.drawable.noti_logo)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setColor(Color.parseColor("#00bc9c"))
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists only updates its name and description, so
            // doing it on every message does not reset its importance.
            NotificationChannel notificationChannel = new NotificationChannel("com.zenteren.seller.sellerapp",
                    "SELLER",NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("com.zenteren.seller.sellerapp.channel");
            notificationManager.createNotificationChannel(notificationChannel);
            // Id 0 is shared with warnings, so this replaces whatever notification either method
            // posted last.
            notificationManager.notify(0, builder.build());

        } else {
            pendingIntent =  PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // This constructor takes no channel id; it is used only below Android O, where
            // channels do not exist.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.noti_logo)
                    .setContentTitle("FreshCart")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(Color.parseColor("#00bc9c")).setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, builder.build());
        }

    }

    /**
     * Builds the same look as an order notification, but sets no content intent, so tapping it
     * opens no screen.
     */
    private void showWarningNotification(String message){

        Uri alarmSound;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Notification.Builder builder = new Notification.Builder(this,"com.zenteren.seller.sellerapp")
                    .setContentTitle("FreshCart")
                    .setSmallIcon(R.drawable.noti_logo)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setColor(Color.parseColor("#00bc9c"));
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("com.zenteren.seller.sellerapp",
                    "SELLER",NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("com.zenteren.seller.sellerapp.channel");
            notificationManager.createNotificationChannel(notificationChannel);
            // Uses the same id 0 as order notifications, so a warning replaces an order
            // notification still on screen and the reverse.
            notificationManager.notify(0, builder.build());

        } else {
            alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.noti_logo)
                    .setContentTitle("FreshCart")
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setColor(Color.parseColor("#00bc9c")).setAutoCancel(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(0, builder.build());
        }

    }
}
