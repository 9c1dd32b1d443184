/*
 * Opens the ResCon.db database at version 1. On first creation it builds a comments table of
 * server name, address, port and key with an autoincrement _id. DataSource adds its own message
 * table to this same database.
 */
package com.jalvitix.saima;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	  public static final String TABLE_SERVERS = "comments";
	  public static final String COLUMN_ID = "_id";
	  public static final String COLUMN_SERVERNAME = "ServerName";
	  public static final String COLUMN_SERVERIP = "ServerIP";
	  public static final String COLUMN_SERVERPORT = "ServerPort";
	  public static final String COLUMN_SERVERKEY = "ServerKey";

	  private static final String DATABASE_NAME = "ResCon.db";
	  private static final int DATABASE_VERSION = 1;

	  // Database creation sql statement
	  private static final String DATABASE_CREATE = "create table "
	      + TABLE_SERVERS + "(" + COLUMN_ID
	      + " integer primary key autoincrement, " + COLUMN_SERVERNAME
	      + " text not null, " + COLUMN_SERVERIP
	      + " text not null, " + COLUMN_SERVERPORT
	      + " int not null, " + COLUMN_SERVERKEY
	      + " text not null);";

	  public MySQLiteHelper(Context context) {
	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	  }

	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(MySQLiteHelper.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    // Only the comments table is dropped and rebuilt, so its rows are lost on a version bump
	    // while the message table created by DataSource is kept.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVERS);
	    onCreate(db);
	  }

	}
