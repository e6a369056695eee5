/*
 * Turns a received broadcast into one notification. onReceive passes the "header" and "content"
 * extras, with the intent, to showNotification. That method ensures the channel exists, builds an
 * auto-cancelling notification, and attaches a pending intent reopening AndroidLauncher with the
 * broadcast's "id".
 */
package com.game;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.noithu.R;

import androidx.core.app.NotificationCompat;

public class AlarmReceiver extends BroadcastReceiver {
    public void showNotification(Context context, String header, String content, Intent intent){
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Channels exist only from API 26; creating one whose id already exists changes nothing,
        // so repeating this per broadcast is harmless.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel-01", "Gift Notification", importance);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel-01");
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(header);
        builder.setAutoCancel(true);
        builder.setContentText(content);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent resultIntent = new Intent(context, AndroidLauncher.class);
        // A missing "id" extra falls back to 0.
        resultIntent.putExtra("id", intent.getIntExtra("id", 0));
        // Together these flags reuse a launcher instance already on top of the stack instead of
        // starting another.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);

        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(resultPendingIntent);
        // The fixed id 1 makes each broadcast replace the previous notification rather than add
        // one.
        manager.notify(1, builder.build());
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TEST", "TEST");
        showNotification(context, intent.getStringExtra("header"), intent.getStringExtra("content"), intent);
    }
}
