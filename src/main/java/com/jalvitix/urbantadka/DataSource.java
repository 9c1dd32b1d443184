/*
 * Stores push messages as content and date-time text pairs in a message table inside the database
 * opened through MySQLiteHelper, and reads them back. open gets a writable database and creates
 * the table if missing. pushMessage and getAllMessage call open themselves when isOpen is false,
 * so callers need not open first. Exceptions are caught and logged, so failures show up as a zero
 * result or an empty list.
 */
package com.jalvitix.urbantadka;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DataSource {

    //Table Name
    String tableName = "message";
    //Table Fields Name
    String ID = "id";
    String CONTENT = "CONTENT";
    String DATA_TIME = "DATA_TIME";

    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    private String[] allColumns = {CONTENT, DATA_TIME};

    public DataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);

    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
        createMessageTable(database);
    }

	public void createMessageTable (SQLiteDatabase database) {
		try {
			if (!database.isOpen())  database.isOpen();

			// IF NOT EXISTS lets open run this every time; MySQLiteHelper.onCreate does not build
			// this table, so this is the only place it is created.
			String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS " + tableName + "("
					+ CONTENT + " TEXT" + ","
					+ DATA_TIME + " TEXT"
					+ ")";

			database.execSQL(CREATE_TABLE_MESSAGE);

		} catch (Exception e) {
			Log.d("createMessageTable:-", e.getMessage());
		}
	}

	public long pushMessage(String message, String datetime) {
		long result = 0;
		try {
			if (!isOpen()) open();
			ContentValues values = new ContentValues();
			values.put(CONTENT, message);
			values.put(DATA_TIME, datetime);
			Log.d("Data Inserted:-",  message);
			// insert gives the new row id, or -1 if SQLite rejects it; result stays 0 if an
			// exception comes first.
			result = database.insert(tableName, null,
					values);
			Log.d("Data Inserted:-",  result + "");
		} catch (Exception e) {
			Log.d("pushMessage", e.getMessage());
		}
		return result;
	}

	public ArrayList<Messages> getAllMessage() {
		ArrayList<Messages> listMContent = new ArrayList<Messages>();
		try {
			if (!isOpen()) open();

			String QUERY_GET_ALL_Messages = "select * from " + tableName;
			Cursor cursor = database.rawQuery(QUERY_GET_ALL_Messages, null);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop
			// never runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Messages objMContent = new Messages();

				objMContent.setMessage(cursor.getString(cursor
						.getColumnIndex(CONTENT)));
				objMContent.setDateTime(cursor.getString(cursor
						.getColumnIndex(DATA_TIME)));
				listMContent.add(objMContent);
				cursor.moveToNext();
			}
			cursor.close();

		} catch (Exception e) {
			Log.d("Error getAllMessage:- ", e.getMessage());
		}
		return listMContent;

	}

    /**
     * database is null until the first open, so this reports false then.
     */
    public boolean isOpen() {
        return database == null ? false : database.isOpen();
    }

}
