/*
 * Keeps pushed messages, each a content string and a date-time string, in a "message" table inside
 * the database opened by MySQLiteHelper. The table is created on each open with CREATE TABLE IF
 * NOT EXISTS. The public read and write methods open the database themselves when isOpen reports
 * it closed, so callers need not call open first. Failures are logged and swallowed, so callers
 * see only a default result.
 */
package com.jalvitix.saima;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class DataSource {
	// Database fields
	private SQLiteDatabase database; 
	private MySQLiteHelper dbHelper;
	String tableName = "message";
	
	String ID = "id";
	String CONTENT ="CONTENT";
	String DATA_TIME ="DATA_TIME";
	 
	private String[] allColumns = { CONTENT, DATA_TIME };

	public DataSource(Context context) {
	    dbHelper = new MySQLiteHelper(context);		
	}
	
	public void open() throws SQLException {
	    database = dbHelper.getWritableDatabase();
	    createMessageTable(database);
	}
	
	 public void createMessageTable(SQLiteDatabase database) {
			 
			try {
				if(!database.isOpen()){
					database.isOpen();
				}
				// IF NOT EXISTS makes repeated opens harmless; the table has no key column, so
				// duplicate messages are stored as separate rows.
				String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS " + tableName + "("+CONTENT
	            		+ " TEXT,"+DATA_TIME + " TEXT)";
				database.execSQL(CREATE_TABLE_MESSAGE);
			} catch (Exception Ex) {
				Log.d("createMessageTable:-",Ex.getMessage());
			}
	 }
	 
	 
		public long pushMessage(String content, String dateTime){
			long rowID=0;
			try {	
				if(!isOpen()){
					this.open();
				}
				
				ContentValues values = new ContentValues();
				values.put(CONTENT, content);
				values.put(DATA_TIME, dateTime);
				
				Log.d("Data Inserted:-",content);
				
				// insert returns the new rowid, or -1 when SQLite rejects the row; rowID stays 0
				// only when an exception is thrown first.
				rowID = database.insert(tableName, null, values);
				
				Log.d("Data Inserted:-",""+rowID);
			
			} catch (Exception e) {
				Log.d("pushMessage",e.getMessage());
			}
			
			return rowID;
		}
		
		
		
		/**
		 * Return all stored messages
		 */
		
		public ArrayList<Messages> getAllMessage() {
			
			ArrayList<Messages> listMContent = new ArrayList<Messages>();
			try {
				if(!isOpen()){
					this.open();
				}
				Cursor cursor = database.rawQuery(
						"select * from " + tableName, null);
				// On an empty table moveToFirst fails and isAfterLast is already true, so the loop
				// is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					
					Messages objMContent = new Messages();
					objMContent.setMessage(cursor.getString(cursor.getColumnIndex(CONTENT)));
					objMContent.setDateTime(cursor.getString(cursor.getColumnIndex(DATA_TIME)));
				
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
		 * Check if Databse is Open
		 */
		public boolean isOpen() {

			return database == null ? false : database.isOpen();
		}
}
