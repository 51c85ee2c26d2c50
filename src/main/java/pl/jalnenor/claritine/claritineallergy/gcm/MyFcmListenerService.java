/*
 * Turns each incoming Firebase message into a system notification that reopens the app at its
 * splash screen. onMessageReceived only logs the sender and passes the data map to
 * showNotification. showNotification copies the routing keys into the launch intent, builds event
 * objects for the ids it finds and posts one notification per message. The payload must hold
 * notificationProfileId, title and body, since each is read with toString and no null check.
 */
package pl.jalnenor.claritine.claritineallergy.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bayer.ch.pylovezpravodajstvi.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.Map;

import pl.jalnenor.claritine.claritineallergy.events.MessageEvent;
import pl.jalnenor.claritine.claritineallergy.events.TextEvent;
import pl.jalnenor.claritine.claritineallergy.events.TitleEvent;
import pl.jalnenor.claritine.claritineallergy.splash.SplashActivity;

public class MyFcmListenerService extends FirebaseMessagingService {



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        Map<String, String> dataMap = remoteMessage.getData();

        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + remoteMessage);
        showNotification(dataMap);
            }

    private void showNotification(Map<String, String> map) {

        // the last five digits of the current time serve as request code and notification id
        String time =  String.valueOf(new Date().getTime());
        // Example: a millisecond time ending in ...98765 gives 98765, and one ending in ...00042
        // gives 42. The value therefore stays within 0–99999 and wraps every 100 seconds. Two
        // messages whose times share these digits get the same id, and the later notification
        // replaces the earlier one.
        int requestCode = Integer.valueOf(time.substring(time.length() - 5));


        Intent intent = new Intent(this, SplashActivity.class);

        // clears the activities above the splash screen from the back stack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("notificationProfileId", map.get("notificationProfileId").toString());

        if (map.get("screenId") != null) {
            intent.putExtra("screenId", map.get("screenId").toString());

            // The screen id is also wrapped in a MessageEvent and handed to the default EventBus
            // instance.
            EventBus.getDefault().post(new MessageEvent(map.get("screenId").toString()));
        }

        // pollId and messageId exclude each other here: when both are present, only the poll id
        // reaches the intent and a TitleEvent.
        if (map.get("pollId") != null) {
            intent.putExtra("pollId", map.get("pollId").toString());

            EventBus.getDefault().post(new TitleEvent(map.get("pollId").toString()));
        } else if (map.get("messageId") != null) {
            intent.putExtra("messageId", map.get("messageId").toString());

            EventBus.getDefault().post(new TextEvent(map.get("messageId").toString()));
        }

        if (map.get("appUpdate") != null) {
            // This replaces the whole intent, so the extras set above are dropped and tapping the
            // notification opens the market URI instead of the splash screen.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=app.example.forecast"));
           }

        // FLAG_ONE_SHOT lets this pending intent fire only once. The time-based requestCode keeps
        // it from matching the pending intent of an earlier notification.
        PendingIntent activityPendingIntent = PendingIntent.getActivity(this, requestCode,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)

                .setContentTitle(map.get("title").toString())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(activityPendingIntent)
                .setSmallIcon(R.drawable.ic_stat_claritine)
                .setChannelId("channel_1")
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_notification))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(map.get("body").toString()))
                .setContentText(map.get("body").toString());

        NotificationManager manager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs an existing channel, so channel_1 is created before
        // notify. Creating it again on later messages does not reset the existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_1", "channel_1", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }
        manager.notify(requestCode, notificationBuilder.build());

    }
}
