package com.tallelio.ns.services;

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
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.tallelio.ns.R;
import com.tallelio.ns.view.activities.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; a missing title or message key yields null.
        Map<String, String> data = remoteMessage.getData();
        String title = data.get("title");
        String message = data.get("message");
        showNotification(message, title);
    }

    private void showNotification(String message, String title){
       Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
       NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same channel id is passed to the builder below, which ties the notification to this
        // channel on Android O and later.
        String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
           int importance =  NotificationManager.IMPORTANCE_MAX;
           NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notification", importance);
           notificationChannel.setDescription("Channel description");
           notificationChannel.enableLights(true);
           notificationChannel.setLightColor(Color.RED);
           notificationChannel.setVibrationPattern(new long[]{0,1000,500,1000});
           notificationChannel.enableVibration(true);
           assert notificationManager != null;
           notificationManager.createNotificationChannel(notificationChannel);
       }
       PendingIntent contentIntent = null;
       if (!message.contains("https://")) {
           Intent intent = new Intent(this, MainActivity.class);
           TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
           stackBuilder.addNextIntentWithParentStack(intent);
           // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications
           // and refreshes its intent each time.
           contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
       }
       else {
            Intent bigTextIntent = new Intent(Intent.ACTION_VIEW);
            bigTextIntent.setData(Uri.parse(extractUrl(message)));
            contentIntent = PendingIntent.getActivity(this, 0, bigTextIntent, 0);
       }
       NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
               .setAutoCancel(true)
               .setColor(Color.WHITE)
               .setWhen(System.currentTimeMillis())
               .setSmallIcon(R.mipmap.ic_launcher)
               .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
               .setTicker(title)
               .setContentIntent(contentIntent)
               .setContentTitle(title)
               .setAutoCancel(true)
               .setSound(alarmSound)
               .setContentText(message)
               .setContentInfo("Info");
       assert notificationManager != null;
       // The fixed id 1 makes each new notification replace the one still shown.
       notificationManager.notify(1, noBuilder.build());
   }
   private String extractUrl(String url){
        String ext_url = "";
        // Splits on single spaces only, so for the text Read <link> now the second of three tokens
        // is returned; text joined by tabs or newlines stays in one token.
        String[] extract = url.split(" ");
        for (String aExtract : extract) {
            if (aExtract.contains("https")) {
                ext_url = aExtract;
                break;
            }
        }
       return ext_url;
   }
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("token",s);
    }
}
