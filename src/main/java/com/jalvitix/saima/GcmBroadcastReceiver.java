/*
 * On each broadcast, reads the message extra and stamps it with the current time in MainActivity's
 * format, upper-cased. It saves both through DataSource, then posts a notification that starts
 * MainActivity with the text under "msg" when tapped.
 */
package com.jalvitix.saima;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Receives GCM's push messages: stores each one and notifies it; the notification opens MainActivity.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * The id is fixed, so each new message replaces the earlier notification instead of adding
     * one; PushMessagesTest expects one notification after two messages.
     */
    private static final int NOTIFICATION_ID = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(ApplicationConstants.MSG_KEY);
        String dateTime = new SimpleDateFormat(MainActivity.DATE_TIME_FORMAT).format(new Date()).toUpperCase();
        new DataSource(context).pushMessage(message, dateTime);

        Intent messages = new Intent(context, MainActivity.class);
        messages.putExtra("msg", message);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping opens the newest message.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, messages, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
    }
}
