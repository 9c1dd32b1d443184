/*
 * Checks the push path under Robolectric. A RECEIVE broadcast carrying the message extra must be
 * stored by DataSource in arrival order and leave one notification for the latest message.
 * MainActivity must show the message it is opened with and the current time, and log the stored
 * count. Each test needs an empty message store at the start, because the counts it checks include
 * only its own pushes.
 */
package com.jalvitix.saima;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void pushMessagesAreStoredAndNotified() {
        for (String message : new String[] {"Table 4 is ready", "Order 17 is out"}) {
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                    .putExtra(ApplicationConstants.MSG_KEY, message));
            // Idling the main looper delivers this broadcast before the next is sent; without it
            // the receiver would not have run by the checks below.
            shadowOf(Looper.getMainLooper()).idle();
        }

        ArrayList<Messages> stored = new DataSource(app).getAllMessage();
        assertEquals(2, stored.size());
        assertEquals("Table 4 is ready", stored.get(0).getMessage());
        assertEquals("Order 17 is out", stored.get(1).getMessage());
        // Only the MM/dd/yyyy date is compared, so the check holds whatever second the receiver
        // stamped.
        assertTrue(stored.get(1).getDateTime().startsWith(today()));

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two messages give one notification, because the receiver's fixed id makes the second
        // replace the first.
        assertEquals(1, notifications.size());
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Order 17 is out", opens.getStringExtra("msg"));
    }

    @Test
    public void messagesScreenShowsTheMessageTheTimeAndTheStoredCount() {
        DataSource dataSource = new DataSource(app);
        dataSource.pushMessage("Table 4 is ready", "12/12/2026  09:00:00 AM");
        dataSource.pushMessage("Order 17 is out", "12/12/2026  09:05:00 AM");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("msg", "Order 17 is out")).setup().get();

        assertEquals("Order 17 is out", ((TextView) activity.findViewById(R.id.text_message)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.TVtime)).getText().toString().startsWith(today()));
        // MainActivity is expected to log the stored count under this tag; the last entry is the
        // one this launch wrote.
        List<ShadowLog.LogItem> count = ShadowLog.getLogsForTag("Message Count:-");
        assertEquals("2", count.get(count.size() - 1).msg);
    }

    @Test
    public void messagesScreenWithNoMessageShowsTheTime() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // With no msg extra, the message view is expected to hold empty text.
        assertEquals("", ((TextView) activity.findViewById(R.id.text_message)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.TVtime)).getText().toString().startsWith(today()));
    }

    private static String today() {
        return new SimpleDateFormat("MM/dd/yyyy").format(new Date());
    }
}
