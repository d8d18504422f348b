/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity when tapped. onMessageReceived logs the data payload's "message" entry, builds a
 * PendingIntent for the activity, fills a NotificationCompat builder from the message, makes sure
 * the channel exists on Android 8.0 and later, and then posts it. The notification id is always 0,
 * so each new message replaces the one already shown rather than adding another.
 */
package ph.sydevia.ivpn.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;


import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.unirisesvpn.revy.R;

import androidx.core.app.NotificationCompat;

import ph.sydevia.ivpn.MainActivity;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        StringBuilder logMessage = new StringBuilder("onMessageReceived: ");
        Log.d("msg", logMessage.append(remoteMessage.getData().get("message")).toString());
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are finished, so a tap
        // returns to it instead of stacking more screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with the same intent each time means every message shares one
        // PendingIntent; FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent, PendingIntent.FLAG_IMMUTABLE);


        /*Set notification information:*/
        String CHANNEL_ID = getResources().getString(R.string.push_notification_channel);
        NotificationCompat.Builder notificationCompatBuilder =
                new NotificationCompat.Builder(MessagingService.this, CHANNEL_ID);

        notificationCompatBuilder.setSmallIcon(R.drawable.infinite_vpn);
        // A message with no notification part shows its data's "message" as the text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Without a notification part the title is left unset.
        notificationCompatBuilder.setContentTitle(notification != null ? notification.getTitle() : null);
        notificationCompatBuilder.setContentText(notification != null ? notification.getBody() : remoteMessage.getData().get("message"));
        notificationCompatBuilder.setAutoCancel(true);
        notificationCompatBuilder.setContentIntent(pendingIntent);

        // The same string serves as both the channel id and its user-visible name.
        String channelName = getResources().getString(R.string.push_notification_channel);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels only exist from API 26, and creating one that already exists changes nothing,
        // so this can safely run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each post replace the previous notification.
        notificationManager.notify(0, notificationCompatBuilder.build());
    }
}
