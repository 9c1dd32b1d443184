/*
 * Tests the message store in the urbantadka package. Messages pushed through one DataSource must
 * come back in insertion order, with their times, from a new DataSource on the same Context. An
 * upgrade of MySQLiteHelper must empty the servers table.
 */
package com.jalvitix.urbantadka;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    @Test
    public void pushedMessagesComeBackInOrder() {
        DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
        dataSource.pushMessage("Lunch menu is up", "12/12/2026  11:30:00 AM");
        dataSource.pushMessage("Kitchen closes at 10", "12/12/2026  09:00:00 PM");

        // A second DataSource reads what the first wrote, so the messages must persist in the
        // database, not in the instance.
        ArrayList<Messages> messages = new DataSource(RuntimeEnvironment.getApplication()).getAllMessage();
        assertEquals(2, messages.size());
        assertEquals("Lunch menu is up", messages.get(0).getMessage());
        assertEquals("12/12/2026  11:30:00 AM", messages.get(0).getDateTime());
        assertEquals("Kitchen closes at 10", messages.get(1).getMessage());
        assertEquals("12/12/2026  09:00:00 PM", messages.get(1).getDateTime());
    }

    @Test
    public void upgradeResetsTheServersTable() {
        MySQLiteHelper helper = new MySQLiteHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("insert into comments values (?, ?, ?, ?, ?)", new Object[] {1, "kitchen", "127.0.0.1", 80, "key"});

        // onUpgrade is called directly on the open database, from version 1 to 2, rather than
        // through a version change on opening.
        helper.onUpgrade(db, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, MySQLiteHelper.TABLE_SERVERS));
    }
}
