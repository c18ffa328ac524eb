/*
 * Turns a fired alarm into a status-bar notification posted through NotificationManager, with its
 * title and text taken from the TITLE and MESSAGE extras.
 */
package com.evletor.pearls2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draleto.mermaidspremium.R;

// Receives the alarm that OpenGLRenderer.AddLocalNotification sets and shows its notification,
// which opens the game when tapped and then clears.
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The ID defaults to 0 when absent. It serves as both the PendingIntent request code and
        // the notification ID, so a second alarm with the same ID replaces the first notification
        // rather than adding another.
        int iID = intent.getIntExtra("MSG_ID", 0);
        Log.i("pearls2_loader", "Local notification fired with ID: " + iID);

        PendingIntent openGame = PendingIntent.getActivity(context, iID, new Intent(context, Pearls2Activity.class), 0);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(intent.getStringExtra("TITLE"))
                .setContentText(intent.getStringExtra("MESSAGE"))
                .setContentIntent(openGame)
                .setAutoCancel(true)
                .build();

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(iID, notification);
    }
}
