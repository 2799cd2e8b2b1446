/*
 * Posts a notification when an alarm broadcast arrives, or removes one when the broadcast carries
 * the FINISH action. On the posting path it reads the text and id from intent extras and creates
 * the high-importance channel on Android O and later. It then builds the notification on that
 * channel, with a tap action that opens QuizrrHome.
 */
package com.velvovik.velvovik.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.velvovik.velvovik.R;
import com.velvovik.velvovik.activities.quizr.QuizrrHome;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("TAG", "onReceive: notificationcreated");
        // A FINISH broadcast cancels only the notification with id 1 and returns early, so
        // notifications posted under other ids stay visible.
        if (intent.getAction()!=null && intent.getAction().equals("FINISH")) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(1);
            return;
        }

        // The "title" extra becomes the body text and the "time" extra becomes the heading; when
        // the id extra is missing, the id is -1.
        String msg = intent.getStringExtra("title");
        String title  = intent.getStringExtra("time");
        int id = intent.getIntExtra("id", -1);


        Intent buttonIntent = new Intent(context, AlarmReceiver.class);
        buttonIntent.putExtra("id", 1);
        buttonIntent.setAction("FINISH");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

         /*Oreo notification channel*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From O on, a notification is not shown unless its channel exists; creating a channel
            // id that already exists is harmless.
            NotificationChannel channel = new NotificationChannel("channel-01", "Channel Name", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"channel-01");
        builder.setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(title)
                .setColor(context.getResources().getColor(R.color.deepskyblue))
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setTicker("Notification")
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentText(msg);

        Intent intent2 = new Intent(context, QuizrrHome.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        // Posting again with the same id replaces the earlier notification instead of adding
        // another.
        manager.notify(id, builder.build());
    }
}
