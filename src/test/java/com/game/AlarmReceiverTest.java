/*
 * Sends AlarmReceiver a broadcast carrying a title, a text and an id, lets the main looper deliver
 * it, and then reads back the notification the receiver posted: its channel and that channel's
 * name, its title and text, and the launcher intent its tap opens.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    @Test
    public void postsTheGiftNotificationThatOpensTheLauncher() {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(context, AlarmReceiver.class)
                .putExtra("header", "Your gift").putExtra("content", "Come and get it").putExtra("id", 7));
        // Broadcasts are delivered on the main looper, so nothing is posted until that looper is
        // idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification is looked up under id 1, not under the 7 passed in the extras; the 7
        // turns up only inside the content intent, checked below.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("channel-01", notification.getChannelId());
        assertEquals("Gift Notification", manager.getNotificationChannel("channel-01").getName());
        assertEquals("Your gift", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come and get it", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidLauncher.class.getName(), opens.getComponent().getClassName());
        assertEquals(7, opens.getIntExtra("id", 0));
        assertEquals("required from Android 12 on", PendingIntent.FLAG_IMMUTABLE,
                shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE);
    }
}
